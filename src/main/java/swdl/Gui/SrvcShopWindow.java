package swdl.Gui;

import javax.swing.JTextField;

import swdl.SystemComponents.DeviceType;

/**
 * The download window of a single device (service shop): the version chosen for the device, a
 * comparator (SrvcShpCMBrowseButton), a conventional base radio (SrvcShpConvBRBrowseButton) or a
 * CR (SrvcShpCRBrowseButton).
 */
public class SrvcShopWindow extends MainDownloadWindow
{
   private static final long serialVersionUID = 7304529846122934710L;

   private final JTextField m_version;

   /**
    * @param operationId the operation of the window
    * @param deviceType the device type (DeviceType.COMPARATOR, CVBR or CR)
    */
   public SrvcShopWindow(Integer operationId, int deviceType)
   {
      super(operationId, "Service Shop Software Download - Operation " + operationId);
      String browseEvent;
      if (deviceType == DeviceType.CVBR)
         browseEvent = "SrvcShpConvBRBrowseButton";
      else if (deviceType == DeviceType.CR)
         browseEvent = "SrvcShpCRBrowseButton";
      else
         browseEvent = "SrvcShpCMBrowseButton";
      m_version = addDeviceRow(DeviceType.instance(deviceType).getDisplayName(), browseEvent);
   }

   /**
    * @return the version chosen for the device, empty if none
    */
   public String getVersion()
   {
      return m_version.getText();
   }

   @Override
   public void setSelectedVersion(int deviceType, String version)
   {
      m_version.setText(version);
   }
}
