package swdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ResourceBundle;

import org.junit.Test;

public class SWDLResourceBundleTest {

	/** every key the program asks for has a text */
	@Test
	public void everyKeyTheProgramUsesHasAText() {
		ResourceBundle texts = SWDLResourceBundle.getResourceBundle();
		for (String key : new String[] { "FILE.panel_title", "FILE.Table_header_A1", "FILE.Table_header_A2",
				"FILE.Table_header_A3", "FILE.Table_header_A4", "IMPORT.Error", "IMPORT.Filesets.Error",
				"CHANGE_VLAN.Error", "VALIDATE.VER_c_NoNonProxyExc", "DOWNLOAD.FTP_FAIL", "DOWNLOAD.SFTP_FAIL",
				"SFTP.banner.message" }) {
			assertNotEquals(key, texts.getString(key));
		}
	}

	/** Sftpd sends no banner when the text is missing: it looks for the key in the returned text */
	@Test
	public void missingKeyGivesTheKeyItself() {
		assertEquals("NO.such_key", SWDLResourceBundle.getResourceBundle().getString("NO.such_key"));
	}
}
