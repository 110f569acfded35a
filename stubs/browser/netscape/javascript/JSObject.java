/*
 * Stand-in for the browser's JavaScript bridge (netscape.javascript.JSObject of the Java plug-in;
 * the JDK's jdk.jsobject module has no getWindow(Applet), so the JVM runs with --limit-modules
 * java.se[,jdk.httpserver] and this class is the one used). The window it gives is the page's:
 * calling the page function launchEditorPage(url, name, options) does what the page's script does,
 * open the url in the window of that name, by handing both to the host's showDocument.
 */
package netscape.javascript;

import java.applet.Applet;
import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;

public class JSObject
{
  private AppletContext _context;

  private JSObject(AppletContext context)
  {
    _context = context;
  }

  /**
   * @return the window of the page that holds the applet
   */
  public static JSObject getWindow(Applet applet)
  {
    return new JSObject(applet.getAppletContext());
  }

  /**
   * Calls a function of the page. The page defines launchEditorPage(url, name, options) alone.
   */
  public Object call(String method, Object[] args)
  {
    if (!"launchEditorPage".equals(method))
      throw new IllegalArgumentException("the page has no function " + method);
    try
    {
      _context.showDocument(new URL((String) args[0]), (String) args[1]);
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(e.toString());
    }
    return null;
  }
}
