/*
 * Presents a single untabbed table window whose Ok, Apply and Close buttons turn the user's row
 * choice into bridge events. The base window builds the table and calls addButtonsToGroup, which
 * routes every button back to actionPerformed here. Ok and Apply read the chosen row through
 * getSelectedValues and send its first selected value with the window id. Close sends a cancel
 * event without needing a selection. Every event goes to the shared static active object, which
 * setPnmEventListener replaces for all windows at once.
 */
package swdl.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import pnm.ui.UIButton;
import pnm.ui.UIConfigGroup;
import pnm.ui.UIDialog;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.SwdlBridge;
import swdl.Bridge.events.ConfigFileWindowApplyRqstEvent;
import swdl.Bridge.events.ConfigFileWindowCancelRqstEvent;
import swdl.Bridge.events.ConfigFileWindowOkRqstEvent;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * ShowConfigFileGuiPacket is really just a subclass of ShowGuiPacket that includes
 * Ok, Apply and Close buttons.
 */

public class ShowConfigFileGuiPacket extends ShowGuiPacket implements ActionListener , SwdlConstants
{
   /**
    * Log tag for this class; it hides the base class FILE so messages logged here name this file.
    */
   protected static String  	FILE = "ShowConfigFileGuiPacket.java";
   ImageIcon swdlWindowIcon = new ImageIcon(
		    		pnm.ui.UIConstants.IMAGES_DIR + "sw_download_256.png");
   /**
    * Never shown here; it only owns the no-selection warning dialog and carries the window icon.
    */
   protected JFrame defaultFrame = new JFrame();
   /**
    * Constructor used to instantiate the ShowConfigFileGuiPacket window
    * @param windowId The internal id associated with this window
    * @param windowTitle The caption, or title, of the window that is presented to the user
    * @param windowProperties A representation of the properties of this window
    */
   public ShowConfigFileGuiPacket(int windowId, String windowTitle, VersionWindowProperties windowProperties)
   {
      // Passing false for useTabs makes getSelectedTableStruct return the first added table, so
      // selections always come from that table.
      super(windowId, windowTitle, windowProperties, false);
      SwdlLogger.info(FILE, "Constructing ShowConfigFileGuiPacket with id of " + windowId);

      String pnmEventName = "ConfigFileWindowCloseEvent";
      Object[] constructorArguments = new Object[1];
      // m_windowId is read only after super has set it, so the close event carries the same id as
      // the button events.
      constructorArguments[0] = new Integer(m_windowId);

      setCloseEvent(pnmEventName, constructorArguments, SwdlBridge.instance());
      defaultFrame.setIconImage(swdlWindowIcon.getImage());
   }

   /**
    * The selectionsAvailable flag is not used; every table group gets all three buttons.
    */
   protected void addButtonsToGroup(UIConfigGroup g, boolean selectionsAvailable)
   {
      UIButton okButton = new UIButton("Ok");
      okButton.setActionCommand(c_OkButtonActionCmd);
      okButton.addActionListener(this);

      UIButton applyButton = new UIButton("Apply");
      applyButton.setActionCommand(c_ApplyButtonActionCmd);
      applyButton.addActionListener(this);

      UIButton closeButton = new UIButton("Close");
      closeButton.setActionCommand(c_CloseButtonActionCmd);
      closeButton.addActionListener(this);

      g.addButton(okButton);
      g.addButton(applyButton);
      g.addButton(closeButton);
      // With Close as the default button, pressing Enter cancels rather than confirms.
      getRootPane().setDefaultButton(closeButton);
   }

   /**
    * Handles the Ok, Apply and Close button actions of this window.
    * @param e The action event of the pressed button
    */
   public void actionPerformed(ActionEvent e)
   {
      if(e.getActionCommand().equals(c_OkButtonActionCmd))
      {
         SwdlLogger.info(FILE, "Received OK button action");
         // Null means no row is selected; otherwise there is one value per configured select
         // column and only the first is sent. With columnsToSelect {2, 0}, the row's column 2
         // value becomes the payload.
         String[] selectedValues = getSelectedValues();
         if (selectedValues != null)
         {
            SwdlLogger.info(FILE, "Selected values are " + selectedValues[0]);
            PnmEventDistributor.generateEvent(new ConfigFileWindowOkRqstEvent(new Integer(m_windowId), selectedValues[0]), c_pnmActiveObject);
         }
         else
         {
            SwdlLogger.warn(FILE, "User has not selected an option");
            // The window stays open so the user can pick a row and press Ok again.
            UIDialog.showInfoDialog( defaultFrame,
            			"Warning", 
                        "You have not made a selection. \nPlease either make a selection or choose Close to exit the window. \n",
                        false );
         }
      }
      else if(e.getActionCommand().equals(c_ApplyButtonActionCmd))
      {
         SwdlLogger.info(FILE, "Received Apply button action");
         String[] selectedValues = getSelectedValues();
         if (selectedValues != null)
         {
            SwdlLogger.info(FILE, "Selected values are " + selectedValues[0]);
            // Apply sends the same payload as Ok, differing only in event type; this method closes
            // the window for neither.
            PnmEventDistributor.generateEvent(new ConfigFileWindowApplyRqstEvent(new Integer(m_windowId), selectedValues[0]), c_pnmActiveObject);
         }
         else
         {
            SwdlLogger.warn(FILE, "User has not selected an option");
            UIDialog.showInfoDialog( defaultFrame,
            			"Warning", 
                        "You have not made a selection. \nPlease either make a selection or choose Close to exit the window. \n",
                        false );
         }
      }
      else if(e.getActionCommand().equals(c_CloseButtonActionCmd))
      {
         SwdlLogger.info(FILE, "Received Cancel button action");
         // Close sends only the window id, so it works with or without a selection.
         PnmEventDistributor.generateEvent(new ConfigFileWindowCancelRqstEvent(new Integer(m_windowId)), c_pnmActiveObject);
      }
   }
}
