package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.wave.applets.ael.AEL;

/**
 * Container for AEL settings.
 */
public class AELSettings
{

  /** The "showtitlebar" parameter. */
  public static final String PARAMETER_SHOW_TITLE_BAR = "showtitlebar";
  /** The "showmenubar" parameter. */
  public static final String PARAMETER_SHOW_MENU_BAR = "showmenubar";
  /** The "showtoolbar" parameter. */
  public static final String PARAMETER_SHOW_TOOL_BAR = "showtoolbar";
  /** The "showfiltersviews" parameter. */
  public static final String PARAMETER_SHOW_FILTERS_VIEWS = "showfiltersviews";
  /** The "showsummarybar" parameter. */
  public static final String PARAMETER_SHOW_SUMMARY_BAR = "showsummarybar";
  /** The "showstatusbar" parameter. */
  public static final String PARAMETER_SHOW_STATUS_BAR = "showstatusbar";

  /**
   * Flag that determines whether to display a title bar at the top
   * of the AEL applet.
   */
  private boolean showTitleBar = true;

  /**
   * Flag that determines whether to display a menu bar at the top
   * of the AEL applet.
   */
  private boolean showMenuBar = true;

  /**
   * Flag that determines whether to display a tool bar in the AEL applet.
   */
  private boolean showToolBar = true;

  /**
   * Flag that determines whether to display filter and view
   * controls in the AEL applet.
   */
  private boolean showFiltersViews = true;

  /**
   * Flag that determines whether to display a summary bar in the AEL applet.
   */
  private boolean showSummaryBar = true;

  /**
   * Flag that determines whether to display a status bar
   * in the AEL applet.
   */
  private boolean showStatusBar = true;

  /**
   * Create and initialise AELSettings from parameters
   * passed into the applet.
   * @param ael the Active Event List applet.
   */
  public AELSettings(AEL ael)
  {
    // Every field initialiser is overwritten here, so the true defaults above only take effect
    // through getValue. ael must not be null.
    showTitleBar = getValue(ael, PARAMETER_SHOW_TITLE_BAR);
    showMenuBar = getValue(ael, PARAMETER_SHOW_MENU_BAR);
    showToolBar = getValue(ael, PARAMETER_SHOW_TOOL_BAR);
    showFiltersViews = getValue(ael, PARAMETER_SHOW_FILTERS_VIEWS);
    showSummaryBar = getValue(ael, PARAMETER_SHOW_SUMMARY_BAR);
    showStatusBar = getValue(ael, PARAMETER_SHOW_STATUS_BAR);
  }

  /**
   * Look up a parameter value from the AEL HTML.
   * @param ael the Active Event List applet.
   * @param optionName the name of the parameter to look up.
   * @return the parameter value, or true if the value is not specified
   *         in the HTML.
   */
  private boolean getValue(AEL ael, String optionName)
  {
    // An absent parameter counts as true, so every bar is shown unless the HTML turns it off.
    String value = ael.getParameter(optionName);
    // Boolean.valueOf is true only for "true" in any letter case. Any other present value,
    // including "", "yes" or "1", gives false.
    return value != null ? Boolean.valueOf(value).booleanValue() : true;
  }

  /** @return true if the title bar should be shown, false otherwise. */
  public boolean isShowTitleBar()
  {
    return showTitleBar;
  }

  /** @return true if the menu bar should be shown, false otherwise. */
  public boolean isShowMenuBar()
  {
    return showMenuBar;
  }

  /** @return true if the tool bar should be shown, false otherwise. */
  public boolean isShowToolBar()
  {
    return showToolBar;
  }

  /** @return true if the filters and views should be shown, false otherwise. */
  public boolean isShowFiltersViews()
  {
    return showFiltersViews;
  }

  /** @return true if the summary bar should be shown, false otherwise. */
  public boolean isShowSummaryBar()
  {
    return showSummaryBar;
  }

  /** @return true if the status bar should be shown, false otherwise. */
  public boolean isShowStatusBar()
  {
    return showStatusBar;
  }

  /**
   * Returns a string representation of the settings.
   * Useful for debugging.
   * @return a string representation of the settings.
   */
  public String toString()
  {
    // The output looks like "...AELSettings[showtitlebar=true, showmenubar=false, ...]" and uses
    // the parameter names, so it can be matched against the applet HTML.
    StringBuffer buf = new StringBuffer(getClass().getName());
    buf.append("[");
    buf.append(PARAMETER_SHOW_TITLE_BAR);
    buf.append("=");
    buf.append(showTitleBar);
    buf.append(", ");
    buf.append(PARAMETER_SHOW_MENU_BAR);
    buf.append("=");
    buf.append(showMenuBar);
    buf.append(", ");
    buf.append(PARAMETER_SHOW_TOOL_BAR);
    buf.append("=");
    buf.append(showToolBar);
    buf.append(", ");
    buf.append(PARAMETER_SHOW_FILTERS_VIEWS);
    buf.append("=");
    buf.append(showFiltersViews);
    buf.append(", ");
    buf.append(PARAMETER_SHOW_SUMMARY_BAR);
    buf.append("=");
    buf.append(showSummaryBar);
    buf.append(", ");
    buf.append(PARAMETER_SHOW_STATUS_BAR);
    buf.append("=");
    buf.append(showStatusBar);
    buf.append("]");
    return buf.toString();
  }
}
