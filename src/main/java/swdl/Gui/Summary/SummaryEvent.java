package swdl.Gui.Summary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The class is the base of the events that change the Summary tab. An event names the system
 * (site key "zone1.site2.subsite0", device IP, or a name such as "SSH Moduli generation 5")
 * and carries the values of the change. {@link SummaryAdapter#handleEvent(SummaryEvent)}
 * runs {@link #handleEvent()} on the event dispatch thread.
 */
public abstract class SummaryEvent {

    private final String systemKey;
    private final List<Object> attributes;

    public SummaryEvent(String systemKey, Object... attributes) {
        this.systemKey = systemKey;
        this.attributes = (null == attributes)
            ? Collections.emptyList()
            : Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(attributes)));
    }

    /**
     * @return key of the system the event is about
     */
    public String getSystemKey() {
        return systemKey;
    }

    /**
     * @return the values of the event, in the order they were given
     */
    public List<Object> getAttributes() {
        return attributes;
    }

    /**
     * Here the event is applied to the summary and history tables.
     */
    public abstract void handleEvent();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + systemKey + ", " + attributes + "]";
    }
}
