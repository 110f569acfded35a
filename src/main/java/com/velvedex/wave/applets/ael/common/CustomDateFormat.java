package com.velvedex.wave.applets.ael.common;

import com.velvedex.ncw.applet.utility.ClientLogger;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A SimpleDateFormat that also takes the keywords "short" and "long" for the locale's short and
 * long date and time format. A pattern it cannot use does not throw from applyPattern: it is
 * kept, and format then throws IllegalArgumentException until a good pattern is applied.
 */
public class CustomDateFormat extends SimpleDateFormat
{
  private Locale _locale;

  /**
   * The pattern last applied, when it was not usable
   */
  private String _badPattern = null;

  public CustomDateFormat(String pattern, Locale locale)
  {
    super("", locale);
    _locale = locale;
    applyPattern(pattern);
  }

  public void applyPattern(String pattern)
  {
    String resolved = pattern;
    if ("short".equalsIgnoreCase(pattern))
      resolved = localePattern(DateFormat.SHORT);
    else if ("long".equalsIgnoreCase(pattern))
      resolved = localePattern(DateFormat.LONG);
    try {
      super.applyPattern(resolved);
      _badPattern = null;
    } catch (RuntimeException e) {
      // IllegalArgumentException for a bad pattern, NullPointerException for null
      ClientLogger.log(1, "CustomDateFormat", "applyPattern", "bad pattern " + pattern + ": " + e);
      _badPattern = pattern;
    }
  }

  public String toPattern()
  {
    return _badPattern != null ? _badPattern : super.toPattern();
  }

  public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos)
  {
    if (_badPattern != null)
      throw new IllegalArgumentException("bad date pattern: " + _badPattern);
    return super.format(date, toAppendTo, pos);
  }

  private String localePattern(int style)
  {
    DateFormat format = DateFormat.getDateTimeInstance(style, style,
      _locale != null ? _locale : Locale.getDefault());
    if (format instanceof SimpleDateFormat)
      return ((SimpleDateFormat) format).toPattern();
    return style == DateFormat.SHORT ? "dd/MM/yy H:mm" : "d MMMM yyyy H:mm:ss z";
  }
}
