/*
 * Draws the header of one tab in a JTabbedPane: a label that always shows the pane's title for
 * this tab, a small close button, and an operation progress bar painted underneath both. Progress
 * comes from an OperationStatus that callers replace through setProgress or updateProgress. The
 * ProgressUI layer paints that status. Between startInvalidated and stopInvalidated it also runs a
 * Swing timer that moves a marker back and forth. Closing is refused while the tab's operation is
 * active, queued or animating. Otherwise the tab is removed and the operation's registrations are
 * torn down.
 */
package swdl.Gui.Multisite;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.plaf.LayerUI;
import javax.swing.plaf.basic.BasicButtonUI;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Gui.ProgressPainter;
import swdl.Gui.Summary.DisconnectEvent;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.TreeTableGUI.ValidateDataController;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

public class ProgressTabComponent extends JPanel
{
	/**
	 * Simple class name, used as the tag for every log line written by this component.
	 */
	private final String FILE = getClass().getSimpleName();
    private static final long serialVersionUID = 1L;
    private final JTabbedPane pane; 
    private final JPanel background;
    private JLabel titleLabel;
    /**
     * Starts with a default status, so the layer has something to paint before any caller supplies
     * one.
     */
    private OperationStatus _progress = new OperationStatus();
    private ProgressUI uiLayer;
    
    /**
	 * The close button
	 */
	JButton closeButton = null;

	/**
	 * Only stores the status; nothing is repainted until the next paint, unlike updateProgress.
	 */
	public void setProgress(OperationStatus progress)
	{
		this._progress = progress;
	}

	public OperationStatus getProgress()
	{
		return _progress;
	}	
	
	/**
	 * Reinstalling the label's UI makes it lay out and paint again, which reads the current pane
	 * title through the overridden getText.
	 */
	public void updateTitle() {
		titleLabel.updateUI();
	}
	
	/**
	 * Stores the status, then calls updateUI so the component is redrawn and the layer paints the
	 * new value.
	 */
	public void updateProgress(OperationStatus progress) {
		this._progress = progress;
		updateUI();		
	}
	
	/**
	 * Calls before the first startInvalidated must be avoided, because the layer's timer only
	 * exists after startInvalidated has run.
	 */
	public void startInvalidated(){
		uiLayer.startInvalidated();
	}
	
	public void stopInvalidated(){
		uiLayer.stopInvalidated();
	}
	
    public ProgressTabComponent(JTabbedPane pane)
    {
        //unset default FlowLayout' gaps
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    	background = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // The check runs after the superclass constructor and the inner panel are built, so a null
        // pane fails before any field that depends on it is set.
        if (pane == null) {
            throw new NullPointerException("TabbedPane is null");
        }
        this.pane = pane;
        background.setOpaque(false);
        // getText is overridden so the label never holds its own text. It looks up this
        // component's index in the pane on every call and returns that tab's title, or null while
        // the component is not installed as a tab component.
        titleLabel = new JLabel() {
			private static final long serialVersionUID = 1L;
			@Override
			public String getText() {
                int index = pane.indexOfTabComponent(ProgressTabComponent.this);
                if (index != -1) {
                    return pane.getTitleAt(index);
                }
                return null;
            }
        };
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        background.add(titleLabel);
        closeButton = new TabButton();
        closeButton.setName(MultisiteConstants.BUTTON_CLOSETAB);
        background.add(closeButton);
        background.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));        
        uiLayer = new ProgressUI();
        // The JLayer wraps the label and button so that ProgressUI paints the progress first and
        // the children are then drawn over it.
        add(new JLayer<JComponent>(background, uiLayer));
    }
        
	public JButton getCloseButton() {
		return closeButton;
	}
	
    /**
     * Button to close the tab
     */
    private class TabButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 1L;

		/**
		 * Gives a 17 by 17 pixel button with a BasicButtonUI, no filled content area and a border
		 * shown only while the shared mouse listener sees the pointer over it.
		 */
		public TabButton() {
            int size = 17;
            setPreferredSize(new Dimension(size, size));
            setToolTipText("Press to close the tab");
            //Make the button look the same for all Laf's
            setUI(new BasicButtonUI());
            //Make it transparent
            setContentAreaFilled(false);
            //No need to be focusable
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            //Making nice rollover effect
            //we use the same listener for all buttons
            addMouseListener(buttonMouseListener);
            setRolloverEnabled(true);            
        }
        
        /**
         * Finds this tab's index in the pane and maps it to an operation id through
         * MultisiteManager. It closes only when the adapter reports no operation in progress, the
         * progress animation is stopped and SiteStateDB has no queued entry for that id; otherwise
         * it logs and shows a dialog. On close, a disconnect event is sent to the summary first,
         * then the tab is removed from the pane and from the manager at the same index.
         */
        protected void closeTab()
        {
            int index = pane.indexOfTabComponent(ProgressTabComponent.this);
            if (index != -1)
            {
            	Integer operationId = MultisiteManager.getMultisiteManager().getOperationId(index);
            	MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
            	SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator()	+ " Closing tab. Operation id: " + operationId);
        		if(!multiSiteAdapter.isOperationInProgress() && !uiLayer._isRunning && !SiteStateDB.getInstance().isOperationIdInQueue(operationId))
        		{        			
        			SummaryAdapter.getInstance().handleEvent(new DisconnectEvent(multiSiteAdapter.getSWDLMode().getSystemIdentificator(), "" + operationId));
        			pane.remove(index);
        			MultisiteManager.getMultisiteManager().deleteTab(index);
        			ValidateDataController treeController = multiSiteAdapter.getTreeController();
        			if(null != treeController)
        			{
        				treeController.deregister();
        			}
        			DiscriminatorCtrl.instance().deregisterStatusCb(multiSiteAdapter);
        			// SNMP and site-state objects are removed only when the adapter's GUI mode
        			// reports a connection.
        			if(multiSiteAdapter.getGuiMode().isConnected())
        			{
        				multiSiteAdapter.removeSnmpObjects();
        				multiSiteAdapter.removeCurrentSiteStateDbObject();
        			}
        			// When expert mode is 0 and SiteStateDB reports no connected site after this
        			// close, the manager's IP resolution menu items are enabled again.
        			if((ApplParams.instance().getExpertMode() == 0) && !SiteStateDB.getInstance().isAnySiteConnected())
        			{
    					MultisiteManager.getMultisiteManager().setIPResolutionMenuItemsEnabled(true);
        			}	
        		}                    			
            	else
                {
            		SwdlLogger.info(FILE, "[GUI] " + multiSiteAdapter.getSWDLMode().getSystemIdentificator() + " Cannot close the tab now. SWDL operation " +
                                         "is in progress. Operation id: " + operationId);
                    JOptionPane.showMessageDialog(this, "Cannot close the tab now.\nSWDL operation is in progress");
                }            	
            }
        }
        
        //Close the tab if the close buton is pressed
        @Override
        public void actionPerformed(ActionEvent e) {
       		closeTab();
        }
     
        //we don't want to update UI for this button
        @Override
        public void updateUI() {
        }
        
        //paint the cross, with a 1 pixel offset on presses
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Works on a copy of the graphics so the translation and stroke do not affect later
            // painting, and the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            //shift the image for pressed buttons
            if (getModel().isPressed()) {
                g2.translate(1, 1);
            }
            g2.setStroke(new BasicStroke(2));
            g2.setColor(Color.BLACK);
            if (getModel().isRollover()) {
                g2.setColor(Color.MAGENTA);
            }
            // With the 17 pixel size, the two lines run from (6,6) to (10,10) and from (10,6) to
            // (6,10), drawing a 4 pixel cross. A pressed button shifts this by one pixel right and
            // down.
            int delta = 6;
            g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
            g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
            g2.dispose();
        }
    }
    
    /**
     * A single static listener is shared by every TabButton. It shows the etched border on hover,
     * hides it on exit, and on a click calls closeTab on a TabButton.
     */
    private static final MouseListener buttonMouseListener = new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setBorderPainted(true);
            }
        }
        @Override
        public void mouseExited(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setBorderPainted(false);
            }
        }
        @Override
        public void mouseClicked(MouseEvent e) {
        	Component component = e.getComponent();
            if (component instanceof TabButton) {
                TabButton tabButton = (TabButton) component;
                tabButton.closeTab();
            }
        }
    };
    
    /**
     * Paints the current OperationStatus under the wrapped panel. While running, a 5 ms Swing
     * timer drives a position value that bounces between 0 and 100.
     */
    private class ProgressUI extends LayerUI<JComponent> implements ActionListener
    {
    	private static final long serialVersionUID = 1L;
		private Timer _timer;
    	/**
    	 * Read by closeTab as well, so a tab cannot be closed while the animation runs.
    	 */
    	private boolean _isRunning = false;
    	private int _position = 0;
    	private int _step = 1;
        @Override 
        public void paint(Graphics g, JComponent c)
        {
        	if (_isRunning) {
        		// ProgressPainter receives the bouncing position only while the animation is
        		// running; otherwise it paints the status alone.
        		new ProgressPainter(g, c).paintProgress(_progress, _position);
        	}
        	else {
        		new ProgressPainter(g, c).paintProgress(_progress);
        	}
        	super.paint(g, c);
        }  
        public void stopInvalidated() {
        	_isRunning = false;
			_timer.stop();
		}              
    	/**
    	 * Returns at once if already running, so repeated calls never start a second timer. Each
    	 * real start resets the marker to 0 moving forward and creates a new timer.
    	 */
    	public void startInvalidated()
        {            	
            if(_isRunning) {
            	return;
            }
            _position = 0;
            _step     = 1;
            _timer = new javax.swing.Timer(5, this);	  
            _timer.start();            	
            _isRunning = true;             	             
        }            
        @Override
        public void actionPerformed(ActionEvent e) {
          // JLayer listens to its LayerUI's property changes and passes them to
          // applyPropertyChange. The old and new values differ, so every tick is delivered.
          firePropertyChange("tick", 0, 1);
        }
        @Override 
        public void applyPropertyChange(PropertyChangeEvent pce, JLayer l) {
          if ("tick".equals(pce.getPropertyName())) {
        	  // The step reverses at both ends. Starting at 0 with step 1, the position climbs to
        	  // 100, then falls back to 0 and climbs again. That makes 100 ticks per sweep, about
        	  // 500 ms at the 5 ms timer rate if no ticks are coalesced.
        	  if(100 == _position)
        		  _step = -1;
        	  else if(0 == _position)
        		  _step = 1;        		  
        	  _position += _step;
        	  ProgressTabComponent.this.repaint();
          }
        }
    }
}
