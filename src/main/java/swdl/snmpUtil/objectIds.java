package swdl.snmpUtil;

public class objectIds {

    // for AM (EBTS) SWDL
    public static final String OBJECT_EBTS_OID = ".1.3.6.1.4.1.161.3.6.7.2.1";          // EBTS object type

    // for IM (SC) SWDL
    public static final String OBJECT_SC_OID = ".1.3.6.1.4.1.161.3.6.7.2.2";             // SC object type

    // for BR board SWDL
    public static final String OBJECT_BR_OID = ".1.3.6.1.4.1.161.3.6.7.2.4";             // BR object type

    // for BRC SWDL
    public static final String OBJECT_BRC_OID = ".1.3.6.1.4.1.161.3.6.7.2.5";            // BRC object type

    // for X21 SWDL
    public static final String OBJECT_X21_OID = ".1.3.6.1.4.1.161.3.6.7.2.13";           // X21 Object type

    // oid for nmaSwdlVLanActual
    public static final String oidNmaSwdlVLanActual = ".1.3.6.1.4.1.161.3.5.6.4.0";

    // EBTS enum type
    public enum cmRedundancy {
        /**
         * Declaration order does not match the values, so ordinal() gives 0 for NON_REDUNDANT
         * while getValue() gives 2; use getValue().
         */
        NON_REDUNDANT (2),
        REDUNDANT (1),
        REDUNDANT_NON_PREFERRED (3),
        REDUNDANT_PREFERRED (4);

        private int value;

        private cmRedundancy (int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // nmaEnableDisable
    public enum NmaEnableDisable {
        /**
         * Values start at 1, not 0, so ordinal() is always one less than getValue().
         */
        NMA_ENABLE (1),
        NMA_DISABLE (2);

        private int value;

        private NmaEnableDisable (int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // NmaYesNo
    public enum NmaYesNo {
        NMA_YES (1),
        NMA_NO (2);

        private int value;

        private NmaYesNo (int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Not interchangeable with NmaEnableDisable.NMA_ENABLE, whose value is 1.
     */
    public final static int NMA_CHANNEL_STATE_ENABLED = 2;

}
