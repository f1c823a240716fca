package Ftp;

/** A logged-in FTP user: its name, home directory and permissions */
public class FTPUser {
    protected String username;
    /** home directory; a relative one is taken below the server's root */
    protected String homeDirectory;
    protected boolean canGet, canPut, canDelete;

    public FTPUser(String username, String homeDirectory, boolean canGet,
            boolean canPut, boolean canDelete) {
        this.username = username;
        this.homeDirectory = homeDirectory;
        this.canGet = canGet;
        this.canPut = canPut;
        this.canDelete = canDelete;
    }

    public String getUsername() {
        return(username);
    }

    public String getHomeDirectory() {
        return(homeDirectory);
    }

    public boolean canGet() {
        return(canGet);
    }

    public boolean canPut() {
        return(canPut);
    }

    public boolean canDelete() {
        return(canDelete);
    }
}
