package swdl.Util;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter for a JFormattedTextField that only accepts text matching a regular expression
 * (e.g. the IP address field of the single device tab).
 */
public class RegexFormatter extends DefaultFormatter
{
	private static final long serialVersionUID = 1L;

	private final Pattern _pattern;

	/**
	 * @param pattern regular expression the whole text must match
	 * @throws java.util.regex.PatternSyntaxException if the expression is not valid
	 */
	public RegexFormatter(String pattern)
	{
		super();
		_pattern = Pattern.compile(pattern);
	}

	/**
	 * @throws ParseException if the text does not match the expression
	 */
	@Override
	public Object stringToValue(String text) throws ParseException
	{
		Matcher matcher = _pattern.matcher(text == null ? "" : text);
		if (!matcher.matches())
		{
			throw new ParseException("Text does not match " + _pattern.pattern(), 0);
		}
		return super.stringToValue(text);
	}
}
