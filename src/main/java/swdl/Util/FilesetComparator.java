package swdl.Util;

import java.util.Comparator;

/**
 * Orders fileset version strings (e.g. "R12.00.03") ascending: runs of digits compare by their
 * numeric value ("R12.00.10" after "R12.00.9"), other text compares without regard to case, and a
 * version that is the start of another comes first. A missing version (null) comes first.
 */
public class FilesetComparator implements Comparator<String>
{
	@Override
	public int compare(String version1, String version2)
	{
		if (version1 == null || version2 == null)
		{
			return (version1 == null ? 0 : 1) - (version2 == null ? 0 : 1);
		}
		int i1 = 0;
		int i2 = 0;
		while (i1 < version1.length() && i2 < version2.length())
		{
			int end1 = endOfRun(version1, i1);
			int end2 = endOfRun(version2, i2);
			String run1 = version1.substring(i1, end1);
			String run2 = version2.substring(i2, end2);
			boolean digits1 = Character.isDigit(run1.charAt(0));
			boolean digits2 = Character.isDigit(run2.charAt(0));
			int result;
			if (digits1 && digits2)
			{
				result = compareNumbers(run1, run2);
			}
			else
			{
				result = run1.compareToIgnoreCase(run2);
			}
			if (result != 0)
			{
				return result;
			}
			i1 = end1;
			i2 = end2;
		}
		return (version1.length() - i1) - (version2.length() - i2);
	}

	/** end of the run of digits or of non-digits that starts at start */
	private static int endOfRun(String s, int start)
	{
		boolean digit = Character.isDigit(s.charAt(start));
		int end = start + 1;
		while (end < s.length() && Character.isDigit(s.charAt(end)) == digit)
		{
			end++;
		}
		return end;
	}

	/** compares two runs of digits by value, of any length */
	private static int compareNumbers(String n1, String n2)
	{
		String s1 = stripLeadingZeros(n1);
		String s2 = stripLeadingZeros(n2);
		if (s1.length() != s2.length())
		{
			return s1.length() - s2.length();
		}
		return s1.compareTo(s2);
	}

	private static String stripLeadingZeros(String n)
	{
		int i = 0;
		while (i < n.length() - 1 && n.charAt(i) == '0')
		{
			i++;
		}
		return n.substring(i);
	}
}
