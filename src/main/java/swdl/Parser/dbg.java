package swdl.Parser;

/**
 * Debug trace of APParser. It runs while ApplParams is being loaded, before the logs (which take their
 * folder from ApplParams) exist, so it writes to the console; it is off unless ON is set to true.
 */
final class dbg
{
    static final boolean ON = false;

    private dbg()
    {
    }

    static void println(String msg)
    {
        if (ON) {
            System.out.println("APParser: " + msg);
        }
    }
}
