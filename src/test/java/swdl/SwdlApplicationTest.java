package swdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.ApplParams;

/**
 * Start-up of the programs: only one Software Download Manager runs at a time.
 */
public class SwdlApplicationTest {

    @Test
    public void startIsRefusedWhileTheApplicationLockIsHeld() throws Exception {
        File lockFile = new File(ApplParams.instance().getParamsDir(), SwdlApplication.APPLICATION_LOCK_FILE);
        lockFile.getParentFile().mkdirs();
        SwdlApplication application = SwdlApplication.getInstance();
        final int[] exitCode = { -1 };
        application.setExitManager(code -> {
            exitCode[0] = code;
            throw new IllegalStateException("exit " + code);
        });

        MultisiteAdapter consoleAdapter = MultisiteAdapterFactory.createMultiSiteAdapter(0, SubSystemType.CONSOLE);
        try (FileChannel other = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                FileLock held = other.lock()) {
            application.checkLockFile(consoleAdapter);
            fail("started although the lock is held");
        } catch (IllegalStateException e) {
            assertEquals(SwdlApplication.EXIT_CANNOT_START, exitCode[0]);
        } finally {
            DiscriminatorCtrl.instance().deregisterStatusCb(consoleAdapter);
        }
    }
}
