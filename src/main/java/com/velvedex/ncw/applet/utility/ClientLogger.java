package com.velvedex.ncw.applet.utility;

import com.velvedex.wave.utility.Utility;

import java.text.MessageFormat;

/**
 * Logging for the applets. Levels: 0 error, 1 warning, 2 info, 3 trace. A message is printed
 * when its level is at most the debug level set through Utility.setAppletDebug.
 */
public class ClientLogger
{
  private ClientLogger()
  {
  }

  public static boolean isLogging(int level)
  {
    return level <= Utility.getAppletDebug();
  }

  public static void log(int level, String msg)
  {
    if (isLogging(level))
      print(level, msg);
  }

  public static void log(int level, String className, String method, String msg)
  {
    if (isLogging(level))
      print(level, className + "." + method + "() " + msg);
  }

  /**
   * Formats the pattern with the arguments, as MessageFormat does.
   */
  public static void log(int level, String className, String method, String pattern, Object[] args)
  {
    if (!isLogging(level))
      return;
    String msg = pattern;
    try {
      msg = MessageFormat.format(pattern, args);
    } catch (IllegalArgumentException e) {
      // print the pattern unformatted
    }
    print(level, className + "." + method + "() " + msg);
  }

  /**
   * Exceptions are logged as errors, with their stack trace.
   */
  public static void logException(Throwable e)
  {
    if (isLogging(0) && e != null) {
      print(0, e.toString());
      e.printStackTrace(System.out);
    }
  }

  private static void print(int level, String msg)
  {
    System.out.println("[" + level + "] " + Thread.currentThread().getName() + ": " + msg);
  }
}
