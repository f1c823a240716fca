/*
 * Runs an SSH server that offers SFTP file transfer, built and configured by initialize with a
 * fixed algorithm set, a DSA host key, password authentication, the SFTP subsystem and a port and
 * limits read from ApplParams. The constructor leaves a configured but stopped server.
 * startService starts it, and stopService stops it and then builds a fresh stopped one that keeps
 * the same host key provider. The isStarted flag and the handler field are the shared state,
 * changed together only inside the synchronized methods.
 */
package swdl.Sftp;

import java.io.File;
import java.io.IOException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.LinkedList;
import java.util.List;

import org.apache.sshd.SshServer;
import org.apache.sshd.common.Channel;
import org.apache.sshd.common.Cipher;
import org.apache.sshd.common.Compression;
import org.apache.sshd.common.KeyExchange;
import org.apache.sshd.common.KeyPairProvider;
import org.apache.sshd.common.Mac;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.Random;
import org.apache.sshd.common.Signature;
import org.apache.sshd.common.cipher.AES128CBC;
import org.apache.sshd.common.compression.CompressionNone;
import org.apache.sshd.common.io.nio2.Nio2ServiceFactoryFactory;
import org.apache.sshd.common.mac.HMACSHA196;
import org.apache.sshd.common.mac.HMACSHA256;
import org.apache.sshd.common.random.BouncyCastleRandom;
import org.apache.sshd.common.random.JceRandom;
import org.apache.sshd.common.random.SingletonRandomFactory;
import org.apache.sshd.common.signature.SignatureDSA;
import org.apache.sshd.common.util.SecurityUtils;
import org.apache.sshd.server.Command;
import org.apache.sshd.server.UserAuth;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.kex.DHG1;
import org.apache.sshd.server.kex.DHG14;
import org.apache.sshd.server.kex.ECDHP256;
import org.apache.sshd.server.keyprovider.PEMGeneratorHostKeyProvider;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import pnm.srvmgr.TransferService;

import swdl.SWDLResourceBundle;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

public class Sftpd implements TransferService {
    private static final String FILE = "swdl.Sftp.Sftpd"; // used in logging messages
    
    /**
     * true - Service is started
     * false - Service is stopped
     */
    private boolean isStarted;
    
    /**
     * Instance of the SSH Daemon.
     */
    private SshServer handler;
    
    /*********************************************************************
     * Constants
     *********************************************************************/
    /**
     * Supported SSH host key type.
     */
    private static final String SUPPORTED_HOST_KEY = "ssh-dss";
    
    /**
     * Server banner message resource key
     */
    private static final String BANNER_RESOURCE_KEY = "SFTP.banner.message";
    
    /**
     * Hard-coded key pair generation parameters
     */
    private static final String ALGORITHM = "DSA";
    /**
     * Length in bits of the DSA host key pair that either generator provider creates; it is used
     * only when there is no provider carried over from an earlier server.
     */
    private static final int KEY_SIZE = 1024;
    
    /*********************************************************************
     * Constructors
     *********************************************************************/
    public Sftpd() {
        isStarted = false;
        handler = null;
        // The server comes out fully configured but does not listen until startService is called.
        initialize();
    }
    
    /*********************************************************************
     * Initialization
     *********************************************************************/
    /**
     * Initializes daemon.
     * Parameters of runtime:
     *      - SFTP port
     *      - transport algorights:
     *          - key exchange
     *          - ciphers
     *          - compression methods
     *          - mac methods
     *      - random number generator
     *      - timeout for logging in
     *      - maximum number of authentication attempts
     *      - password authentication factory
     *      - SFTP subsystem factory
     *      - banner text
     *      - host key pair generator
     */
    private synchronized void initialize() {
        // a server set up afresh after a stop keeps the host key pair (and so its fingerprint)
        KeyPairProvider keyPairProvider = (null == handler) ? null : handler.getKeyPairProvider();
        // The setter calls below replace the default factory lists, so only the algorithms listed
        // here are offered to clients.
        handler = SshServer.setUpDefaultServer();
        // Specify I/O factory to be used for SFTP sessions
        handler.setIoServiceFactoryFactory(new Nio2ServiceFactoryFactory());
        // kex methods can depend on BouncyCastle library
        // The rest can work with default provider
        boolean bouncyCastleRegistered;
        // This one check decides three later choices: the key exchange list, the random number
        // factory and the host key generator.
        bouncyCastleRegistered = SecurityUtils.isBouncyCastleRegistered();
        if (!bouncyCastleRegistered) {
            SwdlLogger.warn(FILE, "BouncyCastle library not registered");
        };
        // With BouncyCastle the list holds four methods (DHGEX, DHG14, ECDHP256, DHG1); without
        // it, only ECDHP256 and DHG1.
        List<NamedFactory<KeyExchange>> kexList = new LinkedList<NamedFactory<KeyExchange>>();
        if (bouncyCastleRegistered) {
            kexList.add(new org.apache.sshd.server.kex.DHGEX.Factory());
            kexList.add(new DHG14.Factory());
            SwdlLogger.info(FILE, "DHGEX and DHG14 key exchnge supported (from BouncyCastle)");
        } 
        else {
            SwdlLogger.warn(FILE, "DHGEX and DHG14 key exchnge not supported by default JCE provider");
        };
        // ECDH (SHA-256) works with the default provider too; DHG1 stays for the devices that have only it
        kexList.add(new ECDHP256.Factory());
        kexList.add(new DHG1.Factory());
        handler.setKeyExchangeFactories(kexList);
        if (bouncyCastleRegistered) {
            // The singleton factory hands one shared generator instance to every session instead
            // of creating one per session.
            handler.setRandomFactory(new SingletonRandomFactory((NamedFactory<Random>) new BouncyCastleRandom.Factory()));
            SwdlLogger.info(FILE, "BouncyCastle random number generator supported");
        }
        else {
            handler.setRandomFactory(new SingletonRandomFactory((NamedFactory<Random>) new JceRandom.Factory()));
            SwdlLogger.info(FILE, "Default JCE random number generator used");
        };
        // Only one cipher, one compression method (none) and two MACs are offered; a client that
        // supports none of the entries in any one list cannot complete the handshake.
        List<NamedFactory<Cipher>> ciphList = new LinkedList<NamedFactory<Cipher>>();
        ciphList.add(new AES128CBC.Factory());
        handler.setCipherFactories(ciphList);
        List<NamedFactory<Compression>> compList = new LinkedList<NamedFactory<Compression>>();
        compList.add(new CompressionNone.Factory());
        handler.setCompressionFactories(compList);
        List<NamedFactory<Mac>> macList = new LinkedList<NamedFactory<Mac>>();
        macList.add(new HMACSHA256.Factory());
        macList.add(new HMACSHA196.Factory());
        handler.setMacFactories(macList);
        List<NamedFactory<Channel>> chnlList = new LinkedList<NamedFactory<Channel>>();
        chnlList.add(new ChannelSession.Factory());
        handler.setChannelFactories(chnlList);
        // DSA is the only signature offered, which matches the ssh-dss key type that getPublicKey
        // asks the provider for.
        List<NamedFactory<Signature>> sigList = new LinkedList<NamedFactory<Signature>>();
        sigList.add(new SignatureDSA.Factory());
        handler.setSignatureFactories(sigList);
        // A provider taken from the previous server always wins. Only on the first set-up is a new
        // generator made, with no file path, the DSA algorithm and 1024 bits.
        if (null != keyPairProvider) {
            handler.setKeyPairProvider(keyPairProvider);
        }
        else if (bouncyCastleRegistered) {
            handler.setKeyPairProvider(new PEMGeneratorHostKeyProvider(null, ALGORITHM, KEY_SIZE));
            SwdlLogger.info(FILE, "BouncyCastle host key pair generator supported");
        }
        else {
            handler.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(null, ALGORITHM, KEY_SIZE));
            SwdlLogger.info(FILE, "Default JCE host key pair generator used");
        };
        String banner = SWDLResourceBundle.getResourceBundle().getString(BANNER_RESOURCE_KEY);
        // The banner is set only when the looked-up text does not contain the resource key itself.
        // Text that echoes the key is treated as no banner, and clients then get none.
        if (-1 == banner.indexOf(BANNER_RESOURCE_KEY)) {
            handler.getProperties().put("welcome-banner", banner);
        };
        // Authentication parameters from extension
        long timeout = ApplParams.instance().getSftpAuthenticationTimeout();
        // Server properties are stored as text, so the numbers are converted; for example, a
        // timeout of 120000 is stored as "120000". Because initialize runs again after each stop,
        // changed ApplParams values take effect on the next start.
        handler.getProperties().put("auth-timeout", Long.toString(timeout));
        int attemptNum = ApplParams.instance().getSftpMaxAuthenticationAttemptNumber();
        handler.getProperties().put("max-auth-requests", Integer.toString(attemptNum));
        List<NamedFactory<UserAuth>> authList = new LinkedList<NamedFactory<UserAuth>>();
        authList.add(new SftpPasswordAuthenticator.Factory());
        // Password authentication is the only login method offered.
        handler.setUserAuthFactories(authList);
        List<NamedFactory<Command>> subsList = new LinkedList<NamedFactory<Command>>();
        subsList.add(new SftpSubsystemFactory());
        // The SFTP subsystem is the only subsystem a session can open.
        handler.setSubsystemFactories(subsList);
        // Port
        handler.setPort(ApplParams.instance().getSftpPort());
        // Host key pair
        if (null == getPublicKey()) {
            // The getPublicKey call in the condition asks the provider for the ssh-dss pair now. A
            // failure to produce the pair is therefore logged during set-up, before any client
            // connects.
            SwdlLogger.error(FILE, "Generation of host key pair failed");
        }
        else {
            SwdlLogger.info(FILE, "Host key pair generated successfully");
        };
        // SWDL release
        handler.getProperties().put("swdl-release", SwdlConstants.SWDL_RELEASE);
        // Locations of moduli and fingerprint files
        try {
            // toURI resolves a relative path in the DHGEX constants against the current working
            // directory and gives a file URI string.
            handler.getProperties().put("moduli-url", (new File(DHGEX.MODULI_FILE)).toURI().toString());
            handler.getProperties().put("moduli-fingerprint-url", (new File(DHGEX.MODULI_FINGERPRINT)).toURI().toString());
        }
        catch (Exception e) {
            // A failure here is only logged; the server stays usable, just without these two
            // properties.
            SwdlLogger.error(FILE, "Cannot get moduli or fingerprint URI" + e);
        };
    }
    
    /*********************************************************************
     * Public interface
     *********************************************************************/
    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#startService()
     */
    synchronized public boolean startService() {
        // A second start call changes nothing and still returns true. A failed start leaves the
        // flag false and returns false, so the caller can try again.
        if (true == isStarted) {
            SwdlLogger.warn(FILE, "SFTP Service is already started");
        }
        else {
            try {
                handler.start();
                SwdlLogger.info(FILE, "SFTP server started successfully");
                isStarted = true;
            } catch (IOException e) {
                SwdlLogger.error(FILE, "Starting of SFTP server failed: " + e.getMessage());
            };
        }
        return isStarted;
    }
    
    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#stopService()
     */
    synchronized public void stopService() {
        if (false == isStarted) {
            SwdlLogger.warn(FILE, "SFTP Service is already stopped");
            return;
        }
        try {
            // The flag is cleared only after stop returns normally, and only then is a new server
            // built.
            handler.stop();
            isStarted = false;
            // a stopped SshServer stays closed (a second stop would not free the port): set up a new one
            initialize();
        } catch (InterruptedException e) {
            // After an interruption isStarted stays true and the old handler is kept, so a later
            // stopService call tries to stop it again.
            SwdlLogger.error(FILE, "Stopping of SFTP server failed: " + e.getMessage());
        };
    }
    
    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#getPublicKey()
     */
    public PublicKey getPublicKey() {
        // This reads whichever handler is current, so after a restart it reports the carried-over
        // key pair, which is the same as before.
        KeyPairProvider keypro = handler.getKeyPairProvider();
        KeyPair keyPair = keypro.loadKey(SUPPORTED_HOST_KEY);
        // Only the public half is handed out; the private key stays inside the provider.
        return keyPair.getPublic();
    }
    
    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#getServicePort()
     */
    public Integer getServicePort() {
        // This reports the port configured at the last initialize, whether or not the server is
        // running.
        return new Integer(handler.getPort());
    };
    
    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#getTransferMode()
     */
    public TransferService.TransferMode getTransferMode() {
        // SFTP runs over an SSH transport, so this service always reports the secure mode.
        return TransferService.TransferMode.SECURE;
    };
    
    /* (non-Javadoc)
     * @see pnm.srvmgr.TransferService#isStarted()
     */
    synchronized public boolean isStarted() {
        // Synchronized so that callers see the flag as last set by startService or stopService.
        return isStarted;
    };
};
