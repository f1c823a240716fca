/*
 * Checks AuthenticationWindow.checkCredentials for each security level, where null means the input
 * is accepted and non-null means it is refused. Authentication needs the first password, and
 * privacy needs the second as well.
 */
package swdl.Gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The SNMPv3 credentials rules of the GUI, the same as the console's -s/-A/-X rules.
 */
public class AuthenticationWindowTest {

    @Test
    public void securityLevelDecidesWhichPasswordsAreNeeded() {
        // Empty arrays are blank password fields.
        char[] none = new char[0];
        char[] pwd = "secret12".toCharArray();
        assertNull(AuthenticationWindow.checkCredentials(AuthenticationWindow.NO_AUTH_NO_PRIV, none, none));
        assertNotNull(AuthenticationWindow.checkCredentials(AuthenticationWindow.AUTH_NO_PRIV, none, none));
        assertNull(AuthenticationWindow.checkCredentials(AuthenticationWindow.AUTH_NO_PRIV, pwd, none));
        assertNotNull(AuthenticationWindow.checkCredentials(AuthenticationWindow.AUTH_PRIV, pwd, none));
        assertNull(AuthenticationWindow.checkCredentials(AuthenticationWindow.AUTH_PRIV, pwd, pwd));
    }
}
