package swdl.Util;

import java.util.Comparator;

/**
 * Orders fileset version strings descending: the reverse of {@link FilesetComparator}.
 */
public class FilesetComparatorDesc implements Comparator<String>
{
	private final FilesetComparator _ascending = new FilesetComparator();

	@Override
	public int compare(String version1, String version2)
	{
		return _ascending.compare(version2, version1);
	}
}
