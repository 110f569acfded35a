package com.velvedex.wave.applets.ael.filter;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.resources.Resources;

import java.util.regex.Pattern;

/**
 * The quick filter of one event list: a condition on one field's raw value that the rows must
 * meet to be shown. Numbers compare as numbers, other values as strings; like and not like take
 * SQL wildcards (% any text, _ one character).
 */
public class QuickFilterManager extends DataManager
{
	/**
	 * The conditions, numbered as the event panel's Quick Filter menu gives them
	 */
	public static final int EQUALS = 4;
	public static final int NOT_EQUALS = 5;
	public static final int LESS_THAN = 6;
	public static final int GREATER_THAN = 7;
	public static final int LESS_THAN_EQUALS = 8;
	public static final int GREATER_THAN_EQUALS = 9;
	public static final int LIKE = 10;
	public static final int NOT_LIKE = 11;

	protected static final String[] OPERATORS = { "=", "!=", "<", ">", "<=", ">=",
			"like", "not like" };

	protected String _field = null;
	protected Object _value = null;
	protected int _condition = 0;

	/**
	 * The like pattern of the value, as a regular expression
	 */
	protected Pattern _pattern = null;

	public void setCondition(String field, Object value, int condition)
	{
		StringBuffer regex = new StringBuffer();
		String text = value.toString();

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			if (c == '%')
				regex.append(".*");
			else if (c == '_')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		_pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
		_field = field;
		_value = value;
		_condition = condition;
		fireChanged();
	}

	/**
	 * Quick filter off
	 */
	public void clear()
	{
		_field = null;
		_condition = 0;
		fireChanged();
	}

	protected void fireChanged()
	{
		fireDataEvent(new DataEvent(this, 0));
		fireMessageEvent();
	}

	/**
	 * Sends the text shown after the window titles: " [Quick Filter: field op value]", or ""
	 * when the quick filter is off.
	 */
	public void fireMessageEvent()
	{
		if (_field == null)
			fireMessageEvent("");
		else
			fireMessageEvent(" [" + Resources.FILTER_STRING + ": " + _field + " "
					+ OPERATORS[_condition - EQUALS] + " " + _value + "]");
	}

	/**
	 * @return A new "rows" Nova holding the rows that meet the condition, the rows themselves when
	 *         the quick filter is off, or null for null
	 */
	public Nova getRows(Nova rows)
	{
		if (rows == null || _field == null)
			return rows;

		Nova matching = new Nova(rows.getType());

		for (int i = 0; i < rows.getNovaCount(); i++)
		{
			if (matches(rows.getNovaAt(i)))
				matching.addNova(rows.getNovaAt(i));
		}
		return matching;
	}

	/**
	 * @return true if the row has the field and its value meets the condition
	 */
	protected boolean matches(Nova row)
	{
		Object value;

		try
		{
			value = row.getProperty(_field);
		}
		catch (Exception e)
		{
			return false;
		}
		if (value == null)
			return false;

		if (_condition == LIKE || _condition == NOT_LIKE)
			return _pattern.matcher(value.toString()).matches() == (_condition == LIKE);

		int comparison;

		if (value instanceof Number && _value instanceof Number)
			comparison = Double.compare(((Number) value).doubleValue(),
					((Number) _value).doubleValue());
		else
			comparison = value.toString().compareTo(_value.toString());

		switch (_condition)
		{
		case EQUALS:
			return comparison == 0;
		case NOT_EQUALS:
			return comparison != 0;
		case LESS_THAN:
			return comparison < 0;
		case GREATER_THAN:
			return comparison > 0;
		case LESS_THAN_EQUALS:
			return comparison <= 0;
		case GREATER_THAN_EQUALS:
			return comparison >= 0;
		}
		return true;
	}
}
