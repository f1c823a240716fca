package swdl.TreeTableGUI;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The summary of a LAN's version column, as ValidateDataController asks for it: the devices that hold the software
 * of others (with their own and the proxied version) apart from the others.
 */
public class ValidateRulesTest {

    @Test
    public void lanWhoseVersionsAreAllMissingIsNotAvailable() {
        ValidateRules rules = new ValidateRules(new String[] {ValidateRulesIF.BANK2VERSION_COLUMN}, 1);
        ObjectNode lan = new ObjectNode("zone1.site5-2", "Subsite 2");
        Vector<Object> proxies = new Vector<Object>();
        // A proxy carries two versions (its own and the proxied one); with every version "Not
        // Available", the LAN's summary is also "Not Available".
        proxies.add(new Version("Not Available", "Not Available"));
        Vector<Object> others = new Vector<Object>();
        others.add(new Version("Not Available"));
        rules.lanSummary(lan, ValidateRulesIF.BANK2VERSION_COLUMN, proxies, others);
        assertEquals("Not Available", lan.getValue(ValidateRulesIF.BANK2VERSION_COLUMN).toString());
    }
}
