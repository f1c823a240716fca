package swdl.Util;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import pnm.srvmgr.TransferService;

/**
 * Constants of the Software Download Manager: its release and version strings, and the names the
 * GUI shows for the transfer modes.
 */
public interface SwdlConstants
{
	/** release of the product (About box, SSH server, Windows event source) */
	String SWDL_RELEASE = "1.0";

	/** internal version of the build (About box, console help, operation logs) */
	String SWDL_INTERNAL_VERSION = "1.0-SNAPSHOT";

	/** year of the copyright notice (About box, console start) */
	String SWDL_COPYRIGHT_YEAR = "2026";

	/**
	 * Name shown in the "Transfer Mode" column for each transfer mode. MultisiteAdapter reads
	 * the mode back from the end of the shown text ("Clear", "Secure", "Mismatch").
	 */
	Map<TransferService.TransferMode, String> transferTypeToGuiName = Collections.unmodifiableMap(
		new EnumMap<TransferService.TransferMode, String>(TransferService.TransferMode.class) {
			private static final long serialVersionUID = 1L;
			{
				put(TransferService.TransferMode.NONE, "None");
				put(TransferService.TransferMode.CLEAR, "Clear");
				put(TransferService.TransferMode.SECURE, "Secure");
				put(TransferService.TransferMode.MISMATCH, "Mismatch");
			}
		});
}
