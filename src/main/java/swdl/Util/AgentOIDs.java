package swdl.Util;

import pnm.util.PnmSnmp;

/**
 * This class determines the structure of the MIB objects used to communicate with the Site Controller.
 * Determination of the common or PL MIB is based on a request of a common MIB entry, followed by a
 * request of a PL MIB entry if the first one fails.  Once determined the information can be read by {@link #getOIDStructure()} 
 */
public class AgentOIDs
{
    // SCNOMIB means the MIB structure could not be determined
    private static final int SCNOMIB = 0;
    /**
     * These are the values returned by getOIDStructure.
     */
    public static final int SCCOMMONMIB = 1;
    public static final int SCPLMIB = 2;
    private int     m_intmibType;
    private OIDStorage  m_oidStorage = OIDStorage.instance();
    protected static String FILE        = "AgentOIDs.java";


    /**
     * The type is taken as given with no probe. Any value other than SCCOMMONMIB or SCPLMIB makes
     * buildOID return null.
     */
    public AgentOIDs(int mibType) 
    {
        m_intmibType = mibType;
    }

    /**
     * Contructor finds the MIB type by requesting a common MIB entry. The following values are possible:
     * <p>SCCOMMONMIB = first entry of common MIB
     * <p>SCPLMIB = first entry of PL MIB Structure
     * <p>SCNOMIB = MIB structure could not be determined
     * @throws Exception is thrown if the networked Site Controller cannot be contacted
     */
    public AgentOIDs(String ipAddr) throws Exception
    {
        // Note: using the first component of the common MIB to differentiate between
        // PL and Common structures
        String  commonMibOid = new String(m_oidStorage.retrieveOIDPrefix() + m_oidStorage.retrievescCommonMIBID() + 
        		m_oidStorage.retrieveOIDSuffix("scChlConfigNumOfEntries"));
        Object[] pInObject = new Object[1];
        
        // The same one-element array is reused, and index 0 is overwritten for the PL probe below.
        pInObject[0] = commonMibOid;
        
        Object[] pResults = new Object[pInObject.length];
                
        // This stays SCNOMIB only when both probes answer NOSUCHNAME.
        m_intmibType = SCNOMIB;
        SwdlLogger.info(FILE,"Checking for the Common MIB structure with the OID " + commonMibOid);
        
        int result = PnmSnmp.snmpGet(ipAddr, pInObject, pResults);
        // Only a timeout throws. Any other result except NOSUCHNAME, including other errors,
        // selects the common MIB.
        if(result != PnmSnmp.TIMEOUT){
        
	        if( result != PnmSnmp.SNMP_ERR_NOSUCHNAME )
	        {                    
	            m_intmibType = SCCOMMONMIB;
	        }
	        else
	        {
	        
		        // Check for the PL MIB structure type
		        String  plMibOid = new String(m_oidStorage.retrieveOIDPrefix() +
		        		m_oidStorage.retrievescPLMIBID() + m_oidStorage.retrieveOIDSuffix("scChlConfigNumOfEntries"));
		        
		        pInObject[0] = plMibOid;           
		        SwdlLogger.info(FILE,"Checking for the PL MIB structure with the OID " + plMibOid);
		        result = PnmSnmp.snmpGet(ipAddr, pInObject, pResults);
		        
		        // Any result other than NOSUCHNAME selects the PL MIB.
		        if( result != PnmSnmp.SNMP_ERR_NOSUCHNAME )
		        {                    
		            m_intmibType = SCPLMIB;
		        }
		        else
		        {   
		        	SwdlLogger.warn(FILE,"The MIB structure could not be determined!");
		        }      
	        }
        }
        else
        {
            
        	SwdlLogger.warn(FILE,"Unable to contact the Site Controller to determine the MIB structure");
            throw new Exception
            ("Can not contact site controller to determine MIB structure type");
        }   
        return;
    } // AgentOIDs
    
    /**
     * Builds and returns the SNMP OID number string. <b>Null string is returned if database value does not exist<b>
     * Parameter is not autmatically qualified to contain the index numeral value.
     * @param objectName is the OIDStorage name of the object whose OID is requested.
     */
    public String retrieveOID(String objectName)
    {
    	  SwdlLogger.info(FILE,"Retrieving OID for " + objectName);     
        // An unknown object name gives a null suffix, so the result is null.
        return buildOID(m_oidStorage.retrieveOIDSuffix(objectName));
    }
    
    /**
     * Determines which MIB to perform the OID string build and returns the OID or null if 
     * Database value does not exist.
     * @param currentSuffix is the MIB ID suffix tail to be added to the prefix 
     */
    private String buildOID(String currentSuffix)
    {  
        String  mibID = new String();
        
        // Exit if the database entry does not exist
        if(currentSuffix == null)
        {
        	SwdlLogger.warn(FILE,"buildOID: Unknown OID suffix for parameter passed in.");
            return null;
        }
        
        if(m_intmibType == SCCOMMONMIB)
        {
            mibID = m_oidStorage.retrievescCommonMIBID();
        }
        else if(m_intmibType == SCPLMIB)
        {            
            mibID = m_oidStorage.retrievescPLMIBID();
        }
        else
        {          
        	SwdlLogger.warn(FILE,"buildOID: AgentOIDs build call returned null. The MIB structure type is unknown");
            return null;
        }
        
        // The OID has the form prefix + MIB ID + suffix, the same form used by the probes in the
        // constructor.
        String  objectIDString = new String(m_oidStorage.retrieveOIDPrefix() + mibID + currentSuffix);           
        
        SwdlLogger.info(FILE,"AgentOIDs: Returning OID " + objectIDString);
        
        return objectIDString;
    } // build   
    
    
    public int getOIDStructure()
    {
        return m_intmibType;
    } // getOIDStructure 
}
