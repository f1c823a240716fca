package swdl.Util;

import java.io.File;
import java.security.PublicKey;

import pnm.srvmgr.TransferService;
import swdl.SWRepository.SWRepos;

import Ftp.FTPHandler;

/**
 * The FTP service (clear transfer): the FTP server of package Ftp, serving the software depot
 * read-only from the settings folder (the depot paths of the filesets are relative to it) to the
 * users of the users file there.
 */
public class Ftpd implements TransferService {
    private static final String FILE = "swdl.Util.Ftpd"; // used in logging messages

    /**
     * Instance of the FTP Daemon.
     */
    private FTPHandler handler;

    public Ftpd() {
        // the FTP server writes ftpd.log and ftpd.err there
        new File(ApplParams.instance().getLogPath()).mkdirs();
        handler = new FTPHandler();
        handler.setParameter("root", SWRepos.instance().getDepotDir());
    }

    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#startService()
     */
    synchronized public boolean startService() {
        if (handler.serverRunning()) {
            SwdlLogger.warn(FILE, "FTP Service is already started");
        } else {
            handler.startService();
            if (handler.serverRunning()) {
                SwdlLogger.info(FILE, "FTP server started successfully");
            } else {
                SwdlLogger.error(FILE, "Starting of FTP server failed");
            }
        }
        return handler.serverRunning();
    }

    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#stopService()
     */
    synchronized public void stopService() {
        if (!handler.serverRunning()) {
            SwdlLogger.warn(FILE, "FTP Service is already stopped");
            return;
        }
        handler.stopService();
    }

    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#getPublicKey()
     */
    public PublicKey getPublicKey() {
        // plain FTP has no host key
        return null;
    }

    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#getServicePort()
     */
    public Integer getServicePort() {
        return Integer.valueOf(handler.getPort());
    }

    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#getTransferMode()
     */
    public TransferService.TransferMode getTransferMode() {
        return TransferService.TransferMode.CLEAR;
    }

    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#isStarted()
     */
    synchronized public boolean isStarted() {
        return handler.serverRunning();
    }
}
