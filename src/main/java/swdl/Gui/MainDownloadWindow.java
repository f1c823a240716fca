package swdl.Gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pnm.ui.GUIWindow;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.SwdlBridge;
import swdl.Bridge.events.EventManager;
import swdl.Util.SwdlLogger;
import swdl.Util.SwdlPendingTimer;

/**
 * The download window of one operation (the older per-operation user interface, replaced by the
 * tabs of MultisiteManager). It is kept in SwdlBridge's list of download windows under its
 * operation id; its buttons send their events to SwdlBridge with that id: a "Browse..." button
 * of a device row opens the versions of the software depot for that device type
 * (EventManager.handleBrowseButton), the version chosen there comes back through
 * setSelectedVersion(); "New Operation" sends NewOperationButton. It is also the parent of the
 * pending timer's error message (SwdlPendingTimer).
 */
public abstract class MainDownloadWindow extends GUIWindow
{
   private static final long serialVersionUID = 5092347166532480541L;

   protected static String FILE = "MainDownloadWindow.java";

   protected final Integer m_operationId;

   // the device rows: label, version and browse button
   private final JPanel m_rowsPanel = new JPanel(new GridLayout(0, 3, 6, 6));

   /**
    * @param operationId the operation of the window
    * @param title the title of the window
    */
   protected MainDownloadWindow(Integer operationId, String title)
   {
      // The window icon and title are set before any row exists; rows are added later by the
      // subclass through addDeviceRow.
      super(title);
      setWindowIcon("sw_download_256.png");
      m_operationId = operationId;

      m_rowsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      getContentPane().add(m_rowsPanel, BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      JButton newOperation = new JButton("New Operation");
      newOperation.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            sendEvent("NewOperationButton");
         }
      });
      buttons.add(newOperation);
      getContentPane().add(buttons, BorderLayout.SOUTH);

      // The window is registered under its operation id as soon as it is built, before the
      // subclass constructor has run. A later window with the same id replaces it in the list.
      SwdlBridge.instance().getSwdlMainDownloadWindowPacketList().put(operationId, this);
      // The pending timer keeps only one parent, so the window built last becomes the parent of
      // its error message.
      SwdlPendingTimer.instance().setParentWindow(this);
      addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosed(WindowEvent e)
         {
            // windowClosed fires only when the window is disposed; a window that is merely hidden
            // stays in the list.
            SwdlBridge.instance().getSwdlMainDownloadWindowPacketList().remove(m_operationId);
         }
      });
      centerWindow();
   }

   public Integer getOperationId()
   {
      return m_operationId;
   }

   /**
    * Sets the version chosen in a browse window into the window.
    * @param deviceType the device type code the version was chosen for
    * @param version the chosen version
    */
   public abstract void setSelectedVersion(int deviceType, String version);

   /**
    * Adds a device row: its name, its chosen version and a "Browse..." button.
    * @param name the name shown
    * @param browseEvent the event the button sends (with the operation id)
    * @return the field showing the chosen version
    */
   protected JTextField addDeviceRow(String name, final String browseEvent)
   {
      JTextField version = new JTextField(20);
      version.setEditable(false);
      JButton browse = new JButton("Browse...");
      browse.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            sendEvent(browseEvent);
         }
      });
      // The grid has three columns, so every row must add exactly label, field and button in this
      // order, or the following rows shift.
      m_rowsPanel.add(new JLabel(name));
      m_rowsPanel.add(version);
      m_rowsPanel.add(browse);
      // The window is packed after every row so that it grows with the rows.
      pack();
      return version;
   }

   /**
    * Sends an event of the window (with its operation id) to SwdlBridge.
    * @param eventName the name of the event
    */
   protected void sendEvent(String eventName)
   {
      SwdlLogger.info(FILE, "Sending " + eventName + " for operation " + m_operationId);
      // The event carries the operation id as its only argument; SwdlBridge finds the window by
      // it.
      PnmEventDistributor.generateEvent(EventManager.createEvent(eventName, new Object[] { m_operationId }),
            SwdlBridge.instance());
   }
}
