/*
 * Sends each IA Baseline event to three places in a fixed order: the superclass's
 * reportIABaselineEvent, the engineering log at a matching level, and a progress event queued on
 * DiscriminatorCtrl.
 */
package swdl.Util;

import org.apache.sshd.common.IABaselineEventWindowsEventLog;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLProgressLogEvent;

public class IABaselineEvent extends IABaselineEventWindowsEventLog {
    private final String FILE = this.getClass().getSimpleName()+".java";
    
    public IABaselineEvent()
    {
       // Sets the inherited event source name, which includes the release constant.
       _eventSource = "Motorola Software Download Manager " + SwdlConstants.SWDL_RELEASE;
    }

    public void reportIABaselineEvent( int step, LogLevel level, String eventText) {
        super.reportIABaselineEvent(level, eventText);
        reportIABaselineToSWDLEngLog(level, eventText);
        reportIABaselineToSWDLReport(step, level, eventText);
    }
    
    private void reportIABaselineToSWDLEngLog(LogLevel level, String eventString) {
        String swdlEvent = "IA Baseline Management event: " + eventString;
        if (LogLevel.INFO == level) {
            SwdlLogger.info(FILE, swdlEvent);
        }
        else if (LogLevel.WARNING == level) {
            SwdlLogger.warn(FILE, swdlEvent);
        }
        else {
            SwdlLogger.error(FILE, swdlEvent);
        }
    }
    
    private void reportIABaselineToSWDLReport(int step, LogLevel level, String eventString) {
        // The step number passes through unchanged under a fixed title.
        SWDLProgressLogEvent swdlEvent = new SWDLProgressLogEvent(eventString, "Update IA Baseline Management Info", step);
        DiscriminatorCtrl.instance().addEvent(swdlEvent);
    }
}
