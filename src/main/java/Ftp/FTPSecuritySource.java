package Ftp;

/** Checks a login and creates the user it admits */
public interface FTPSecuritySource {
    /** returns the user if the name and password are accepted, null otherwise */
    public FTPUser getUser(String username, String password);
}
