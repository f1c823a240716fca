package swdl.Util;

/**
 * Constants of the device MIB's site controller site configuration.
 * The classes that implement it use its values as literals in their code (OIDs and codes are
 * spelled out where they are used), so it holds no constant of its own.
 */
public interface scSiteConstants
{
}
