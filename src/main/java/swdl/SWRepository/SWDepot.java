package swdl.SWRepository;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import swdl.Parser.SWComponentParser;
import swdl.Parser.SWDepotParser;
import swdl.Util.SwdlLogger;

/**
 * A set of filesets. The local software depot is a folder (SWRepos.getDepotDir()) holding one folder per
 * fileset and the index swdepot.cfg, read through SWDepotParser; each entry is completed from the fileset's
 * own swdl.cfg (SWComponentParser). A remote depot is the single fileset of a swdl.cfg about to be imported.
 */
public class SWDepot
{
    private static final String FILE = "SWDepot.java";

    private final String _depotFile;
    /**
     * load() replaces this vector rather than clearing it, so a list obtained before a reload
     * keeps the old filesets.
     */
    private Vector<SWComponent> _components = new Vector<SWComponent>();
    private String _invalidMsg = null;

    /**
     * @param depotFile the swdepot.cfg of the depot; null for a depot that is not kept in a file
     */
    public SWDepot(String depotFile)
    {
        _depotFile = depotFile;
    }

    /** The filesets of the depot (the depot's own list). */
    public Vector<SWComponent> getSWComponents()
    {
        // This is the live vector, not a copy: changes to it change the depot, and save() writes
        // them.
        return _components;
    }

    /** Adds a fileset (SWDepParser, one per { } block). */
    public void addElement(SWComponent comp)
    {
        // The back reference is set before the fileset joins the list.
        comp.setSWDepot(this);
        _components.addElement(comp);
    }

    public void removeElement(SWComponent comp)
    {
        _components.removeElement(comp);
    }

    /** The fileset of that version, null if the depot has none. */
    public SWComponent findByVersion(String version)
    {
        for (SWComponent comp : _components) {
            // A null version never matches; the first fileset with an equal version is returned.
            if (version != null && version.equals(comp.getNmaVersionString())) {
                return comp;
            }
        }
        return null;
    }

    /** The depot holds ASTRO 25 site filesets: the file manager shows only those of known device types. */
    public boolean isAstroSWDepot()
    {
        return true;
    }

    /** Marks the depot as unusable (a parse error of swdepot.cfg). */
    public void setInvalid(String msg)
    {
        _invalidMsg = msg;
    }

    public boolean isValid()
    {
        return _invalidMsg == null;
    }

    /** Why the depot is invalid, null if it is valid. */
    public String getInvalidMessage()
    {
        return _invalidMsg;
    }

    /**
     * (Re)reads swdepot.cfg; a missing file is an empty depot. Each entry is completed from the swdl.cfg in
     * its depot folder; entries whose swdl.cfg cannot be read are left as swdepot.cfg gives them.
     */
    public synchronized void load() throws Exception
    {
        // Resetting both fields makes a reload start empty and valid, which also clears an earlier
        // invalid mark.
        _components = new Vector<SWComponent>();
        _invalidMsg = null;
        // A null depot file also gives an empty depot. save() needs a file name, because new
        // File(null) throws NullPointerException.
        if (_depotFile == null || !new File(_depotFile).isFile()) {
            SwdlLogger.info(FILE, "No depot file " + _depotFile + ": the depot is empty");
            return;
        }
        new SWDepotParser(this, _depotFile).parse();
        File root = new File(_depotFile).getParentFile();
        for (SWComponent comp : _components) {
            if (comp.getSWDLDepotPath() == null) {
                continue;
            }
            // Backslashes in the depot path become the platform separator. For example, "a\b"
            // resolves to <depot>/a/b/swdl.cfg on Unix.
            File cfg = new File(new File(root, comp.getSWDLDepotPath().replace('\\', File.separatorChar)), SWRepos.FILESET_CFG);
            // Kept because parsing the fileset's swdl.cfg may set its own depot path (ProxyPath).
            String depotPath = comp.getSWDLDepotPath();
            try {
                // Set before parsing, so that an entry whose swdl.cfg cannot be read still records
                // where it is expected.
                comp.setConfigFilePath(cfg.getPath());
                new SWComponentParser(comp, cfg.getPath()).parse();
            } catch (Exception e) {
                SwdlLogger.warn(FILE, "Fileset " + comp.getNmaVersionString() + ": " + cfg + " not read: " + e.getMessage());
            }
            comp.setSWDLDepotPath(depotPath); // the depot's entry names where the fileset is
        }
    }

    /** Writes the depot's filesets to swdepot.cfg (in the form SWDepParser reads). */
    public synchronized void save() throws IOException
    {
        File file = new File(_depotFile);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            out.println("# swdepot.cfg - the software depot, written by SWDL: one { } block per fileset");
            for (SWComponent comp : _components) {
                out.println("{");
                write(out, "OID", comp.getNmaVerTableOID());
                write(out, "Version", comp.getNmaVersionString());
                write(out, "CompName", comp.getNmaVerComponentName());
                write(out, "Info", comp.getInfo());
                write(out, "DepotPath", comp.getSWDLDepotPath());
                write(out, "SLKDepotPath", comp.getSLKDepotPath());
                if (comp.getChecksum() != null) {
                    // Always 8 hex digits. 0x1A2B is written as 0x00001A2B, and a negative value
                    // such as -1 as 0xFFFFFFFF, which parseChecksum reads back as -1.
                    out.println("  Checksum = 0x" + String.format("%08X", comp.getChecksum()));
                }
                write(out, "FilesetId", comp.getFilesetId());
                if (comp.getRequiresDbConversion() != null) {
                    out.println("  ReqDbConv = " + comp.getRequiresDbConversion());
                }
                write(out, "DbConvPath", comp.getDbConvToolPath());
                write(out, "DbVersion", comp.getNmaDBVersionString());
                // Always written, unlike the optional keys above.
                out.println("  XferTotal = " + comp.getXferTotalUnits());
                out.println("}");
            }
        } finally {
            out.close();
        }
        // PrintWriter swallows IOExceptions, so errors are caught only through checkError(), which
        // still reports them after close().
        if (out.checkError()) {
            throw new IOException("Writing " + _depotFile + " failed");
        }
    }

    /** Key = "value"; a value of several lines becomes several quoted strings (joined again when read). */
    private static void write(PrintWriter out, String key, String value)
    {
        // Null and empty values are left out entirely, so reading the file back gives null for
        // them.
        if (value == null || value.length() == 0) {
            return;
        }
        // Double quotes become single quotes so that a value cannot end its quoted string. The
        // value is split on LF or CRLF: "a\r\nb" becomes "a" and "b". Trailing empty lines are
        // dropped.
        String[] lines = value.replace("\"", "'").split("\r?\n");
        out.print("  " + key + " = \"" + lines[0] + "\"");
        for (int i = 1; i < lines.length; i++) {
            out.print("\n      \"" + lines[i] + "\"");
        }
        out.println();
    }

    /**
     * Printable form for logs.
     * @param prefix put before every line
     * @param mask passed to SWComponent.printFmt
     */
    public String printFmt(String prefix, int mask)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append("SWDepot ").append(_depotFile).append(", ").append(_components.size()).append(" filesets")
          .append(isValid() ? "" : ", invalid").append("\n");
        for (SWComponent comp : _components) {
            sb.append(comp.printFmt(prefix + "  ", mask));
        }
        return sb.toString();
    }
}
