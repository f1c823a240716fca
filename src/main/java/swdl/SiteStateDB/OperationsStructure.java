package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import swdl.Bridge.DownloadInfo;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SystemComponents.DeviceType;
import swdl.TreeTableGUI.OperationNode;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * This class is responsible for creating and maintaining a state of the "operation"
 * for example: install,transfer and display the state through a tree widget of
 * the site.
 */

public class OperationsStructure {
    private final String FILE = getClass().getSimpleName();
    private OperationNode _rootOperationNode ;


        /**
         * Constructor
         */
        public OperationsStructure()
        {
               // Every Install, Transfer or change-VLAN row is attached under this root.
               _rootOperationNode = new OperationNode( "Operation Status" ,null);

        }

        /**
         * This method validates the device type provided
         * @param deviceType - Device Type
         * @return boolean value whether passed device type is a prime lan device.
         */
        private boolean isPrimeLanDevice( int deviceType )
        {
            boolean result = false;
            // Only these types are placed under the prime lan node in the transfer tree. RDM and
            // LSS are handled per lan.
            if( (DeviceType.SITECONTROLLER == deviceType)    ||
                (DeviceType.COMPARATOR == deviceType)    ||
                (DeviceType.HPDSC == deviceType)    ||
                (DeviceType.HPDBR == deviceType)    ||
                (DeviceType.ISC == deviceType)    ||
                (DeviceType.ISR == deviceType))
            {
                result = true;
            }
            return result;
        }

        /**
         * This Methods Creates the Transfer Operation Tree
         * @param adapterId - Adapter Id
         */
        public void createTransferOperation( Integer adapterId)
        {
             createTransferOperationNode( _rootOperationNode, adapterId);
        }

        /**
         * This Methods Creates the Install Operation Tree
         * @param adapterId - Adapter Id
         */
        public void createInstallOperation( Integer adapterId)
        {
            createInstallOperationNode( _rootOperationNode, adapterId );
        }

        /**
         * This Methods Creates the Transfer Operation Tree
         * @param adapterId - Adapter Id
         */
        public void createTransferOperationSingleDevice( Integer adapterId)
        {
            createTransferOperationNodeSingleDevice( _rootOperationNode, adapterId);
        }

        /**
         * This Methods Creates the Install Operation Tree
         * @param adapterId - Adapter Id
         */
        public void createInstallOperationSingleDevice( Integer adapterId)
        {
            createInstallOperationNodeSingleDevice( _rootOperationNode, adapterId );
        }

        /**
         * This method creates Transfer Operation Tree.
         * @param node OperationNode
         * @param adapterId AdapterId
         */
        private void createTransferOperationNodeSingleDevice( OperationNode node, Integer adapterId)
        {
            OperationNode transferOperationNodeSingleDevice = new OperationNode( "Transfer", null );
            node.add( transferOperationNodeSingleDevice );
            OperationNode fileTransferOperationNode;
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter( adapterId );

            String alias = adapter.getSingleMode().getIpAddress();
            // The single-mode application type must resolve through getInstanceByDisplayName to a
            // device type.
            int deviceTypeId = DeviceType.getInstanceByDisplayName(adapter.getSingleMode().getApplicationType()).getDeviceType();
            // Single-device key: with alias A and device type id 7 this gives "1:0.A:7". The
            // install counterpart uses the "2:" prefix.
            fileTransferOperationNode =  new OperationNode(alias,  "1:0." + alias + ":" + deviceTypeId );
            transferOperationNodeSingleDevice.add(fileTransferOperationNode);
        }

        /**
         * This method creates Install Operation Tree.
         * @param node OperationNode
         * @param adapterId AdapterId
         */
        private void createInstallOperationNodeSingleDevice( OperationNode node, Integer adapterId )
        {
            OperationNode installOperationNodeSingleDevice =new OperationNode( "Install" ,null);
            node.add(installOperationNodeSingleDevice);

            OperationNode installOperationNodeForDevice;
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter( adapterId );

            String key = adapter.getSingleMode().getIpAddress();
            int deviceTypeId = DeviceType.getInstanceByDisplayName(adapter.getSingleMode().getApplicationType()).getDeviceType();

            // Same layout as the transfer key, but with the install prefix "2:".
            installOperationNodeForDevice = new OperationNode(key, "2:0." + key + ":" + deviceTypeId);
            installOperationNodeSingleDevice.add(installOperationNodeForDevice);

        }

        /**
         * This Methods Creates the Transfer Operation Tree Node
         * @param node
         * @param adapterId
         */
        public void createTransferOperationNode( OperationNode node , Integer adapterId)
        {
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(adapterId);
            SiteStateDB siteStateDb = SiteStateDB.getInstance();
            SubsystemIdentifier subsystemId = adapter.createSubsystemIdentifier();

            DownloadInfo downloadInfo = new DownloadInfo();
            int zoneId = subsystemId.getZoneId(); int siteId = subsystemId.getSiteId(); int subSiteId = subsystemId.getSubsiteId();
            downloadInfo.setZoneId(zoneId); downloadInfo.setSiteId(siteId); downloadInfo.setSubSiteId(subSiteId);
            Site site = siteStateDb.getSite( zoneId, siteId, subSiteId);

            OperationNode transferRootNode = new OperationNode( "Transfer" ,null);
            node.add(transferRootNode);

            List lans;
            lans = site.getAllLansSorted();
            List impactedLans = new ArrayList();
            boolean didNotHavePrimeLan = true;
            DownloadInfo ds = adapter.getDownloadInfo();
            //adding lan nodes to the file trasfer operation node
            for(int lanIndex=0; lanIndex < lans.size(); lanIndex++)
            {
                Lan lan = (Lan) lans.get(lanIndex);

                if(isLanImpactedByOperation(lan, ds))
                {
                    // Records whether the prime lan is among the impacted lans. This decides below
                    // whether child index 0 is skipped.
                    if(lan.isPrimeLan())
                        didNotHavePrimeLan = false;

                    impactedLans.add(lan);
                    transferRootNode.add(
                            new OperationNode(
                                    lan.getAlias(),
                                    "1:" + makeKey( lan.getInstanceId(), null)));
                }
            }

            //adding end device nodes to the lan nodes
            int noOfDeviceTypes = adapter.getDownloadInfo().getCount();
            for(int deviceTypeIndex=0; deviceTypeIndex < noOfDeviceTypes; deviceTypeIndex++)
            {
                int deviceType = adapter.getDownloadInfo().getDeviceType(deviceTypeIndex);
                // Prime lan device types are hung under the first Transfer child and keyed with
                // the first sorted lan. This assumes both are the prime lan.
                if( isPrimeLanDevice( deviceType ) )
                {
                    ((OperationNode)transferRootNode.getFirstChild()).add(
                            new OperationNode(
                                    DeviceType.instance(deviceType).getDisplayName(),
                                    "1:" + makeKey(
                                            ((Lan)lans.get(0)).getInstanceId(),
                                            DeviceType.instance(deviceType))));
                }
                else
                if( (DeviceType.RDM == deviceType)||
                        (DeviceType.LSS == deviceType))
                {
                    // the prime lan node, if present, is the first child and is skipped
                    for(int lanIndex=(didNotHavePrimeLan?0:1); lanIndex<transferRootNode.getChildCount(); lanIndex++)
                    {
                        Lan lan = (Lan) impactedLans.get(lanIndex);
                        // RDM goes only under dual lans, while LSS goes under every non-prime
                        // impacted lan.
                        if(!((deviceType == DeviceType.RDM) && (!lan.isDualLan())))
                        {
                            ((OperationNode)transferRootNode.getChildAt(lanIndex)).add(
                                    new OperationNode(
                                            DeviceType.instance(deviceType).getDisplayName(),
                                            "1:" + makeKey( lan.getInstanceId(), DeviceType.instance(deviceType))));
                        }
                    }
                }
            }
        }

        /**
         * This Method Creates the Install Operation Tree Node
         * @param node
         * @param adapterId
         * @return the created install node
         */
        public OperationNode createInstallOperationNode( OperationNode node , Integer adapterId)
        {
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(adapterId);
            SubsystemIdentifier siteIdentifier = adapter.createSubsystemIdentifier();
            int zoneId = siteIdentifier.getZoneId();
            int siteId = siteIdentifier.getSiteId();
            int subSiteId = siteIdentifier.getSubsiteId();

            SiteStateDB siteStateDb = SiteStateDB.getInstance();
            Site site = siteStateDb.getSite( zoneId, siteId, subSiteId);

            //Creating Install root node
            OperationNode installOperationNode =new OperationNode( "Install" ,null);
            node.add(installOperationNode);

            OperationNode dpInstallOperationNode = new OperationNode("Non Channel Devices", null);
            //adding device type info for lans to install operation node
            if (createInstallLanNodes( site, dpInstallOperationNode,adapterId))
                installOperationNode.add(dpInstallOperationNode);

            //Creating Channels Node to the Install Operation Tree
            if(isChannelDeviceTypeSelectedByOperation(adapter.getDownloadInfo()))
            {
                OperationNode channelsNode = new OperationNode("Channels", null);
                installOperationNode.add(channelsNode);
                addChannelNodesToParentNode(site, channelsNode );
            }
            return installOperationNode;
        }

        /**
         * This methods validates whether a lan is included in the downloadinfo.
         * @param lan Lan
         * @param downloadInfo DownloadInfo
         * @return boolean value true if the lan is included in the downloadinfo.
         */
        private boolean isLanImpactedByOperation( Lan lan, DownloadInfo downloadInfo)
        {
            boolean impacted = false;
            // An empty download info selects nothing, so no lan is impacted.
            for (int index=0; index<downloadInfo.getCount(); index++)
            {
                if (lan.deviceTypeExistsInLan(downloadInfo.getDeviceType(index)))
                {
                    impacted = true;
                    break;
                }
            }
            return impacted;
        }

        /**
         * This methods validates whether a channel is included in the downloadinfo.
         * @param downloadInfo DownloadInfo
         * @return boolean value true if the channel is included in the downloadinfo.
         */
        private boolean isChannelDeviceTypeSelectedByOperation(DownloadInfo downloadInfo)
        {
            boolean impacted = false;
            // Only one selected channel-member type is needed to build the Channels row.
            for (int index=0; index<downloadInfo.getCount(); index++)
            {
                if ( DeviceType.instance(downloadInfo.getDeviceType(index)).isChannelMember() )
                {
                    impacted = true;
                    break;
                }
            }
            return impacted;
        }


        /**
         * This method searches the specified device type in the collection of device
         * type received with the downloadinfo.
         * @param deviceType int
         * @param downloadInfo DownloadInfo
         * @return boolean value whether the device type is found in the DownloadInfo Collection.
         */
        private boolean isDeviceTypeSelectedByOperation(int deviceType, DownloadInfo downloadInfo)
        {
            boolean selected = false;
            for (int i=0; i<downloadInfo.getCount(); i++)
            {
                if (downloadInfo.getDeviceType(i) == deviceType)
                {
                    selected = true;
                    break;
                }
            }
            return selected;
        }

        /**
         * This method search all the device types with in the lans included in the download info and adds it to respective parent node.
         * @param site
         * @param lansNode
         * @return true if any lan node was added
         */
        private boolean createInstallLanNodes( Site site, OperationNode lansNode, Integer adapterId)
        {
            boolean childrenAdded = false;
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(adapterId);
            List lans = site.getAllLansSorted();
            DownloadInfo downloadInfo = adapter.getDownloadInfo();
            for(int i = 0; i < lans.size(); i++)
            {
                Lan lan = (Lan) lans.get(i);
                if ( isLanImpactedByOperation(lan, downloadInfo))
                {
                    //adds row for lan and instanceId in lan table
                    OperationNode rootLanDeviceNode = new OperationNode(lan.getAlias(), "2:" + makeKey( lan.getInstanceId(), null ));

                    int deviceType = lan.getProxyDeviceType();
                    
                    // -1 means the lan has no proxy device type, so it gets no proxy rows.
                    if ( -1 != deviceType)
                    {
                        DeviceType proxyingDeviceType = DeviceType.instance(deviceType);
                        int proxiedDeviceTypeRef = proxyingDeviceType.getDeviceTypeProxiedFor();
                        DeviceType proxiedByDeviceType = DeviceType.instance(proxiedDeviceTypeRef);

                        String proxyingDeviceDisplayName = proxyingDeviceType.getDisplayName();
                        String proxiedByDeviceDisplayName = proxiedByDeviceType.getDisplayName();

                        if(isDeviceTypeSelectedByOperation(deviceType, downloadInfo))
                        {
                            OperationNode proxyingDeviceNode = new OperationNode(proxyingDeviceDisplayName, null );
                            rootLanDeviceNode.add( proxyingDeviceNode );

                            // Each proxying device gets instances ".1" and ".2", plus ".3" only on
                            // the prime lan of a geo-redundant site. For lan instance L this
                            // yields keys such as "2:L.1:" followed by the type id.
                            proxyingDeviceNode.add( new OperationNode(
                                    proxyingDeviceDisplayName + "1",
                                    "2:" + makeKey( lan.getInstanceId() + ".1", proxyingDeviceType)));

                            proxyingDeviceNode.add( new OperationNode(
                                    proxyingDeviceDisplayName + "2",
                                    "2:" + makeKey( lan.getInstanceId() + ".2", proxyingDeviceType)));
                            
                            if (site.isGeoRedundant() && lan.isPrimeLan() ) {
                                proxyingDeviceNode.add( new OperationNode(
                                        proxyingDeviceDisplayName + "3",
                                        "2:" + makeKey( lan.getInstanceId() + ".3", proxyingDeviceType)));
                            }
                        }

                        // The proxied-for type reuses the proxying device's display names and
                        // instance suffixes. Its keys carry the proxied type id instead, so
                        // progress for each type reaches a separate leaf.
                        if(isDeviceTypeSelectedByOperation(proxiedDeviceTypeRef, downloadInfo))
                        {
                            OperationNode proxiedByDeviceNode = new OperationNode(proxiedByDeviceDisplayName + " Proxied by " + proxyingDeviceDisplayName, null);
                            rootLanDeviceNode.add(proxiedByDeviceNode);

                            proxiedByDeviceNode.add( new OperationNode(
                                    proxyingDeviceDisplayName + "1",
                                    "2:" + makeKey( lan.getInstanceId() + ".1", proxiedByDeviceType)));

                            proxiedByDeviceNode.add( new OperationNode(
                                    proxyingDeviceDisplayName + "2",
                                    "2:" + makeKey( lan.getInstanceId() + ".2", proxiedByDeviceType)));
                            
                            if (site.isGeoRedundant() && lan.isPrimeLan() ) {
                                proxiedByDeviceNode.add( new OperationNode(
                                        proxyingDeviceDisplayName + "3",
                                        "2:" + makeKey( lan.getInstanceId() + ".3", proxiedByDeviceType)));
                            }
                        }
                    }
                    // A lan appears only if it gained at least one proxy child. Lans with no proxy
                    // type (-1), or whose proxy types were not selected, are left out even when
                    // impacted.
                    if ( rootLanDeviceNode.getChildCount() > 0 )
                    {
                        lansNode.add(rootLanDeviceNode);
                        childrenAdded = true;
                    }
                }
            }

            return childrenAdded;
        }

        /**
         * This method add channels to the rowCollection
         * @param site Site
         * @param node OperationNode
         */
        private void addChannelNodesToParentNode(Site site, OperationNode node)
        {
            //Adding details Channel to the channelNode
            Channel[] channels = site.getAllChannels().values().toArray(new Channel[0]);
            Arrays.sort(channels, new Comparator<Channel>()
                {
                    @Override
                    public int compare(Channel channelOne, Channel channelTwo)
                    {
                        // Sorts by ascending channel id. The subtraction assumes the ids are small
                        // enough that their difference fits in an int.
                        return ( channelOne.getChannelId() - channelTwo.getChannelId());
                    }
                }
            );
            for(int index=0; index<channels.length; index++)
            {
                Channel channel = channels[index];
                node.add(new OperationNode(channel.getAlias(), "2:" + makeKey( channel.getInstanceId(), null)));
            }
        }

        /**
         * This Method creates an OperationNode Name key.
         * @param instanceId
         * @param deviceType
         * @return the key
         */
        private String makeKey( String instanceId, DeviceType deviceType)
        {
            String name = instanceId;
            // Without a device type the key is just the instance id. With one, it becomes
            // "instanceId:typeId".
            if (null != deviceType)
                name = instanceId + ":" + deviceType.getDeviceType();
            return name;
        }

        /**
         * This Methods Creates the Transfer Operation Tree Node
         * @param devices - Collection of Devices
         * @param adapterId - Adapter Id
         * @return the root operation node
         */
        public OperationNode createTransferOperationNodeForChangeVlan( swdl.SystemComponents.Device[] devices , Integer adapterId)
        {
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(adapterId);
            SiteStateDB siteStateDb = SiteStateDB.getInstance();
            SubsystemIdentifier subsystemId = adapter.createSubsystemIdentifier();
            int zoneId = subsystemId.getZoneId(); int siteId = subsystemId.getSiteId(); int subSiteId = subsystemId.getSubsiteId();
            siteStateDb.getSite( zoneId, siteId, subSiteId);

            //adding device nodes
            for( int i = 0 ; i< devices.length ; i ++ )
            {
                swdl.SystemComponents.Device device = devices[i];
                // Change-VLAN device nodes hang directly under the root rather than under a
                // Transfer row. findNode("Transfer") does not reach them, but updateProgressBar
                // does, since it searches from the root.
                _rootOperationNode.add( new OperationNode( device.getDevAlias() , "18:" + makeKey( device.getInstanceId(), DeviceType.instance( device.getDevType()))));
            }

            // Returns the shared root itself, not a copy.
            return _rootOperationNode;
        }

        /**
         * This method updates the Aggregate OperationNode Status.
         * @param node OperationNode
         * @return Operation Status of a single node.
         */
        private OperationStatus updateCurrentLevelStatus( OperationNode node )
        {
            // A null node, such as a missing row from findNode, is ignored and yields null.
            if ( null == node )
                return null;

            Enumeration rowEnum = node.children();
            Integer progressValue = 0;
            int count = 0;
            OperationStatus status = new OperationStatus(OperationStatus.State.UNDEFINED, 0);
            while (rowEnum.hasMoreElements())
            {
                OperationNode operationNode =  (OperationNode)rowEnum.nextElement();
                OperationStatus operationStatus = operationNode.getProgress();
                // Keeps whichever child status ranks highest under OperationStatus.compareTo. Ties
                // go to the later child, and with no children the result stays UNDEFINED.
                status = ( 0 >= status.compareTo(operationStatus)) ? operationStatus : status;
                progressValue += operationStatus.getValue();
                count++;
            }

            // Integer average of the children's progress, truncated. For example, 100, 50 and 0
            // give 150/3 = 50, while 100 and 99 give 199/2 = 99. With no children the progress
            // stays 0.
            progressValue = ( 0 < count ) ? (progressValue/count) : progressValue;
            OperationStatus operationStatus = new OperationStatus( status.getState() , progressValue );
            node.setProgress( operationStatus);
            return operationStatus;
        }

        /**
         * This method returns the correct state repersentation
         * @param progressOfTheStatus - Float
         * @param statusOfTheRow - OperationStatus
         * @return OperationStatus
         */
        private OperationStatus flattenState( Float progressOfTheStatus, OperationStatus statusOfTheRow )
        {
            // Float progress is truncated by intValue, so 66.9 becomes 66. PARTIAL_SUCCESS is
            // never stored on a node; it is recorded as INPROGRESS_FAILURE.
            OperationStatus returnStatus = new OperationStatus( statusOfTheRow.getState(), progressOfTheStatus.intValue());
            if (OperationStatus.State.PARTIAL_SUCCESS ==  statusOfTheRow.getState())
                returnStatus = new OperationStatus( OperationStatus.State.INPROGRESS_FAILURE, progressOfTheStatus.intValue());

            return returnStatus;

        }

        /**
         * This method is called to update the tree data model with the current state of the operation and progress.
         * @param parentNode parentNode
         * @param sourceStatusBarName sourceStatusBarName
         * @param statusOfTheRow statusOfTheRow
         * @param progressOfTheStatus progressOfTheStatus
         * @return true if a matching node was updated
         */
        private boolean updateChildren( OperationNode parentNode, String sourceStatusBarName, OperationStatus statusOfTheRow, Float progressOfTheStatus)
        {
            boolean progressBarSetFlag = false;
            Enumeration childNodeEnum = parentNode.children();
            //Traversing In the rows in the specified table(Parent Table)
            while ( childNodeEnum.hasMoreElements() )
            {
                //getting child row from the parent
                OperationNode node = (OperationNode) childNodeEnum.nextElement();
                //Verifying whether the progress has to be placed onto this child or it's
                //child
                if (	( null != sourceStatusBarName )
                        && 	( null != node.getProgressBarName() )
                        && ( sourceStatusBarName.startsWith( node.getProgressBarName() ))
                        && ( 0 == node.getChildCount() ))
                {
                    // Once a leaf holds a failure state, only a failure or cancel report may
                    // overwrite it, so a later success report cannot hide an earlier failure.
                    // CANCELED and all other states are overwritten by any report.
                    switch(node.getProgress().getState() )
                    {
                        case INPROGRESS_FAILURE:
                        case COMPLETED_FAILURE:
                            if((OperationStatus.State.INPROGRESS_FAILURE.equals(statusOfTheRow.getState())) ||
                                    (OperationStatus.State.COMPLETED_FAILURE.equals(statusOfTheRow.getState())) ||
                                    (OperationStatus.State.CANCELED.equals(statusOfTheRow.getState())))
                                node.setProgress(flattenState(progressOfTheStatus,statusOfTheRow));
                            break;
                        case CANCELED :
                            node.setProgress( flattenState(progressOfTheStatus, statusOfTheRow));
                            break;
                        default:
                            node.setProgress(flattenState( progressOfTheStatus, statusOfTheRow));
                    }
                    progressBarSetFlag = true;
                    return progressBarSetFlag;
                }
                else
                {
                    //Traversing down the hierarchy further
                    progressBarSetFlag = updateChildren( node, sourceStatusBarName, statusOfTheRow, progressOfTheStatus);
                    if ( progressBarSetFlag )
                    {
                        updateCurrentLevelStatus( node );
                        return progressBarSetFlag;
                    }
                }
            }
            return progressBarSetFlag;
        }

        /**
         * This method returns either the install or the transfer Row
         * @param type - operation type
         * @return OperationNode
         */
        private OperationNode findNode( String type)
        {
            Enumeration rowEnum = _rootOperationNode.children();
            while (rowEnum.hasMoreElements())
            {
                OperationNode row = (OperationNode) rowEnum.nextElement();
                // Rows are matched by toString() against the labels "Install" and "Transfer" used
                // when the rows are created. If there are duplicates, the first one wins.
                if (type.equals(row.toString()))
                    return row;
            }

            return null;
        }

        /**
         * This method returns the number of child rows with the required state.
         * @param selectedRow OperationNode
         * @param requiredState State
         * @return Integer
         */
        private Integer getChildNodesCount( OperationNode selectedRow, OperationStatus.State requiredState )
        {
            Integer count = 0;
            Enumeration childRowsEnum = selectedRow.children();

            while ( childRowsEnum.hasMoreElements() )
            {
                OperationNode child = (OperationNode) childRowsEnum.nextElement();
                // Counts direct children only, not deeper descendants.
                if ( child.getProgress().getState().equals( requiredState ))
                {
                    count++;
                }
            }

            return count;

        }

        /**
         * This method is called to finalize the State and status of the nodes in
         * the tree data model.
         * @param operationType -operation type
         * @param adapterId Adapter Id
         * @return OperationStatus
         */
        public OperationStatus finishAllOperations( OperationType operationType, Integer adapterId )
        {
            OperationNode selectedNode;
            switch ( operationType)
            {
                case INSTALL:
                    // INSTALL and TRANSFER finalize and re-aggregate only their own row. findNode
                    // may return null, which both calls accept.
                    selectedNode = findNode( "Install");
                    finishAllOperations( selectedNode, adapterId);
                    updateCurrentLevelStatus( selectedNode );
                    break;
                case TRANSFER:
                    selectedNode = findNode( "Transfer");
                    finishAllOperations( selectedNode, adapterId );
                    updateCurrentLevelStatus( selectedNode );
                    break;
                case TRANSFER_INSTALL:
                    // Finalizes every row under the root, whatever its label.
                    finishAllOperations( getOperationRootNode(), adapterId);
                    break;
                default:
                    SwdlLogger.error(FILE, "Unsupported operation type.");
                    break;

            }
            // The root is re-aggregated for every type, including unsupported ones.
            return updateCurrentLevelStatus(getOperationRootNode());

        }

        /**
         * This method is called to finalize the State and status of all children of
         * the specific OperationNode of the tree data model.
         * @param selectedRow selectedRow
         * @param adapterId AdapterId
         */
        public void finishAllOperations( OperationNode selectedRow, Integer adapterId )
        {
            // Accepts null so a row that findNode did not find can be passed straight in.
            if ( null == selectedRow )
                return;
            Enumeration childRowEnum = selectedRow.children();
            if ( null != childRowEnum)
            {
                //Traversing in the Devices
                while ( childRowEnum.hasMoreElements())
                {
                    OperationNode child = (OperationNode) childRowEnum.nextElement();
                    if ( 0 == child.getChildCount())
                    {
                        switch( child.getProgress().getState())
                        {
                            // Leaves never reported as finished are closed at 100%: CANCELED if
                            // the adapter's operation was cancelled, NOT_STARTED otherwise. Leaves
                            // in any other state keep it.
                            case UNDEFINED:
                            case INPROGRESS_SUCCESS:
                                if(MultisiteAdapterFactory.getMultiSiteAdapter( adapterId ).isOperationCancelled())
                                    child.setProgress(new OperationStatus( OperationStatus.State.CANCELED, 100 ));
                                else
                                    child.setProgress(new OperationStatus( OperationStatus.State.NOT_STARTED, 100 ));
                                break;
                        }
                    }
                    else
                    {
                        // Children are finalized first, so the counts below see the closed-out
                        // leaf states.
                        finishAllOperations( child, adapterId);

                        Integer successNodeCount =  getChildNodesCount( child,OperationStatus.State.COMPLETED_SUCCESS);
                        Integer notStartedNodeCount = getChildNodesCount( child, OperationStatus.State.NOT_STARTED);
                        Integer failureNodeCount = getChildNodesCount( child, OperationStatus.State.COMPLETED_FAILURE);
                        Integer cancelledNodeCount = getChildNodesCount( child, OperationStatus.State.CANCELED);
                        // Precedence: cancellation without any failure marks the parent CANCELED.
                        // A parent whose children are all successes or not-started, with at least
                        // one of each, is marked COMPLETED_FAILURE. Anything else takes the normal
                        // aggregate.
                        if ((  0 == failureNodeCount) && ( cancelledNodeCount>0))
                            child.setProgress(new OperationStatus( OperationStatus.State.CANCELED, 100 ));
                        else
                        if (( 0 < successNodeCount) && ( 0 <notStartedNodeCount)
                                && ( successNodeCount + notStartedNodeCount == child.getChildCount()))
                        {
                            child.setProgress(new OperationStatus( OperationStatus.State.COMPLETED_FAILURE, 100 ));
                        }
                        else
                            updateCurrentLevelStatus( child );
                    }
                }
            }
        }

        /**
         * This method is called to upadte the progress for the tree table.
         * @param sourceStatusBarName Source Status Bar Name
         * @param statusOfTheRow Status of the Row
         * @param progressOfTheStatus progress Bar value
         * @param deviceType device type, may be null
         * @return OperationStatus
         */
        public OperationStatus updateProgressBar( String sourceStatusBarName, OperationStatus statusOfTheRow, Float progressOfTheStatus, Integer deviceType )
        {
            SwdlLogger.debug(FILE, "updating progress bar with state: " + statusOfTheRow.getState() + "[" + progressOfTheStatus + "]");
            // The root is assigned in the constructor and never reset to null here.
            if (null == _rootOperationNode)
                return null;
            DeviceType device = null;
            if(null != deviceType)
                device = DeviceType.instance( deviceType );

            // The search key is the caller's name with the device type id appended by makeKey. For
            // example, "1:X" with type id 7 becomes "1:X:7", which matches a leaf built the same
            // way.
            updateChildren( _rootOperationNode, makeKey( sourceStatusBarName, device ), statusOfTheRow, progressOfTheStatus);
            return updateCurrentLevelStatus( _rootOperationNode );
        }

        /**
         * Get operation root node
         * @return OperationNode - Returns the root operation node
         */
        public OperationNode getOperationRootNode()
        {
            return _rootOperationNode;
        }

        /**
         * Cancels all running installation operations in the tree.
         */
        public void cancelInstallOperation()
        {
            SwdlLogger.info(FILE, "Cancel Install Operation");
            Enumeration rowEnum = _rootOperationNode.children();
            while (rowEnum.hasMoreElements())
            {
                OperationNode row = (OperationNode) rowEnum.nextElement();
                // Every row labelled "Install" is cancelled recursively, including duplicates left
                // by repeated create calls.
                if ("Install".equals(row.toString()))
                {
                    row.setOperationStateRecursive(OperationStatus.State.CANCELED);
                }
            }
        }

        /**
         * Clears the Operation node.
         */
        public void clear() {
            // The create methods only append rows. Call this before building a new tree, or the
            // new rows sit beside the old ones and lookups find the old row first.
            _rootOperationNode.setProgress(new OperationStatus());
            _rootOperationNode.removeAllChildren();
        }
}
