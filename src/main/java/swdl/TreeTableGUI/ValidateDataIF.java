package swdl.TreeTableGUI;

/**
 * The result of a site validation, handed to the site's adapter in a "VPL" event once the
 * validation is complete (ValidateDataController).
 */
public interface ValidateDataIF
{
}
