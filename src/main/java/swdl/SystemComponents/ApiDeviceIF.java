package swdl.SystemComponents;

/**
 * The SWDL API of one device, as IPDevice drives it: the first step of a transfer,
 * an install, a VLAN change or a finish-only run, then the next step after each
 * state change. The step methods themselves are public no-argument methods of the
 * implementing class, invoked by their names.
 *
 * @see DefaultAPI
 * @see Swdlv1API
 */
public interface ApiDeviceIF
{
    /** @param apiParams the parameters of the device and of the operation */
    public void setApiParameters(ApiParameters apiParams);

    /** @return name of the first step of a software transfer */
    public String getFirstTransferMethod();

    /** @return name of the first step of an install */
    public String getFirstInstallMethod();

    /**
     * @param changeVlanOnly true when only the VLAN is changed
     * @return name of the first step of a VLAN change
     */
    public String getFirstVlanItMethod(boolean changeVlanOnly);

    /** @return name of the first step of a finish-only run */
    public String getFirstFinishOnlyMethod();

    /** @return name of the next step, or null when the run is over */
    public String getNextAPIMethod();
}
