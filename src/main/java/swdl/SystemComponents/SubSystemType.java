package swdl.SystemComponents;

/**
 * Kind of subsystem the program is connected to: a site of one of the site types,
 * a single device (SS_SWDLSITE), or the single device of the console program (CONSOLE).
 */
public enum SubSystemType
{
    SIMULCAST,
    IRSITE,
    HPDSITE,
    CONVSITE,
    SS_SWDLSITE,
    CONSOLE
}
