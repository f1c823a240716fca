package swdl.Util;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Comparator;

import swdl.Parser.APLexer;
import swdl.Parser.APParser;

/**
 * The application parameters (singleton). instance() loads them once from applparams.cfg, read through
 * APParser: each line "Name = value" calls set<Name>(value), so every setting here is a getter with a
 * one-argument setter of the same name. Settings the file leaves out keep the defaults below.
 * <p>
 * The file is looked up in the settings folder named by the system property SWDLCFGPATH
 * (getParamsDir()). When that folder has no applparams.cfg, the plain one shipped with the program
 * (applparams.cfg at the root of the class path) is read instead.
 */
public class ApplParams
{
    private static final String FILE = "ApplParams.java";

    /** Name of the parameter file. */
    public static final String PARAMS_FILE = "applparams.cfg";

    private static ApplParams _instance = null;

    protected ApplParams()
    {
    }

    /** Returns the parameters, loading them on first use. */
    public static synchronized ApplParams instance()
    {
        if (_instance == null) {
            ApplParams ap = new ApplParams();
            _instance = ap;
            ap.load();
        }
        return _instance;
    }

    /** Settings folder: the SWDLCFGPATH system property (current folder if unset), ending with a separator. */
    public String getParamsDir()
    {
        String dir = System.getProperty("SWDLCFGPATH", ".").trim();
        if (!dir.endsWith("/") && !dir.endsWith("\\")) {
            dir += File.separator;
        }
        return dir;
    }

    /** Reads applparams.cfg from getParamsDir(), or the copy shipped with the program. */
    protected void load()
    {
        File file = new File(getParamsDir(), PARAMS_FILE);
        String fileName = file.getPath();
        Reader reader = null;
        try {
            if (file.isFile()) {
                reader = new FileReader(file);
            } else if (ApplParams.class.getResource("/" + PARAMS_FILE) != null) {
                fileName = ApplParams.class.getResource("/" + PARAMS_FILE).getPath();
                reader = new InputStreamReader(ApplParams.class.getResourceAsStream("/" + PARAMS_FILE));
            } else {
                System.err.println(FILE + ": no " + PARAMS_FILE + " in " + getParamsDir() + ", using the defaults");
                return;
            }
            load(reader, fileName);
        } catch (Exception e) {
            System.err.println(FILE + ": reading " + fileName + " failed: " + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                // nothing to release
            }
        }
    }

    /**
     * Applies the settings read from the reader; errors of single lines are reported by APParser
     * and the other lines still apply.
     * @param fileName the name the reader reads, for the error messages
     */
    public void load(Reader reader, String fileName) throws Exception
    {
        APLexer lexer = new APLexer(reader);
        lexer.setFileName(fileName);
        APParser parser = new APParser(lexer);
        parser.setApplParam(this);
        parser.parse();
    }

    /** The version of the program. */
    public String getProductVersion()
    {
        return SwdlConstants.SWDL_RELEASE;
    }

    /** Manager (this machine's) address that devices are told to send traps to and pull files from. */
    private InetAddress _swdlManagerIpAddress = InetAddress.getLoopbackAddress();
    public InetAddress getSwdlManagerIpAddress() { return _swdlManagerIpAddress; }
    public void setSwdlManagerIpAddress(InetAddress value) { _swdlManagerIpAddress = value; }

    /** Debug mask: bits switch on debug traces (32 SNMP APIs, 512 menus, 8|1024 depot and fileset parsers). */
    private int _debugMask = 0;
    public void setDebugMask(int mask) { _debugMask |= mask; }
    public void unsetDebugMask(int mask) { _debugMask &= ~mask; }
    /** @return true if any bit of the mask is set in the debug mask */
    public boolean checkDebugFlag(int mask) { return (_debugMask & mask) != 0; }

    /** folder of the log files (SWDLLog, FTP server logs, operation logs); default <params dir>logs/ */
    private String _logPath;
    public String getLogPath() { return _logPath != null ? _logPath : getParamsDir() + "logs" + File.separator; }
    public void setLogPath(String value) { _logPath = value; }

    /** name of the SWDL log file without suffix */
    private String _logPrefix = "swdl";
    public String getLogPrefix() { return _logPrefix; }
    public void setLogPrefix(String value) { _logPrefix = value; }

    /** suffix of the SWDL log file */
    private String _logSuffix = ".log";
    public String getLogSuffix() { return _logSuffix; }
    public void setLogSuffix(String value) { _logSuffix = value; }

    /** number of SWDL log files kept when the log wraps */
    private int _logNumber = 5;
    public int getLogNumber() { return _logNumber; }
    public void setLogNumber(int value) { _logNumber = value; }

    /** size in bytes at which the SWDL log wraps */
    private long _logMaxSize = 10485760L;
    public long getLogMaxSize() { return _logMaxSize; }
    public void setLogMaxSize(long value) { _logMaxSize = value; }

    /** log verbosity 1..15 (SwdlLogger.setLoggerLevel: 7-9 = WARN) */
    private int _auditLevel = 9;
    public int getAuditLevel() { return _auditLevel; }
    public void setAuditLevel(int value) { _auditLevel = value; }

    /** "true": write each operation log as HTML too */
    private String _writeOutHTMLLogFile = "true";
    public String getWriteOutHTMLLogFile() { return _writeOutHTMLLogFile; }
    public void setWriteOutHTMLLogFile(String value) { _writeOutHTMLLogFile = value; }

    /** "true": write each operation log as CSV too */
    private String _writeOutCSVLogFile = "false";
    public String getWriteOutCSVLogFile() { return _writeOutCSVLogFile; }
    public void setWriteOutCSVLogFile(String value) { _writeOutCSVLogFile = value; }

    /** DNS file of the IP plans (LoadDNS) */
    private String _dnsFileName = "";
    public String getDnsFileName() { return _dnsFileName; }
    public void setDnsFileName(String value) { _dnsFileName = value; }

    /** 0 = normal user; otherwise the expert options are offered */
    private int _expertMode = 0;
    public int getExpertMode() { return _expertMode; }
    public void setExpertMode(int value) { _expertMode = value; }

    /** >0 relaxes the request-id and version checks (device simulators) */
    private int _simulatorMode = 0;
    public int getSimulatorMode() { return _simulatorMode; }
    public void setSimulatorMode(int value) { _simulatorMode = value; }

    /** subsystem validations run at the same time */
    private int _numOfWorkers = 5;
    public int getNumOfWorkers() { return _numOfWorkers; }
    public void setNumOfWorkers(int value) { _numOfWorkers = value; }

    /** minutes after which a site connect is reported stale */
    private int _validateFreshTime = 30;
    public int getValidateFreshTime() { return _validateFreshTime; }
    public void setValidateFreshTime(int value) { _validateFreshTime = value; }

    /** allow the split-VLAN override in the install rules */
    private boolean _enableSplitVLanOverride = false;
    public boolean getEnableSplitVLanOverride() { return _enableSplitVLanOverride; }
    public void setEnableSplitVLanOverride(boolean value) { _enableSplitVLanOverride = value; }

    /** ms to wait for a ping answer */
    private int _pingDelay = 3000;
    public int getPingDelay() { return _pingDelay; }
    public void setPingDelay(int value) { _pingDelay = value; }

    /** polls of a step's status after its timer expired */
    private int _pollingCountMax = 10;
    public int getPollingCountMax() { return _pollingCountMax; }
    public void setPollingCountMax(int value) { _pollingCountMax = value; }

    /** ms between those polls */
    private int _pollingInterval = 3000;
    public int getPollingInterval() { return _pollingInterval; }
    public void setPollingInterval(int value) { _pollingInterval = value; }

    /** s; sent to the device as heartbeat timeout (watchdog = value*1000+450000 ms) */
    private int _swdlMaximumTimeout = 600;
    public int getSwdlMaximumTimeout() { return _swdlMaximumTimeout; }
    public void setSwdlMaximumTimeout(int value) { _swdlMaximumTimeout = value; }

    /** ms between heartbeats to a device */
    private int _swdlHeartBeatInterval = 60000;
    public int getSwdlHeartBeatInterval() { return _swdlHeartBeatInterval; }
    public void setSwdlHeartBeatInterval(int value) { _swdlHeartBeatInterval = value; }

    /** ms before the first check of pending devices */
    private long _swdlPendingDelay = 60000L;
    public long getSwdlPendingDelay() { return _swdlPendingDelay; }
    public void setSwdlPendingDelay(long value) { _swdlPendingDelay = value; }

    /** ms between checks of pending devices */
    private long _swdlPendingPeriod = 60000L;
    public long getSwdlPendingPeriod() { return _swdlPendingPeriod; }
    public void setSwdlPendingPeriod(long value) { _swdlPendingPeriod = value; }

    /** ms after which a pending device is reported */
    private long _swdlPendingTimeout = 600000L;
    public long getSwdlPendingTimeout() { return _swdlPendingTimeout; }
    public void setSwdlPendingTimeout(long value) { _swdlPendingTimeout = value; }

    /** ms timeout of the startDownload step */
    private int _startDownloadApiDelay = 300000;
    public int getStartDownloadApiDelay() { return _startDownloadApiDelay; }
    public void setStartDownloadApiDelay(int value) { _startDownloadApiDelay = value; }

    /** ms timeout of the FTP transfer step */
    private int _transferApiDelay = 10800000;
    public int getTransferApiDelay() { return _transferApiDelay; }
    public void setTransferApiDelay(int value) { _transferApiDelay = value; }

    /** ms timeout of the SFTP transfer step */
    private int _secureTransferApiDelay = 10800000;
    public int getSecureTransferApiDelay() { return _secureTransferApiDelay; }
    public void setSecureTransferApiDelay(int value) { _secureTransferApiDelay = value; }

    /** ms timeout of the prepare-to-install step */
    private int _prepToInstallApiDelay = 1800000;
    public int getPrepToInstallApiDelay() { return _prepToInstallApiDelay; }
    public void setPrepToInstallApiDelay(int value) { _prepToInstallApiDelay = value; }

    /** ms timeout of the install step */
    private int _installApiDelay = 1800000;
    public int getInstallApiDelay() { return _installApiDelay; }
    public void setInstallApiDelay(int value) { _installApiDelay = value; }

    /** ms timeout of the install step of a VPM */
    private int _installVpmApiDelay = 3600000;
    public int getInstallVpmApiDelay() { return _installVpmApiDelay; }
    public void setInstallVpmApiDelay(int value) { _installVpmApiDelay = value; }

    /** ms timeout of the install step of an SXC */
    private int _installSxcApiDelay = 3600000;
    public int getInstallSxcApiDelay() { return _installSxcApiDelay; }
    public void setInstallSxcApiDelay(int value) { _installSxcApiDelay = value; }

    /** ms timeout of the install step of a TMG */
    private int _installTmgApiDelay = 3600000;
    public int getInstallTmgApiDelay() { return _installTmgApiDelay; }
    public void setInstallTmgApiDelay(int value) { _installTmgApiDelay = value; }

    /** ms timeout of the go (restart) step */
    private int _goApiDelay = 1800000;
    public int getGoApiDelay() { return _goApiDelay; }
    public void setGoApiDelay(int value) { _goApiDelay = value; }

    /** ms timeout of the finish step */
    private int _finishApiDelay = 300000;
    public int getFinishApiDelay() { return _finishApiDelay; }
    public void setFinishApiDelay(int value) { _finishApiDelay = value; }

    /** ms timeout of the deregister step */
    private int _deregisterApiDelay = 60000;
    public int getDeregisterApiDelay() { return _deregisterApiDelay; }
    public void setDeregisterApiDelay(int value) { _deregisterApiDelay = value; }

    /** ms timeout of the change-VLAN step */
    private int _vlanItApiDelay = 600000;
    public int getVlanItApiDelay() { return _vlanItApiDelay; }
    public void setVlanItApiDelay(int value) { _vlanItApiDelay = value; }

    /** port of the SFTP server */
    private int _sftpPort = 2222;
    public int getSftpPort() { return _sftpPort; }
    public void setSftpPort(int value) { _sftpPort = value; }

    /** ms an SFTP client has to authenticate */
    private long _sftpAuthenticationTimeout = 120000L;
    public long getSftpAuthenticationTimeout() { return _sftpAuthenticationTimeout; }
    public void setSftpAuthenticationTimeout(long value) { _sftpAuthenticationTimeout = value; }

    /** authentication attempts per SFTP connection */
    private int _sftpMaxAuthenticationAttemptNumber = 3;
    public int getSftpMaxAuthenticationAttemptNumber() { return _sftpMaxAuthenticationAttemptNumber; }
    public void setSftpMaxAuthenticationAttemptNumber(int value) { _sftpMaxAuthenticationAttemptNumber = value; }

    /* Stored link key (SLK) operations supported per device type (DeviceType). */
    private boolean _slkMultisiteBaseRadio = false;
    public boolean getSLKSupport_MultisiteBaseRadio() { return _slkMultisiteBaseRadio; }
    public void setSLKSupport_MultisiteBaseRadio(boolean value) { _slkMultisiteBaseRadio = value; }

    private boolean _slkMultisiteController = false;
    public boolean getSLKSupport_MultisiteController() { return _slkMultisiteController; }
    public void setSLKSupport_MultisiteController(boolean value) { _slkMultisiteController = value; }

    private boolean _slkComparator = false;
    public boolean getSLKSupport_Comparator() { return _slkComparator; }
    public void setSLKSupport_Comparator(boolean value) { _slkComparator = value; }

    private boolean _slkRepeaterSiteController = false;
    public boolean getSLKSupport_RepeaterSiteController() { return _slkRepeaterSiteController; }
    public void setSLKSupport_RepeaterSiteController(boolean value) { _slkRepeaterSiteController = value; }

    private boolean _slkSiteRepeater = false;
    public boolean getSLKSupport_SiteRepeater() { return _slkSiteRepeater; }
    public void setSLKSupport_SiteRepeater(boolean value) { _slkSiteRepeater = value; }

    private boolean _slkHPDSiteController = false;
    public boolean getSLKSupport_HPDSiteController() { return _slkHPDSiteController; }
    public void setSLKSupport_HPDSiteController(boolean value) { _slkHPDSiteController = value; }

    private boolean _slkHPDBaseRadio = false;
    public boolean getSLKSupport_HPDBaseRadio() { return _slkHPDBaseRadio; }
    public void setSLKSupport_HPDBaseRadio(boolean value) { _slkHPDBaseRadio = value; }

    private boolean _slkConventionalSiteController = false;
    public boolean getSLKSupport_ConventionalSiteController() { return _slkConventionalSiteController; }
    public void setSLKSupport_ConventionalSiteController(boolean value) { _slkConventionalSiteController = value; }

    private boolean _slkConventionalBaseRadio = false;
    public boolean getSLKSupport_ConventionalBaseRadio() { return _slkConventionalBaseRadio; }
    public void setSLKSupport_ConventionalBaseRadio(boolean value) { _slkConventionalBaseRadio = value; }

    private boolean _slkReferenceDistributionModule = false;
    public boolean getSLKSupport_ReferenceDistributionModule() { return _slkReferenceDistributionModule; }
    public void setSLKSupport_ReferenceDistributionModule(boolean value) { _slkReferenceDistributionModule = value; }

    private boolean _slkVoiceProcessingModule = false;
    public boolean getSLKSupport_VoiceProcessingModule() { return _slkVoiceProcessingModule; }
    public void setSLKSupport_VoiceProcessingModule(boolean value) { _slkVoiceProcessingModule = value; }

    private boolean _slkMSBR3600 = false;
    public boolean getSLKSupport_MSBR3600() { return _slkMSBR3600; }
    public void setSLKSupport_MSBR3600(boolean value) { _slkMSBR3600 = value; }

    private boolean _slkIRBR3600 = false;
    public boolean getSLKSupport_IRBR3600() { return _slkIRBR3600; }
    public void setSLKSupport_IRBR3600(boolean value) { _slkIRBR3600 = value; }

    private boolean _slkSmartXSiteConverter = false;
    public boolean getSLKSupport_SmartXSiteConverter() { return _slkSmartXSiteConverter; }
    public void setSLKSupport_SmartXSiteConverter(boolean value) { _slkSmartXSiteConverter = value; }

    private boolean _slkTelephoneMediaGateway = false;
    public boolean getSLKSupport_TelephoneMediaGateway() { return _slkTelephoneMediaGateway; }
    public void setSLKSupport_TelephoneMediaGateway(boolean value) { _slkTelephoneMediaGateway = value; }

    private boolean _slkConvRptr = false;
    public boolean getSLKSupport_ConvRptr() { return _slkConvRptr; }
    public void setSLKSupport_ConvRptr(boolean value) { _slkConvRptr = value; }

    private boolean _slkGSLC = false;
    public boolean getSLKSupport_GSLC() { return _slkGSLC; }
    public void setSLKSupport_GSLC(boolean value) { _slkGSLC = value; }

    private boolean _slkConventionalComparator = false;
    public boolean getSLKSupport_ConventionalComparator() { return _slkConventionalComparator; }
    public void setSLKSupport_ConventionalComparator(boolean value) { _slkConventionalComparator = value; }

    /** All settings, one "name = value" per line (written to the SWDL log at start). */
    public String getParams()
    {
        StringBuilder sb = new StringBuilder();
        Method[] methods = getClass().getMethods();
        Arrays.sort(methods, new Comparator<Method>() {
            public int compare(Method a, Method b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (Method m : methods) {
            String name = m.getName();
            if (name.startsWith("get") && !name.equals("getParams") && m.getParameterTypes().length == 0
                && m.getDeclaringClass() == ApplParams.class) {
                try {
                    sb.append("\t").append(name.substring(3)).append(" = ").append(m.invoke(this)).append("\n");
                } catch (Exception e) {
                    sb.append("\t").append(name.substring(3)).append(" = ?\n");
                }
            }
        }
        sb.append("\tDebugMask = ").append(_debugMask).append("\n");
        return sb.toString();
    }
}
