/*
 * Stand-in for the RBAC (role-based access control) sign-in service com.mot.auth.AuthService that
 * the Software Download Manager asks whether the signed-in user may start it (ConsoleSwdl.rbacCheck,
 * Swdl.rbacCheck). The real service is not available; this plain stand-in takes the user signed in
 * to this machine (the user running the process) and the roles file rbac.properties in the settings
 * folder (system property SWDLCFGPATH), which lists the users allowed to start each application:
 *
 *     SWDL = alice, bob
 *
 * It grants nothing the file does not grant: without the file the check cannot be made and
 * validateAppStart() refuses; a user the file does not list for the application gets a refusal
 * message from getPopupMessage().
 */
package com.mot.auth;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AuthService {
    /** name of the roles file in the settings folder */
    public static final String ROLES_FILE = "rbac.properties";

    private String _popupMessage = null;

    /**
     * Checks whether the signed-in user may start the application.
     * 
     * @param appName name of the application, e.g. "SWDL"
     * @return false when the check cannot be made (no readable roles file); true when it was made:
     *         then getPopupMessage() is null if the start is allowed, else the refusal
     */
    public boolean validateAppStart(String appName) {
        _popupMessage = null;
        Properties roles = new Properties();
        File file = new File(System.getProperty("SWDLCFGPATH", ".").trim(), ROLES_FILE);
        try (InputStream in = new FileInputStream(file)) {
            roles.load(in);
        } catch (IOException e) {
            return false;
        }

        String user = System.getProperty("user.name", "");
        String allowedUsers = (null == appName) ? null : roles.getProperty(appName);
        if (null != allowedUsers) {
            for (String allowedUser : allowedUsers.split(",")) {
                if (!user.isEmpty() && allowedUser.trim().equalsIgnoreCase(user)) {
                    return true;
                }
            }
        }
        _popupMessage = "User " + user + " is not allowed to start " + appName + ".";
        return true;
    }

    /**
     * @return the message to show to the user after validateAppStart(): null when the start is
     *         allowed, the refusal otherwise
     */
    public String getPopupMessage() {
        return _popupMessage;
    }
}
