/*
 * Stand-in for the ASTRO 25 devices SWDL manages (no such device can be had here): starts one or several
 * simulated devices (devicesim.DeviceAgent), each on a loopback address of its own, from the command line or
 * from a small file, and runs until it is stopped.
 */
package devicesim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;

/**
 * <pre>
 * java devicesim.DeviceSim [options] DEVICE...
 *   DEVICE = TYPE,IP[,running=VERSION][,bank1=VERSION][,bank2=VERSION][,vlan=N][,port=N][,tcpport=N][,sftp]
 *            [,features=N][,filesettype=N][,peer=IP]
 * </pre>
 * TYPE is a device type name of swdl.SystemComponents.DeviceType (LSS, SC, CM, PSC, ISR, HPDSC, HPDBR, CONVSC, CVBR,
 * CONVCM, RDM, VPM, MSBR3600, IRBR3600, SXC, TMG, CR, GSLC). The running version is put in bank 1 unless a bank
 * holds it already; without any version a device runs R01.00.00. peer=IP names the redundant partner of a site
 * controller (another device of the same run): it gets each fileset this device fetches, as the pair keeps the same
 * software.
 */
public final class DeviceSim
{
    private static final Logger LOG = Logger.getLogger( "devicesim" );

    private DeviceSim()
    {
    }

    public static void main( String[] args ) throws Exception
    {
        if ( null == System.getProperty( "java.util.logging.SimpleFormatter.format" ) )
        {
            System.setProperty( "java.util.logging.SimpleFormatter.format", "%1$tT %5$s%6$s%n" );
        }
        Options options = new Options();
        options.addOption( "f", "file", true, "file of devices, one DEVICE a line ('#' comments)" );
        options.addOption( "p", "port", true, "SNMP port (161)" );
        options.addOption( "t", "tcp-port", true, "port of the reachability check (22)" );
        options.addOption( "c", "community", true, "read community (D)" );
        options.addOption( "w", "write-community", true, "write community (M)" );
        options.addOption( "u", "user", true, "SNMPv3 user (MotoSWDL)" );
        options.addOption( "a", "auth-pass", true, "SNMPv3 authentication password (without it: no SNMPv3)" );
        options.addOption( "x", "priv-pass", true, "SNMPv3 privacy password (without it: authNoPriv)" );
        options.addOption( null, "auth", true, "SNMPv3 authentication protocol SHA | MD5 (SHA)" );
        options.addOption( null, "priv", true, "SNMPv3 privacy protocol DES | AES128 (DES)" );
        options.addOption( null, "ftp-user", true, "FTP login when the manager sets none (the device type's)" );
        options.addOption( null, "ftp-password", true, "its password (empty)" );
        options.addOption( "s", "sftp", false, "devices fetch over SFTP (transfer protocol 3), not FTP" );
        options.addOption( "d", "dir", true, "folder of the devices' files (./devicesim)" );
        options.addOption( null, "step-delay", true, "ms a prepare, install or restart takes (1000)" );
        options.addOption( "h", "help", false, "this text" );
        CommandLine cl;
        try
        {
            cl = new GnuParser().parse( options, args );
        }
        catch ( ParseException e )
        {
            System.err.println( e.getMessage() );
            usage( options );
            System.exit( 2 );
            return;
        }
        List<String> specs = new ArrayList<String>( cl.getArgList() );
        if ( cl.hasOption( "f" ) )
        {
            specs.addAll( readFile( new File( cl.getOptionValue( "f" ) ) ) );
        }
        if ( cl.hasOption( "h" ) || specs.isEmpty() )
        {
            usage( options );
            System.exit( cl.hasOption( "h" ) ? 0 : 2 );
        }
        final List<DeviceAgent> devices = new ArrayList<DeviceAgent>();
        try
        {
            for ( String spec : specs )
            {
                DeviceAgent device = new DeviceAgent( settings( cl, spec ) );
                device.start();
                devices.add( device );
            }
            for ( DeviceAgent device : devices )
            {
                device.linkPeer( devices );
            }
        }
        catch ( IllegalArgumentException e )
        {
            System.err.println( e.getMessage() );
            System.exit( 2 );
        }
        catch ( IOException e )
        {
            System.err.println( "Cannot start a device: " + e.getMessage() );
            System.exit( 1 );
        }
        Runtime.getRuntime().addShutdownHook( new Thread( () -> {
            for ( DeviceAgent d : devices )
            {
                try
                {
                    d.stop();
                }
                catch ( IOException e )
                {
                    // going down anyway
                }
            }
        } ) );
        LOG.info( devices.size() + " device(s) ready" );
        Thread.currentThread().join();
    }

    /** the settings of one DEVICE: the options, then its own keys */
    static DeviceAgent.Settings settings( CommandLine cl, String spec )
    {
        DeviceAgent.Settings s = new DeviceAgent.Settings();
        s.port = Integer.parseInt( cl.getOptionValue( "p", "161" ) );
        s.tcpPort = Integer.parseInt( cl.getOptionValue( "t", "22" ) );
        s.readCommunity = cl.getOptionValue( "c", s.readCommunity );
        s.writeCommunity = cl.getOptionValue( "w", s.writeCommunity );
        s.v3User = cl.getOptionValue( "u", s.v3User );
        s.v3AuthPass = cl.getOptionValue( "a" );
        s.v3PrivPass = cl.getOptionValue( "x" );
        s.v3AuthProtocol = "MD5".equalsIgnoreCase( cl.getOptionValue( "auth", "SHA" ) ) ? AuthMD5.ID : AuthSHA.ID;
        s.v3PrivProtocol = "AES128".equalsIgnoreCase( cl.getOptionValue( "priv", "DES" ) ) ? PrivAES128.ID
            : PrivDES.ID;
        s.ftpUser = cl.getOptionValue( "ftp-user" );
        s.ftpPassword = cl.getOptionValue( "ftp-password", "" );
        s.secure = cl.hasOption( "s" );
        s.dir = new File( cl.getOptionValue( "d", "devicesim" ) );
        s.stepDelay = Long.parseLong( cl.getOptionValue( "step-delay", "1000" ) );

        String[] parts = spec.trim().split( "[,\\s]+" );
        if ( parts.length < 2 )
        {
            throw new IllegalArgumentException( "A device is TYPE,IP[,key=value...]: " + spec );
        }
        try
        {
            s.kind = DeviceKind.of( parts[0] );
        }
        catch ( IllegalArgumentException e )
        {
            throw new IllegalArgumentException( "Unknown device type " + parts[0] );
        }
        s.ip = parts[1];
        if ( !s.ip.startsWith( "127." ) )
        {
            throw new IllegalArgumentException( "A device takes a loopback address (127.0.0.x): " + s.ip );
        }
        for ( int i = 2; i < parts.length; i++ )
        {
            int eq = parts[i].indexOf( '=' );
            String key = ( eq < 0 ? parts[i] : parts[i].substring( 0, eq ) ).toLowerCase( Locale.ROOT );
            String value = ( eq < 0 ) ? "" : parts[i].substring( eq + 1 );
            switch ( key )
            {
                case "running": s.running = value; break;
                case "bank1": s.bank1 = value; break;
                case "bank2": s.bank2 = value; break;
                case "vlan": s.vlan = Integer.parseInt( value ); break;
                case "port": s.port = Integer.parseInt( value ); break;
                case "tcpport": s.tcpPort = Integer.parseInt( value ); break;
                case "sftp": s.secure = true; break;
                case "features": s.features = Integer.parseInt( value ); break;
                case "filesettype": s.filesetType = Integer.parseInt( value ); break;
                case "peer": s.peer = value; break;
                default: throw new IllegalArgumentException( "Unknown device key " + key + " in " + spec );
            }
        }
        if ( null == s.running )
        {
            s.running = ( null != s.bank1 ) ? s.bank1 : ( null != s.bank2 ) ? s.bank2 : "R01.00.00";
        }
        if ( !s.running.equals( s.bank1 ) && !s.running.equals( s.bank2 ) )
        {
            if ( null == s.bank1 || null != s.bank2 )
                s.bank1 = s.running;
            else
                s.bank2 = s.running;
        }
        return s;
    }

    private static List<String> readFile( File file ) throws IOException
    {
        List<String> specs = new ArrayList<String>();
        BufferedReader in = new BufferedReader( new FileReader( file ) );
        try
        {
            String line;
            while ( null != ( line = in.readLine() ) )
            {
                int hash = line.indexOf( '#' );
                line = ( hash < 0 ? line : line.substring( 0, hash ) ).trim();
                if ( !line.isEmpty() )
                {
                    specs.add( line );
                }
            }
        }
        finally
        {
            in.close();
        }
        return specs;
    }

    private static void usage( Options options )
    {
        new HelpFormatter().printHelp( "java devicesim.DeviceSim [options] TYPE,IP[,running=V][,bank1=V][,bank2=V]"
            + "[,vlan=N][,port=N][,tcpport=N][,sftp][,features=N][,filesettype=N][,peer=IP]...", options );
    }
}
