/*
 * Runs one FTP control session on its own thread: run() reads CRLF-terminated command lines,
 * splits off the verb, and doCommand dispatches it, answering each with a numbered status line
 * through reply(). A login (USER, then PASS) sets user and rootDir, and every command except USER,
 * PASS, QUIT, NOOP and SYST gets 530 until then. A transfer needs a prior PASV or PORT, which
 * leaves a PassiveConnection or an active address; openDataConnection uses it up. REST leaves an
 * offset that the next RETR or STOR uses up. busy and lastCommandTime are volatile because another
 * thread reads them through Connection and may call terminate().
 */
package Ftp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Properties;
import java.util.StringTokenizer;

import swdl.Util.SwdlLogger;

/** One FTP control connection: the protocol a device uses to log in and fetch files
 * (USER, PASS, CWD, PWD, TYPE, PASV, PORT, SIZE, REST, RETR, LIST, NLST, QUIT, ...), and the
 * uploads, deletes and renames the server's and the user's permissions allow.
 * Paths are virtual ("/" is the user's root below the handler's base path); '\' is taken
 * as a separator too. Events go to the observers (FTPLogger).
 */
public class FTPConnection extends Observable implements Connection, Runnable {
    /**
     * Tag given to every SwdlLogger call of this class.
     */
    static final String FILE = "FTPConnection.java";
    /**
     * Replies and listing lines end in CRLF as the FTP protocol requires, whatever the platform's
     * line separator.
     */
    static final String CRLF = "\r\n";
    /** msec to wait for the client to open a passive data connection */
    static final long kPassiveWait = 30000;
    /**
     * Size of the copy buffer for RETR and STOR.
     */
    static final int kBufferSize = 16384;

    Socket socket;
    BufferedReader in;
    PrintWriter out;
    FTPSecuritySource securitySource;
    Properties userParams;
    FTPHandler parent;

    /**
     * Name from the last USER. PASS clears it whatever the outcome, so a retry needs a new USER.
     */
    String pendingUser;
    /**
     * Null until a PASS succeeds. The permission checks dereference it, which they can do because
     * doCommand answers 530 before reaching them while it is null.
     */
    FTPUser user;
    /** physical root of the logged-in user */
    File rootDir;
    /** virtual current directory, always starting with '/' */
    String currentDir = "/";
    /**
     * Only changes the wording of the 150 replies: RETR and STOR copy the bytes unchanged in
     * either mode.
     */
    boolean binary = false;
    /**
     * Set by REST. The next RETR or STOR resets it to 0, even when that transfer is refused.
     */
    long restartOffset = 0;
    /**
     * Virtual source path from the last accepted RNFR, used up by the next RNTO.
     */
    String renameFrom;
    /**
     * At most one of passive and activeAddress is set, because PASV clears the address and PORT
     * closes the listener.
     */
    PassiveConnection passive;
    InetSocketAddress activeAddress;

    volatile boolean busy = false;
    volatile boolean running = true;
    volatile Date lastCommandTime = new Date();

    /**
     * The socket and parent must be set before run(), because run(), doPass and the permission
     * checks use them without a null check.
     */
    public void setSocket(Socket s) {
        socket = s;
    }

    public void setSecuritySource(FTPSecuritySource source) {
        securitySource = source;
    }

    public void setUserParams(Properties params) {
        userParams = params;
    }

    public void setParent(FTPHandler handler) {
        parent = handler;
    }

    public boolean isBusy() {
        return(busy);
    }

    public Date getLastCommandTime() {
        return(lastCommandTime);
    }

    /**
     * May be called from another thread. Closing the socket makes the blocked readLine in run()
     * throw, and clearing running first keeps that expected exception out of the log. A second
     * call only closes an already closed socket again.
     */
    public void terminate() {
        running = false;
        closePassive();
        try { socket.close(); } catch (Exception e) {/* ignore */}
    }

    public void run() {
        try {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));
            reply(220, "Service ready");
            String line;
            // Ends on QUIT (running cleared), on end of stream from the client, or when
            // terminate() closes the socket.
            while (running && (line = in.readLine()) != null) {
                lastCommandTime = new Date();
                int sp = line.indexOf(' ');
                // "retr my file.txt" gives cmd "RETR" and arg "my file.txt"; "noop" gives "NOOP"
                // and "". The argument is not trimmed here, so each command trims it as it needs.
                String cmd = (sp < 0 ? line : line.substring(0, sp)).trim().toUpperCase(Locale.ROOT);
                String arg = (sp < 0 ? "" : line.substring(sp + 1));
                SwdlLogger.debug(FILE, "<- " + (cmd.equals("PASS") ? "PASS ****" : line));
                doCommand(cmd, arg);
            }
        } catch (IOException e) {
            if (running) SwdlLogger.debug(FILE, "Connection closed: " + e);
        } catch (Exception e) {
            // Any other failure reaches the observers as an ERROR event instead of being lost with
            // the thread.
            event(FTPEvent.ERROR, new Object[]{e});
        } finally {
            terminate();
            // Tells the handler the session is over, after its sockets are closed.
            if (parent != null) parent.notifyDone(this);
        }
    }

    /** executes one command */
    protected void doCommand(String cmd, String arg) {
        if (cmd.equals("USER")) {
            // A new USER logs out the current user at once, even if the PASS that follows fails.
            user = null;
            pendingUser = arg.trim();
            reply(331, "Password required for " + pendingUser);
        } else if (cmd.equals("PASS")) {
            doPass(arg);
        } else if (cmd.equals("QUIT")) {
            // QUIT is reported only for a logged-in session, since events carry the user.
            if (user != null) event(FTPEvent.QUIT, null);
            reply(221, "Goodbye");
            running = false;
        } else if (cmd.equals("NOOP")) {
            reply(200, "NOOP command successful");
        } else if (cmd.equals("SYST")) {
            reply(215, "UNIX Type: L8");
        } else if (user == null) {
            reply(530, "Please login with USER and PASS");
        } else if (cmd.equals("PWD") || cmd.equals("XPWD")) {
            reply(257, "\"" + currentDir + "\" is current directory");
        } else if (cmd.equals("CWD") || cmd.equals("XCWD")) {
            changeDir(arg);
        } else if (cmd.equals("CDUP") || cmd.equals("XCUP")) {
            changeDir("..");
        } else if (cmd.equals("TYPE")) {
            String t = arg.trim().toUpperCase(Locale.ROOT);
            if (t.startsWith("A") || t.startsWith("I") || t.startsWith("L")) {
                // "A" selects ASCII, "I" and "L" (e.g. "L 8") select binary.
                binary = !t.startsWith("A");
                reply(200, "Type set to " + t);
            } else {
                reply(504, "Type " + t + " not implemented");
            }
        } else if (cmd.equals("MODE")) {
            replyIf(arg.trim().equalsIgnoreCase("S"), 200, "Mode set to S", 504, "Only stream mode supported");
        } else if (cmd.equals("STRU")) {
            replyIf(arg.trim().equalsIgnoreCase("F"), 200, "Structure set to F", 504, "Only file structure supported");
        } else if (cmd.equals("PASV")) {
            doPasv();
        } else if (cmd.equals("PORT")) {
            doPort(arg);
        } else if (cmd.equals("REST")) {
            try {
                restartOffset = Long.parseLong(arg.trim());
                reply(350, "Restarting at " + restartOffset);
            } catch (NumberFormatException e) {
                reply(501, "Bad offset");
            }
        } else if (cmd.equals("SIZE")) {
            File f = resolve(arg);
            replyIf(f.isFile(), 213, String.valueOf(f.length()), 550, arg + ": No such file");
        } else if (cmd.equals("MDTM")) {
            File f = resolve(arg);
            // Fourteen digits from year to second, formatted in UTC rather than the server's local
            // zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            df.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            replyIf(f.exists(), 213, df.format(new Date(f.lastModified())), 550, arg + ": No such file");
        } else if (cmd.equals("RETR")) {
            doRetr(arg);
        } else if (cmd.equals("LIST") || cmd.equals("NLST")) {
            doList(arg, cmd.equals("NLST"));
        } else if (cmd.equals("STOR") || cmd.equals("APPE")) {
            doStor(arg, cmd.equals("APPE"));
        } else if (cmd.equals("DELE")) {
            File f = resolve(arg);
            // Only plain files are deleted. Directories need RMD.
            if (!mayDelete()) reply(550, "Permission denied");
            else if (f.isFile() && f.delete()) { event(FTPEvent.DELETE, new Object[]{virtualPath(arg)}); reply(250, "DELE command successful"); }
            else reply(550, arg + ": Cannot delete");
        } else if (cmd.equals("MKD") || cmd.equals("XMKD")) {
            File f = resolve(arg);
            if (!mayPut()) reply(550, "Permission denied");
            else if (f.mkdir()) { event(FTPEvent.MKDIR, new Object[]{virtualPath(arg)}); reply(257, "\"" + virtualPath(arg) + "\" directory created"); }
            else reply(550, arg + ": Cannot create directory");
        } else if (cmd.equals("RMD") || cmd.equals("XRMD")) {
            File f = resolve(arg);
            if (!mayDelete()) reply(550, "Permission denied");
            else if (f.isDirectory() && !f.equals(rootDir) && f.delete()) { event(FTPEvent.RMDIR, new Object[]{virtualPath(arg)}); reply(250, "RMD command successful"); }
            else reply(550, arg + ": Cannot remove directory");
        } else if (cmd.equals("RNFR")) {
            File f = resolve(arg);
            // A rename needs both upload and delete rights, since it creates one name and removes
            // another.
            if (!(mayPut() && mayDelete())) reply(550, "Permission denied");
            else if (!f.exists()) reply(550, arg + ": No such file or directory");
            else { renameFrom = virtualPath(arg); reply(350, "Ready for RNTO"); }
        } else if (cmd.equals("RNTO")) {
            if (renameFrom == null) { reply(503, "RNFR required first"); return; }
            String from = renameFrom;
            // Cleared before the attempt, so after a failed RNTO the client has to send RNFR
            // again.
            renameFrom = null;
            if (resolve(from).renameTo(resolve(arg))) { event(FTPEvent.RENAME, new Object[]{from, virtualPath(arg)}); reply(250, "Rename successful"); }
            else reply(550, "Rename failed");
        } else {
            reply(502, cmd + " not implemented");
        }
    }

    protected void doPass(String password) {
        if (pendingUser == null) {
            reply(503, "Login with USER first");
            return;
        }
        // With no security source every login is refused.
        FTPUser u = (securitySource == null) ? null : securitySource.getUser(pendingUser, password);
        pendingUser = null;
        if (u == null) {
            reply(530, "Login incorrect");
            return;
        }
        String home = u.getHomeDirectory();
        // An empty home is the handler's base path, an absolute one is used as it is, and a
        // relative one lies below the base path: home "dev" under base "/srv/ftp" gives
        // "/srv/ftp/dev".
        File dir = (home == null || home.length() == 0) ? new File(parent.getBasePath())
            : (new File(home).isAbsolute() ? new File(home) : new File(parent.getBasePath(), home));
        try {
            // In canonical form, so the RMD check against rootDir compares real paths.
            dir = dir.getCanonicalFile();
        } catch (IOException e) {/* keep it as it is */}
        // A missing home gets the same 530 as a wrong password. Only the observers learn the real
        // cause.
        if (!dir.isDirectory()) {
            event(FTPEvent.ERROR_NO_HOME, new Object[]{u.getUsername(), dir.getPath()});
            reply(530, "Login incorrect");
            return;
        }
        user = u;
        rootDir = dir;
        currentDir = "/";
        event(FTPEvent.LOGIN, null);
        reply(230, "User " + u.getUsername() + " logged in");
    }

    protected void changeDir(String arg) {
        // Resolved against the current directory first, so "CWD sub" then "CWD .." comes back to
        // where it started.
        String path = virtualPath(arg);
        if (resolve(path).isDirectory()) {
            currentDir = path;
            event(FTPEvent.CHDIR, new Object[]{path});
            reply(250, "CWD command successful");
        } else {
            reply(550, arg + ": No such directory");
        }
    }

    protected void doPasv() {
        // Each PASV drops the previous listener and any PORT address.
        closePassive();
        activeAddress = null;
        passive = new PassiveConnection();
        int port = passive.getPort();
        if (port < 0) {
            passive = null;
            reply(425, "Cannot open passive connection");
            return;
        }
        byte[] a = socket.getLocalAddress().getAddress();
        if (a.length != 4) a = new byte[]{127, 0, 0, 1};
        // The port goes out as two bytes: 50000 is sent as 195,80 (195*256 + 80).
        reply(227, "Entering Passive Mode (" + (a[0] & 0xff) + "," + (a[1] & 0xff) + "," + (a[2] & 0xff) + ","
            + (a[3] & 0xff) + "," + (port >> 8) + "," + (port & 0xff) + ")");
    }

    protected void doPort(String arg) {
        StringTokenizer st = new StringTokenizer(arg.trim(), ",");
        int[] n = new int[6];
        try {
            for (int i = 0; i < 6; i++) n[i] = Integer.parseInt(st.nextToken().trim());
        } catch (Exception e) {
            reply(501, "Bad PORT command");
            return;
        }
        InetSocketAddress addr = new InetSocketAddress(n[0] + "." + n[1] + "." + n[2] + "." + n[3], n[4] * 256 + n[5]);
        // The data connection may only go to the address the control connection came from.
        if (!socket.getInetAddress().equals(addr.getAddress())) {
            reply(501, "Illegal PORT command");
            return;
        }
        closePassive();
        activeAddress = addr;
        reply(200, "PORT command successful");
    }

    /** the data connection set up by PASV or PORT, null if none */
    protected Socket openDataConnection() {
        Socket data = null;
        if (passive != null) {
            // The listener is taken off the session at once, so each PASV serves one transfer.
            PassiveConnection pc = passive;
            passive = null;
            long end = System.currentTimeMillis() + kPassiveWait;
            synchronized (pc) {
                // the listener clears its server socket when it has accepted or given up
                while (pc.getSocket() == null && pc.ss != null && System.currentTimeMillis() < end) {
                    try { pc.wait(500); } catch (InterruptedException e) { break; }
                }
            }
            data = pc.getSocket();
            // With no client connection, the listener is shut down so its port is released.
            if (data == null) pc.terminate();
        } else if (activeAddress != null) {
            try {
                data = new Socket(activeAddress.getAddress(), activeAddress.getPort());
            } catch (IOException e) {
                SwdlLogger.warn(FILE, "Cannot connect to " + activeAddress + ": " + e);
            }
            // An active address also serves one transfer, whether the connect worked or not.
            activeAddress = null;
        }
        return(data);
    }

    protected void doRetr(String arg) {
        File f = resolve(arg);
        String path = virtualPath(arg);
        // The offset is taken and reset before the checks, so a refused RETR also drops it.
        long offset = restartOffset;
        restartOffset = 0;
        if (!mayGet()) { reply(550, "Permission denied"); return; }
        if (!f.isFile()) { reply(550, arg + ": No such file"); return; }
        event(FTPEvent.GET, new Object[]{path});
        long count = 0;
        Socket data = null;
        // Set for the whole transfer, so isBusy() reports the session as busy while data moves
        // even if no commands come in.
        busy = true;
        try {
            // The 150 goes out before the data connection exists. If opening it fails, a 425
            // follows.
            reply(150, "Opening " + (binary ? "BINARY" : "ASCII") + " mode data connection for " + path + " (" + f.length() + " bytes)");
            data = openDataConnection();
            if (data == null) { reply(425, "Cannot open data connection"); return; }
            InputStream fin = new FileInputStream(f);
            try {
                // With REST, the bytes before the offset are not sent.
                if (offset > 0) fin.skip(offset);
                OutputStream dout = data.getOutputStream();
                byte[] buf = new byte[kBufferSize];
                int n;
                while ((n = fin.read(buf)) > 0) {
                    dout.write(buf, 0, n);
                    count += n;
                }
                dout.flush();
            } finally {
                fin.close();
            }
            data.close();
            // Cleared after the close so the finally block does not close the socket again. In
            // stream mode the close marks the end of the file for the client.
            data = null;
            event(FTPEvent.GET_DONE, new Object[]{path, Long.valueOf(count)});
            reply(226, "Transfer complete");
        } catch (IOException e) {
            event(FTPEvent.ERROR_GET, new Object[]{e, path});
            reply(426, "Transfer aborted");
        } finally {
            busy = false;
            closeQuietly(data);
        }
    }

    protected void doStor(String arg, boolean append) {
        File f = resolve(arg);
        String path = virtualPath(arg);
        long offset = restartOffset;
        restartOffset = 0;
        if (!mayPut()) { reply(550, "Permission denied"); return; }
        // A missing target is created by FileOutputStream, but a directory of that name is
        // refused.
        if (f.isDirectory()) { reply(550, arg + ": Is a directory"); return; }
        event(FTPEvent.PUT, new Object[]{path});
        long count = 0;
        Socket data = null;
        busy = true;
        try {
            reply(150, "Opening " + (binary ? "BINARY" : "ASCII") + " mode data connection for " + path);
            data = openDataConnection();
            if (data == null) { reply(425, "Cannot open data connection"); return; }
            OutputStream fout;
            // REST before STOR cuts the file (or extends it) to the offset and then appends: after
            // REST 4096, a 10000-byte file keeps 4096 bytes and the upload follows them.
            if (offset > 0 && !append) {
                java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw");
                raf.setLength(offset);
                raf.close();
                append = true;
            }
            // Plain STOR without an offset truncates the file; APPE adds to its end.
            fout = new FileOutputStream(f, append);
            try {
                InputStream din = data.getInputStream();
                byte[] buf = new byte[kBufferSize];
                int n;
                // Reads until the client closes the data connection, which in stream mode ends the
                // file.
                while ((n = din.read(buf)) > 0) {
                    fout.write(buf, 0, n);
                    count += n;
                }
            } finally {
                fout.close();
            }
            event(FTPEvent.PUT_DONE, new Object[]{path, Long.valueOf(count)});
            reply(226, "Transfer complete");
        } catch (IOException e) {
            event(FTPEvent.ERROR_PUT, new Object[]{e, path});
            reply(426, "Transfer aborted");
        } finally {
            busy = false;
            closeQuietly(data);
        }
    }

    protected void doList(String arg, boolean namesOnly) {
        // skip options such as "-la"
        String a = arg.trim();
        // Skips leading option words: "-la /pub" lists "/pub", and "-l" alone lists the current
        // directory.
        while (a.startsWith("-")) {
            int sp = a.indexOf(' ');
            a = (sp < 0) ? "" : a.substring(sp + 1).trim();
        }
        File dir = resolve(a);
        if (!dir.exists()) { reply(550, arg + ": No such file or directory"); return; }
        // A file argument lists just that file. listFiles returns null when the directory cannot
        // be read, which becomes an empty listing.
        File[] files = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
        if (files == null) files = new File[0];
        // Sorted so the listing order does not depend on what order the file system returns.
        Arrays.sort(files);
        Socket data = null;
        busy = true;
        try {
            reply(150, "Opening ASCII mode data connection for file list");
            data = openDataConnection();
            if (data == null) { reply(425, "Cannot open data connection"); return; }
            PrintWriter dout = new PrintWriter(new OutputStreamWriter(data.getOutputStream(), "ISO-8859-1"));
            // US month names keep the Unix-style listing readable by clients whatever the server's
            // locale.
            SimpleDateFormat df = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
            for (File f : files) {
                if (namesOnly) {
                    dout.print(f.getName() + CRLF);
                } else {
                    // Permissions and owner are fixed text. The size is right-aligned in 12
                    // columns.
                    dout.print((f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--") + " 1 ftp ftp "
                        + String.format("%12d", f.length()) + " " + df.format(new Date(f.lastModified()))
                        + " " + f.getName() + CRLF);
                }
            }
            dout.flush();
            data.close();
            data = null;
            reply(226, "Transfer complete");
        } catch (IOException e) {
            event(FTPEvent.ERROR, new Object[]{e, "listing " + arg});
            reply(426, "Transfer aborted");
        } finally {
            busy = false;
            closeQuietly(data);
        }
    }

    /** the normalised virtual path of a command argument */
    protected String virtualPath(String arg) {
        // Backslashes count as separators. With current directory "/a/b", the argument "..\c/./d"
        // becomes "/a/b/../c/./d" and then "/a/c/d".
        String p = arg.trim().replace('\\', '/');
        if (!p.startsWith("/")) p = currentDir + "/" + p;
        StringBuilder sb = new StringBuilder();
        String[] parts = p.split("/");
        java.util.LinkedList<String> stack = new java.util.LinkedList<String>();
        for (String part : parts) {
            if (part.length() == 0 || part.equals(".")) continue;
            // A ".." at the top is dropped, so no path ever climbs above "/".
            if (part.equals("..")) { if (!stack.isEmpty()) stack.removeLast(); }
            else stack.addLast(part);
        }
        for (String part : stack) sb.append('/').append(part);
        return(sb.length() == 0 ? "/" : sb.toString());
    }

    /** the file of a command argument, always inside the user's root */
    protected File resolve(String arg) {
        String v = virtualPath(arg);
        // "/" is rootDir itself. Any other path is joined below rootDir with the platform
        // separator.
        return(v.equals("/") ? rootDir : new File(rootDir, v.substring(1).replace('/', File.separatorChar)));
    }

    protected boolean mayGet() {
        // Both the server's setting and the user's right must allow it. The same holds for the two
        // checks below.
        return(parent.permDownload && user.canGet());
    }

    protected boolean mayPut() {
        return(parent.permUpload && user.canPut());
    }

    protected boolean mayDelete() {
        return(parent.permDelete && user.canDelete());
    }

    protected void reply(int code, String text) {
        SwdlLogger.debug(FILE, "-> " + code + " " + text);
        out.print(code + " " + text + CRLF);
        // Flushed after each reply so the client sees it before the session blocks on the next
        // read or a transfer.
        out.flush();
    }

    protected void replyIf(boolean ok, int okCode, String okText, int failCode, String failText) {
        if (ok) reply(okCode, okText);
        else reply(failCode, failText);
    }

    protected void event(int action, Object[] args) {
        // Observable delivers nothing unless setChanged is called first. The event's user is null
        // before login.
        setChanged();
        notifyObservers(new FTPEvent(user, action, args));
    }

    protected void closePassive() {
        if (passive != null) {
            passive.terminate();
            passive = null;
        }
    }

    protected static void closeQuietly(Socket s) {
        if (s != null) {
            // Errors on close are ignored; the socket is being given up anyway.
            try { s.close(); } catch (IOException e) {/* ignore */}
        }
    }
}
