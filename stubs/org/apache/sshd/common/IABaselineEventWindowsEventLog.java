/*
 * Stand-in for org.apache.sshd.common.IABaselineEventWindowsEventLog of the sshd fork the product
 * was built with (no published sshd-core has it). Written from its subclass swdl.Util.IABaselineEvent
 * and its caller swdl.Sftp.DHGEX: it writes "IA Baseline" security events to the Windows Event Log
 * under the source _eventSource (through JNA), and to java.util.logging on other systems.
 */
package org.apache.sshd.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.WinNT;

/** Reports IA Baseline events to the Windows Event Log */
public abstract class IABaselineEventWindowsEventLog {

    /** severity of an event */
    public enum LogLevel {
        INFO, WARNING, ERROR
    }

    /** the event source name the events are reported under */
    protected String _eventSource;

    public void reportIABaselineEvent(LogLevel level, String eventText) {
        if (System.getProperty("os.name", "").toLowerCase().contains("win")) {
            WinNT.HANDLE log = Advapi32.INSTANCE.RegisterEventSource(null, _eventSource);
            if (log != null) {
                try {
                    int type = (level == LogLevel.INFO) ? WinNT.EVENTLOG_INFORMATION_TYPE
                        : (level == LogLevel.WARNING) ? WinNT.EVENTLOG_WARNING_TYPE : WinNT.EVENTLOG_ERROR_TYPE;
                    if (Advapi32.INSTANCE.ReportEvent(log, type, 0, 0, null, 1, 0, new String[]{eventText}, null)) {
                        return;
                    }
                } finally {
                    Advapi32.INSTANCE.DeregisterEventSource(log);
                }
            }
        }
        Level julLevel = (level == LogLevel.INFO) ? Level.INFO : (level == LogLevel.WARNING) ? Level.WARNING : Level.SEVERE;
        Logger.getLogger(String.valueOf(_eventSource)).log(julLevel, eventText);
    }
}
