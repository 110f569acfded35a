package com.velvedex.wave.applets.utils;

import java.applet.AppletContext;
import java.net.URL;

/**
 * Shows help pages in the browser's "help" window: the page of a topic id is the help root
 * followed by the id.
 */
public class HelpBroker implements IHelpBroker
{
  private static HelpBroker _instance = null;

  private AppletContext _context;

  private String _helpRoot;

  protected HelpBroker(AppletContext context, String helpRoot)
  {
    _context = context;
    _helpRoot = helpRoot;
  }

  /**
   * Every applet on the page asks for the broker; the latest context and root are kept.
   */
  public static synchronized HelpBroker getInstance(AppletContext context, String helpRoot)
  {
    if (_instance == null) {
      _instance = new HelpBroker(context, helpRoot);
    } else {
      _instance._context = context;
      _instance._helpRoot = helpRoot;
    }
    return _instance;
  }

  public void showHelp(String id) throws Exception
  {
    _context.showDocument(new URL(_helpRoot + id), "help");
  }

  /**
   * @throws IllegalStateException
   *             when no applet has set up the broker yet
   */
  public static void showTopic(String id) throws Exception
  {
    HelpBroker broker = _instance;
    if (broker == null)
      throw new IllegalStateException("no help broker");
    broker.showHelp(id);
  }
}
