package swdl.SubsystemValidation;

/**
 * The answer of a device to the validation request of a SubsystemValidationWorker, queued for
 * its observers (SubValWorkerObserver): the OIDs asked, their values and the id of the request.
 */
public class SubsystemValidationRequest
{
    /** OIDs of the answer */
    public String[] attrName;

    /** their values: sysObjectID, then the actual VLAN */
    public String[] attrValue;

    /** id of the SNMP request, the key of the device asked */
    public int requestId;

    public SubsystemValidationRequest(String[] attrName, String[] attrValue, int requestId)
    {
        this.attrName = attrName;
        this.attrValue = attrValue;
        this.requestId = requestId;
    }
}
