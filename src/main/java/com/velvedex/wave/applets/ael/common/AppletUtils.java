package com.velvedex.wave.applets.ael.common;

import com.velvedex.ncw.applet.utility.ClientLogger;

import java.applet.Applet;
import java.net.URL;

/**
 * Helpers for the URLs that the applets build from their code base.
 */
public class AppletUtils
{
  private AppletUtils()
  {
  }

  /**
   * @return the web context of the code base: its path up to "/classes" ("/ael" for
   *         "/ael/classes/"), or "" when the path has no "/classes"
   */
  public static String getURIPrefix(Applet applet)
  {
    String path = applet.getCodeBase().getPath();
    int index = path.indexOf("/classes");
    return index < 0 ? "" : path.substring(0, index);
  }

  /**
   * @param withColon
   *            true for the form put after the host in a URL: ":port", or "" when the URL
   *            names no port; false for the bare port number, the protocol's default if none
   */
  public static String getPortString(URL url, boolean withColon)
  {
    int port = url.getPort();
    if (withColon)
      return port == -1 ? "" : ":" + port;
    return String.valueOf(port == -1 ? url.getDefaultPort() : port);
  }

  /**
   * Replaces each ${name} in the URL by the applet's parameter of that name (left as it is when
   * the applet has no such parameter), then resolves a relative URL against the page; an empty
   * URL stays empty.
   */
  public static String parseURLString(String url, Applet applet)
  {
    if (url == null)
      return null;
    StringBuffer result = new StringBuffer();
    int from = 0;
    int start;
    while ((start = url.indexOf("${", from)) >= 0) {
      int end = url.indexOf('}', start);
      if (end < 0)
        break;
      String value = applet.getParameter(url.substring(start + 2, end));
      result.append(url.substring(from, start));
      result.append(value != null ? value : url.substring(start, end + 1));
      from = end + 1;
    }
    result.append(url.substring(from));
    String parsed = result.toString();
    if (parsed.trim().length() > 0 && parsed.indexOf("://") < 0) {
      try {
        parsed = new URL(applet.getDocumentBase(), parsed).toString();
      } catch (Exception e) {
        ClientLogger.log(1, "AppletUtils", "parseURLString", e.toString());
      }
    }
    return parsed;
  }
}
