package swdl.SiteStateDB;

import java.util.concurrent.ConcurrentHashMap;

import swdl.SystemComponents.DeviceType;

/**
 * The class <code>Channel</code> represents RF Channel
 */
public class Channel {

    // - Fields --------------------------------------------------------------

    /** channel id */
    private int _channelId = -1;

    /** channel alias */
    private String _channelAlias = "";

    /** instance id in Amphi database */
    private String _channelInstanceId = "";

    /**
     * the overall status of the operations (not device operations included in
     * it)
     */
    private OperationStatus _operationStatus;

    /** is it the control channel? */
    private boolean _isControlChannel = false;

    /** is it access control channel capable? */
    private boolean _isControlCapable = false;

    /** is it highest functional site channel? */
    private boolean _isHighestChannel = false;

    /** is it cutover voice channel? */
    private boolean _isVoiceChannel = false;

    /** current site's active channel */
    private boolean _isActiveChannel = false;

    /** statistics counters */
    private int _numberOfSuccessInstall = 0;
    private int _numberOfFailureInstall = 0;

    /** a map of Device objects */
    private ConcurrentHashMap<String, Device> _deviceMap;

    // - Public methods -----------------------------------------------------

    /**
     * Creates a new instance of <code>Channel</code>.
     */
    public Channel() {
        // The defaults are id -1, alias "", instance id "", an UNDEFINED status at 0 and an empty
        // device map.
        _operationStatus = new OperationStatus();
        _deviceMap = new ConcurrentHashMap<String, Device>();
    }

    /**
     * Creates a new instance of <code>Channel</code>.
     * 
     * @param channelId
     *            id of the channel
     * @param channelAlias
     *            channel alias
     * @param channelInstanceId
     *            instance id of the channel in SWDL local database
     */
    public Channel(int channelId, String channelAlias, String channelInstanceId) {
        this._channelId = channelId;
        this._channelInstanceId = channelInstanceId;
        this._channelAlias = channelAlias;
        _operationStatus = new OperationStatus();
        _deviceMap = new ConcurrentHashMap<String, Device>();
    }

    /**
     * returns all devices in channel
     */
    public ConcurrentHashMap<String, Device> getAllDevices() {
        // This is the live map, not a copy, so changes made through it skip the synchronized
        // methods below. Because it is a ConcurrentHashMap, iterating it while devices are added
        // does not throw ConcurrentModificationException.
        return _deviceMap;
    }

    /**
     * returns channel id
     */
    public int getChannelId() {
        return _channelId;
    }

    /**
     * returns channel alias
     */
    public String getAlias() {
        return _channelAlias;
    }

    /**
     * returns channel instance id
     */
    public String getInstanceId() {
        return _channelInstanceId;
    }

    /**
     * returns number of all devices in channel
     */
    public int getNumberOfAllDevices() {
        return _deviceMap.size();
    }

    /** updates number of successfully completed install operations */
    public synchronized void updateNumberOfSuccessInstall() {
        // Synchronized because ++ is a read, add and write; two threads calling it together
        // without the lock could lose a count.
        _numberOfSuccessInstall++;
    }

    /** updates number of failed install operations */
    public synchronized void updateNumberOfFailureInstall() {
        _numberOfFailureInstall++;
    }

    /** returns is this channel a control channel? */
    public boolean getIsControlChannel() {
        return _isControlChannel;
    }

    /** sets this channel a control channel */
    public void setIsControlChannel(boolean controlChannel) {
        _isControlChannel = controlChannel;
    }

    /**
     * returns is this channel a highest functional site channel (for SIT
     * continuity)?
     */
    public boolean getIsHighestChannel() {
        return _isHighestChannel;
    }

    /** sets this channel as a highest functional site channel (for SIT continuity) */
    public void setIsHighestChannel(boolean isHighestChannel) {
        _isHighestChannel = isHighestChannel;
    }

    /** returns is this channel a cutover voice channel? */
    public boolean getIsVoiceChannel() {
        return _isVoiceChannel;
    }

    /** sets this channel as a cutover voice channel */
    public void setIsVoiceChannel(boolean voiceChannel) {
        _isVoiceChannel = voiceChannel;
    }

    /** returns is this channel a control capable? */
    public boolean getIsControlCapable() {
        return _isControlCapable;
    }

    /** sets this channel a control capable */
    public void setIsControlCapable(Boolean controlCapable) {
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        _isControlCapable = controlCapable;
    }

    /** returns is this channel an active channel? */
    public boolean getIsActiveChannel() {
        return _isActiveChannel;
    }

    /** sets this channel an active channel */
    public void setIsActiveChannel(boolean activeChannel) {
        _isActiveChannel = activeChannel;
    }

    /** returns the current operation status */
    public OperationStatus getOperationStatus() {
        return _operationStatus;
    }

    /**
     * sets the current operation status of all devices that are associated with
     * this channel
     */
    public void setOperationStatus(OperationStatus operationStatus) {
        _operationStatus = operationStatus;
    }

    /** Add Device to Channel */
    public synchronized void addDevice(Device device) {
        // Devices are keyed by IP address, so adding a second device with the same IP replaces the
        // first one. ConcurrentHashMap rejects a null key with NullPointerException.
        _deviceMap.put(device.getIpAddress(), device);
    }

    /** Delete Device from Channel */
    public synchronized void removeDevice(String ipAddress) {
        // Removing an IP that is not present does nothing. A null IP throws NullPointerException.
        _deviceMap.remove(ipAddress);
    }

    /** Get Device from Channel */
    public synchronized Device getDevice(String ipAddress) {
        // Returns null when no device has that IP.
        return _deviceMap.get(ipAddress);
    }

    /** Get number of comparators in Channel */
    public synchronized int getNumberOfCM() {
        int count = 0;
        for (String ip : _deviceMap.keySet()) {
            if (DeviceType.instance(_deviceMap.get(ip).getType()).isThisDeviceAComparator()) {
                count++;
            }
        }
        return count;
    }

    /** Get number of BR's in Channel */
    public synchronized int getNumberOfBR() {
        int count = 0;
        for (String ip : _deviceMap.keySet()) {
            if (DeviceType.instance(_deviceMap.get(ip).getType()).isThisDeviceABaseRadio()) {
                count++;
            }
        }
        return count;
    }
    
    /** calculate the priority of this channel based on config sync parameters */
    public int getIsControlCapablePriority() {
        // The weights are 5 for control capable, 5 for active and 2 for voice.
        return (_isControlCapable) ? 5 : 0;
    }
    
    /** calculate the priority of this channel based on config sync parameters */
    public int getIsActiveChannelPriority() {
        return (_isActiveChannel) ? 5 : 0;
    }

    /** calculate the priority of this channel based on config sync parameters */
    public int getIsVoiceChannelPriority() {
        return (_isVoiceChannel) ? 2 : 0;
    }   
    
    /** calculate the priority of this channel based on config sync parameters */
    public int getIsControlChannelPriority() {
        // The -100 is larger than the other three weights together (5 + 5 + 2 = 12), so a control
        // channel scores below any channel that is not one. For example, 12 - 100 = -88.
        return (_isControlChannel) ? -100 : 0;
    }        
}
