package swdl.Gui;

import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * The menu bar of the download windows: the File, Advanced Options and Help menus of
 * {@link SwdlMenu} with an "Action" menu after File. Subclasses fill the Action menu
 * ({@link SwdlCentMenu}).
 */
public class SwdlDownloadMenu extends SwdlMenu {

    private static final long serialVersionUID = 3546207380434416290L;

    // set in createMenus(), which runs from the SwdlMenu constructor: no initializer here
    protected JMenu m_actionMenu;

    public SwdlDownloadMenu(JFrame parFrame) {
        super(parFrame);
    }

    @Override
    protected void createMenus() {
        super.createMenus();
        m_actionMenu = new JMenu("Action");
    }

    @Override
    protected void addMenus() {
        this.add(m_fileMenu);
        this.add(m_actionMenu);
        this.add(m_advancedMenu);
        this.add(m_helpMenu);
    }
}
