/*
 * Stand-in for the ASTRO 25 devices SWDL manages: the device side of a fileset transfer. A device pulls the
 * fileset from the manager's depot, over FTP (clear) or SFTP (secure), from the address, port and path the
 * manager set in its fileset command row: first the fileset's swdl.cfg, then every [File] it names, each checked
 * against its 32-bit byte sum. The FTP client is this file's own (plain RFC 959, passive mode); SFTP is the
 * client of sshd-core, which is on the program's class path.
 */
package devicesim;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.sshd.ClientSession;
import org.apache.sshd.SshClient;
import org.apache.sshd.client.SftpClient;
import org.apache.sshd.client.future.AuthFuture;
import org.apache.sshd.client.future.ConnectFuture;
import org.apache.sshd.common.util.Buffer;

/** Fetches one fileset into a folder; tells the progress after each file and stops when cancelled. */
class FilesetFetcher
{
    /** file name of a fileset's description, at the top of its depot folder */
    static final String FILESET_CFG = "swdl.cfg";
    private static final int TIMEOUT_MS = 30000;

    /** what the device is told while it fetches */
    interface Progress
    {
        /** a file is in: done of total files, bytes so far */
        void fileDone( String name, int done, int total, long bytes );

        boolean isCancelled();
    }

    /** what the fetched swdl.cfg says of the fileset (null / -1 when it does not say) */
    static class Fileset
    {
        String name;
        String version;
        String targetAgent;
        int filesetType = -1;
        int filesetIndex = -1;
        long size;
        final List<String> files = new ArrayList<String>();
        final List<Long> checksums = new ArrayList<Long>();
    }

    /** the source of the files: one FTP or SFTP session */
    private interface Source extends Closeable
    {
        void get( String name, File to, Progress progress ) throws IOException;
    }

    /**
     * Fetches the fileset at path from host:port into folder.
     *
     * @param secure SFTP when true, FTP otherwise
     * @param fingerprint SFTP only: the server's host-key fingerprint as the manager gave it (MD5, "xx:xx:..."),
     *        null to take any key
     */
    static Fileset fetch( boolean secure, String host, int port, String path, String user, String password,
        String fingerprint, File folder, Progress progress ) throws IOException
    {
        if ( !folder.isDirectory() && !folder.mkdirs() )
        {
            throw new IOException( "Cannot create " + folder );
        }
        Source source = secure ? new Sftp( host, port, user, password, fingerprint, path ) : new Ftp( host, port, user,
            password, path );
        try
        {
            File cfg = new File( folder, FILESET_CFG );
            source.get( FILESET_CFG, cfg, progress );
            Fileset fileset = parse( cfg );
            for ( int i = 0; i < fileset.files.size(); i++ )
            {
                if ( progress.isCancelled() )
                {
                    throw new CancelledException();
                }
                String name = fileset.files.get( i );
                File to = new File( folder, name.replace( '\\', '/' ) );
                if ( null != to.getParentFile() )
                {
                    to.getParentFile().mkdirs();
                }
                source.get( name, to, progress );
                Long expected = fileset.checksums.get( i );
                if ( null != expected && expected.longValue() != byteSum( to ) )
                {
                    throw new IOException( "Checksum mismatch on " + name );
                }
                fileset.size += to.length();
                progress.fileDone( name, i + 1, fileset.files.size(), fileset.size );
            }
            return fileset;
        }
        finally
        {
            source.close();
        }
    }

    /** the transfer was stopped by a cancel command */
    static class CancelledException extends IOException
    {
        private static final long serialVersionUID = 1L;

        CancelledException()
        {
            super( DeviceAgent.CANCEL_CAUSE );
        }
    }

    /** reads [Fileset] and [File] of a swdl.cfg */
    static Fileset parse( File cfg ) throws IOException
    {
        Fileset fileset = new Fileset();
        BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( cfg ),
            StandardCharsets.ISO_8859_1 ) );
        try
        {
            String section = "";
            String line;
            while ( null != ( line = in.readLine() ) )
            {
                line = line.trim();
                if ( line.isEmpty() || line.startsWith( "#" ) )
                {
                    continue;
                }
                if ( line.startsWith( "[" ) )
                {
                    section = line.toLowerCase( Locale.ROOT );
                    if ( "[file]".equals( section ) )
                    {
                        fileset.files.add( null );
                        fileset.checksums.add( null );
                    }
                    continue;
                }
                int eq = line.indexOf( '=' );
                if ( eq < 0 )
                {
                    continue;
                }
                String key = line.substring( 0, eq ).trim().toLowerCase( Locale.ROOT );
                String value = line.substring( eq + 1 ).trim();
                if ( value.length() > 1 && value.startsWith( "\"" ) && value.endsWith( "\"" ) )
                {
                    value = value.substring( 1, value.length() - 1 );
                }
                if ( "[fileset]".equals( section ) )
                {
                    if ( "filesetname".equals( key ) )
                        fileset.name = value;
                    else if ( "filesetversion".equals( key ) )
                        fileset.version = value;
                    else if ( "targetagent".equals( key ) )
                        fileset.targetAgent = value;
                    else if ( "filesettype".equals( key ) )
                        fileset.filesetType = Integer.parseInt( value );
                    else if ( "filesetindex".equals( key ) )
                        fileset.filesetIndex = Integer.parseInt( value );
                }
                else if ( "[file]".equals( section ) )
                {
                    int last = fileset.files.size() - 1;
                    if ( "targetpath".equals( key ) )
                        fileset.files.set( last, value );
                    else if ( "checksum".equals( key ) )
                        fileset.checksums.set( last, Long.decode( value ) );
                }
            }
        }
        catch ( NumberFormatException e )
        {
            throw new IOException( "Bad " + FILESET_CFG + ": " + e.getMessage() );
        }
        finally
        {
            in.close();
        }
        for ( int i = fileset.files.size() - 1; i >= 0; i-- )
        {
            if ( null == fileset.files.get( i ) )
            {
                fileset.files.remove( i );
                fileset.checksums.remove( i );
            }
        }
        return fileset;
    }

    /** the sum of the file's bytes, modulo 2^32 (the checksums of swdl.cfg) */
    static long byteSum( File f ) throws IOException
    {
        long sum = 0;
        InputStream in = new FileInputStream( f );
        try
        {
            byte[] buf = new byte[8192];
            int n;
            while ( ( n = in.read( buf ) ) > 0 )
            {
                for ( int i = 0; i < n; i++ )
                {
                    sum += buf[i] & 0xFF;
                }
            }
        }
        finally
        {
            in.close();
        }
        return sum & 0xFFFFFFFFL;
    }

    private static void copy( InputStream in, File to, Progress progress ) throws IOException
    {
        OutputStream out = new FileOutputStream( to );
        try
        {
            byte[] buf = new byte[8192];
            int n;
            while ( ( n = in.read( buf ) ) > 0 )
            {
                if ( progress.isCancelled() )
                {
                    throw new CancelledException();
                }
                out.write( buf, 0, n );
            }
        }
        finally
        {
            out.close();
        }
    }

    /** FTP client: login, binary type, working directory = the fileset's path, passive RETR per file */
    private static class Ftp implements Source
    {
        private static final Pattern PASV = Pattern.compile( "(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)" );
        private final Socket control = new Socket();
        private final BufferedReader in;
        private final Writer out;
        private final String host;
        private String reply;

        Ftp( String host, int port, String user, String password, String path ) throws IOException
        {
            this.host = host;
            control.connect( new InetSocketAddress( host, port ), TIMEOUT_MS );
            control.setSoTimeout( TIMEOUT_MS );
            in = new BufferedReader( new InputStreamReader( control.getInputStream(), StandardCharsets.ISO_8859_1 ) );
            out = new OutputStreamWriter( control.getOutputStream(), StandardCharsets.ISO_8859_1 );
            expect( read(), 2, "connect" );
            int code = command( "USER " + user );
            if ( 3 == code / 100 )
            {
                code = command( "PASS " + ( null == password ? "" : password ) );
            }
            expect( code, 2, "login as " + user );
            expect( command( "TYPE I" ), 2, "TYPE I" );
            if ( null != path && !path.isEmpty() )
            {
                expect( command( "CWD " + path ), 2, "CWD " + path );
            }
        }

        public void get( String name, File to, Progress progress ) throws IOException
        {
            expect( command( "PASV" ), 2, "PASV" );
            Matcher m = PASV.matcher( reply );
            if ( !m.find() )
            {
                throw new IOException( "Bad PASV reply: " + reply );
            }
            String dataHost = m.group( 1 ) + "." + m.group( 2 ) + "." + m.group( 3 ) + "." + m.group( 4 );
            if ( "0.0.0.0".equals( dataHost ) )
            {
                dataHost = host;
            }
            int dataPort = Integer.parseInt( m.group( 5 ) ) * 256 + Integer.parseInt( m.group( 6 ) );
            Socket data = new Socket();
            try
            {
                data.connect( new InetSocketAddress( dataHost, dataPort ), TIMEOUT_MS );
                data.setSoTimeout( TIMEOUT_MS );
                expect( command( "RETR " + name ), 1, "RETR " + name );
                copy( data.getInputStream(), to, progress );
            }
            finally
            {
                data.close();
            }
            expect( read(), 2, "RETR " + name );
        }

        public void close() throws IOException
        {
            try
            {
                command( "QUIT" );
            }
            catch ( IOException e )
            {
                // the server went away first
            }
            finally
            {
                control.close();
            }
        }

        private int command( String line ) throws IOException
        {
            out.write( line + "\r\n" );
            out.flush();
            return read();
        }

        /** reads one reply (all its lines), returns its code */
        private int read() throws IOException
        {
            String line = in.readLine();
            if ( null == line || line.length() < 3 )
            {
                throw new IOException( "FTP server closed the connection" );
            }
            reply = line;
            String code = line.substring( 0, 3 );
            if ( line.length() > 3 && '-' == line.charAt( 3 ) )
            {
                while ( null != ( line = in.readLine() ) && !( line.startsWith( code ) && ( line.length() == 3 || ' ' == line
                    .charAt( 3 ) ) ) )
                {
                    reply = line;
                }
            }
            try
            {
                return Integer.parseInt( code );
            }
            catch ( NumberFormatException e )
            {
                throw new IOException( "Bad FTP reply: " + reply );
            }
        }

        private void expect( int code, int kind, String what ) throws IOException
        {
            if ( kind != code / 100 )
            {
                throw new IOException( "FTP " + what + " failed: " + reply );
            }
        }
    }

    /** SFTP client of sshd-core: password login, host key checked against the fingerprint the manager gave */
    private static class Sftp implements Source
    {
        private final SshClient client = SshClient.setUpDefaultClient();
        private final ClientSession session;
        private final SftpClient sftp;
        private final String path;

        Sftp( String host, int port, String user, String password, final String fingerprint, String path )
            throws IOException
        {
            this.path = ( null == path ) ? "" : path.replace( '\\', '/' );
            client.setServerKeyVerifier( ( s, address, key ) -> null == fingerprint || fingerprint.trim().isEmpty()
                || fingerprint.trim().equalsIgnoreCase( fingerprintOf( key ) ) );
            client.start();
            try
            {
                ConnectFuture connect = client.connect( user, host, port );
                session = connect.await( TIMEOUT_MS ) ? connect.getSession() : null;
                if ( null == session )
                {
                    throw new IOException( "SFTP connect to " + host + ":" + port + " failed" );
                }
                session.addPasswordIdentity( null == password ? "" : password );
                AuthFuture auth = session.auth();
                if ( !auth.await( TIMEOUT_MS ) || !auth.isSuccess() )
                {
                    session.close( true );
                    throw new IOException( "SFTP login as " + user + " failed" );
                }
                sftp = session.createSftpClient();
            }
            catch ( InterruptedException e )
            {
                client.stop();
                throw new IOException( "SFTP connect interrupted" );
            }
            catch ( IOException e )
            {
                client.stop();
                throw e;
            }
        }

        public void get( String name, File to, Progress progress ) throws IOException
        {
            String file = name.replace( '\\', '/' );
            InputStream in = sftp.read( path.isEmpty() ? file : path + ( path.endsWith( "/" ) ? "" : "/" ) + file );
            try
            {
                copy( in, to, progress );
            }
            finally
            {
                in.close();
            }
        }

        public void close() throws IOException
        {
            try
            {
                sftp.close();
                session.close( true );
            }
            finally
            {
                client.stop();
            }
        }

        /** MD5 of the key in SSH wire form, "xx:xx:..." (as the manager gives its server's fingerprint) */
        private static String fingerprintOf( PublicKey key )
        {
            try
            {
                Buffer buffer = new Buffer();
                buffer.putRawPublicKey( key );
                MessageDigest md5 = MessageDigest.getInstance( "MD5" );
                md5.update( buffer.array(), buffer.rpos(), buffer.available() );
                StringBuilder sb = new StringBuilder();
                for ( byte b : md5.digest() )
                {
                    sb.append( sb.length() > 0 ? ":" : "" ).append( String.format( "%02x", b & 0xFF ) );
                }
                return sb.toString();
            }
            catch ( Exception e )
            {
                return "";
            }
        }
    }
}
