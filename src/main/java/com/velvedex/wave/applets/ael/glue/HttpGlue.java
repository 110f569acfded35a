package com.velvedex.wave.applets.ael.glue;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks the URLs that users type in their preferences before the applets open them.
 */
public class HttpGlue
{
  private HttpGlue()
  {
  }

  /**
   * @return the URL trimmed, with "http://" put before it when it names no protocol
   * @throws MalformedURLException
   *             when it is empty or still not a URL
   */
  public static String validateURL(String url) throws MalformedURLException
  {
    if (url == null || url.trim().length() == 0)
      throw new MalformedURLException("no URL");
    String valid = url.trim();
    if (valid.indexOf("://") < 0)
      valid = "http://" + valid;
    new URL(valid);
    return valid;
  }
}
