package swdl.Gui;

import javax.swing.JTextField;

import swdl.SystemComponents.DeviceType;

/**
 * The download window of a site operation: the versions chosen for the site's site controller
 * (or the other device type browsed with the site controller's version: ConvBRBrowse,
 * ConvCMBrowse, RDMBrowseButton, MSBR3600BrowseButton, SXCBrowseButton, ...), for its channels
 * (comparator or IR site repeater: CMBrowseButton, IRISRBrowseButton) and for its LSS
 * (LSSBrowseButton).
 */
public class CentralizedDownloadWindow extends MainDownloadWindow
{
   private static final long serialVersionUID = -2186311407931545063L;

   private final int m_chnlDeviceType;

   private final JTextField m_scVersion;
   private final JTextField m_chnlVersion;
   private final JTextField m_lssVersion;

   /**
    * @param operationId the operation of the window
    * @param scDeviceType the device type of the site controller row (DeviceType code)
    * @param chnlDeviceType the device type of the channel row (DeviceType code)
    */
   public CentralizedDownloadWindow(Integer operationId, int scDeviceType, int chnlDeviceType)
   {
      super(operationId, "Software Download - Operation " + operationId);
      m_chnlDeviceType = chnlDeviceType;
      m_scVersion = addDeviceRow(DeviceType.instance(scDeviceType).getDisplayName(),
            DeviceType.getDevTypeBrowseID(scDeviceType));
      m_chnlVersion = addDeviceRow(DeviceType.instance(chnlDeviceType).getDisplayName(),
            DeviceType.getDevTypeBrowseID(chnlDeviceType));
      m_lssVersion = addDeviceRow(DeviceType.instance(DeviceType.LSS).getDisplayName(),
            DeviceType.getDevTypeBrowseID(DeviceType.LSS));
   }

   /**
    * @return the version chosen for the site controller, empty if none
    */
   public String getSCVersion()
   {
      return m_scVersion.getText();
   }

   /**
    * @return the version chosen for the channels, empty if none
    */
   public String getChnlVersion()
   {
      return m_chnlVersion.getText();
   }

   /**
    * @return the version chosen for the LSS, empty if none
    */
   public String getLSSVersion()
   {
      return m_lssVersion.getText();
   }

   @Override
   public void setSelectedVersion(int deviceType, String version)
   {
      if (deviceType == DeviceType.LSS)
         m_lssVersion.setText(version);
      else if (deviceType == m_chnlDeviceType)
         m_chnlVersion.setText(version);
      else
         m_scVersion.setText(version);
   }
}
