/*
 * Runs a transfer's log through SWDLLogManager without a real transfer. An adapter registered
 * under the operation id carries the type TRANSFER, whose name is expected in the logs. Log
 * generation is started, and progress events for the steps go through DiscriminatorCtrl. The final
 * event asks for the files to be written, after which HTML and CSV files named after the operation
 * must hold each step's heading.
 */
package swdl.ProgressLogs;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLProgressLogEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.ApplParams;
import swdl.Util.OperationType;

/**
 * The operation log of a site transfer: started as StartSiteOperation starts it, fed by the progress events
 * that OperationStatusEvent sends, written when the operation ends.
 */
public class SWDLLogManagerTest {
    @Test
    public void finishedTransferGivesHtmlAndCsvLogsHoldingItsSteps() throws Exception {
        // Both output formats are switched on, since each file is read back afterwards.
        ApplParams.instance().setWriteOutHTMLLogFile("true");
        ApplParams.instance().setWriteOutCSVLogFile("true");
        File logs = new File(ApplParams.instance().getLogPath());
        // The log folder may not exist yet in a fresh environment.
        logs.mkdirs();
        Integer operationId = 9001;
        MultisiteAdapter adapter = MultisiteAdapterFactory.createMultiSiteAdapter(operationId, SubSystemType.SIMULCAST);
        adapter.setOperationType(OperationType.TRANSFER);

        SWDLLogManager.getInstance().generateLogs(new GenerateOperationLog(), operationId);
        DiscriminatorCtrl dc = DiscriminatorCtrl.instance();
        dc.addEvent(new SWDLProgressLogEvent(OperationStep.TRANSFER_STARTED, "Current Time", operationId));
        dc.addEvent(new SWDLProgressLogEvent(OperationStep.OPERATION_COMPLETED, "Current Time", operationId));
        // A null step with the message "Write Log File" asks for the files. The files are read
        // right after addEvent returns, so they must exist by then.
        dc.addEvent(new SWDLProgressLogEvent(null, "Write Log File", operationId));

        // The log name without its .log extension is the base for both files, e.g.
        // Operation_9001-… plus .html or .csv.
        String name = SWDLLogManager.getInstance().getLogFilename().replaceFirst("\\.log$", "");
        assertTrue(name, name.startsWith("Operation_9001-"));
        for (String extension : new String[] { ".html", ".csv" }) {
            String log = new String(Files.readAllBytes(new File(logs, name + extension).toPath()), "UTF-8");
            for (String step : new String[] { "Operation Start Time:", "Transfer Start Time:", "Operation End Time:",
                    "Transfer Operation Time:", OperationType.TRANSFER.toString() }) {
                assertTrue(extension + " lacks " + step, log.contains(step));
            }
        }
    }
}
