package pnm.srvmgr;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.EnumMap;
import java.util.Map;

import org.apache.sshd.common.util.Buffer;

import pnm.usrmgr.GeneralHashException;

import swdl.Util.SwdlLogger;

/**
 * Registry of the program's transfer services (FTP, SFTP), one per transfer mode,
 * and the IP address under which the devices reach them.
 */
public class ServerManager {
    private static final String FILE = "ServerManager.java";

    /** digest of the server fingerprint (credential algorithm type 1 sent to the devices) */
    private static final String FINGERPRINT_ALGORITHM = "MD5";

    private static ServerManager _instance = null;

    private final Map<TransferService.TransferMode, TransferService> _services =
        new EnumMap<TransferService.TransferMode, TransferService>(TransferService.TransferMode.class);

    private String _serverIp = null;

    private ServerManager() {
    }

    public static synchronized ServerManager getInstance() {
        if (_instance == null) {
            _instance = new ServerManager();
        }
        return _instance;
    }

    /**
     * @param ip address of this host that is sent to the devices as depot address
     */
    public synchronized void setServerIp(String ip) {
        _serverIp = ip;
    }

    public synchronized String getServerIp() {
        return _serverIp;
    }

    /**
     * Registers a service under its transfer mode, replacing one registered before.
     */
    public synchronized void registerService(TransferService service) {
        TransferService old = _services.put(service.getTransferMode(), service);
        if (old != null && old != service && old.isStarted()) {
            old.stopService();
        }
        SwdlLogger.info(FILE, "Registered transfer service " + service.getTransferMode());
    }

    /**
     * @return the service of the mode, null if none is registered
     */
    public synchronized TransferService getTransferService(TransferService.TransferMode mode) {
        return _services.get(mode);
    }

    /**
     * @return the port of the service of the mode, null if none is registered
     */
    public synchronized Integer getServerPort(TransferService.TransferMode mode) {
        TransferService service = _services.get(mode);
        return (service == null) ? null : service.getServicePort();
    }

    /**
     * Stops the service of the mode if it runs.
     */
    public synchronized void stopServer(TransferService.TransferMode mode) {
        TransferService service = _services.get(mode);
        if (service != null && service.isStarted()) {
            SwdlLogger.info(FILE, "Stopping transfer service " + mode);
            service.stopService();
        }
    }

    /**
     * Fingerprint of the host key of a running service: the digest of the key in SSH wire format.
     * @throws ServiceIsNotRunningException if the service of the mode is not registered or not running
     * @throws GeneralHashException if the service has no key or the digest is not available
     */
    public byte[] getServerFingerprint(TransferService.TransferMode mode)
        throws ServiceIsNotRunningException, GeneralHashException {
        TransferService service = getTransferService(mode);
        if (service == null || !service.isStarted()) {
            throw new ServiceIsNotRunningException("Transfer service " + mode + " is not running");
        }
        PublicKey key = service.getPublicKey();
        if (key == null) {
            throw new GeneralHashException("Transfer service " + mode + " has no public key");
        }
        try {
            Buffer buffer = new Buffer();
            buffer.putRawPublicKey(key);
            MessageDigest digest = MessageDigest.getInstance(FINGERPRINT_ALGORITHM);
            digest.update(buffer.array(), buffer.rpos(), buffer.available());
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new GeneralHashException("Digest " + FINGERPRINT_ALGORITHM + " not available", e);
        } catch (RuntimeException e) {
            throw new GeneralHashException("Unsupported public key " + key.getAlgorithm(), e);
        }
    }

    /**
     * @return the fingerprint as lower-case hex pairs separated by ':', null for null
     */
    public static String fingerprintToString(byte[] fingerprint) {
        if (fingerprint == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : fingerprint) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
