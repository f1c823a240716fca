package swdl.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;

/**
 * Used for controlling application single instance. Class uses file-lock functionality
 * from Java to create lock-file on disk.
 *
 */

public class AppLock {


    /**
     * Holds the user message shown for each lock state. Both failure states other than
     * another-instance share the same text.
     */
    private final HashMap<State, String> stateDescriptions
        = new HashMap<AppLock.State, String>() {

        private static final long serialVersionUID = -3245250320959421111L;
        {
            this.put(State.SUCCESS, "");
        this.put(State.FAIL__ANOTHER_INSTANCE, "Another Software Download Session is currently running.\n");
        this.put(State.FAIL__CANNOT_ACCESS_FILE, "Unexpected error occured.\n"
                    + "Please contact Acme Support.\n");
        this.put(State.FAIL__UNEXPECTED, "Unexpected error occured.\n"
                    + "Please contact Acme Support.\n");
        }
    };

    private static final String FILE = "AppLock";

    /**
     * These are two independent lazily created locks, each with its own path and lock state.
     */
    private static AppLock instance = null;
    private static AppLock operationInstance = null;

    /** full path(including filename) to file-lock */
    private String filePath = "";
    /** file lock instance */
    private FileLock fileLock = null;
    private FileChannel lockFileChannel = null;
    private State lockState;

    private AppLock() {
        filePath = "";
        // Until tryLock runs, getFailReason reports the unexpected-error message.
        lockState = State.FAIL__UNEXPECTED;
    }

    public static AppLock getInstance() {
        if (instance == null) {
            instance = new AppLock();
        }

        return instance;
    }

    public static AppLock getOperationInstance() {
        if (operationInstance == null) {
            operationInstance = new AppLock();
        }

        return operationInstance;
    }

    /**
     * The path must be set before tryLock, because an empty path cannot be opened.
     */
    public void init(String pathToLockFile, boolean isSecondInstance) {
        filePath = pathToLockFile;
    }

    /**
     * When {@link #tryLock()} returns false, use this method to get reason of failure.
     */
    public String getFailReason() {
        return stateDescriptions.get(lockState);
    }

    /**
     * Checking if lock file already exists on disk.
     *
     * @return true when lock-file can be created on disk, false otherwise.
     */
    public boolean tryLock() {
        SwdlLogger.debug(FILE, "Trying lock from path " + filePath);

        File lockFile = new File(filePath);
        boolean lockAchieved = false;
        try {
            // A null lock means another process holds it. OverlappingFileLockException means this
            // JVM already holds an overlapping lock, for example from a second tryLock on the same
            // path.
            fileLock = createFileLock(lockFile);
            if(fileLock != null) {
                SwdlLogger.info(FILE, "Lock created from path " + filePath);
                lockState = State.SUCCESS;
                lockAchieved = true;
            }
            else {
                lockState = State.FAIL__ANOTHER_INSTANCE;
            }
        }
        catch (IOException e) {
            lockState = State.FAIL__CANNOT_ACCESS_FILE;
            SwdlLogger.error(FILE, "IOException while reading lock-file :" + e.getMessage());
        }
        catch (OverlappingFileLockException e) {
            lockState = State.FAIL__UNEXPECTED;
            SwdlLogger.error(FILE, "Improper call of lock mechanism :" + e.getMessage());
        }
        // Only when another instance holds the lock is the channel closed here. On success it
        // stays open, because closing it would drop the lock.
        if(State.FAIL__ANOTHER_INSTANCE == lockState ) {
            try{
                lockFileChannel.close();
                }
            catch(IOException e){
                SwdlLogger.error(FILE, "Cannot close lock file :" + e.getMessage());

            }
        }

        return lockAchieved;
    }

    /**
     * Releasing lock from file.
     */
    public void releaseLock() {
        SwdlLogger.info(FILE, "Trying to release lock " + filePath);
        if(fileLock != null) {
            try {
                // The lock is released before its channel is closed and the file deleted. Nothing
                // happens if tryLock never succeeded.
                fileLock.release();
                fileLock.channel().close();
                // let's try to remove lock file from disk
                boolean fileDeleted = (new File(filePath)).delete();
                if(!fileDeleted) {
                    SwdlLogger.warn(FILE, "Failed to delete file-lock from " + filePath);
                }
            } catch (IOException e) {
                SwdlLogger.error(FILE, "IOException while reading lock-file : " + e.getMessage());
            }
        }
        SwdlLogger.debug(FILE, "Exit of release lock.");
    }

    /**
     * Creates file lock
     * @param lockFile path to lock-file
     * @return the acquired lock, or null if another process holds it
     * @throws IOException
     * @throws FileNotFoundException
     */
    private FileLock createFileLock(File lockFile) throws IOException, FileNotFoundException {
        /*
         * RandomAccessFile is opened in "rw" mode because an exclusive
         * lock requires a writable channel.
         */
        lockFileChannel = (new RandomAccessFile(lockFile, "rw")).getChannel();
        // This does not block; it returns at once.
        return lockFileChannel.tryLock();
    }

    private enum State {
        SUCCESS,
        FAIL__ANOTHER_INSTANCE,
        FAIL__CANNOT_ACCESS_FILE,
        FAIL__UNEXPECTED
    }
}
