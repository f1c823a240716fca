package swdl.TreeTableGUI;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Summary of the version cells of the devices of a LAN (VersionSummary): the value of the LAN's
 * cell and the numbers of the validation messages (ValidateMessage) to show.
 */
public interface ValidateRulesSummaryIF
{
    /**
     * @param values the cells of the devices: Version, VersionPack or String
     */
    void addValues(Vector values);

    /** @return the value of the prime LAN's cell, null while a device is pending */
    String calculatePrimeLanNodeValue();

    /** @return the value of a LAN's cell, null while a device is pending */
    String calculateLanNodeValue();

    /** @return the numbers (Integer) of the messages of a LAN */
    Enumeration getLanWarnings();

    /** @return the numbers (Integer) of the messages of the prime LAN */
    Enumeration getPrimeLanWarnings();
}
