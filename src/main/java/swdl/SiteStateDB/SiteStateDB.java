/*
 * Keeps one process-wide, in-memory record of software-download sessions. It tracks connected
 * sites keyed by a zone/site/subsite string, single devices keyed by IP address, connections still
 * being set up, the operation id of each IP, a first-in-first-out queue of pending operation ids,
 * logs containers, and per-site split VLAN and override restriction settings. A caller gets the
 * shared instance from getInstance, marks a connection as in progress, adds the site or device,
 * and ties its IPs to an operation id with putOperationId. Status queries scan the site and device
 * maps and read each entry's transfer, install or WAN link state. Removal methods drop the map
 * entry together with every IP that shares the same operation id.
 */
package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;

import pnm.srvmgr.TransferService;
import pnm.util.PnmSnmp;

import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlLogger;

public final class SiteStateDB {
    /**
     * Tag passed as the first argument to every SwdlLogger call in this class.
     */
    private static final String FILE = "SiteStateDB.java";
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly constructed instance to another thread.
     */
    private static volatile SiteStateDB _instance = null;
    /**
     * A count that callers raise and lower through incrementActiveTransfers and
     * decrementAndGetActiveTranfers.
     */
    private AtomicInteger activeTransfers = new AtomicInteger(0);

    public final ReentrantLock lock = new ReentrantLock();
    
    protected boolean _networkManagerUserStarted = false;

    // Regex key for use in reference Groups (1 to 3)
    public static final String SITE_KEY_PATTERN = "zone(\\d+)\\.site(\\d+)\\.subsite([-]{0,1}\\d+)";
    /**
     * Returned by getSubsiteForColocatedSiteConnected when no site matches. It is -2 because -1 is
     * itself a valid subsite id: the site key pattern allows a minus sign, and the setters below
     * look up SIMULCAST and IRSITE sites with subsite -1.
     */
    public static final int NO_COLOCATED_SITE_CONNECTED = -2;
    
    /**
     * Sequential or Parallel Transfer Mode Control.
     */
    // Sequential Mode turned on by default.
    private Boolean _sequentialTransfer = true;
    
    /**
     * Split VLAN flag per site key.
     */
    private ConcurrentHashMap<String, Boolean> _splitVlanSiteMap = new ConcurrentHashMap<String, Boolean>();
    
    /**
     * Holds operation ids as decimal strings. addOperationToQueue appends to the tail and
     * getOperationIdFromQueue takes from the head, each while holding this list's monitor.
     */
    private List<String> _operationQueue = new ArrayList<String>();
    
    /**
     * A synchronized LinkedHashMap keeps sites in the order they were added, so every scan over
     * the sites, such as getSubsiteForColocatedSiteConnected, visits or returns the earliest-added
     * match first.
     */
    private Map<String, Site> _siteMap = Collections.synchronizedMap(new LinkedHashMap<String, Site>());
    
    public boolean isNetworkManagerUserStarted() {
		return _networkManagerUserStarted;
	}

	public void setNetworkManagerUserStarted(boolean networkManagerUserStarted) {
		_networkManagerUserStarted = networkManagerUserStarted;
	}

    //
    // Keys: Site Key ("zone << zoneId >>.site<<  siteId >>.subsite<<  subsiteId >>")
    // Value: operation id
    //
	private ConcurrentHashMap<String, Integer> _siteInProgressConnection = new ConcurrentHashMap<String, Integer>();
	
	//
    // Keys: Device Ip Address 
    // Value: operation id
    //
	private ConcurrentHashMap<String, Integer> _singleDeviceInProgressConnection = new ConcurrentHashMap<String, Integer>();
	
	/**
	 * Per site key, whether override restriction was selected. An absent key reads as false.
	 */
	private ConcurrentHashMap<String, Boolean> _selectOverrideRestrictionSiteMap = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Override restriction counts as allowed for a site only while this counter is above zero.
	 */
	private ConcurrentHashMap<String, Integer> _allowOverrideRestrictionSiteMap = new ConcurrentHashMap<String, Integer>();  // allow override restriction counter per site
	
	/**
	 * Standalone devices keyed by the IP string given to addSingleDevice. Kept in insertion order,
	 * like the site map.
	 */
	private Map<String, Device> _singleDeviceMap = Collections.synchronizedMap(new LinkedHashMap<String, Device>());
	
	/*
	 * Contains an ip address as key and an operation id as value. Several ip addresses may share one operation id.
	 */
	private ConcurrentHashMap<String, Integer> _operationIds = new ConcurrentHashMap<String, Integer>();
	
	/**
	 * Drops both override entries, so afterwards the site reads as neither selected nor allowed
	 * until it is set again.
	 */
	public void clearOverrideRestrictionSiteMaps(String siteKey) {
		_selectOverrideRestrictionSiteMap.remove(siteKey);
		_allowOverrideRestrictionSiteMap.remove(siteKey);
	}
	
	public boolean isOverrideRestrictionSelected(String siteKey) {
		// The containsKey check comes first because get returns null for an absent key, and
		// unboxing that null to boolean would throw a NullPointerException.
		if (_selectOverrideRestrictionSiteMap.containsKey(siteKey)) {
			return _selectOverrideRestrictionSiteMap.get(siteKey);
		} else { return false; }
	}
	
	public void setOverrideRestrictionSelected(String siteKey, boolean overrideRestrictionSelected) {
		 _selectOverrideRestrictionSiteMap.put(siteKey, overrideRestrictionSelected);
	}
	
	public boolean isOverrideRestrictionAllowed(String siteKey) {
		// Example: two calls to incrementAllowOverrideRestriction and one to
		// decrementAllowOverrideRestriction leave the counter at 1, so this returns true. A
		// counter of 0 or a missing key both return false.
		boolean overrideRestrictionAllowed = false;
		
		if (_allowOverrideRestrictionSiteMap.containsKey(siteKey)) {
			if (_allowOverrideRestrictionSiteMap.get(siteKey) > 0) {
				overrideRestrictionAllowed = true;
			}
		}
		return overrideRestrictionAllowed;
	}

	public void incrementAllowOverrideRestriction(String siteKey) {
		// The first call for a site stores 1, and each later call stores the previous value plus
		// one, for example 1 becomes 2.
		if (false == _allowOverrideRestrictionSiteMap.containsKey(siteKey)) {
			_allowOverrideRestrictionSiteMap.put(siteKey, 1);
		} else {
			int count = _allowOverrideRestrictionSiteMap.get(siteKey);
			_allowOverrideRestrictionSiteMap.put(siteKey, count + 1);
		}
	}

	public void decrementAllowOverrideRestriction(String siteKey) {
		// A site key with no counter is ignored without a log. A counter already at zero stays at
		// zero and only a warning is logged, so the value never goes negative.
		if (_allowOverrideRestrictionSiteMap.containsKey(siteKey)) {
			int count = _allowOverrideRestrictionSiteMap.get(siteKey);
			if (count > 0) {
				_allowOverrideRestrictionSiteMap.put(siteKey, count - 1);
			} else {
				SwdlLogger.warn(FILE, " decrementing zero value for Override restriction,  siteKey: " + siteKey);
			}
		}
	}

	public boolean isSplitVlan(String siteKey) {
		// Holding the map's monitor makes the containsKey/get pair see a consistent state relative
		// to setSplitVlan and removeSplitVlan, which lock the same object. A missing key yields
		// false.
		synchronized (_splitVlanSiteMap) {
			boolean splitVlan = false;

			if (_splitVlanSiteMap.containsKey(siteKey)) {
				splitVlan = _splitVlanSiteMap.get(siteKey);
			}
			return splitVlan;
		}
	}

	public void setSplitVlan(String siteKey, boolean splitVlan) {
		synchronized (_splitVlanSiteMap) {
			_splitVlanSiteMap.put(siteKey, splitVlan);
		}
	}

	public void removeSplitVlan(String siteKey) {
		synchronized (_splitVlanSiteMap) {
			_splitVlanSiteMap.remove(siteKey);
		}
	}
	
	/**
	 * The old id is read before it is overwritten, and it is null when the IP has no entry yet. It
	 * is logged and handed to PnmSnmp.updateSnmpAttributes along with the new id, then the new id
	 * replaces it.
	 */
	public synchronized void updateOperationId(String ip, Integer newOperationId) {
		SwdlLogger.debug(FILE, "update operation ids: " + _operationIds.get(ip) + " -> " + newOperationId + " for ip " + ip);
		PnmSnmp.updateSnmpAttributes(_operationIds.get(ip), newOperationId);
		_operationIds.put(ip, newOperationId);
	}
	
	/**
	 * Moves every IP that shares the main controller's operation id to the new id. Example: IPs a
	 * and b map to 5 and c maps to 7, and a is the main controller; a and b become 9 and c keeps
	 * 7. The site must be connected and its main controller must be an IPDevice.
	 * updateSnmpAttributes is called once for each matching IP. Putting into the ConcurrentHashMap
	 * while iterating it does not throw ConcurrentModificationException.
	 */
	public synchronized void updateOperationId(Integer zoneId, Integer siteId, Integer subsiteId, Integer newOperationId) {
		final String siteKey = createSiteKey(zoneId, siteId, subsiteId);
		final IPDevice mainController = (IPDevice) _siteMap.get(siteKey).getSubSystem().getMainController();
		final Integer oldOperationId = _operationIds.get(mainController.getIpAddressNoDNS());	
		for (Entry<String, Integer> entry : _operationIds.entrySet()) {
			if(entry.getValue().equals(oldOperationId)){
				final String ip = entry.getKey();
				SwdlLogger.debug(FILE, "update operation ids: " + oldOperationId + " -> " + newOperationId + " for ip " + ip + " and site " + siteKey);
				PnmSnmp.updateSnmpAttributes(oldOperationId, newOperationId);
				_operationIds.put(ip, newOperationId);
			}
		}
	}

    /**
     * The instance is created lazily on first use. The outer null check skips locking once the
     * instance exists, and the inner check stops two threads that both saw null from creating two
     * instances.
     */
    public static SiteStateDB getInstance() {
        // Double locking design pattern
        if(_instance == null) {
            synchronized (SiteStateDB.class) {
                if(_instance == null) {
                    _instance = new SiteStateDB();
                }
            }
        }
        return _instance;
    }
    
    /**
     * Convenience method to get the key for the site map.
     * 
     * @param zoneId
     * @param siteId
     * @param subsiteId
     * @return
     */
    public String createSiteKey(int zoneId, int siteId, int subsiteId) {
        // Example: (1, 12, -1) gives "zone1.site12.subsite-1". SITE_KEY_PATTERN matches this form,
        // and its three groups read back 1, 12 and -1.
        return new StringBuilder().append("zone").append(zoneId).append(".site").append(siteId).append(".subsite").
            append(subsiteId).toString();
    }
    
    public void putOperationId(String ipAddress, int operationId) {
    	// Replaces any id stored earlier for the same address. Several addresses may carry the
    	// same id.
    	_operationIds.put(ipAddress, operationId);
    }
    
    public Integer getOperationId(String ip) {
    	return _operationIds.get(ip);
    }
    
    /**
     * The id is taken from the site's main controller IP. The site must be in the site map and
     * that IP must have an id, because a null on either lookup fails here, the second when it is
     * unboxed to int.
     */
    public int getOperationIdForSite(Integer zoneId, Integer siteId, Integer subsiteId) {
    	final String siteKey = createSiteKey(zoneId, siteId, subsiteId);
    	final IPDevice mainController = (IPDevice) _siteMap.get(siteKey).getSubSystem().getMainController();
    	return _operationIds.get(mainController.getIpAddressNoDNS());
    }
    
    
    /**
     * A linear scan over all IPs. The int argument is autoboxed, so equals compares values, not
     * references. The result keeps the map's iteration order and is empty when no IP has the id.
     */
    public ArrayList<String> getIpsForOperationId(int operationId){
    	ArrayList<String> ips = new ArrayList<String>();
    	for (String ip : _operationIds.keySet()){
    		if(_operationIds.get(ip).equals(operationId)){
    			ips.add(ip);
    		}
    	}
    	return ips;
    }
    
    public void incrementActiveTransfers() {
        // Paired with decrementAndGetActiveTranfers. The atomic counter needs no extra locking.
        activeTransfers.incrementAndGet();
    }
    
    public int decrementAndGetActiveTranfers() {
        // Returns the count after decrementing, so a caller can tell when it has reached zero.
        return activeTransfers.decrementAndGet();
    }
    
    /**
     * Looks up site key in _siteMap.
     * If a site key is found, and removes site from _siteInProgressConnection map if found.  
     * @param zoneId
     * @param siteId
     * @param subsiteId
     * @return True if this site has been connected and is present in the _siteMap
     */
    public boolean isSiteConnected(int zoneId, int siteId, int subsiteId) {
        final String siteKey = createSiteKey(zoneId, siteId, subsiteId);
        // A connected site also has its in-progress entry removed, so a positive check also
        // finishes the connection bookkeeping for that site.
        if(_siteMap.containsKey(siteKey)) {
            synchronized (_siteInProgressConnection) {
                _siteInProgressConnection.remove(siteKey);
            }           
            return true;
        } else {
            return false;
        }      
    }
    
    /**
     * Returns the subsiteId of the first connected site with the same zoneId and siteId,
     * else NO_COLOCATED_SITE_CONNECTED (-2).
     *      
     * @param zoneId
     * @param siteId
     * @param subsiteId
     * @return int subsiteId -2 if not connected/found
     */
    public int getSubsiteForColocatedSiteConnected(int zoneId, int siteId, int subsiteId) {
    	
    	// Check parent case or sibling case
    	for (Site site : _siteMap.values()) {
    		// Only zoneId and siteId are compared. The site being asked about therefore counts as
    		// a match when it is itself connected, and the earliest-added matching site wins.
    		if (site.getZoneId() == zoneId && site.getSiteId() == siteId) {
    			return site.getSubsiteId();
    		}
    	}
    	return NO_COLOCATED_SITE_CONNECTED;
    }
    
    /**
     * Checks whether the key for the Site is in the _siteInProgressConnection map 
     * @param zoneId
     * @param siteId
     * @param subsiteId
     * @return True if the site key is on the _siteInProgressConnection map
     */
    public boolean isSiteConnectionInProgress(int zoneId, int siteId, int subsiteId) {
    	final String siteKey = createSiteKey(zoneId, siteId, subsiteId);
        // A single containsKey on a ConcurrentHashMap needs no extra lock.
        return _siteInProgressConnection.containsKey(siteKey);  
    }
    
    /**
     * Returns true if any site connections are in the process of connection.
     * @return True if any site connections are in the process of connection
     */
    public boolean isAnySiteConnectionInProgress() {
        // Counts site connections only. Single-device connections are checked by
        // isAnySingleDeviceConnectionInProgress.
        return _siteInProgressConnection.size() > 0;
        
    }
    
    /**
     * Saves the operation id to the _siteInProgressConnection map with the site key.
     * @param zoneId The zone Id
     * @param siteId
     * @param subsiteId
     * @param operationId
     */
    public void addSiteConnectionInProgress(int zoneId, int siteId, int subsiteId, Integer operationId) {
        final String siteKey = createSiteKey(zoneId, siteId, subsiteId);
        // A second call for the same site key replaces the stored operation id.
        synchronized (_siteInProgressConnection) {
        	_siteInProgressConnection.put(siteKey, operationId);  
		}
		
    }
    
    /**
     * @param ipAddress
     * @param operationId
     */
    public void addSingleDeviceConnectionInProgress(String ipAddress, Integer operationId) {
    	synchronized (_singleDeviceInProgressConnection) {
    		_singleDeviceInProgressConnection.put(ipAddress, operationId);
		}
    }
    
    /**
     * Returns true if any site is in transfer or installing status.
     * @return
     */
    public boolean isAnySiteOperationInProgress()
    {
    	boolean operationInProgress = false;
    	
    	Collection<Site> allSites = _siteMap.values();
    	for (Site site : allSites) {
    		// Stops at the first site whose total transfer or install status is working. An empty
    		// map returns false.
    		if ((site.getTotalTransferStatus().isWorking()) || (site.getTotalInstallStatus().isWorking())) { 
    			operationInProgress = true;
    			break;
    		}
    	}
    	
    	return operationInProgress;
    }
    
    /**
     * Returns true if the current list of any single device is in transfer or installing status.
     * @return
     */
    public boolean isAnySingleDeviceOperationInProgress()
    {
    	boolean operationInProgress = false;
    	
    	Collection<Device> allSingleDevices = _singleDeviceMap.values();
    	for (Device device : allSingleDevices) {
    		// Same early exit as the site check, reading each device's own transfer and install
    		// status.
    		if ((device.getTransferStatus().isWorking()) || (device.getInstallStatus().isWorking())) { 
    			operationInProgress = true;
    			break;
    		}
    	}
    	
    	return operationInProgress;
    }
    
    /**
     * Returns true if any site is in transfer or installing status, or if any single device is in
     * transfer or installing status.
     * @return
     */
    public boolean isAnyOperationInProgress()
    {
        // The device scan runs only when no site is working, because || short-circuits.
        return (isAnySiteOperationInProgress() || isAnySingleDeviceOperationInProgress());
    }
    
    /**
     * Tests if there is an active connection for the device specified. 
     * @param ipAddress
     * @return
     */
    public boolean isSingleDeviceConnected(String ipAddress) {
    	// The match is on the exact address string used as the key, with no hostname resolution.
    	return _singleDeviceMap.containsKey(ipAddress);
    }
    
    /**
     * Walks site, LAN and device in turn, comparing each device's IP with equals. The three breaks
     * unwind the nested loops once a match is found. Returns the first matching site in insertion
     * order, or null. ipAddress must not be null because equals is called on it.
     */
    public Site getSiteConnectedByIp(String ipAddress) {
    	Site siteFound = null;
    	for (Site site : _siteMap.values()) {
    		SwdlLogger.debug(FILE, "Scanning Site: " + site.getAlias());
    		for (Lan lan : site.getAllLans().values()) {
    			SwdlLogger.debug(FILE, "Scanning LAN: " + lan.getInstanceId());
    			for (Device device : lan.getAllDevices().values()) {
    				SwdlLogger.debug(FILE, "Scanning Device: " + device.getIpAddress());
    				if (ipAddress.equals(device.getIpAddress())) {
    					siteFound = site;
    					SwdlLogger.debug(FILE, "Found!!!");
    					break;
    				}
    			}
    			
    			if (null != siteFound) { 
    				break; 
    			}
    		}
    		
    		if (null != siteFound) { 
				break; 
			}
    	}
    
    	return siteFound;
    }
    
    /**
     * Same walk as getSiteConnectedByIp, but it returns the matching LAN directly from the
     * innermost loop. It returns null when no device matches.
     */
    public Lan getLanConnectedByIp(String ipAddress) {
    	
    	Lan lanFound = null;
    	for (Site site : _siteMap.values()) {
    		SwdlLogger.debug(FILE, "Scanning Site: " + site.getAlias());
    		for (Lan lan : site.getAllLans().values()) {
    			SwdlLogger.debug(FILE, "Scanning LAN: " + lan.getInstanceId());
    			for (Device device : lan.getAllDevices().values()) {
    				SwdlLogger.debug(FILE, "Scanning Device: " + device.getIpAddress());
    				if (ipAddress.equals(device.getIpAddress())) {
    					lanFound = lan;
    					SwdlLogger.debug(FILE, "Found!!!");
    					return lanFound;
    				}
    			}
    		}
    	}
    
    	return lanFound;
    }
    
    /**
     * Returns the first site key whose in-progress operation id equals the argument, or null when
     * none does. Only site connections are searched, not single devices.
     */
    public String getSiteKeyConnectionInProgress(Integer operationId) {
        String key = null;
        
        for (Entry<String, Integer> entry : _siteInProgressConnection.entrySet()) {
        	if(entry.getValue().equals(operationId)){
        		key = entry.getKey();
        		break;
        	}
		}
        
        return key;
    }
    
    /**
     * The key is removed from both in-progress maps, so the same call works with a site key or a
     * device IP. Each map is locked by its own monitor, matching the add methods.
     */
    public void removeConnectionInProgress(String key) {
        synchronized (_siteInProgressConnection) {
        	_siteInProgressConnection.remove(key);  
		}
        
        synchronized (_singleDeviceInProgressConnection) {
        	_singleDeviceInProgressConnection.remove(key);
		}
    }
    
    /**
     * Removes every IP mapped to opId, which frees that operation id. Removing while iterating a
     * ConcurrentHashMap's entry set is allowed. A null opId matches nothing, because equals(null)
     * is false.
     */
    private void removeOperationIdFromOperationIds(Integer opId) {
    	for (Entry<String, Integer> entry : _operationIds.entrySet()) {
			if(entry.getValue().equals(opId)){
				_operationIds.remove(entry.getKey());
			}
		}
    }
    
    /**
     * Removes the site key and operationId from the _siteInProgressConnection map.
     * @param zoneId
     * @param siteId
     * @param subsiteId
     */
    public synchronized void removeSiteConnectionInProgress(int zoneId, int siteId, int subsiteId) {
    	final String siteKey = createSiteKey(zoneId, siteId, subsiteId);	
        // Builds the site key and defers to removeConnectionInProgress. This clears only the
        // in-progress entry, not the site itself.
        removeConnectionInProgress(siteKey);
    }
 
    /**
     * Removes site from the main site map, and removes the ip addresses of the operation id.
     * @param zoneId
     * @param siteId
     * @param subsiteId
     * @param operationId
     */
    public synchronized void removeSite(int zoneId, int siteId, int subsiteId, int operationId) {
        final String siteKey = createSiteKey(zoneId, siteId, subsiteId);
        // The site goes first, then every IP holding operationId, including IPs of other devices
        // that share it. In-progress entries and logs containers are handled by other methods.
        _siteMap.remove(siteKey);
        removeOperationIdFromOperationIds(operationId);      
    }
    
    /**
     * Clears the State Database
     */
    public void clear() {
        // Only the site and single-device maps are emptied. Operation ids, the queue, the
        // in-progress maps, logs containers and the per-site flags keep their entries.
        if (_instance != null) {
        	_siteMap.clear();
        	_singleDeviceMap.clear();
        } 
    }

    /**
     * Constructor prevents instantiation
     */
    private SiteStateDB() {
    }

    /**
     * Returns all sites
     * @return
     */
    public Map<String, Site> getAllSites() {
        // Returns the live synchronized map, not a copy, so changes made by the caller change this
        // state.
        return _siteMap;
    }
    
    /**
     * Adds site to map
     * @param zoneId
     * @param siteId
     * @param subsiteId
     * @param alias
     * @param type
     * @param subSystem
     */
    public void addSite(int zoneId, int siteId, int subsiteId, String alias, SubSystemType type, SubSystem subSystem) {
        Site site = new Site(zoneId, siteId, subsiteId, alias, type, subSystem);
        // Replaces any site already stored under the same zone/site/subsite key.
        _siteMap.put(createSiteKey(zoneId, siteId, subsiteId), site);
        SwdlLogger.debug(FILE, "addSite");
        
    }
   
    public void addSingleDevice(int deviceId, String alias, String instanceId, int deviceType, String ipAddress){
    	Device dev = new Device(deviceId, alias, instanceId, deviceType, ipAddress);
    	// The device gets its virtual LAN before it is put in the map and becomes visible to the
    	// scans.
    	dev.createVirtualLan();
    	_singleDeviceMap.put(ipAddress, dev);
    }
    
    /**
     * Returns site
     * @param zoneId
     * @param siteId
     * @param subsiteId
     * @return
     */
    public Site getSite(int zoneId, int siteId, int subsiteId) {
        String key = createSiteKey(zoneId, siteId, subsiteId);
        return _siteMap.get(key);
    }
    
    public void removeSingleDevice(String ipAddress){
    	// The device's operation id is read first, because removeOperationIdFromOperationIds also
    	// deletes this IP's own entry. All IPs sharing that id are dropped, then the device and
    	// its logs container.
    	removeOperationIdFromOperationIds(_operationIds.get(ipAddress));
    	_singleDeviceMap.remove(ipAddress);
    	logsCollection.remove(ipAddress);
    }
    
    public Device getSingleDevice(String ipAddress){
    	return _singleDeviceMap.get(ipAddress);
    }
    
    public void setFailedToContact(SubSystemType deviceAppliedType, int zoneId, int siteId, int subsiteId, List<String> failedToContactAndLoginIps) {
    	Site site = null;
    	// SIMULCAST and IRSITE sites are looked up with subsite -1, and HPDSITE with the given
    	// subsite. Any other type is logged and leaves site null, so the "site is null" warning
    	// below follows as well.
    	switch(deviceAppliedType) {
    		case SIMULCAST:
    		case IRSITE:
    			site = getSite(zoneId, siteId, -1);
    			break;
    		case HPDSITE:
    			site = getSite(zoneId, siteId, subsiteId);
    			break;
    		default:
    			SwdlLogger.warn(FILE, "Subsystem Type is not Simulcast, Repeater nor Hpd");
    			break;
    	}
    	
    	if(site != null) {
    		site.setFailedToContact(failedToContactAndLoginIps);
    	}
    	else {
    		SwdlLogger.warn(FILE, "Unable to get site: zone" + zoneId + ".site" + siteId + ", site is null");
    	}
    }
    
    public void setContactedDeviceTypes(SubSystemType deviceAppliedType, int zoneId, int siteId, int subsiteId, List<Integer> contactedDeviceTypes) {
    	Site site = null;
    	// Chooses the site by subsystem type in the same way as setFailedToContact.
    	switch(deviceAppliedType) {
    		case SIMULCAST:
    		case IRSITE:
    			site = getSite(zoneId, siteId, -1);
    			break;
    		case HPDSITE:
    			site = getSite(zoneId, siteId, subsiteId);
    			break;
    		default:
    			SwdlLogger.warn(FILE, "Subsystem Type is not Simulcast, Repeater nor Hpd");
    			break;
    	}
    	if(site != null) {
    		site.setContactedDeviceTypes(contactedDeviceTypes);
    	}
    	else {
    		SwdlLogger.warn(FILE, "Unable to get site: zone" + zoneId + ".site" + siteId + ", site is null");
    	}
    }
    
    public void setConnectionFailDeviceTypes(SubSystemType deviceAppliedType, int zoneId, int siteId, int subsiteId, List<Integer> connectionFailDeviceTypes) {
    	Site site = null;
    	// Same site selection as the two setters above. When no site is found, the list is not
    	// stored anywhere.
    	switch(deviceAppliedType) {
    		case SIMULCAST:
    		case IRSITE:
    			site = getSite(zoneId, siteId, -1);
    			break;
    		case HPDSITE:
    			site = getSite(zoneId, siteId, subsiteId);
    			break;
    		default:
    			SwdlLogger.warn(FILE, "Subsystem Type is not Simulcast, Repeater nor Hpd");
    			break;
    	}
    	if (site != null) {
    		site.setConnectionFailDeviceTypes(connectionFailDeviceTypes);
    	} 
    	else {
    		SwdlLogger.warn(FILE, "Unable to get site: zone" + zoneId + ".site" + siteId + ", site is null");
    	}
    }
    
    public void setTransferModes(int zoneId, int siteId, int subsiteId) {		
		// The site takes the transfer mode of the last contacted device that has one.
		Site site = getSite(zoneId, siteId, subsiteId);
		TransferService.TransferMode siteTransferMode = TransferService.TransferMode.NONE;
		// Example: in sorted order, device A reports CLEAR, B is in the failed-to-contact list and
		// gets NONE, and C reports SECURE; the site ends with SECURE. Every device gets its mode
		// written, including NONE.
		for (Lan lan : site.getAllLansSorted()) { 
			for (Device device : lan.getAllDevices().values()) {
				TransferService.TransferMode deviceTransferMode = TransferService.TransferMode.NONE;
				if (false == site.getFailedToContact().contains(device.getIpAddress()))
				{
					deviceTransferMode = IPDevice.getTransferProtocol(device.getIpAddress());
					 
				}
				device.setTransferMode(deviceTransferMode);	
				if (deviceTransferMode != TransferService.TransferMode.NONE) {
					siteTransferMode = deviceTransferMode;
				}	
			}
		}
		// Even when no device reported a mode, the site is still given NONE after the error is
		// logged.
		if (siteTransferMode == TransferService.TransferMode.NONE) {
			SwdlLogger.error(FILE, "No devices found with transfer mode set to clear or secure.");
		}
		site.setTransferMode(siteTransferMode);
	}
    
    /**
     * Check to see if there is at least one site or single device on the transfer mode specified
     * whose transfer is still in progress.
     * @return
     */
    public boolean areActiveTransfers(TransferService.TransferMode transferMode) {
    	boolean activeTransfer = false;
    	
    	// Look in all active sites
    	for (Site site:_siteMap.values()) {
    		// Only INPROGRESS_FAILURE and INPROGRESS_SUCCESS count as active, and only for the
    		// requested mode. Single devices are scanned only when no site matched.
    		if (site.getTransferMode() == transferMode && (site.getTotalTransferStatus().getState() == OperationStatus.State.INPROGRESS_FAILURE ||  
    				site.getTotalTransferStatus().getState() == OperationStatus.State.INPROGRESS_SUCCESS)) {
    			activeTransfer = true;
    			break;
    		}
    	}
    	// Look in single devices
    	if (false == activeTransfer) {
    		for (Device device:_singleDeviceMap.values()) {	
    			if (device.getTransferMode() == transferMode && (device.getTransferStatus().getState() == OperationStatus.State.INPROGRESS_FAILURE ||  
        				device.getTransferStatus().getState() == OperationStatus.State.INPROGRESS_SUCCESS)) {
    				activeTransfer = true;
    				break;
    			}
    		}		
    	}
    	SwdlLogger.info(FILE, "areActiveTransfers for transfer mode: " + transferMode + " returned: " + activeTransfer);
        return activeTransfer;
    }
    
    /**
     * Logs container per device ip address or site key.
     */
    ConcurrentHashMap<String, LogsContainer> logsCollection = new ConcurrentHashMap<String, LogsContainer>();
    
    public LogsContainer getLogsContainer(String key) {
    	return logsCollection.get(key);
    }
    
    public LogsContainer createLogsContainer(String key) {
    	// Replaces any container already stored under the key, so its earlier logs are no longer
    	// reachable through this map.
    	LogsContainer logsContainer = new LogsContainer();
    	logsCollection.put(key, logsContainer);
    	return logsContainer;
    }
    
    public LogsContainer createLogsContainer(int zoneId, int siteId, int subsiteId) {
    	LogsContainer logsContainer = new LogsContainer();
    	// Builds the same key as createSiteKey, so getLogsContainer with the same three ids finds
    	// this container.
    	logsCollection.put(createSiteKey(zoneId, siteId, subsiteId), logsContainer);
    	return logsContainer;
    }

    public LogsContainer getLogsContainer(int zoneId, int siteId, int subsiteId) {
    	return logsCollection.get(createSiteKey(zoneId, siteId, subsiteId));
    }
    
    public boolean isAnySiteConnected() {
    	// The field is initialized when declared, so in practice this tests whether the map is
    	// empty.
    	return null != _siteMap && !_siteMap.isEmpty() ;
    }
    
    public int getSingleDeviceMapSize() {
    	return _singleDeviceMap.size();
    }
    
    public enum WanLinkTransfer{NOT_STARTED,IN_PROGRESS,FINISHED};
    
	// Check if WanLinkTransfer is active
	// Check for sites
	
	public boolean isWanLinkTransferInProgress() {      		
		// Sites are scanned first, and single devices only when no site has a WAN link transfer in
		// progress.
		boolean isWanLinkTransferInProgress = false;

		// Get all sites
		Collection<Site> allSites = _siteMap.values();

		// Check all sites for active WAN link
		for (Site site : allSites) {
			if (site.isWanLinkTransferInProgress()) {
				isWanLinkTransferInProgress = true;
				break;
			}
		}

		// Check for single devices
		if (!isWanLinkTransferInProgress) {
			Collection<Device> allSingleDevices =
					_singleDeviceMap.values();
			for (Device device : allSingleDevices) {
				if (device.isWanLinkTransferInProgress()) {
					isWanLinkTransferInProgress = true;
					break;
				}
			}
		}

		return isWanLinkTransferInProgress;
	}
	
	/**
	 * Convenience method to indicate if a new WAN Link transfer
	 * operation can be started.
	 * @return
	 */
	public boolean canStartNewWanLinkTransfer() {		
		// The negation of isWanLinkTransferInProgress, so it is true when the maps are empty.
		return !(this.isWanLinkTransferInProgress());		
	}
	
	
	/**
	 * Add in queue to transfer later
	 * @param operationId
	 */
	
	public void addOperationToQueue(int operationId) {
		synchronized (_operationQueue) {
			// Stored as a string, so isOperationIdInQueue and removeOperationIdFromQueue must
			// compare in the same decimal form.
			_operationQueue.add(""+operationId);
		}
	}
		
	public Integer getOperationIdFromQueue() {
		synchronized (_operationQueue) {
			// Returns null when the queue is empty. Otherwise it takes the oldest entry and
			// removes it under the same lock, so two callers cannot receive the same id.
			if(null == _operationQueue || _operationQueue.size() == 0) {
				SwdlLogger.info(FILE, "getOperationIdFromQueue returned null");	 
				return null;
			} else {
				String operationId = _operationQueue.get(0);
				_operationQueue.remove(0);

				return Integer.parseInt(operationId);
			}
		}
	}
	
	public boolean isOperationIdInQueue(Integer operationId) {
		// A null argument becomes the string "null", which an int added by addOperationToQueue
		// never produces, so it returns false.
		return _operationQueue.contains(""+operationId);
	}
	
	public boolean isSingleDeviceConnectionInProgress(String ip) {
		return _singleDeviceInProgressConnection.containsKey(ip);
	}
	
	public boolean isAnySingleDeviceConnectionInProgress() {
        return _singleDeviceInProgressConnection.size() > 0;        
    }
	
	public boolean isConnectionInProgress(Integer operationId){
		// Checks the values of both in-progress maps by linear scan, so it is true if either a
		// site or a single device connection holds the id.
		return _singleDeviceInProgressConnection.containsValue(operationId) || _siteInProgressConnection.containsValue(operationId);
	}
	
	public void removeOperationIdFromQueue(String operationId) {
		// With a String argument this resolves to List.remove(Object), which removes the first
		// equal entry rather than treating the value as an index.
		_operationQueue.remove(operationId);
	}
	
	//Returns the number of used tabs in the scoreboard
	public int getUsedTabNumber(){
		if(null != _operationIds.values()){
			// Counts distinct operation ids. Example: IPs a and b map to 5 and c maps to 7, which
			// gives 2. values() on a ConcurrentHashMap is never null, so the else branch is not
			// reached.
			Set<Integer> unique_values = new LinkedHashSet<Integer>(_operationIds.values());
			return unique_values.size();
		}
		else
			return 0;
	}

    public Boolean isSequentialTransfer() {
        // True unless setSequentialTransfer changes it. The boxed Boolean can be set to null,
        // which a caller unboxing the result would have to handle.
        return _sequentialTransfer;
    }

    public void setSequentialTransfer(Boolean sequentialTransfer) {
        _sequentialTransfer = sequentialTransfer;
    }
    
	/**
	 * Default override DNS server address, replaced through setOverrideDnsIpData.
	 */
	private String overrideDnsIp = "10.0.0.226";
	/**
	 * Stays null until setOverrideDnsIpData builds a context, and until then
	 * resolveHostNameUsingOverrideDnsIp returns null.
	 */
	private InitialDirContext initialDirContext = null;
	
	public String getOverrideDnsIp() {
		return overrideDnsIp;
	}
	
	public void setOverrideDnsIpData(String overrideDnsIpParam) {		
		// The address is stored before the context is built. If building fails, the new address is
		// kept while initialDirContext keeps its previous value, or null.
		this.overrideDnsIp = overrideDnsIpParam;
		Properties env = new Properties();
		// Uses the JNDI DNS provider, with the given server as the provider URL.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        env.put(Context.PROVIDER_URL, "dns:/" + overrideDnsIpParam);
        try {
			initialDirContext = new InitialDirContext(env);
		} catch (NamingException e) {
			SwdlLogger.error(FILE, "NamingException in setOverrideDnsIp, overrideDnsIp: " + overrideDnsIpParam + ", exception: " + e);
		}
	}
	
	public String resolveHostNameUsingOverrideDnsIp(String hostName) {
		String ipAddrString = null;
		try {
			if (null != initialDirContext) {
				// The lookup name embeds the current overrideDnsIp, so the query goes to that
				// server. Only the first value of the A attribute is returned as a string.
				Attributes attributes = initialDirContext.getAttributes("dns://" + overrideDnsIp + "/" + hostName);
				ipAddrString = attributes.get("A").get().toString();
			}  
		} catch (NamingException e) {
			SwdlLogger.error(FILE, "NamingException in testDNSServer, overrideDnsIp: " + overrideDnsIp + ", hostName: "
					+ hostName + ", exception: " + e);
		} 
		
		SwdlLogger.debug(FILE, "resolveHostNameUsingOverrideDnsIp(), overrideDnsIp: " + overrideDnsIp + ", hostName: " + hostName + ", ipAddrString: " + ipAddrString);
		
		return ipAddrString;
	}
    
	/**
	 * Set and read only through the accessors below. It is separate from the stored address and
	 * context.
	 */
	private boolean isOverrideDnsIpChecked = false;

	public boolean isOverrideDnsIpChecked() {
		return isOverrideDnsIpChecked;
	}
	
	public void setOverrideDnsIpChecked(boolean isOverrideDnsIpChecked) {
		this.isOverrideDnsIpChecked = isOverrideDnsIpChecked;
	}
}
