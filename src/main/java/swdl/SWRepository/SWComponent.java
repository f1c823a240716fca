package swdl.SWRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import swdl.SystemComponents.DeviceType;
import swdl.Util.FileIntegrityChecker;
import swdl.Util.SwdlLogger;

/**
 * One fileset (software component): either an entry of the software depot (swdepot.cfg, filled by
 * SWDepParser, then completed from the fileset's own swdl.cfg by SWCompParser), a fileset about to be
 * imported (its swdl.cfg only), or a version found on a device (filled by MultisiteAdapter).
 * <p>
 * The depot path is the fileset's folder relative to the root of the depot (SWRepos.getDepotDir()), which is
 * what the FTP and SFTP servers serve; it is what the device is told to fetch from.
 */
public class SWComponent implements Cloneable
{
    private static final String FILE = "SWComponent.java";

    /** One [File] section of swdl.cfg: a file of the fileset and its 32-bit checksum. */
    public static class FileSection
    {
        private final String _targetPath;
        private final Long _checksum;
        private final String _hardwareId;
        private final Integer _fileSetType;

        public FileSection(String targetPath, Long checksum, String hardwareId, Integer fileSetType)
        {
            _targetPath = targetPath;
            _checksum = checksum;
            _hardwareId = hardwareId;
            _fileSetType = fileSetType;
        }

        /** Path of the file relative to the fileset's folder (also the path the device fetches below the depot path). */
        public String getTargetPath() { return _targetPath; }
        public Long getChecksum() { return _checksum; }
        public String getHardwareId() { return _hardwareId; }
        public Integer getFileSetType() { return _fileSetType; }
    }

    private SWDepot _depot = null;

    // swdepot.cfg entries
    private String _nmaVerTableOID = null;
    private String _nmaVersionString = null;
    private String _nmaVerComponentName = null;
    private String _info = "";
    private String _swdlDepotPath = null;
    private String _slkDepotPath = null;
    private Integer _checksum = null;
    private String _filesetId = null;
    private Boolean _requiresDbConversion = null;
    private String _dbConvToolPath = null;
    private String _nmaDBVersionString = null;
    private long _xferTotalUnits = 0;

    // swdl.cfg entries
    private String _configFilePath = null;
    private String _configFileChecksum = null;
    private String _snmpProtocolCode = null;
    private String _proxyAgentOID = null;
    private int _xferDirection = 0;
    private int _filesetIndex = 0;
    private int _fileSetType = 0;
    private String _hardwareID = null;
    private String _applicationID = null;
    private ArrayList<FileSection> _fileSections = new ArrayList<FileSection>();
    private String _parserError = null;

    // a version on a device
    private int _nmaVerIndex = Integer.MAX_VALUE;
    private int _locationID = 0;
    private int _opType = 0;

    public SWComponent()
    {
    }

    /** A component of the given depot (SWDepParser). */
    public SWComponent(SWDepot depot)
    {
        _depot = depot;
    }

    public void setSWDepot(SWDepot depot) { _depot = depot; }

    /** The device type whose object id (sysObjectID prefix) is the component's target agent OID; null if none. */
    public DeviceType getDeviceType()
    {
        return (_nmaVerTableOID == null) ? null : DeviceType.getInstanceByOid(_nmaVerTableOID);
    }

    public String getNmaVerTableOID() { return _nmaVerTableOID; }
    public void setNmaVerTableOID(String oid) { _nmaVerTableOID = oid; }
    public String getNmaVersionString() { return _nmaVersionString; }
    public void setNmaVersionString(String version) { _nmaVersionString = version; }
    public String getNmaVerComponentName() { return _nmaVerComponentName; }
    public void setNmaVerComponentName(String name) { _nmaVerComponentName = name; }
    /** Description of the fileset, or the cause text of a version on a device; never null. */
    public String getInfo() { return _info; }
    public void setInfo(String info) { _info = (info == null) ? "" : info; }
    public String getSWDLDepotPath() { return _swdlDepotPath; }
    public void setSWDLDepotPath(String path) { _swdlDepotPath = path; }
    public String getSLKDepotPath() { return _slkDepotPath; }
    public void setSLKDepotPath(String path) { _slkDepotPath = path; }
    /** The depot path as the SFTP server takes it: '/' separated, from the root of the user's home (the depot). */
    public String getSecureSWDLDepotPath() { return toSecurePath(_swdlDepotPath); }
    public String getSecureSLKDepotPath() { return toSecurePath(_slkDepotPath); }
    /** Checksum of the fileset's swdl.cfg as recorded in swdepot.cfg (null if none or not a 32-bit hex number). */
    public Integer getChecksum() { return _checksum; }
    public void setChecksum(Integer checksum) { _checksum = checksum; }
    public String getFilesetId() { return _filesetId; }
    public void setFilesetId(String id) { _filesetId = id; }
    public Boolean getRequiresDbConversion() { return _requiresDbConversion; }
    public void setRequiresDbConversion(Boolean required) { _requiresDbConversion = required; }
    public String getDbConvToolPath() { return _dbConvToolPath; }
    public void setDbConvToolPath(String path) { _dbConvToolPath = path; }
    public String getNmaDBVersionString() { return _nmaDBVersionString; }
    public void setNmaDBVersionString(String version) { _nmaDBVersionString = version; }
    public long getXferTotalUnits() { return _xferTotalUnits; }
    public void setXferTotalUnits(long units) { _xferTotalUnits = units; }

    /** Path of the swdl.cfg the fileset was read from. */
    public String getConfigFilePath() { return _configFilePath; }
    public void setConfigFilePath(String path) { _configFilePath = path; }
    public String getConfigFileChecksum() { return _configFileChecksum; }
    public void setConfigFileChecksum(String checksum) { _configFileChecksum = checksum; }
    public String getSNMPProtocolCode() { return _snmpProtocolCode; }
    public void setSNMPProtocolCode(String code) { _snmpProtocolCode = code; }
    public String getProxyAgentOID() { return _proxyAgentOID; }
    public void setProxyAgentOID(String oid) { _proxyAgentOID = oid; }
    public int getXferDirection() { return _xferDirection; }
    public void setXferDirection(int direction) { _xferDirection = direction; }
    public int getFilesetIndex() { return _filesetIndex; }
    public void setFilesetIndex(int index) { _filesetIndex = index; }
    public int getFileSetType() { return _fileSetType; }
    public void setFileSetType(int type) { _fileSetType = type; }
    public String getHardwareID() { return _hardwareID; }
    public void setHardwareID(String id) { _hardwareID = id; }
    public String getApplicationID() { return _applicationID; }
    public void setApplicationID(String id) { _applicationID = id; }
    /** The message of the last parse error of the fileset's swdl.cfg, null if it parsed cleanly. */
    public String getParserError() { return _parserError; }
    public void setParserError(String error) { _parserError = error; }

    public void addFileSection(String targetPath, Long checksum, String hardwareId, Integer fileSetType)
    {
        _fileSections.add(new FileSection(targetPath, checksum, hardwareId, fileSetType));
    }

    public int getNmaVerIndex() { return _nmaVerIndex; }
    public void setNmaVerIndex(int index) { _nmaVerIndex = index; }
    public int getLocationID() { return _locationID; }
    public void setLocationID(int id) { _locationID = id; }
    /** The stored-link-key operation type (swdl.Util.OptionType value) sent with an SLK transfer. */
    public int getOpType() { return _opType; }
    public void setOpType(int opType) { _opType = opType; }

    private static String toSecurePath(String path)
    {
        if (path == null) {
            return null;
        }
        String p = path.replace('\\', '/');
        return p.startsWith("/") ? p : "/" + p;
    }

    /**
     * Checks every file named in the [File] sections against its checksum (FileIntegrityChecker).
     * @param filesetDir the fileset's folder the target paths are relative to
     * @return null if all files are there and sound, else a message naming the first bad file
     */
    public String checkFiles(File filesetDir)
    {
        FileIntegrityChecker checker = new FileIntegrityChecker();
        for (FileSection section : _fileSections) {
            if (section.getTargetPath() == null) {
                return "A [File] section of " + _configFilePath + " names no file";
            }
            File file = new File(filesetDir, section.getTargetPath());
            if (!file.isFile()) {
                return "File " + file + " of fileset " + _nmaVersionString + " is missing";
            }
            if (!checker.verifyChecksum(file.getPath(), section.getChecksum())) {
                return "File " + file + " of fileset " + _nmaVersionString + " does not match its checksum";
            }
        }
        SwdlLogger.debug(FILE, "files of fileset " + _nmaVersionString + " checked in " + filesetDir);
        return null;
    }

    /** The row of the file manager's depot table: name, version, description, DB version, object id. */
    public Vector<String> getDetailSWComponentInfo()
    {
        Vector<String> row = new Vector<String>();
        row.add(_nmaVerComponentName == null ? "" : _nmaVerComponentName);
        row.add(_nmaVersionString == null ? "" : _nmaVersionString);
        row.add(_info);
        row.add(_nmaDBVersionString == null ? "" : _nmaDBVersionString);
        row.add(_nmaVerTableOID == null ? "" : _nmaVerTableOID);
        return row;
    }

    /**
     * Printable form for logs.
     * @param prefix put before every line
     * @param mask 0 gives one line (version and name), any other value all fields
     */
    public String printFmt(String prefix, int mask)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append("SWComponent ").append(_nmaVersionString).append(" (").append(_nmaVerComponentName).append(")\n");
        if (mask != 0) {
            sb.append(prefix).append("  OID = ").append(_nmaVerTableOID).append("\n");
            sb.append(prefix).append("  Info = ").append(_info).append("\n");
            sb.append(prefix).append("  DepotPath = ").append(_swdlDepotPath).append(", SLKDepotPath = ").append(_slkDepotPath).append("\n");
            sb.append(prefix).append("  Checksum = ").append(_checksum).append(", FilesetId = ").append(_filesetId)
              .append(", XferTotal = ").append(_xferTotalUnits).append("\n");
            sb.append(prefix).append("  FilesetIndex = ").append(_filesetIndex).append(", FilesetType = ").append(_fileSetType)
              .append(", ProtocolCode = ").append(_snmpProtocolCode).append(", files = ").append(_fileSections.size()).append("\n");
        }
        return sb.toString();
    }

    @Override
    public SWComponent clone() throws CloneNotSupportedException
    {
        SWComponent copy = (SWComponent) super.clone();
        copy._fileSections = new ArrayList<FileSection>(_fileSections);
        return copy;
    }

    @Override
    public String toString()
    {
        return _nmaVersionString;
    }
}
