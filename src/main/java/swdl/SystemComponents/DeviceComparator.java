package swdl.SystemComponents;

import java.util.Comparator;

/**
 * Sorts devices by devId in descending order. For ids 5 and 2, compare gives 2 - 5 = -3, so id 5
 * comes first.
 */
public class DeviceComparator implements Comparator<Device>
{

    /**
     * Compares its two arguments for order where the Devices with a higher device id will appear first in the list.
     */
    @Override
    public int compare(Device o1, Device o2)
    {
        // Null arguments throw NullPointerException before any id is read.
        checkArguments(o1, o2);
        return o2.getDevId() - o1.getDevId();
    }

    /**
     * Checks arguments for null values.
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     */
    private void checkArguments(Device o1, Device o2)
    {
        if (o1 == null) {
            throw new NullPointerException("First compared argument is null.");
        }
        if (o2 == null) {
            throw new NullPointerException("Second compared argument is null.");
        }
    }
}
