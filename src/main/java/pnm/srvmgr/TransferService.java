package pnm.srvmgr;

import java.security.PublicKey;

/**
 * A file server from which the devices pull the filesets (FTP or SFTP).
 * The services are registered in the ServerManager and started on demand.
 */
public interface TransferService {

    /**
     * Transfer mode of a service or a device.
     * NONE - no transfer possible, CLEAR - FTP, SECURE - SFTP,
     * MISMATCH - the devices of one site or LAN use different modes.
     */
    public enum TransferMode {
        NONE, CLEAR, SECURE, MISMATCH
    }

    /**
     * Starts the service.
     * @return true if the service is running
     */
    public boolean startService();

    /**
     * Stops the service.
     */
    public void stopService();

    /**
     * @return the public host key of the service, null if it has none
     */
    public PublicKey getPublicKey();

    /**
     * @return the port the service listens on
     */
    public Integer getServicePort();

    /**
     * @return the transfer mode the service serves
     */
    public TransferMode getTransferMode();

    /**
     * @return true if the service is running
     */
    public boolean isStarted();
}
