package com.velvedex.wave.utility;

import com.velvedex.ncw.applet.utility.ClientLogger;

import java.awt.Component;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Helpers shared by the applets: debug output, look and feel, sorting.
 */
public final class Utility
{
  /**
   * The debug level: messages of a higher level are not printed. 0 prints errors only.
   */
  private static int _appletDebug = 0;

  private Utility()
  {
  }

  public static void setAppletDebug(int level)
  {
    _appletDebug = level;
  }

  public static int getAppletDebug()
  {
    return _appletDebug;
  }

  /**
   * Prints the message as it is when its level is within the debug level.
   */
  public static void appletDebug(int level, String id, String msg)
  {
    if (level <= _appletDebug)
      System.out.println(id + ": " + msg);
  }

  /**
   * Prints the pattern formatted with the arguments when its level is within the debug level.
   */
  public static void appletDebug(int level, String id, String pattern, Object[] args)
  {
    if (level > _appletDebug)
      return;
    String msg = pattern;
    try {
      msg = MessageFormat.format(pattern, args);
    } catch (IllegalArgumentException e) {
      // print the pattern unformatted
    }
    System.out.println(id + ": " + msg);
  }

  /**
   * Sets the look and feel and applies it to the component's tree. A failure is logged only.
   */
  public static void setLookAndFeel(String lafClassName, Component c)
  {
    try {
      UIManager.setLookAndFeel(lafClassName);
      if (c != null)
        SwingUtilities.updateComponentTreeUI(c);
    } catch (Exception e) {
      ClientLogger.log(1, "Utility", "setLookAndFeel", e.toString());
    }
  }

  /**
   * @return a sorted copy of the array in the locale's order; null for null
   */
  public static String[] sortStringArray(String[] arr, Locale locale)
  {
    if (arr == null)
      return null;
    String[] sorted = arr.clone();
    Arrays.sort(sorted, Collator.getInstance(locale));
    return sorted;
  }
}
