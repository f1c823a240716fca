package swdl.SWRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import swdl.Parser.SWComponentParser;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * The software repository (singleton): the local software depot, kept in the folder "depot" of the settings
 * folder (<SWDLCFGPATH>/depot/, index swdepot.cfg), and the filesets outside it that can be imported.
 * The FTP and SFTP servers serve the depot folder; a fileset's depot path is relative to it.
 */
public class SWRepos
{
    private static final String FILE = "SWRepos.java";

    /** Name of the depot's index file. */
    public static final String DEPOT_CFG = "swdepot.cfg";
    /** Name of a fileset's configuration file. */
    public static final String FILESET_CFG = "swdl.cfg";

    private static SWRepos _instance = null;

    private SWDepot _localDepot = null;

    /**
     * Created on first use. The method is synchronized so that concurrent callers share one
     * instance.
     */
    public static synchronized SWRepos instance()
    {
        if (_instance == null) {
            _instance = new SWRepos();
        }
        return _instance;
    }

    protected SWRepos()
    {
    }

    /** The depot folder, ending with a separator. */
    public String getDepotDir()
    {
        // "depot" is appended directly, so getParamsDir() must end with a separator.
        return ApplParams.instance().getParamsDir() + "depot" + File.separator;
    }

    /** The local software depot, read from swdepot.cfg on first use (empty if there is none). */
    public synchronized SWDepot getLocalSWDepot()
    {
        // Read only once. A failed read stays cached as an invalid depot, which importSWComponent
        // then refuses to use.
        if (_localDepot == null) {
            _localDepot = new SWDepot(getDepotDir() + DEPOT_CFG);
            try {
                _localDepot.load();
            } catch (Exception e) {
                SwdlLogger.error(FILE, "Reading the software depot failed: " + e.getMessage());
                _localDepot.setInvalid(e.getMessage());
            }
        }
        return _localDepot;
    }

    /**
     * Reads a fileset outside the depot.
     * @param path the fileset's swdl.cfg, or the folder holding it
     * @return a depot (not kept in a file) with the one fileset
     * @throws Exception if the swdl.cfg is missing or cannot be parsed
     */
    public SWDepot getRemoteSWDepot(String path) throws Exception
    {
        File cfg = new File(path);
        if (cfg.isDirectory()) {
            cfg = new File(cfg, FILESET_CFG);
        }
        SWComponent comp = new SWComponent();
        comp.setConfigFilePath(cfg.getPath());
        // Parse problems may be reported through getParserError() instead of an exception, so both
        // are checked.
        new SWComponentParser(comp, cfg.getPath()).parse();
        if (comp.getParserError() != null) {
            throw new Exception(comp.getParserError());
        }
        SWDepot depot = new SWDepot(null);
        depot.addElement(comp);
        return depot;
    }

    /**
     * Imports a fileset read by getRemoteSWDepot into the local depot: checks its files against their
     * checksums, copies the fileset's folder to <depot>/<depot path> (the swdl.cfg's ProxyPath, else its
     * version), adds the entry and writes swdepot.cfg.
     * @return the depot's entry for the fileset
     * @throws Exception if the fileset is incomplete or damaged, its version is already in the depot, or copying fails
     */
    public synchronized SWComponent importSWComponent(SWComponent remote) throws Exception
    {
        String version = remote.getNmaVersionString();
        if (version == null || version.trim().length() == 0) {
            throw new Exception("The fileset " + remote.getConfigFilePath() + " names no version");
        }
        if (remote.getNmaVerTableOID() == null) {
            throw new Exception("The fileset " + version + " names no target agent");
        }
        SWDepot depot = getLocalSWDepot();
        if (!depot.isValid()) {
            throw new Exception("The software depot could not be read; the fileset " + version + " is not imported");
        }
        if (depot.findByVersion(version) != null) {
            throw new Exception("The fileset " + version + " is already in the software depot");
        }
        // The path is made absolute first because a bare "swdl.cfg" has no parent and
        // getParentFile() would return null.
        File srcDir = new File(remote.getConfigFilePath()).getAbsoluteFile().getParentFile();
        String problem = remote.checkFiles(srcDir);
        if (problem != null) {
            throw new Exception(problem);
        }

        String depotPath = remote.getSWDLDepotPath();
        if (depotPath == null || depotPath.trim().length() == 0) {
            // Characters that are invalid in folder names become '_'. For example, version "R
            // 1.2/3" gives the depot path "R_1.2_3".
            depotPath = version.replaceAll("[\\\\/:*?\"<>| ]", "_");
        }
        File destDir = new File(getDepotDir(), depotPath.replace('\\', File.separatorChar));
        // Canonical paths resolve ".." and links, so a depot path such as "../x" is refused. The
        // trailing separator stops a sibling folder such as "depot2" from passing as a prefix of
        // "depot".
        String depotRoot = new File(getDepotDir()).getCanonicalPath() + File.separator;
        if (!destDir.getCanonicalPath().startsWith(depotRoot)) {
            throw new Exception("The depot path " + depotPath + " of the fileset " + version + " is outside the software depot");
        }
        // The folder counts as taken only if it has a swdl.cfg; otherwise it is reused, and
        // copyFolder overwrites files of the same name.
        if (new File(destDir, FILESET_CFG).exists()) {
            throw new Exception("The depot path " + depotPath + " of the fileset " + version + " is already in use");
        }
        // The files are copied before swdepot.cfg is written. If the save fails, the entry is
        // removed, but the copied folder stays.
        copyFolder(srcDir, destDir);

        // Working on a clone leaves the remote fileset unchanged.
        SWComponent local = remote.clone();
        local.setSWDLDepotPath(depotPath);
        if (local.getSLKDepotPath() == null) {
            local.setSLKDepotPath(depotPath);
        }
        local.setConfigFilePath(new File(destDir, FILESET_CFG).getPath());
        // Stores the swdl.cfg's checksum as SWDepot writes it. "0x1A2B" gives 6699, "0xFFFFFFFF"
        // gives -1, and "0x100000000" or text without "0x" gives null.
        local.setChecksum(parseChecksum(remote.getConfigFileChecksum()));
        depot.addElement(local);
        try {
            depot.save();
        } catch (IOException e) {
            // Removing the entry keeps the depot in memory equal to swdepot.cfg.
            depot.removeElement(local);
            throw e;
        }
        SwdlLogger.info(FILE, "Fileset " + version + " imported into " + destDir);
        return local;
    }

    /** "0x" + up to 8 hex digits, else null (as SWDepParser reads it back). */
    private static Integer parseChecksum(String value)
    {
        if (value == null || !value.toLowerCase().startsWith("0x")) {
            return null;
        }
        try {
            long v = Long.parseLong(value.substring(2), 16);
            // Values above 32 bits give null; the cast keeps the high bit, so 0xFFFFFFFF becomes
            // -1.
            return (v > 0xffffffffL) ? null : Integer.valueOf((int) v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void copyFolder(File src, File dest) throws IOException
    {
        // An existing folder is merged into, not emptied.
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("Cannot create the depot folder " + dest);
        }
        // listFiles() returns null when src is not a folder or cannot be read.
        File[] files = src.listFiles();
        if (files == null) {
            throw new IOException("Cannot read the fileset folder " + src);
        }
        for (File f : files) {
            File target = new File(dest, f.getName());
            if (f.isDirectory()) {
                copyFolder(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
