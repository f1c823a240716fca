package pnm.util;

import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * Receiver of the results of asynchronous SNMP requests and of traps ({@link PnmSnmp}).
 */
public interface PnmSnmpIF {
	/**
	 * A request was answered without error.
	 * 
	 * @param oids OIDs of the answer's variable bindings
	 * @param values their values as text
	 * @param reqId id of the request (returned when it was sent)
	 */
	void requestComplete(String[] oids, String[] values, int reqId);

	/**
	 * A request failed.
	 * 
	 * @param status SNMP error status of the answer, or PnmSnmp.TIMEOUT if none came
	 * @param reqId id of the request
	 */
	void requestFail(int status, int reqId);

	/**
	 * A trap came from an agent the receiver registered for (PnmSnmp.registerForTraps).
	 * 
	 * @param pdu the trap
	 */
	void receiveTrap(SnmpPDU pdu);
}
