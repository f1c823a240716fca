/*
 * Stand-in for the ASTRO 25 devices SWDL manages (no such device can be had here): the device types, as a device
 * knows itself. The names, sysObjectIDs and FTP logins are those of swdl.SystemComponents.DeviceType (the name
 * is what a device writes into its SWDL agent table, nmaSwdlAgentTable column 2).
 */
package devicesim;

import java.util.Locale;

/** A type of device the stand-in can play. */
public enum DeviceKind
{
    LSS( ".1.3.6.1.4.1.161.3.4.12.2", "swdl_linearstation" ),
    SC( ".1.3.6.1.4.1.161.3.4.9.2", "swdl_sitecontroller" ),
    CM( ".1.3.6.1.4.1.161.3.4.8.2", "swdl_comparator" ),
    PSC( ".1.3.6.1.4.1.161.3.4.23.2", "swdl_privatesitecontroller" ),
    ISR( ".1.3.6.1.4.1.161.3.4.21.2", "swdl_intellirepeater" ),
    HPDSC( ".1.3.6.1.4.1.161.3.4.31.2", "swdl_hpdsitecontroller" ),
    HPDBR( ".1.3.6.1.4.1.161.3.4.32.2", "swdl_hpdstation" ),
    CONVSC( ".1.3.6.1.4.1.161.3.4.36.2", "swdl_conventionalsitecontroller" ),
    CVBR( ".1.3.6.1.4.1.161.3.4.46", "swdl_conventionalbaseradio" ),
    CONVCM( ".1.3.6.1.4.1.161.3.4.47.2", "swdl_convcm" ),
    RDM( ".1.3.6.1.4.1.161.3.4.51.2", "swdl_rdm" ),
    VPM( ".1.3.6.1.4.1.161.3.4.43.2", "swdl_vorfresh" ),
    MSBR3600( ".1.3.6.1.4.1.161.3.4.60.2", "swdl_msbr3600" ),
    IRBR3600( ".1.3.6.1.4.1.161.3.4.61.2", "swdl_irbr3600" ),
    SXC( ".1.3.6.1.4.1.161.3.4.42.2", "swdl_smartxsc" ),
    TMG( ".1.3.6.1.4.1.161.3.4.50.2", "swdl_tmg" ),
    CR( ".1.3.6.1.4.1.161.3.4.25.2", "swdl_conventionalrepeater" ),
    GSLC( ".1.3.6.1.4.1.161.3.4.77.1.1", "swdl_gslc" );

    /** sysObjectID, also the object ID of the device's own version rows */
    final String oid;
    /** user name the device logs in with on the manager's FTP server */
    final String ftpLogin;

    DeviceKind( String oid, String ftpLogin )
    {
        this.oid = oid;
        this.ftpLogin = ftpLogin;
    }

    /** the type of the name (any case); ISC is the display name's other spelling of PSC */
    static DeviceKind of( String name )
    {
        String n = name.trim().toUpperCase( Locale.ROOT );
        return valueOf( "ISC".equals( n ) ? "PSC" : n );
    }
}
