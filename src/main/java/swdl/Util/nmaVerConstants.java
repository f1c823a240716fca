package swdl.Util;

/**
 * Constants of the device MIB's version table (nmaVer, .1.3.6.1.4.1.161.3.5.1).
 * The classes that implement it use its values as literals in their code (OIDs and codes are
 * spelled out where they are used), so it holds no constant of its own.
 */
public interface nmaVerConstants
{
}
