package Ftp;

import java.util.Date;

/** One client session of the server, as the IdleKiller sees it */
public interface Connection {
    /** true while a data transfer is running */
    public boolean isBusy();

    /** time of the last command received from the client */
    public Date getLastCommandTime();

    /** closes the session */
    public void terminate();
}
