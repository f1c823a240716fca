package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.common.base.Predicate;

import swdl.Gui.Multisite.ILogService;

/**
 * The class <code>LogsContainer</code> keeps the messages logged for a connected
 * site or device (in order, with their level) and hands each one on to the
 * registered log services whose filter accepts its level.
 */
public class LogsContainer {
    /** the messages logged, in order, with their level */
    private final Map<String, ILogService.LogLevel> _logs = Collections.synchronizedMap(new LinkedHashMap<String, ILogService.LogLevel>());
    /** the registered log services with their level filters */
    private final List<Predicate<ILogService.LogLevel>> _filters = new ArrayList<Predicate<ILogService.LogLevel>>();
    private final List<ILogService> _services = new ArrayList<ILogService>();

    /**
     * Creates a new instance of <code>LogsContainer</code>.
     */
    public LogsContainer() {
    }

    /** registers a log service for the messages whose level the filter accepts */
    public synchronized void register(Predicate<ILogService.LogLevel> filter, ILogService service) {
        _filters.add(filter);
        _services.add(service);
    }

    /** keeps the message and hands it on to the registered log services */
    public void logMessage(ILogService.LogLevel level, String message) {
        _logs.put(message, level);
        List<ILogService> services = new ArrayList<ILogService>();
        synchronized (this) {
            for (int i = 0; i < _services.size(); i++) {
                if (_filters.get(i).apply(level)) {
                    services.add(_services.get(i));
                }
            }
        }
        for (ILogService service : services) {
            service.logMessage(level, message);
        }
    }

    /** returns the messages logged, in order, with their level */
    public Map<String, ILogService.LogLevel> getlogs() {
        synchronized (_logs) {
            return new LinkedHashMap<String, ILogService.LogLevel>(_logs);
        }
    }
}
