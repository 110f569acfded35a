/*
 * Looks up localized message text through ResourceManager and prints "identifier: text" lines to
 * standard output, filling {n} placeholders through MessageFormat when arguments are given.
 */
package com.velvedex.wave.applets.ael.messages;

import com.velvedex.wave.applets.ael.resources.ResourceManager;

import java.text.MessageFormat;

public class MessageCatalog
{

  public MessageCatalog()
  {
  }

  public static String getString(String bundlename, String stringName, String s)
  {
    return ResourceManager.getStringResource(bundlename, stringName, s);
  }

  public static void println(
    String messageIdentifier,
    String m,
    Object[] arguments)
  {
    // Any null argument prints nothing; "I0100", "{0} rows selected" and {5} print "I0100: 5 rows
    // selected".
    if (messageIdentifier != null && m != null && arguments != null)
      System.out.println(messageIdentifier + ": " + MessageFormat.format(m, arguments));
  }

  public static void println(String messageIdentifier, String m)
  {
    if (messageIdentifier != null && m != null)
      System.out.println(messageIdentifier + ": " + m);
  }
}
