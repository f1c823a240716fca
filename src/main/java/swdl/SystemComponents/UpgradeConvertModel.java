/*
 * Decides which software actions are allowed when a device moves from one software type to
 * another. The constructor fills hashDeviceTypes with each device type string and its index into
 * iMatrix. iMatrix is an 18-by-18 table whose rows are the old type and whose columns are the new
 * type, and each cell holds bit flags U, P and C. getVal reads one cell, while getAvailableOptions
 * ORs a whole column and splits the result into single flags; both rely on the map the constructor
 * builds. The static getConvertIndexMask instead uses a 3-by-3 table keyed by base radio, site
 * controller or comparator role.
 */
package swdl.SystemComponents;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import swdl.Util.SwdlLogger;

class UpgradeConvertModel {
	
	protected static String FILE = "UpgradeConvertModel";
	
	/**
	 * The values are distinct bits, so one cell can hold several actions; row 3, column 0 holds
	 * P|C = 6, an upgrade proxy plus a convert.
	 */
	public static final int x = 0;  // not allowed record is just empty
	public static final int U = 1;	// upgrade
	public static final int P = 2;	// upgrade proxy
	public static final int C = 4;  // convert;
	
	// rows: old software type, columns: new software type (indexes from hashDeviceTypes)
	private final static int iMatrix[][] ={
		{	U,  		C,  		C,  		C,    		x,    		x,    		x,    		x,	C,    		x,    		C,    		C,    		x,    		x,    		x,    		x,	x,		x},
		{	C,  		U,  		C,  		C,    		x,    		x,    		x,    		x,	C,    		x,    		C,    		C,    		x,    		x,    		x,    		x,	x,		x},
		{	C,  		C,  		U,  		C,    		x,    		x,    		x,    		x,	C,    		x,    		C,    		C,    		x,    		x,    		x,    		x,	x,		x},
		{	P|C,	C,  		C,  		U,    		x,    		x,    		x,    		x,	C,    		x,    		C,    		C,    		x,    		x,    		x,    		x,	x,		x},
		{	x,  		x,  		x,  		x,    		U,  		C,    		C,    		C,    		x,    		C,    		C,    		P,    		x,    		C,    		C,    		x,	x,		C},
		{	x,  		P,  		x,  		x,    		C,  		U,    		C,    		C,    		x,	C,    		C,    		x,    		x,    		C,    		C,    		x,	x,		C},
		{	x,  		x,  		P,  		x,    		C,  		C,    		U,    		C,    		x,	C,    		C,    		x,    		x,    		C,    		C,    		x,	x,		C},
		{	x,  		x,  		x,  		x,    		C,  		C,    		C,    		U,    		x,	x,    		x,    		x,    		x,    		x,    		x,    		x,	x,		x},
		{	C,  		C,  		C,  		C,    		x,    		x,    		x,    		x,    		U,	x,    		C,    		C,    		x,    		x,    		x,    		x,	x,		x},
		{	x,  		x,  		x,  		x,    		C,  		C,  		C,    		x,    		x,	U,		C,    		x,   		x,   		C,  		C,    		x,	x,		C},
		{	C,  		C,  		C,  		C,    		C,    		C,    		C,    		x,  		C,    	C,   		U,    		C,   		x,   		C,    		C,    		x,	x,	    C},
		{	C,  		C,  		C,  		C,  		x,   	 	x,    		x,    		x,    		C,    		x,    		C,    		U,    		x,    		x,    		x,    		x,	x,		x},
		{	x,  		x,  		x,  		x,    		x,    		x,    		x,    		x,  		x,    		x,    		x,    		x,    		U,    		x,    		x,    		x,	x,		x},
		{	x,  		x,  		x,  		x,    		C,    		C,    		C,    		x,  		x,    		C,    		C,    		x,    		x,    		U,    		C,    		x,	x,		C},
		{	x,  		x,  		x,  		x,    		C,    		C,    		C,    		x,  		x,    		C,    		C,    		x,    		x,    		C,    		U,    		x,	x,		C},
		{	x,  		x,  		x,  		x,    		x,    		x,    		x,    		x,    		x,     x,     x,    		   x,     x,     x,    		x,          U,	x,		   x},
		{	x,  		x,  		x,  		x,    		x,    		x,    		x,    		x,    		x,     x,     x,    		   x,     x,     x,    		x,        	x,	U,	       x},
		{	x,  		x,  		x,  		x,    		C,    		C,    		C,    		x,    		x,	C,		C,    		x,   		x,    	C,  		C,    		x,	x,		U},
		};
	
	/**
	 * Each role is its own bit, so an entry such as BR|CM = 5 keeps both roles, while same-role
	 * entries such as SC|SC reduce to that single bit, 2.
	 */
	private final static int BR= 1; // BR Base Radio
	private final static int SC= 2; // SC Site Controller
	private final static int CM= 4; // CM Comparator
	
	// conversion masks between base radio, site controller and comparator
	private final static int cMatrix[][] ={
			{	BR|BR,			x,							BR|CM},
			{	x,			SC|SC,							SC|CM},
			{	CM|BR,			CM|SC,							CM|CM},
		};
	
    /**
     * Indexes 0 to 17 must match the row and column order of iMatrix, so adding a type needs a map
     * entry as well as a new matrix row and column.
     */
    UpgradeConvertModel()
    {
        // table to search index for software swType
        hashDeviceTypes.put(DeviceType.instance(DeviceType.SITECONTROLLER).getDeviceTypeString(),  0);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.ISC).getDeviceTypeString(), 1);

        hashDeviceTypes.put(DeviceType.instance(DeviceType.HPDSC).getDeviceTypeString(), 2);

        hashDeviceTypes.put(DeviceType.instance(DeviceType.COMPARATOR).getDeviceTypeString(),  3);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.LSS).getDeviceTypeString(),  4);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.ISR).getDeviceTypeString(), 5);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.HPDBR).getDeviceTypeString(),6);

        hashDeviceTypes.put(DeviceType.instance(DeviceType.CR).getDeviceTypeString(), 7);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.CONVSC).getDeviceTypeString(),  8);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.CVBR).getDeviceTypeString(),  9);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.CONVCM).getDeviceTypeString(),  10);

        hashDeviceTypes.put(DeviceType.instance(DeviceType.RDM).getDeviceTypeString(),  11);
        DeviceType type = DeviceType.instance(DeviceType.VPM);
        String typeName = type != null ? type.getDeviceTypeString() : null;
        hashDeviceTypes.put(typeName, 12);

        hashDeviceTypes.put(DeviceType.instance(DeviceType.MSBR3600).getDeviceTypeString(),  13);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.IRBR3600).getDeviceTypeString(), 14);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.SXC).getDeviceTypeString(),  15);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.TMG).getDeviceTypeString(),       16);
        hashDeviceTypes.put(DeviceType.instance(DeviceType.GSLC).getDeviceTypeString(),  17);
    }
    	
    // returns the flags available for going from the first software type to the second
    public int getVal(String str1,  String str2) {
    	
		// x (0) is the result on every failure path below.
		int ret=x, ri=-1, rj=-1;
		
		try{
            // An unknown type string makes get return null and intValue throw, and a null string
            // makes Hashtable.get itself throw. Both reach the NullPointerException handler and
            // return 0.
            ri = hashDeviceTypes.get( str1 ).intValue();
            rj = hashDeviceTypes.get( str2 ).intValue();
		}
		catch( java.lang.NullPointerException e ){
			SwdlLogger.warn(FILE, "Cannot search for nothing. Wrong S/W type."+"e = "+e.getMessage() );
            return ret;
		}
		try{
			// For example, COMPARATOR (row 3) to SITECONTROLLER (column 0) gives 6, ISR (row 5) to
			// ISC (column 1) gives P = 2, and SITECONTROLLER to itself gives U = 1.
			ret = iMatrix[ri][rj];
		}
		catch( java.lang.ArrayIndexOutOfBoundsException e ) {

			SwdlLogger.fatal(FILE, "Unable to find match S/W type."+e.getMessage() );
			return ret;
		}
		
		SwdlLogger.info(FILE, "Flags:"+
				"\n"+"UPGRADE="+U+
				"\n"+"UPGRADE PROXY="+P+
				"\n"+"CONVERT="+C+
				"\n"+"UPGRADE PROXY | CONVERT= "+P+" | "+C+" = "+(P|C)+
				"\n"+" getVal("+str1+","+str2+") return "+ ret );

		return ret;
	}
    
    public static int getConvertIndexMask(DeviceType src, DeviceType dst) {
		// An index stays -1 when a device matches none of the three roles; the array access then
		// throws and the method returns 0.
		int index=0, fromIdx=-1, toIdx=-1;
		
		SwdlLogger.debug(FILE, ".getConvertIndexMask " + src.getDeviceTypeString() + " ==>> " + dst.getDeviceTypeString());
		
		// The role checks run in order: base radio, then site controller, then comparator. A type
		// reporting more than one role takes the first that matches.
		if(src.isThisDeviceABaseRadio()) {
			fromIdx = 0;
		}			
		else if (src.isThisDeviceASiteController()) {
			fromIdx = 1;
		}
		else if (src.isThisDeviceAComparator()) {
			fromIdx = 2;
		}

		if(dst.isThisDeviceABaseRadio())
			toIdx = 0;
		else if(dst.isThisDeviceASiteController())
			toIdx = 1;
		else if(dst.isThisDeviceAComparator())
			toIdx = 2;
		
		try {
			// For example, base radio to comparator gives cMatrix[0][2] = BR|CM = 5, and base
			// radio to site controller gives x = 0.
			index=cMatrix[fromIdx][toIdx];
		}
		catch(java.lang.ArrayIndexOutOfBoundsException e)  {
			   SwdlLogger.fatal(FILE, " invalid index mask (fromIdx="+fromIdx+" toIdx=" + toIdx + ")\n" + e.getMessage());
			   return index;
		}
		finally {
			// Runs on both paths, so the 0 returned from the handler is logged too.
			SwdlLogger.debug(FILE, ".getConvertIndexMask return " + index);
		}
		
		return index;
	}
   
    public Set<Integer> getAvailableOptions(DeviceType deviceType) {
    	Set<Integer> options = new HashSet<Integer>();
    	
    	// Each option is a single bit, so the test below adds it when that bit is set in the
    	// combined result.
    	int optionArray[] = {U, P, C};
    	int result = 0;
    	
    	String deviceTypeName = deviceType.getDeviceTypeString();
    	Integer deviceTypeIndex = hashDeviceTypes.get(deviceTypeName);
    	
    	if (null != deviceTypeIndex) {
	    	// combine the flags of the device type's column in the matrix.
	    	for (int[] intArray : iMatrix) {
	    		// ORing every row of the device's column collects whatever any old type may do to
	    		// reach this one. Column 0 (SITECONTROLLER) gives 1|2|4 = 7, so all three options
	    		// are returned, while column 12 holds only U and gives {1}.
	    		result |= intArray[deviceTypeIndex.intValue()];
	    	}
	    	
	    	for (int item : optionArray) {
	    		if ((item & result) == item) {
	    			options.add(item);
	    		}
	    	}
    	} else {
    		// An unregistered type gets an empty set rather than an exception.
    		SwdlLogger.error(FILE, "Unsupported device type: " + deviceTypeName);
    	}
    	
    	return options;
    }
    /**
     * Although declared last, this field initializer runs before the constructor body, so the map
     * already exists when the constructor fills it.
     */
    Hashtable<String, Integer> hashDeviceTypes=new Hashtable<String, Integer>();
}
