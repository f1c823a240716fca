package swdl.Gui.FileManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import pnm.ui.GUIWindow;
import pnm.ui.UIDialog;

import swdl.SWDLResourceBundle;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLEvent;
import swdl.Gui.SWDepotTableModel;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.ProgressLogs.SWDLLogManager;
import swdl.SWRepository.SWDepot;
import swdl.SWRepository.SWRepos;
import swdl.Util.SwdlLogger;

/**
 * The file manager (File > File Manager, the "File Manager" buttons of the operation tabs): the
 * filesets of the software depot in a table (SWDepotTableModel; a click on a column header sorts
 * by that column), and "Import..." to import a fileset (ImportComponentDialog). After an import
 * the "FileManager" event tells the operation tabs to refresh their lists of filesets.
 */
public class FileManagerWindow extends GUIWindow
{
    private static final long serialVersionUID = 3320851961842675034L;

    private static final String FILE = "FileManagerWindow.java";

    // identifier of the Discriminator event sent after the depot changed
    private static final String c_eventId = "FileManager";

    private final SWDepotTableModel _model;

    private final JTable _table;

    // sort column and direction of the last click on a column header
    private int _sortColumn = -1;
    private boolean _ascending = true;

    /**
     * Creates the window with the filesets of the local software depot. If the depot could not
     * be read, the reason is shown and written to a file manager log.
     */
    public FileManagerWindow()
    {
        super(SWDLResourceBundle.getResourceBundle().getString("FILE.panel_title"));
        setWindowIcon("sw_download_256.png");

        SWDepot depot = SWRepos.instance().getLocalSWDepot();
        _model = new SWDepotTableModel(depot);
        _table = new JTable(_model);
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                sortBy(_table.convertColumnIndexToModel(_table.columnAtPoint(e.getPoint())));
            }
        });
        JScrollPane scrollPane = new JScrollPane(_table);
        scrollPane.setPreferredSize(new Dimension(700, 350));
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton importButton = new JButton("Import...");
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                importFileset();
            }
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                kill();
            }
        });
        buttons.add(importButton);
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        centerWindow();

        if (!depot.isValid())
        {
            String logFile = SWDLLogManager.writeSWDepotInfoToFile("FileManager",
                    "The software depot could not be read:\n" + depot.getInvalidMessage());
            UIDialog.showErrorDialog(this, "The software depot could not be read:\n" + depot.getInvalidMessage()
                    + "\nSee the log file " + logFile, false);
        }
    }

    /**
     * Imports a fileset chosen by the user; afterwards the table and the operation tabs show it.
     */
    private void importFileset()
    {
        ImportComponentDialog dialog = new ImportComponentDialog(this);
        MultisiteAdapter.setImportComponentDialog(dialog);
        if (dialog.showDialog())
        {
            _model.updatedata();
            if (_sortColumn >= 0)
                _model.sortAllRowsBy(_sortColumn, _ascending);
            _model.fireTableDataChanged();
            SwdlLogger.info(FILE, "Depot changed, fileset " + dialog.getImportVersion());
            DiscriminatorCtrl.instance().addEvent(new SWDLEvent(c_eventId, dialog.getImportVersion(), "Import", null));
        }
    }

    /**
     * Sorts the table by a column; a second click on the same column reverses the order.
     */
    private void sortBy(int column)
    {
        if (column < 0)
            return;
        _ascending = (column == _sortColumn) ? !_ascending : true;
        _sortColumn = column;
        _model.sortAllRowsBy(column, _ascending);
        _model.fireTableDataChanged();
    }
}
