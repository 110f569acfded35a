/*
 * Stand-in for the web browser with its Java plug-in, which no registry serves for this JDK. It
 * opens one page, reads its <applet> tags and <param>s, gives each applet an AppletStub and all of
 * them this one AppletContext, shows each applet in a window of its width and height, and runs
 * init() then start() on an applet thread; closing a window runs stop() and destroy(). Page
 * scripts are lines on standard input: the applet's name, a public method of it, and its String
 * arguments, separated by blanks ("double quotes" hold an argument with blanks, "" is empty).
 * The applets' classes come from the host's class path, all from one class loader as the plug-in
 * gives the applets of one codebase.
 */
package stubbrowser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Browser implements AppletContext
{
  private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet\\s*>",
    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);

  private static final Pattern ATTRIBUTE = Pattern.compile(
    "([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  private URL _page;

  /** The page's applets, in page order */
  private Vector _applets = new Vector();

  private Hashtable _windows = new Hashtable();

  /** Applet -> its Stub (Applet does not hand out its stub) */
  private Hashtable _stubs = new Hashtable();

  /** Where the next window goes: the windows of a page sit side by side */
  private int _nextX = 0;

  /** Set by main: the host ends when its last window is closed */
  private boolean _exitWhenClosed = false;

  public Browser(URL page)
  {
    _page = page;
  }

  /**
   * Fetches the page, makes its applets and their windows, and runs each applet's init() and
   * start() on its own thread; returns when all of them have returned.
   */
  public void open() throws Exception
  {
    InputStream in = _page.openStream();
    String html = new String(in.readAllBytes(), "UTF-8");
    in.close();
    Matcher tag = APPLET.matcher(html);
    while (tag.find())
    {
      // The tag's own attributes are parameters too; a <param> of the same name wins.
      Hashtable parameters = attributes(tag.group(1));
      Matcher param = PARAM.matcher(tag.group(2));
      while (param.find())
      {
        Hashtable p = attributes(param.group(1));
        if (p.get("name") != null)
          parameters.put(((String) p.get("name")).toLowerCase(), p.get("value") == null ? "" : p.get("value"));
      }
      String code = ((String) parameters.get("code")).replaceAll("\\.class$", "").replace('/', '.');
      String codebase = (String) parameters.get("codebase");
      URL codeBase = new URL(_page, codebase == null ? "." : codebase.endsWith("/") ? codebase : codebase + "/");
      Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
      Stub stub = new Stub(parameters, codeBase);
      applet.setStub(stub);
      _stubs.put(applet, stub);
      _applets.addElement(applet);
    }
    Vector threads = new Vector();
    for (int i = 0; i < _applets.size(); i++)
    {
      final Applet applet = (Applet) _applets.elementAt(i);
      final Stub stub = stubOf(applet);
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          JFrame window = new JFrame(stub.getParameter("name") != null ? stub.getParameter("name")
            : applet.getClass().getName());
          window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
          window.addWindowListener(new WindowAdapter()
          {
            public void windowClosing(WindowEvent e)
            {
              new Thread("applet-close")
              {
                public void run()
                {
                  close(applet);
                }
              }.start();
            }
          });
          applet.setPreferredSize(new Dimension(Integer.parseInt(stub.getParameter("width")),
            Integer.parseInt(stub.getParameter("height"))));
          window.getContentPane().add(applet);
          window.pack();
          window.setLocation(_nextX, 0);
          _nextX += window.getWidth() + 20;
          window.setVisible(true);
          _windows.put(applet, window);
        }
      });
      Thread thread = new Thread("applet-" + applet.getClass().getName())
      {
        public void run()
        {
          applet.init();
          applet.start();
          stub._active = true;
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              applet.validate();
              applet.repaint();
            }
          });
        }
      };
      thread.start();
      threads.addElement(thread);
    }
    for (int i = 0; i < threads.size(); i++)
      ((Thread) threads.elementAt(i)).join();
  }

  /**
   * Runs stop() and destroy() of the applet and closes its window.
   */
  public void close(Applet applet)
  {
    final JFrame window = (JFrame) _windows.remove(applet);
    if (window == null)
      return;
    stubOf(applet)._active = false;
    try
    {
      applet.stop();
      applet.destroy();
    }
    finally
    {
      _applets.removeElement(applet);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          window.dispose();
        }
      });
      if (_exitWhenClosed && _windows.isEmpty())
        System.exit(0);
    }
  }

  /**
   * Closes every window of the page, as leaving the page does.
   */
  public void close()
  {
    Vector applets = (Vector) _applets.clone();
    for (int i = 0; i < applets.size(); i++)
      close((Applet) applets.elementAt(i));
  }

  /**
   * Runs one page-script line: applet name, method name, String arguments.
   *
   * @return what the method returned
   */
  public Object call(String line) throws Exception
  {
    StreamTokenizer words = new StreamTokenizer(new StringReader(line));
    words.resetSyntax();
    words.wordChars(33, 255);
    words.whitespaceChars(0, 32);
    words.quoteChar('"');
    Vector args = new Vector();
    while (words.nextToken() != StreamTokenizer.TT_EOF)
      args.addElement(words.sval);
    if (args.size() < 2)
      throw new IllegalArgumentException("usage: <appletName> <method> [arguments...]");
    Applet applet = getApplet((String) args.remove(0));
    if (applet == null)
      throw new IllegalArgumentException("no applet named " + line.trim().split("\\s+")[0]);
    String name = (String) args.remove(0);
    Method[] methods = applet.getClass().getMethods();
    for (int i = 0; i < methods.length; i++)
    {
      Class[] types = methods[i].getParameterTypes();
      boolean strings = methods[i].getName().equals(name) && types.length == args.size();
      for (int j = 0; strings && j < types.length; j++)
        strings = types[j] == String.class;
      if (strings)
      {
        try
        {
          return methods[i].invoke(applet, args.toArray());
        }
        catch (InvocationTargetException e)
        {
          throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
        }
      }
    }
    throw new NoSuchMethodException(applet.getClass().getName() + "." + name + " with " + args.size()
      + " String argument(s)");
  }

  private static Hashtable attributes(String text)
  {
    Hashtable map = new Hashtable();
    Matcher m = ATTRIBUTE.matcher(text);
    while (m.find())
      map.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3)
        : m.group(4));
    return map;
  }

  private Stub stubOf(Applet applet)
  {
    return (Stub) _stubs.get(applet);
  }

  // AppletContext

  public AudioClip getAudioClip(URL url)
  {
    return Applet.newAudioClip(url);
  }

  public Image getImage(URL url)
  {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public Applet getApplet(String name)
  {
    for (int i = 0; i < _applets.size(); i++)
    {
      Applet applet = (Applet) _applets.elementAt(i);
      if (name.equalsIgnoreCase(stubOf(applet).getParameter("name")))
        return applet;
    }
    return null;
  }

  public Enumeration getApplets()
  {
    return ((Vector) _applets.clone()).elements();
  }

  public void showDocument(URL url)
  {
    showDocument(url, "_self");
  }

  public void showDocument(URL url, String target)
  {
    System.out.println("showDocument " + url + " " + target);
  }

  public void showStatus(String status)
  {
    System.out.println("showStatus " + status);
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator getStreamKeys()
  {
    return new Vector().iterator();
  }

  /**
   * The stub of one applet: its parameters (names without case), codebase and document base.
   */
  class Stub implements AppletStub
  {
    private Hashtable _parameters;

    private URL _codeBase;

    boolean _active = false;

    Stub(Hashtable parameters, URL codeBase)
    {
      _parameters = parameters;
      _codeBase = codeBase;
    }

    public boolean isActive()
    {
      return _active;
    }

    public URL getDocumentBase()
    {
      return _page;
    }

    public URL getCodeBase()
    {
      return _codeBase;
    }

    public String getParameter(String name)
    {
      return name == null ? null : (String) _parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext()
    {
      return Browser.this;
    }

    public void appletResize(int width, int height)
    {
      // The page fixes the applet's size: its window keeps the tag's width and height.
    }
  }

  /**
   * Opens the page at the given URL, then runs the page-script lines of standard input.
   */
  public static void main(String[] args) throws Exception
  {
    if (args.length != 1)
    {
      System.err.println("usage: stubbrowser.Browser <page URL>");
      System.exit(2);
    }
    Browser browser = new Browser(new URL(args[0]));
    browser._exitWhenClosed = true;
    browser.open();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null)
    {
      if (line.trim().length() == 0)
        continue;
      try
      {
        Object result = browser.call(line);
        if (result != null)
          System.out.println(result);
      }
      catch (Exception e)
      {
        System.err.println(line + ": " + e);
      }
    }
  }
}
