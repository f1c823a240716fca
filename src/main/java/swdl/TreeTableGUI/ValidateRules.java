package swdl.TreeTableGUI;

import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import swdl.Bridge.DownloadInfo;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLButtonDisplayEvent;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.SiteSWDL;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.Channel;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.Util.ApplParams;
import swdl.Util.PortManager;
import swdl.Util.SwdlLogger;
import swdl.Util.SwdlPendingTimer;

/**
 * Class to implement validation rules for the treetable.
 * <p/>
 * Class implements all the rules held in ValidateRulesIF, plus some additional ones to control
 * the button actions of the swdl.gui.
 */
public class ValidateRules implements ValidateRulesIF
{
    public static final String FILE = "ValidateRules.java";

    protected String[] m_colNames;
    protected boolean m_startOperation = false; // default until settled 
    protected String m_optionCheckbox = null;
    protected String m_optionButton = null;
    protected ValidateMessage m_vmsgStatus;
    protected DownloadInfo m_downloadInfo;
    protected boolean m_overrideConfigured = false;
    protected Vector<Integer> m_invalidSubsites = null;
    
    /**
     * These flags are set by the summary methods and read by updateWindowDisplay, so the tree must
     * be summarized first for them to be current.
     */
    boolean mixed = false; // special case for transfer type
    boolean onlyClearCapableFound = false; // special case for transfer type
    boolean allClearButSecureCapable = false; // special case for transfer type
    boolean nonResponsiveRDMFound = false; // special case for non responsive RDM
    private Integer _operationId;

    /**
     * Constructor
     * <p/>
     *
     * @param colNames names of all the columns so we can access them
     * @param operationNo id of the operation this rule set belongs to
     */
    public ValidateRules(String[] colNames, Integer operationNo){
        // operationNo must not be null, since it is unboxed here.
        _operationId = operationNo.intValue();

        m_colNames = colNames;
        // The override setting is read once, so a change takes effect only for a new instance.
        m_overrideConfigured = ApplParams.instance().getEnableSplitVLanOverride();

        m_vmsgStatus = new ValidateMessage();
    }

    /**
     * implements this rule for primelan information
     */
    @Override
    public ObjectNode primelanSummary(ObjectNode resultNode, String nodeID, Vector<VersionPack> versionSummary, Vector<VersionPack> otherSummary)
    {
		SwdlLogger.debug(FILE, "ValidateRules: starting primelanSummary for node " + resultNode.getId());
		if(nodeID.equals("VLAN"))
		{
			// vLanLanSummary and transferLanSummary cast every value to String, so getVersion must
			// return Strings for these columns.
			return vLanLanSummary(resultNode, appendToList(appendToList(new Vector<Object>(), versionSummary), otherSummary ) );
		}
		if(nodeID.equals("Communication Status"))
		{
			return contactPrimeLanSummary(resultNode, versionSummary, otherSummary);
		}
		if(nodeID.equals("Running Version") || nodeID.equals("Bank 1 Software") || nodeID.equals("Bank 2 Software"))
		{
			return versionPrimeLanSummary(resultNode, versionSummary, otherSummary, nodeID);
		}
		if(nodeID.equals("Transfer Mode"))
		{
			return transferLanSummary(resultNode, appendToList(appendToList(new Vector<Object>(), versionSummary), otherSummary ) );
		}

		// Any other column name returns the node unchanged.
		return resultNode;
	}

    private Vector<Object> appendToList(Vector<Object> list, Vector<VersionPack> summary)
    {
        for(VersionPack pack : summary)
        {
            list.add(pack.getVersion());
        }
        return list;
    }


    /**
     * Summarizes results from lans at a time.
     * <p/>
     *
     * @param resultNode resultant parent ObjectNode as we are summarizing child Objectnodes
     * @param nodeID     name of parent node so we know what field we are summarizing
     * @param nodeValues values stored in previous level for which this level is a parent
     */
    @Override
    public ObjectNode lanSummary(ObjectNode resultNode, String nodeID, Vector nodeValues, Vector otherValues)
    {
		SwdlLogger.debug(FILE, "ValidateRules: starting lanSummary for node " + resultNode.getId());
		if(nodeID.equals("VLAN"))
		{
			Vector<Object> allValues = new Vector<Object>();
			allValues.addAll(nodeValues);
			allValues.addAll(otherValues);
			
			return vLanLanSummary(resultNode, allValues);
		}
		if(nodeID.equals("Communication Status"))
		{
			Vector<Object> allValues = new Vector<Object>();
			allValues.addAll(nodeValues);
			allValues.addAll(otherValues);
		
			return contactLanSummary(resultNode, allValues);
		}
		if(nodeID.equals("Running Version") || nodeID.equals("Bank 1 Software") || nodeID.equals("Bank 2 Software"))
		{
			// Version columns keep the two vectors separate, while the other columns merge them.
			return versionLanSummary(resultNode, nodeValues, otherValues, nodeID);
		}
		if(nodeID.equals("Transfer Mode"))
		{
			Vector<Object> allValues = new Vector<Object>();
			allValues.addAll(nodeValues);
			allValues.addAll(otherValues);
		
			return transferLanSummary(resultNode, allValues);
		}
	
		return resultNode;
	}

    /**
     * Summarizes results from sites at a time.
     * <p/>
     *
     * @param resultNode resultant parent ObjectNode as we are summarizing child ObjectNodes
     * @param nodeID     name of parent node so we know what field we are summarizing
     * @param nodeValues values stored in previous level for which this level is a parent
     */
    @Override
    public ObjectNode siteSummary(ObjectNode resultNode, String nodeID, Vector nodeValues)
    {
		SwdlLogger.debug(FILE, "ValidateRules: starting siteSummary for node " + resultNode.getId());
		if(nodeID.equals("VLAN"))
		{
			return vLanSiteSummary(resultNode, nodeValues);
		}
		if(nodeID.equals("Communication Status"))
		{
			return contactSiteSummary(resultNode, nodeValues);
		}
		if(nodeID.equals("Running Version") || nodeID.equals("Bank 1 Software") || nodeID.equals("Bank 2 Software"))
		{
			return versionSiteSummary(resultNode, nodeValues, nodeID);
		}
		if(nodeID.equals("Transfer Mode"))
		{
			return transferSiteSummary(resultNode, nodeValues);
		}

		return resultNode;
	}

    /**
     * Translate commands as hit by the devices
     *
     * @param resultNode the leaf node
     * @param dataMap    results as a field and a result
     * @return ObjectNode now amended
     */
    @Override
    public ObjectNode translateCell(ObjectNode resultNode, Hashtable dataMap)
    {
		SwdlLogger.debug(FILE, "ValidateRules: starting translateCell for node " + resultNode.getId());
		if(dataMap.containsKey("VLAN"))
		{
			// Given these casts, the VLAN entry must be an Integer and the contact and transfer
			// entries must be Strings.
			resultNode = translateVLan(resultNode, (Integer) dataMap.get("VLAN"));
		}
		if(dataMap.containsKey("Running Version"))
		{
			resultNode = translateVersion(resultNode, dataMap.get("Running Version"),
										  "Running Version");
		}
		if(dataMap.containsKey("Bank 1 Software"))
		{
			resultNode = translateVersion(resultNode, dataMap.get("Bank 1 Software"),
										  "Bank 1 Software");
		}
		if(dataMap.containsKey("Bank 2 Software"))
		{
			resultNode = translateVersion(resultNode, dataMap.get("Bank 2 Software"),
										  "Bank 2 Software");
		}
		// Contact is translated after VLAN and versions, so a failed contact overwrites them with
		// "Not Available". Later calls to translateVLan and translateVersion then leave that value
		// alone.
		if(dataMap.containsKey("Communication Status"))
		{
			resultNode = translateContact(resultNode, (String) dataMap.get("Communication Status"));
		}
		if(dataMap.containsKey("Transfer Mode"))
		{
			resultNode = translateTransferMode(resultNode, (String) (dataMap.get("Transfer Mode")));
		}

		return resultNode;	
    }

    public boolean getstartOperation()
    {
        return m_startOperation;
    }

    public String getdisplaymessage()
    {
        return m_vmsgStatus.toString();
    }

    public String getoptionCheckbox()
    {
        return m_optionCheckbox;
    }

    public String getoptionButton()
    {
        return m_optionButton;
    }

    /**
     * update the SWDL GUI graphical components - view, display options
     *
     * @param rootNode root node
     * @param operationNo id of the current operation
     * @return rootNode
     */
    @Override
    public ObjectNode updateWindowDisplay(ObjectNode rootNode, Integer operationNo)
    {
		SwdlLogger.debug(FILE, "ValidateRules: starting updateWindowDisplay for node " + rootNode.getId());
		// Set to 1 whenever the redundant-comparator test is false, including when no comparator
		// failed at all. It is only read by the prime LAN highest channel check further down.
		int failedRedundantComparatorFound = 0;  //false
        Vector<String> failedComparators = findFailedComparators(rootNode);
        if(!isOnlyOneRedundantComparatorFailed(rootNode, failedComparators, operationNo))
        {
            failedRedundantComparatorFound = 1;
        }
        
		m_startOperation = true; // default, will be false if can't settle otherwise
		m_optionButton = null;
		m_optionCheckbox = null;

		// the transfer mode result decides the state label
		String transferResult = (String) rootNode.getValue("Transfer Mode");
		String state = "";
		// "Mismatch" is passed to sendState only on paths that end normally; every blocking path
		// sends an empty string.
		if (!transferResult.equals("Success: Secure") && !transferResult.equals("Success: Clear"))
		{
			state = "Mismatch";
		}

		// count the filesets selected for download
		int selectedFilesetCount = 0;
		if(m_downloadInfo!=null){

			// Only filesets with a non-null, non-empty version count as selected. With none, the
			// else branch below turns start off.
			for(int i = 0; i < m_downloadInfo.getCount(); i++){
				if(m_downloadInfo.getVersionOfFileset(i) != null && !m_downloadInfo.getVersionOfFileset(i).equals("")){
					selectedFilesetCount++;
				}
			}
		}

		if((m_downloadInfo!=null) && (selectedFilesetCount!=0))
		{
			m_vmsgStatus.remove(ValidateMessage.NO_SELECTED_DEVICES);
			m_vmsgStatus.remove(ValidateMessage.TRANSFER_MODE_MISMATCH);
			int column;

			// Any root column starting with "Fail", including "Fail - Highest Channel", blocks at
			// once.
			for(column=0; column<m_colNames.length; column++){
				if(rootNode.getValue(m_colNames[column]).toString().startsWith("Fail"))
				{
					m_startOperation = false;
					m_optionCheckbox = null;
					m_optionButton = null;
					sendState("");
					return (rootNode);
				}
			}
    
			// Child 0 of the root is treated as the prime LAN throughout this class, and every
			// loop below that skips the first child depends on that order.
			if(((ObjectNode)rootNode.getChildAt(0)).getValue("Communication Status").equals("Fail")) {
				// all prime lan fail to contact at start		
				m_startOperation = false;
				m_optionCheckbox = null;
				m_optionButton = null;
				sendState("");
				return (rootNode);			
			}

			boolean noDiscriminationOnGroup = false; // site only
			boolean failedLanFound = false;
			boolean availableDeviceFound = false;

			Enumeration children = rootNode.children();
			// The root must have at least the prime LAN child, or nextElement throws
			// NoSuchElementException.
			children.nextElement(); // we don't check the prime lan here
			if(children.hasMoreElements() == false)
			{
				// With only the prime LAN present, the subsite availability, removed-subsite and
				// failed-LAN rules below are skipped.
				noDiscriminationOnGroup = true; // its only the site device, different rules here
			}

			while(children.hasMoreElements()) 
			{
				ObjectNode n = (ObjectNode) children.nextElement(); // lan level
				// Disabled LANs, such as those of removed subsites, count neither as available nor
				// as failed.
				if (n.isEnabled()) // this selects only valid LAN for site rules checking
				{
					if(!n.getValue("Communication Status").equals("Fail"))
					{
						availableDeviceFound = true;
					} else {
						failedLanFound = true;
					}
				}
			}			

			// NO_SUBSITES is added whenever no enabled subsite LAN answers. Start is blocked only
			// if a selected fileset targets a device type found on a subsite LAN.
			if(!noDiscriminationOnGroup && (availableDeviceFound == false)) // all the subsites are unavailable
			{
				m_vmsgStatus.add(ValidateMessage.NO_SUBSITES);
				for(int i=0; i<m_downloadInfo.getCount(); i++)
				{
					if(isLanDevice(
						rootNode,
						m_downloadInfo.getDeviceType(i))) 
					{
						if(m_downloadInfo.getVersionOfFileset(i) != null && !m_downloadInfo.getVersionOfFileset(i).equals("")) // if get only one we stop now anyway
						{
							m_startOperation = false;
							m_optionCheckbox = null;
							m_optionButton = null;
							sendState("");
							return (rootNode);		
					
						}
					}
				}
			}

			// a non responsive RDM blocks the operation
			if(nonResponsiveRDMFound)
			{
				// The flag is set by contactLanSummary and nothing in this class clears it. Once
				// any RDM has reported a failure, every later call on this instance stops here.
				m_vmsgStatus.add(ValidateMessage.RDM_FAIL_COMMUNICATE);
				m_startOperation = false;
				m_optionCheckbox = null;
				m_optionButton = null;
				sendState("");
				return (rootNode);
			}

            //Update nodes for removed subsite IDs
            if(!noDiscriminationOnGroup) // noDiscriminationOnGroup can be true if just the site level device there
            {
                // Disables the LANs of removed subsites and recomputes the root values, so the
                // all-Success check below sees the reduced site.
                rootNode = updateRemovedSubsitesNodes(rootNode, m_downloadInfo.getRemovedSubsites());
            }
            // Start is allowed with the transfer-mode label, and the split and highest channel
            // checks below are skipped.
            if(rootNode.allValuesEqual("Success"))
            {
                m_startOperation = true;
                sendState(state);
                return(rootNode);
            }

			// With override configured, start stays false but the override checkbox is offered and
			// checking continues. Without override the method stops here. Only the first matching
			// fileset matters.
			if((((String)((ObjectNode)rootNode.getChildAt(0)).getValue("VLAN")).startsWith("Split"))) // this is prime lan
			{
				for(int i=0; i<m_downloadInfo.getCount(); i++)
				{
					if(isPrimeLanDevice( rootNode, m_downloadInfo.getDeviceType(i))&&
							(m_downloadInfo.getVersionOfFileset(i) != null) &&
							!m_downloadInfo.getVersionOfFileset(i).equals(""))
					{
						m_startOperation = false;
						if(m_overrideConfigured)
						{
							m_optionCheckbox = "Override restriction - WARNING: Operation may FAIL";
						} else {
							m_optionCheckbox = null;
							m_optionButton = null;
							sendState("");
							return (rootNode);
						}
						break; //point made
					}
				}
			}

			// check for split vlans on the subsite lans
			children = rootNode.children();
			children.nextElement(); // we don't check the prime lan here
			while(children.hasMoreElements()) 
			{
				ObjectNode n = (ObjectNode) children.nextElement(); // lan level
				if (n.isEnabled()) // this selects only valid LAN for site rules checking
				{
					// The break below only leaves the fileset loop, so later LANs are still
					// examined. With override, any number of split LANs yields the same checkbox.
					if(((String)n.getValue("VLAN")).startsWith("Split"))
					{
						for(int i=0; i<m_downloadInfo.getCount(); i++)
						{
							if(isLanDevice( rootNode, m_downloadInfo.getDeviceType(i))&&
									(m_downloadInfo.getVersionOfFileset(i) != null) &&
									!m_downloadInfo.getVersionOfFileset(i).equals(""))
							{
								m_startOperation = false;
								if(m_overrideConfigured)
								{
									m_optionCheckbox = "Override restriction - WARNING: Operation may FAIL";
									break;
								} else {
									m_optionCheckbox = null;
									m_optionButton = null;
									sendState("");
									return (rootNode);	
								}
							}
						}
					}
				}
			}

			// check for unavailable subsite lans
			boolean noFailAnyLevels = true;
			if(!noDiscriminationOnGroup && failedLanFound) // noDiscriminationOnGroup can be true if just the site level device there
			{
				for(int i=0; i<m_downloadInfo.getCount(); i++)
				{
					if((isLanDevice( rootNode, m_downloadInfo.getDeviceType(i)))&&
							(m_downloadInfo.getVersionOfFileset(i) != null) &&
							!m_downloadInfo.getVersionOfFileset(i).equals(""))
					{
						// A failed enabled subsite LAN blocks only while no subsites have been
						// removed, and the user is then offered the button to remove them. Once
						// some subsites are removed, this check passes.
						noFailAnyLevels = false;
                        //check for removed subsites
                        if(m_downloadInfo.getRemovedSubsites() == null || m_downloadInfo.getRemovedSubsites().size() == 0)
                        {
                            m_startOperation = false;
                            m_optionButton = "Remove all Astro-TAC Receive Only subsites";
                            m_vmsgStatus.add(ValidateMessage.SUBSITE_NOT_COMMUNICATE);
                            sendState("");
                            return (rootNode);
                        }
                        break;
					}
				}
				// Reached when no selected fileset targets a subsite LAN device type, so the
				// failed LAN does not matter and its message is cleared.
				if (noFailAnyLevels)
				{
					m_vmsgStatus.remove(ValidateMessage.SUBSITE_NOT_COMMUNICATE);
				}
			}

			// This runs after the split and removed-subsite checks, so those can still block. It
			// returns before the highest channel checks and forces start to true even when a split
			// has set it to false.
			if(m_downloadInfo.getAcceptOverride())
			{
				m_startOperation = true; // have just allowed a failed prime lan to continue under user discretion
				m_optionCheckbox = "";
				sendState(state);
				return (rootNode); // drop through straight out regardless	
			}

			// highest channel failure on the prime lan
			if((((String)((ObjectNode) rootNode.getChildAt(0)). getValue("Communication Status")).
					startsWith("Fail - Highest Channel")))
			{
				for(int i=0; i<m_downloadInfo.getCount(); i++)// look if prime lan then this is a stopper
				{
					if((isPrimeLanDevice( rootNode, m_downloadInfo.getDeviceType(i))) &&
							(m_downloadInfo.getVersionOfFileset(i) != null) &&
							!m_downloadInfo.getVersionOfFileset(i).equals("") &&
							failedRedundantComparatorFound == 1)
					{
						m_startOperation = false;
						m_optionCheckbox = "Override restriction - WARNING: Operation may FAIL";
						sendState("");
						return (rootNode);//leave now, exit
					}
				}
			}

			// highest channel failure on the subsite lans
			children = rootNode.children();
			children.nextElement(); // we don't check the prime lan here
			while(children.hasMoreElements()) 
			{
				ObjectNode n = (ObjectNode) children.nextElement(); // lan level
				if(((String)n.getValue("Communication Status")).startsWith("Fail - Highest Channel"))
				{
					for(int i=0; i<m_downloadInfo.getCount(); i++)// look if device then this is a blocker
					{
						if((isLanDevice( rootNode, m_downloadInfo.getDeviceType(i))) &&
								(m_downloadInfo.getVersionOfFileset(i) != null) &&
								!m_downloadInfo.getVersionOfFileset(i).equals(""))
						{	
							m_startOperation = false;
							m_optionCheckbox = "Override restriction - WARNING: Operation may FAIL";
							sendState("");
							return (rootNode); // leave now
						}
					}
				}
			} // end of while

			// Start may still be false here after a split under override, in which case only the
			// checkbox is offered.
			sendState(state);
		}
	
		else 		
		{ 
			// Reached when no operation is set or nothing is selected. The mixed and
			// allClearButSecureCapable flags reflect the most recent transferSiteSummary call.
			m_startOperation = false; // cant settle
			m_optionCheckbox = null;
			m_optionButton = null;
			
			if(mixed)
			{
				m_vmsgStatus.add(ValidateMessage.TRANSFER_MODE_MISMATCH);
			}
			else if (allClearButSecureCapable)
			{
				m_vmsgStatus.add(ValidateMessage.ALL_CLEAR_BUT_SECURE_CAPABLE);
			}
			m_vmsgStatus.remove(ValidateMessage.RDM_FAIL_COMMUNICATE);
			sendState("");
		}
		return (rootNode);
	}	 


    /**
     * updates node to take removed sites into account
     * 
     * @return updated node
     */
    public ObjectNode updateRemovedSubsitesNodes(ObjectNode rootNode, Vector<Integer> removedSubsites)
    {
        //Reset removed subsites nodes to default value.
        rootNode.setEnabled(true);
        // Only the root is re-enabled here; a LAN disabled by an earlier call stays disabled.
        if((removedSubsites != null) && (removedSubsites.size() != 0))
        {
            for(int i=0; i<removedSubsites.size(); i++)
            {
                Enumeration lannode = rootNode.children();
                lannode.nextElement(); //we don't need to take prime lan into account
                boolean foundSubsiteLan = false;
                while((lannode.hasMoreElements()) && !foundSubsiteLan)
                {
                    ObjectNode temp = (ObjectNode) lannode.nextElement();
                    try{
                        String tempId = temp.getId();
                        // The subsite number is the text after the first "-", so an id of "Lan-12"
                        // gives 12. With no "-", the whole id is parsed. A non-numeric id is
                        // logged and the search moves on.
                        Integer subsiteId = new Integer(tempId.substring(tempId.indexOf("-")+1)); //assume we will get the position of "-" + the subsite ID
                        if(subsiteId.intValue() == removedSubsites.get(i).intValue())
                        {
                            ((ObjectNode) rootNode.getChild(tempId)).setEnabled(false); // make LAN disabled for the correct site
                            // Each removed id disables at most one LAN.
                            foundSubsiteLan = true; //stop searching for this subsite
                        }
                    } catch(Exception e){
                        SwdlLogger.warn(FILE, "Unexpected subsite lan ID.  Cannot remove subsite with ID " + temp.getId());
                    }
                }
            }
            //Update values to ignore the LAN from the removed subsite
            for(int i = 0; i < m_colNames.length; i++)
            {
                Vector nodeValues = new Vector();
                Enumeration lannode = rootNode.children();
                while(lannode.hasMoreElements())
                {
                    ObjectNode temp = (ObjectNode) lannode.nextElement();
                    if(temp.isEnabled())
                        nodeValues.addElement(temp.getValue(m_colNames[i]));
                    // siteSummary runs after each child is added. The root keeps the result of the
                    // last call, which covers every enabled LAN including the prime LAN.
                    rootNode = siteSummary(rootNode, m_colNames[i], nodeValues);
                }
            }
            
            m_vmsgStatus.remove(ValidateMessage.SUBSITE_NOT_COMMUNICATE);
        }
        return rootNode;
    }
    
    /**
     * updates the current operation of the UI
     * <p/>
     *
     * @param dl current UI dl
     */
    @Override
    public void updateOpSelection(DownloadInfo dl)
    {
        m_downloadInfo = dl;
    }


	// protected methods, implement below

    /**
     * Performs a vlan summary at a LAN level
     * <p/>
     * Vlan is null, success(1), split(1)
     *
     * @param resultNode resultant parent ObjectNode
     * @param nodeValues values stored in nodes for which this node is a parent
     * @return summarized resultant ObjectNode
     */
    protected ObjectNode vLanLanSummary(ObjectNode resultNode, Vector nodeValues)
    {
		SwdlLogger.debug(FILE, "ValidateRules: starting vLanLanSummary method for node " + resultNode.getId());
		int vlan;
		int max_vlan;
		int maximum = 0;
		boolean pending = false;
		boolean split = false;
		// Index 0 counts values that are neither a number nor "Pending..."; indices 1 and 2 count
		// devices reporting VLAN 1 or VLAN 2. For the values "1", "1", "2" the counts are {0,2,1}.
		// VLAN 2 is present while VLAN 1 already has devices, so the result is "Split (1)". On a
		// tie the lower VLAN is kept.
		int[] vlanCount = new int[3]; // index 0 counts failed devices

		Enumeration values = nodeValues.elements();
		while (values.hasMoreElements())
		{
			String nodeObjectValue = (String) values.nextElement();

			try
			{
				vlanCount[Integer.valueOf(nodeObjectValue).intValue()]++;
			}
			catch (NumberFormatException e)
			{
				if (nodeObjectValue.equals("Pending..."))
				{
					pending = true;
				}
				else  // we covered everything else
				{
					vlanCount[0]++;
				}
			}
		}

		// if all devices unavailable
		if (vlanCount[0] == nodeValues.size())
		{
			resultNode.setValue("VLAN", "Not Available");
			return resultNode;
		}
		else // something is available
		{
			// Starting from VLAN 1 and its count means a set of only VLAN 2 values, e.g. counts
			// {0,0,2}, finds maximum 0 when it reaches VLAN 2. That gives no split, and the result
			// is "Success (2)".
			max_vlan = 1;
			maximum = vlanCount[1];
			for (vlan = 2; vlan < vlanCount.length; vlan++)
			{
				if (vlanCount[vlan] != 0)
				{
					if (maximum != 0)
					{
						split = true;
					}

					if (vlanCount[vlan] > maximum)
					{
						max_vlan = vlan;
						maximum = vlanCount[vlan];
					}
				}
			}
			if (pending)
			{
				return resultNode;
			}
			else if (split)
			{
				String vlanMax = Integer.toString(max_vlan);
				resultNode.setValue("VLAN", "Split (" + vlanMax + ")");

				m_vmsgStatus.add(ValidateMessage.SPLIT_VLAN);
			}
			else
			{
				String vlanMax = Integer.toString(max_vlan);
				resultNode.setValue("VLAN", "Success (" + vlanMax + ")");
			}
		}
		return resultNode;
	}


    /**
     * Performs a vlan summary at a site level
     * <p/>
     * Vlan is null, success, split, critical
     *
     * @param resultNode resultant parent ObjectNode
     * @param nodeValues values stored in nodes for which this node is parent
     * @return summarized resultant ObjectNode
     */
    protected ObjectNode vLanSiteSummary(ObjectNode resultNode, Vector nodeValues)
    {
	
		SwdlLogger.debug(FILE, "ValidateRules: starting vLanSiteSummary method for node " + resultNode.getId());
		boolean split = false;
		boolean pending = false;
		Enumeration values = nodeValues.elements();
		while (values.hasMoreElements())
		{
			String nodeObjectValue = (String) values.nextElement();
			// The first "Split" or "Pending..." found decides. If a pending value comes first, the
			// node is left unchanged even when a later LAN is split.
			if (nodeObjectValue.startsWith("Split"))
			{
				split = true;
				break;  // a stopper
			}
			else if (nodeObjectValue.equals("Pending..."))
			{
				pending = true;
				break;
			}
		}

		if (pending)
		{
			return resultNode;
		}
		else if (split)
		{
            // With override configured, a split shows as "Critical: Split"; otherwise it shows as
            // "Warning".
            if (m_overrideConfigured)
            {
                resultNode.setValue("VLAN", "Critical: Split");
            }
            else
            {
			    resultNode.setValue("VLAN", "Warning");
            }
		}
		else
		{
			resultNode.setValue("VLAN", "Success");
		}
		return resultNode;

	}


    /**
     * Calculates a site contact summary: Fail if no LAN answers, Success if all do, else Warning.
     */
    protected ObjectNode contactSiteSummary(ObjectNode resultNode, Vector nodeValues)
    {
        // For example, three LANs reading "Fail", "Success", "Success" give Warning. "Fail -
        // Highest Channel" counts as failed, and values such as "Warning" count as neither. An
        // empty vector gives "Fail".
        int failed = 0, success = 0;
        for (Object value : nodeValues)
        {
            // Any pending value leaves the node untouched.
            if (((String) value).startsWith("Pending...")) return resultNode; // no alteration of node
            failed += ((String) value).startsWith("Fail") ? 1 : 0;
            success += value.equals("Success") ? 1 : 0;
        }
        resultNode.setValue("Communication Status", (failed == nodeValues.size()) ? "Fail" : (success == nodeValues.size()) ? "Success" : "Warning");
        return resultNode;
    }

    /**
     * Calculates a primelan contact summary.
     *
     * @param resultNode     resultant LAN parent ObjectNode
     * @param versionSummary values of the prime lan devices
     * @param otherSummary   values of the other devices
     * @return summarized resultant ObjectNode
     */
    protected ObjectNode contactPrimeLanSummary(ObjectNode resultNode, Vector<VersionPack> versionSummary, Vector<VersionPack> otherSummary)
    {
		SwdlLogger.debug(FILE, "ValidateRules: starting contactPrimeLanSummary method for node " + resultNode.getId());
		boolean pending = false;
		boolean fail = false;
		boolean proxyFail = false;
		boolean warning = false;

		Enumeration values = versionSummary.elements();
		while (values.hasMoreElements())
		{
			VersionPack pack = (VersionPack) values.nextElement();
			String nodeObjectValue = (String) pack.getVersion();
			if (nodeObjectValue.startsWith("Fail"))
			{
				// A failing prime LAN device sets both flags, but fail outranks warning below.
				fail = true;
				warning = true;
			}
			else if (nodeObjectValue.startsWith("Pending..."))
			{
				pending = true;
			}
		}
		
		Enumeration oValues = otherSummary.elements();
		while (oValues.hasMoreElements())
		{
			VersionPack pack = (VersionPack) oValues.nextElement();
			String nodeObjectValue = (String) pack.getVersion();
			// The highest channel form is tested first because it also starts with "Fail".
			if(nodeObjectValue.startsWith("Fail - Highest Channel"))
				proxyFail = true;
			else if (nodeObjectValue.startsWith("Fail"))
				warning = true;
			else if (nodeObjectValue.startsWith("Pending..."))
				pending = true;
		}

		// Precedence is pending, fail, highest channel, warning, success. Each non-success case
		// adds its own message.
		if (pending)
		{
			return resultNode;// no alteration of node
		}
		else if (fail)
		{
			resultNode.setValue("Communication Status", "Fail");
			m_vmsgStatus.add(ValidateMessage.SC_FAIL_COMMUNICATE);
		}
		else if (proxyFail)
		{
			resultNode.setValue("Communication Status", "Fail - Highest Channel");
			m_vmsgStatus.add(ValidateMessage.PROXY_FAIL_COMMUNICATE);
		}
		else if (warning)
		{
			resultNode.setValue("Communication Status", "Warning");
			m_vmsgStatus.add(ValidateMessage.SOME_FAIL_COMMUNICATE);
		}
		else
		{
			resultNode.setValue("Communication Status", "Success");
		}
		return resultNode;

	}

    /**
     * Calculates a lan contact summary.
     *
     * @param resultNode resultant LAN parent ObjectNode
     * @param nodeValues values stored in nodes for which this node is parent
     * @return summarized resultant ObjectNode
     */
    protected ObjectNode contactLanSummary(ObjectNode resultNode, Vector nodeValues)
    {
		SwdlLogger.info(FILE, "ValidateRules: starting contactLanSummary method for node " + resultNode.getId());
		boolean pending = false;
		boolean proxyFail = false;
		boolean fail = false;
		// onlyfail starts true, so an empty vector gives "Fail". Any value other than pending or a
		// Fail form clears it. The precedence below is pending, then all failed, then highest
		// channel, then a plain failure shown as Warning.
		boolean onlyfail = true;

		Enumeration values = nodeValues.elements();
		while (values.hasMoreElements())
		{
			String nodeObjectValue = (String) values.nextElement();
			if (nodeObjectValue.startsWith("Pending..."))
			{
				pending = true;
			}
			else if (nodeObjectValue.startsWith("Fail - Highest Channel"))
			{
				proxyFail = true;
				if (!nodeObjectValue.startsWith("Fail - Highest Channel"))
				{
					onlyfail = false;
				}
			}
			else if (nodeObjectValue.startsWith("Fail"))
			{
				fail = true;
				if (!nodeObjectValue.startsWith("Fail"))
				{
					onlyfail = false;
				}
			}
			else
			{
				onlyfail = false;
			}
		}

		if (pending)
		{
			// Unlike the site and prime LAN summaries, this writes "Pending..." into the node
			// rather than leaving it unchanged.
			resultNode.setValue("Communication Status", "Pending...");
			return resultNode;
		}
		else if (onlyfail)
		{
			resultNode.setValue("Communication Status", "Fail");
		}
		else if (proxyFail)
		{
			resultNode.setValue("Communication Status", "Fail - Highest Channel");
			m_vmsgStatus.add(ValidateMessage.PROXY_FAIL_COMMUNICATE);
		}
		else if (fail)
		{
			resultNode.setValue("Communication Status", "Warning");
			m_vmsgStatus.add(ValidateMessage.SOME_FAIL_COMMUNICATE);
		}
		else
		{
			resultNode.setValue("Communication Status", "Success");
		}

        //loop over children to check for non-contactable RDMs
        Enumeration lanChildren = resultNode.children();
        // Skipped while any value is pending, because of the early return above.
        while (lanChildren.hasMoreElements())
        {
            ObjectNode child = (ObjectNode) lanChildren.nextElement();
            if (child.getdeviceType() == DeviceType.RDM) // value for RDM
            {
                String lanChildString = (String) child.getValue("Communication Status");
                if(lanChildString.startsWith("Fail"))
                {
                    nonResponsiveRDMFound = true;    //special case
                }
            }
        }
        
        return resultNode;
    }

    /**
     * Summarizes every node of the primelan when node is running version, bank1 or bank2
     * @param resultNode node to set the value for
     * @param versionSummary values of the prime lan devices
     * @param otherSummary values of the other devices
     * @param columnName - current column being summarized
     * @return processed resultant ObjectNode
     */
	protected ObjectNode versionPrimeLanSummary(ObjectNode resultNode, Vector<VersionPack> versionSummary, Vector<VersionPack> otherSummary, String columnName)
	{
		SwdlLogger.debug(FILE, "ValidateRules: starting versionPrimeLanSummary method for node " + resultNode.getId());
		VersionSummary versions = new VersionSummary();
		versions.addValues(versionSummary);
		versions.addValues(otherSummary);
		
		String versionString = versions.calculatePrimeLanNodeValue();

		// A null value leaves the node unchanged. The proxy refinement runs only when a first
		// value exists. Warnings are added either way.
		if (versionString != null)
		{
			versions.refineIncludingProxy(versionSummary, otherSummary, columnName);
			versionString = versions.calculatePrimeLanNodeValue();
		}

		if (versionString != null)  // only case in which we make a change
		{
			resultNode.setValue(columnName, versionString);
		}

		Enumeration warnings = versions.getPrimeLanWarnings();
		while(warnings.hasMoreElements())
		{		
			Integer id = (Integer) warnings.nextElement();
			m_vmsgStatus.add(id.intValue());
		}
		
		return resultNode;
	}

	
	/**
     * Summarizes every node of the lan on a running version, bank1, bank2.
     * <p/>
     *
     * @param resultNode resultant parent node
     * @param nodeValues values stored in nodes for which this node is parent
     * @return processed resultant ObjectNode
     */
	protected ObjectNode versionLanSummary(ObjectNode resultNode, Vector nodeValues, Vector otherValues, String columnName)
	{
		SwdlLogger.debug(FILE, "ValidateRules: starting versionLanSummary method for node " + resultNode.getId());
		VersionSummary versions = new VersionSummary();
		versions.addValues(nodeValues);
		versions.addValues(otherValues);
		
		String versionString = versions.calculateLanNodeValue();

		if (versionString != null)
		{
			versions.refineIncludingProxy(nodeValues, otherValues);
			versionString = versions.calculateLanNodeValue();
		}

		if (versionString != null)  // only case in which we make a change
		{
			resultNode.setValue(columnName, versionString);
		}

		Enumeration warnings = versions.getLanWarnings();
		while(warnings.hasMoreElements())
		{		
			Integer id = (Integer) warnings.nextElement();
			m_vmsgStatus.add(id.intValue());
		}
		
		return resultNode;
	}


    /**
     * Calculates and assigns a Site Version level based on the levels of all subsites,
     * checking the "Warning", "Pending..." and "Not Available" fields
     * <p/>
     *
     * @param siteNode   resultant parent node
     * @param nodeValues values stored in nodes for which this node is parent
     * @return processed resultant ObjectNode
     */
    protected ObjectNode versionSiteSummary(ObjectNode siteNode, Vector nodeValues, String versionType)
    {
        SwdlLogger.debug(FILE, "ValidateRules: starting versionSiteSummary method for node " + siteNode.getId());
        boolean pending = false;
        boolean warning = false;
        boolean notAvailable = false;

        Enumeration versions = nodeValues.elements();

        while (versions.hasMoreElements())
        {
            Version nodeVersion = (Version) versions.nextElement();
            if (nodeVersion.contains("Warning"))
            {
                warning = true;
            }
            else if (nodeVersion.contains("Pending..."))
            {
                pending = true;
            }
            else if (nodeVersion.contains("Not Available"))
            {
                notAvailable = true;
            }

        }

        // Precedence is pending, then warning, then not available. An empty vector gives
        // "Success".
        if (pending)
        {
            return siteNode;// no alteration of node
        }
        else if (warning)
        {
            siteNode.setValue(versionType, "Warning: Mismatch");
        }
        else if (notAvailable)
        {
            siteNode.setValue(versionType, "Warning");
        }
        else
        {
            siteNode.setValue(versionType, "Success");
        }

        return siteNode;
    }

	/**
     * Calculates and assigns a Site transfer mode based on prior level
     *
     * @param siteNode   resultant parent node
     * @param nodeValues values stored in nodes for which this node is parent
     * @return processed resultant ObjectNode
     */
	protected ObjectNode transferSiteSummary(ObjectNode siteNode, Vector nodeValues)
	{
		SwdlLogger.debug(FILE, "ValidateRules: starting transferSiteSummary method for node " + siteNode.getId());
		boolean pending = false;
		boolean disabled = false;
		int clear = 0;
		int secure = 0;
		//reset the flags for this summary
		this.mixed=false;
		this.allClearButSecureCapable = false;
		

		Enumeration values = nodeValues.elements();
		while (values.hasMoreElements())
		{
			String transferMode = (String) values.nextElement();
			if (transferMode.startsWith("Disabled"))
			{
				disabled = true;
			}
			else if (transferMode.startsWith("Pending..."))
			{
				pending = true;
			}
			else if (transferMode.equals("Success: Secure"))
			{
				secure++;
			}
			else if (transferMode.equals("Success: Clear"))
			{
				clear++;
			}
			else if (transferMode.equals("Critical: Mismatch"))
			{
				// A LAN already summarized as "Critical: Mismatch" keeps the site critical.
				this.mixed = true;
			}
		}

		// Pending wins over everything else. An empty vector, or only unrecognised values, gives
		// "Not Available".
		if (pending)
		{
			siteNode.setValue("Transfer Mode", "Pending...");
		}
		else if (disabled || this.mixed || (clear > 0 && secure > 0))
		{
			siteNode.setValue("Transfer Mode", "Critical: Mismatch");
		}
		else if (secure > 0 && clear == 0)
		{
			siteNode.setValue("Transfer Mode", "Success: Secure");
		}
		else if (clear > 0 && secure == 0)
		{
			siteNode.setValue("Transfer Mode", "Success: Clear");

			// onlyClearCapableFound is only ever set, by transferLanSummary, and never cleared.
			// This relies on the LAN summaries running first. Any non-starred "Clear" device seen
			// earlier on this instance suppresses the flag.
			if(!this.onlyClearCapableFound)
			{
				this.allClearButSecureCapable = true;
			}
		}
		else
		{
			siteNode.setValue("Transfer Mode", "Not Available");
		}
		
		return siteNode;
	}

	/**
	 * Calculate the transfer values for a lan.
	 * @param lanNode resultant lan node
	 * @param nodeValues values stored in nodes for which this node is parent
     * @return processed resultant ObjectNode
	 */
	protected ObjectNode transferLanSummary(ObjectNode lanNode, Vector nodeValues)
	{
		SwdlLogger.debug(FILE, "ValidateRules: starting transferLanSummary method for node " + lanNode.getId());
		boolean pending = false;
		boolean disabled = false;
		int clear = 0;
		int secure = 0;
		Enumeration values = nodeValues.elements();
		while (values.hasMoreElements())
		{
			String transferMode = (String) values.nextElement();
			if (transferMode.startsWith("Disabled"))
			{
				disabled = true;
			}
			else if (transferMode.startsWith("Pending..."))
			{
				pending = true;
			}
			else if (transferMode.equals("Secure"))
			{
				secure++;
			}
			else if (transferMode.startsWith("Clear"))
			{
				clear++;
				if (!transferMode.endsWith("*")) //non starred node means the device is only Clear capable
				{
					this.onlyClearCapableFound = true;
				}
			}
		}

		if (pending)
		{
			lanNode.setValue("Transfer Mode", "Pending...");
		}
		else if (disabled || (clear > 0 && secure > 0))
		{
			lanNode.setValue("Transfer Mode", "Critical: Mismatch");
		}
		else if (secure > 0 && clear == 0)
		{
			lanNode.setValue("Transfer Mode", "Success: Secure");
		}
		else if (clear > 0 && secure == 0)
		{
			lanNode.setValue("Transfer Mode", "Success: Clear");
		}
		else
		{
			lanNode.setValue("Transfer Mode", "Not Available");
		}
		
		return lanNode;
	}
			
    /**
     * translates vlan fail case to validation field.
     *
     * @param base      parent node
     * @param dataValue fail value
     * @return resultant parent node
     */
    protected ObjectNode translateVLan(ObjectNode base, Integer dataValue)
    {
        SwdlLogger.debug(FILE, "ValidateRules: starting translateVLan method for node " + base.getId());
        // The node must already hold a VLAN value; a missing one throws IllegalArgumentException.
        if ((base == null) || (base.getValue("VLAN") == null))
        {
            SwdlLogger.warn(FILE, "ValidateRules: translateVLan - incorrect node value");
            throw new IllegalArgumentException(); // this is a programming error, have forgotten to set the value before we come down here
        }

        // Once "Not Available", the VLAN value is never replaced here.
        if (!base.getValue("VLAN").equals("Not Available"))
        {
            if (dataValue.intValue() == VLAN_FAIL.intValue())
            {
                base.setValue("VLAN", "Not Available");
            }
            else
            {
                base.setValue("VLAN", dataValue.toString());
            }
        }
        return base;
    }

    /**
     * translates contact fail case to validation field.
     *
     * @param base      parent node
     * @param dataValue fail value
     * @return resultant parent node
     */
    protected ObjectNode translateContact(ObjectNode base, String dataValue)
    {
		SwdlLogger.info(FILE, "ValidateRules: starting translateContact method for node " + base.getId());
		// here we get an object Node and we use it to look up the IP address, if its a proxy etc
		// by this means we know if its highest channel fail or not.

		String IPAddressofCell = ": " + base.getIPAddress();
		
		SwdlPendingTimer.instance().updateTimers(base.getIPAddress(), null);
		
		if (dataValue.startsWith("Contacted"))
		{
			base.setValue("Communication Status", "Contacted" + IPAddressofCell);
		}
		else
		{
			if (base.isProxy())  // determine here if its highest
			{
				base.setValue("Communication Status", "Fail - Highest Channel" + IPAddressofCell);
			}
			else
			{
				base.setValue("Communication Status", "Fail" + IPAddressofCell);
            }
			//Also put all other values to "Not Available" 
			base.setValue("VLAN", "Not Available");
			base.setValue("Running Version", "Not Available");
			base.setValue("Bank 1 Software", "Not Available");
			base.setValue("Bank 2 Software", "Not Available");
		}
		
		// A value starting with this text never starts with "Contacted", so the device has just
		// been marked failed. For example, "Fail: <address>" becomes "Fail - Wrong Application
		// Type: <address>".
		if(dataValue.startsWith(" - Wrong Application Type"))
		{
			//Add app type warning to status box
			String currentStatus = (String)base.getValue("Communication Status");
			// The first colon is the separator added above, because neither status prefix contains
			// one.
			String status = currentStatus.substring(0, currentStatus.indexOf(':'));
			String message = status + " - Wrong Application Type" + IPAddressofCell;
			
			base.setValue("Communication Status", message);
			m_vmsgStatus.add(ValidateMessage.WRONG_DEVICE_TYPE);
		}
		
		return base;
	}


    /**
     * translates version fail case to validation field.
     *
     * @param resultNode parent node
     * @param data       fail value
     * @param type       explicitly gives the column type so we know what to update
     * @return resultant parent node
     */
	protected ObjectNode translateVersion(ObjectNode resultNode, Object data, String type)
	{
		SwdlLogger.debug(FILE, "ValidateRules: starting translateVersion method for node " + resultNode.getId());
		if ((resultNode == null) || (resultNode.getValue(type) == null))
		{
			SwdlLogger.warn(FILE, "ValidateRules: translateVersion - incorrect node value");
			throw new IllegalArgumentException(); // this is a programming error, have forgotten to set the value before we come down here
		}

		if (!resultNode.getValue(type).equals("Not Available"))
		{
			String dataString = data.toString();

			if (dataString.equals("Fail"))
			{
				resultNode.setValue(type, "Fail");
			}
			else
			{
				// Non-fail data is stored as the object given, not as its string form.
				resultNode.setValue(type, data);
			}
		}
		return resultNode;
	}

	/**
	 * translates transfer fail case to validation field.
	 * @param resultNode parent node
	 * @param data transfer mode value
	 * @return resultant parent node
	 */
	protected ObjectNode translateTransferMode(ObjectNode resultNode, Object data)
	{
		SwdlLogger.debug(FILE, "ValidateRules: starting translateTransferMode method for node " + resultNode.getId());
		if ((resultNode == null) || (resultNode.getValue("Transfer Mode") == null))
		{
			SwdlLogger.warn(FILE, "ValidateRules: translateVersion - incorrect node value");
			throw new IllegalArgumentException(); // this is a programming error, have forgotten to set the value before we come down here
		}

		// Once "Not Available", the transfer mode is never replaced here.
		if (!resultNode.getValue("Transfer Mode").equals("Not Available"))
		{
			resultNode.setValue("Transfer Mode", data);
		}
		return resultNode;
	}


    /**
     * sends the state of the buttons and displays to the swdl.gui layer
     */
    protected void sendState(String message) // to handle state transition
    {
        // ping the trap port as close to starting the downloads as possible
        if (m_startOperation)
        {
            // Blocking paths set start to false before calling this, so the trap port is checked
            // only when start is allowed.
            retTrapPort();
        }

        ButtonsState state = new ButtonsState();
        state.setStartOperation(new Boolean(m_startOperation));
        state.setOptionButton(m_optionButton);
        state.setOptionCheckbox(m_optionCheckbox);
        state.setDisplayMessage(getdisplaymessage());
        state.setInvalidSubsites(m_invalidSubsites);
        
        SwdlLogger.debug(FILE, new String("Sending rules state with: startOperation " + state.getStartOperation().toString() + " option button " +  state.getOptionButton() + " option checkbox " +  state.getOptionCheckbox() + " display Message " + state.getDisplayMessage()));
        // push to global queue
        DiscriminatorCtrl.instance().addEvent(new SWDLButtonDisplayEvent(state, message, _operationId));
    }


    /**
     * True if any device under child 0, the prime LAN, has the given type.
     */
    protected boolean isPrimeLanDevice(ObjectNode me, int deviceType)
    {
        boolean matched = false;

        ObjectNode primelan = (ObjectNode) me.getChildAt(0);

        Enumeration devices = primelan.children();
        while (devices.hasMoreElements())
        {
            ObjectNode child = (ObjectNode) devices.nextElement();
            if (deviceType == child.getdeviceType())
            {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * finds out if the device is device on the subsite lan
     *
     * @param me       parent Node
     * @param deviceType device type to look for
     * @return true if found else false
     */
    protected boolean isLanDevice(ObjectNode me, int deviceType)
    {
        boolean matched = false;

        Enumeration lans = me.children();
        // The prime LAN is skipped, but disabled LANs are still searched.
        lans.nextElement(); // skip the prime lan
        while (lans.hasMoreElements())
        {
            ObjectNode lan = (ObjectNode) lans.nextElement();

            Enumeration devices = lan.children();

            while (devices.hasMoreElements())
            {
                ObjectNode child = (ObjectNode) devices.nextElement();
                if (deviceType == child.getdeviceType())
                {
                    matched = true;
                    // The break leaves only the inner loop, so later LANs are still scanned; the
                    // result is the same.
                    break;
                }
            }
        }
        return matched;
    }


    /**
     * retTrapPort
     * ping the trap port and record the result in the status messages
     *
     * @return our port number
     */

    protected int retTrapPort()
    {
        // -100 is returned when no port can be obtained. sendState does not use the return value.
        int port = -100;
        String message = "";

        PortManager pmanModel = new PortManager();
        try
        {
            port = pmanModel.retTrapPort();
            message = "The Software Download Manager is able to receive SNMP Traps.\nIt will register for traps on UDP port: " + port;
            SwdlLogger.info(FILE, message);
        } catch (SocketException se)
        {
            message = "WARNING: The Software Download Manager is not able to receive SNMP Traps.\nIt will poll for status.\n\nMore Information:\n   " + se.getMessage() + "\n";
            SwdlLogger.warn(FILE, message);
        }

        // Removing first keeps a single trap message in the status.
        m_vmsgStatus.remove("Msg_Trap");
        m_vmsgStatus.add("Msg_Trap", message);

        return port;

    }
    
    /**
     * Returns the addresses of prime LAN comparators whose status begins "Fail - Highest Channel";
     * the vector is empty when there are none.
     */
    protected Vector<String> findFailedComparators(ObjectNode node)
    {
        Vector<String> failedComparators = new Vector<String>();
        // check the prime lan comparators for failure
        Enumeration primelanEnum = ((ObjectNode) node.getChildAt(0)).children();

        // go through the subelements(devices) and check for comparators
        while(primelanEnum.hasMoreElements())
        {
            ObjectNode deviceNode = (ObjectNode) primelanEnum.nextElement();
            // check the device type, we are only looking comparators
            if(deviceNode.getdeviceType() == DeviceType.COMPARATOR){
                // get the communication status
                String communicationStatus = (String)deviceNode.getValue("Communication Status");
                String ipAddress = deviceNode.getIPAddress();
                
                if(communicationStatus.startsWith("Fail - Highest Channel"))
                {
                    failedComparators.add(ipAddress);
                }
            }
        }
        return failedComparators;
    }
    
    /**
     * Returns true only when the worst channel carrying exactly two comparators has exactly one of
     * them failed. One channel with one failure and another with none gives true. A channel with
     * both failed gives 2, so false. No failures, or no channel with two comparators, gives 0, so
     * false.
     */
    protected boolean isOnlyOneRedundantComparatorFailed(ObjectNode node, Vector<String> failedComparators, Integer operationNo)
    {
        boolean result = false;
        
        // get this sites arch so we can find the channels io sites
        SiteSWDL siteMode = MultisiteAdapterFactory.getMultiSiteAdapter(operationNo).getSiteMode();
        int zoneId = siteMode.getZoneId();
        int siteId = siteMode.getSiteId();
        int subsiteId = siteMode.getSubsiteId();
        
        // get an enumeration of this sites channels
        Enumeration channels = SiteStateDB.getInstance().getSite(zoneId, siteId, subsiteId).getSubSystem().getAllChannels();
        
        /* Go through the list of channels, and for each one check to see if there are 
         * 2 comparators - if so we want to know how many failed. If at the end only one redundant comparator
         * failed we will return true
         */
        int maxComparatorsFailedPerChannel = 0;
        while(channels.hasMoreElements())
        {
            Channel channel = (Channel)channels.nextElement();
            int numberOfComparatorsFailed = 0;
            int comparatorsOnChannel = 0;
            
            Enumeration devices = channel.getAllDevices();
            
            while(devices.hasMoreElements())
            {
                IPDevice device = (IPDevice)devices.nextElement();
                String ipAddressNoDNS = device.getIpAddressNoDNS();
                if(device.getDevType() == DeviceType.COMPARATOR)
                {
                    // Only addresses collected by findFailedComparators count, so only prime LAN
                    // comparators in "Fail - Highest Channel" are tallied.
                    if(failedComparators.contains(ipAddressNoDNS))
                    {
                        numberOfComparatorsFailed++;
                    }
                    comparatorsOnChannel++;
                }
            }
            if (2 == comparatorsOnChannel)
            {
                // keep the highest number of failed comparators on a redundant channel
                maxComparatorsFailedPerChannel = (numberOfComparatorsFailed > maxComparatorsFailedPerChannel) ? numberOfComparatorsFailed : maxComparatorsFailedPerChannel;
            }
        }
        
        if(maxComparatorsFailedPerChannel == 1)
        {
            result = true;
        }
        
        return result;
    }

}
