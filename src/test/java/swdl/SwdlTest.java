package swdl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The converters between the SNMP octet strings of the devices and the texts and IP addresses of
 * the program (version strings read from the devices, manager and depot addresses set on them).
 */
public class SwdlTest {

    @Test
    public void octetsBecomeTextThatEndsAtNul() {
        assertEquals("R07.09", Swdl.oct2Dis("52 30 37 2e 30 39 00 00"));
        assertEquals("VPM", Swdl.oct2Dis("56:50:4d"));
    }

    /** ErrorsReader and DefaultAPI.getCause keep the agent's text when it is text already */
    @Test(expected = NumberFormatException.class)
    public void textIsNoOctetString() {
        Swdl.oct2Dis("R07.09.00");
    }

    @Test
    public void ipAddressTravelsAsFourOctets() {
        String octets = Swdl.dis2IP("127.0.0.200");
        assertEquals("\u007f\u0000\u0000\u00c8", octets);
        assertEquals("127.0.0.200", Swdl.disOctIP(octets));
        assertEquals("10.1.2.255", Swdl.disOctIP("0a 01 02 ff"));
    }
}
