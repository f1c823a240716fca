package swdl.Util;

import swdl.Sftp.DHGEX;

/**
 * Basic application exit implementation.
 */
public class AppExit implements ExitManager {
    /**
     * {@inheritDoc}
     */
    @Override
    public void exit(int statusCode) {
        // kill sshKeygen Process at exit
        synchronized (DHGEX.getInstance()) {
            // Runs under the DHGEX instance lock, so the keygen process is killed before the JVM
            // exits.
            DHGEX.getInstance().killSshKeygenProcess();
            System.exit(statusCode);
        }
        
    }

}
