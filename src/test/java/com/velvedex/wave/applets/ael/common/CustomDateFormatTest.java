package com.velvedex.wave.applets.ael.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class CustomDateFormatTest
{
  private static String localePattern(int style)
  {
    return ((SimpleDateFormat) DateFormat.getDateTimeInstance(style, style, Locale.UK)).toPattern();
  }

  /** The time format preference holds "short", "long" or a pattern of the user's */
  @Test
  void keywordsGiveTheLocalePatterns()
  {
    CustomDateFormat format = new CustomDateFormat("short", Locale.UK);
    assertEquals(localePattern(DateFormat.SHORT), format.toPattern());
    format.applyPattern("long");
    assertEquals(localePattern(DateFormat.LONG), format.toPattern());
    format.applyPattern("yyyy");
    assertEquals("1970", format.format(new Date(0)));
    // the page's locale, here de_DE, names the month (the JVM needs jdk.localedata)
    assertEquals("Juni", new CustomDateFormat("MMMM", Locale.GERMANY).format(new Date(1718607600000L)));
  }

  /** A bad pattern is taken without an exception; formatting with it throws, so the preview can fall back */
  @Test
  void badPatternThrowsOnlyFromFormat()
  {
    CustomDateFormat format = new CustomDateFormat("dd/MM/yy H:mm:ss", Locale.UK);
    format.applyPattern("yyyy-qq");
    assertEquals("yyyy-qq", format.toPattern());
    assertThrows(IllegalArgumentException.class, () -> format.format(new Date(0)));
    format.applyPattern("short");
    assertEquals(localePattern(DateFormat.SHORT), format.toPattern());
    format.format(new Date(0));
  }
}
