/*
 * Starts and runs an applet that shows a live list of entity data, either laid out in the page or
 * in a separate frame while a monitor panel stays in the page. init reads the applet parameters,
 * gives the shared CommunicationManager its locale and cookie, creates the static managers and
 * waits until the conversion, menu and color managers have resynchronized. Only then does it build
 * the UI. maybeInitialiseUI finishes start-up once the AEL applets it counts on the page are
 * initialised. Menu, toolbar and combo actions then flow through actionPerformed and the inner
 * FilterViewActionListener, while data and session events flow through dataEventPerformed and
 * messageReceived. A change of filter, view or data source ends in entityConfigChanged, which
 * moves this applet's listeners to the new entity; the manager fields are static and so are shared
 * by every AEL loaded by the same class loader.
 */
package com.velvedex.wave.applets.ael;

import com.velvedex.ncw.applet.tools.SingletonManager;
import com.velvedex.ncw.applet.tools.ToolExecutor;
import com.velvedex.ncw.applet.tools.menu.NCWMenuManager;
import com.velvedex.ncw.applet.tools.store.ClientToolStore;
import com.velvedex.ncw.applet.tools.store.ClientToolStoreImpl;
import com.velvedex.ncw.applet.tools.store.ConversionStore;
import com.velvedex.ncw.applet.tools.store.ConversionStoreImpl;
import com.velvedex.ncw.applet.tools.store.MenuStore;
import com.velvedex.ncw.applet.tools.store.MenuStoreImpl;
import com.velvedex.ncw.applet.tools.store.PromptStore;
import com.velvedex.ncw.applet.tools.store.PromptStoreImpl;
import com.velvedex.ncw.applet.tools.store.StoreSingletonManager;
import com.velvedex.ncw.applet.tools.store.VariableStore;
import com.velvedex.ncw.applet.tools.store.VariableStoreImpl;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.ncw.applet.utility.EDTDebugRepaintManager;
import com.velvedex.wave.applets.ael.common.AppletUtils;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.common.ProgressMessageDespatcher;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.data.ColorManager;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.data.Entity;
import com.velvedex.wave.applets.ael.data.EntityManager;
import com.velvedex.wave.applets.ael.data.MenuManager;
import com.velvedex.wave.applets.ael.data.TransientEntityRegister;
import com.velvedex.wave.applets.ael.filter.FilterChangeEvent;
import com.velvedex.wave.applets.ael.filter.FilterChangeListener;
import com.velvedex.wave.applets.ael.filter.FilterManager;
import com.velvedex.wave.applets.ael.filter.QuickFilterManager;
import com.velvedex.wave.applets.ael.help.HelpIDs;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.messages.FatalMessages;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.messages.WarningMessages;
import com.velvedex.wave.applets.ael.preferences.AELSettings;
import com.velvedex.wave.applets.ael.preferences.NotifyManager;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeEvent;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeListener;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.preferences.PreferencesWindow;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.applets.ael.tools.ToolManager;
import com.velvedex.wave.applets.ael.view.ViewManager;
import com.velvedex.wave.applets.maplet.Maplet;
import com.velvedex.wave.applets.utils.CommandDispatcher;
import com.velvedex.wave.applets.utils.CommandHandler;
import com.velvedex.wave.applets.utils.HelpBroker;
import com.velvedex.wave.applets.utils.IHelpBroker;
import com.velvedex.wave.command.CommandConstants;
import com.velvedex.wave.identity.Identity;
import com.velvedex.wave.uicomponents.AboutBox;
import com.velvedex.wave.uicomponents.CenterParc;
import com.velvedex.wave.uicomponents.ClipboardTransferer;
import com.velvedex.wave.uicomponents.JLightWeightMenu;
import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;
import com.velvedex.wave.uicomponents.ProgressWindow;
import com.velvedex.wave.uicomponents.SmartMenu;
import com.velvedex.wave.uicomponents.StatusBar;
import com.velvedex.wave.utility.Utility;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * Main applet class for the Active Event List. It creates all the managers,
 * the event panel, toolbar, menubar, summary bar and status bar.
 */
public class AEL extends JApplet implements ActionListener, DataListener,
  PreferenceChangeListener, CommandHandler, CommandConstants,
  MessageListener {

  /**
   * Applet parameter names read by init to build _locale; a variant is used only when both
   * language and country are non-empty.
   */
  static final String PARAM_LOCALE_VARIANT = "locale-variant";

  static final String PARAM_LOCALE_COUNTRY = "locale-country";

  static final String PARAM_LOCALE_LANGUAGE = "locale-language";

  /**
   * These window-feature strings are joined by assemblePageOptions into the options argument
   * passed to the page's launchEditorPage script function.
   */
  private static final String JS_SCROLLBARS = "scrollbars=yes";

  private static final String JS_DIRS = "directories=no";

  private static final String JS_LOCATION = "location=no";

  private static final String JS_NUMBER = "number=no";

  private static final String JS_TOOLBAR = "toolbar=no";

  private static final String JS_STATUS = "status=yes";

  private static final String JS_RESIZABLE = "resizable=yes";

  private static final String JS_WIDTH = "width=800";

  private static final String JS_HEIGHT = "height=600";

  private static final String PARAM_WIDTH = "width";

  private static final String PARAM_HEIGHT = "height";

  /**
   * Guards against adding this applet to the session manager's message listeners more than once;
   * it is set straight after the first registration in init.
   */
  boolean                     _registeredWithSessionManager = false;

  /**
   * Read from the ShowInFrame parameter in init; true puts the event list in its own AELFrame and
   * leaves only the monitor panel in the applet area.
   */
  boolean                     _showInFrame                  = true;

  /**
   * Value of the actionurl parameter; when set, a click on the monitor panel opens this URL
   * instead of showing the event list frame.
   */
  protected String            _actionURLString              = null;

  protected String            _actionURLTarget              = null;

  /**
   * Name of the entity currently shown; listener registrations with the entity manager are keyed
   * on this name together with _dataSource.
   */
  String                      _entityName;

  /**
   * Current data source; replaced by entityConfigChanged when a different one is picked, which
   * also re-registers menus and listeners for it.
   */
  String                      _dataSource;

  // Singleton Managers

  static SessionManager       _sessionManager               = null;

  /**
   * The managers below are static, so every AEL instance in the class loader shares them and later
   * instances reassign them during init.
   */
  static CommunicationManager _communicationManager         = null;

  static EntityManager        _entityManager                = null;

  static FilterManager        _filterManager                = null;

  static ColorManager         _colorManager                 = null;

  static ConversionManager    _conversionManager            = null;

  static ViewManager          _viewManager                  = null;

  static MenuManager          _menuManager                  = null;

  static TransientEntityRegister _transientEntityRegister   = null;

  /**
   * Built per instance in init with this applet as its action listener, so tool results come back
   * through actionPerformed.
   */
  protected ToolManager       _toolManager;

  /**
   * Supplies the alerts and tools menus that buildMenu asks for and later discards on each
   * rebuild.
   */
  protected NCWMenuManager    _ncwMenuMgr;

  /**
   * Holder for the client stores created in initAllSingletons.
   */
  protected SingletonManager  _storeSinglMgr;

  protected SingletonManager  _toolSinglMgr;

  /**
   * Created per applet; it drives the in-place title suffix and the frame messages through its
   * message listeners.
   */
  protected QuickFilterManager _quickFilterManager;

  // UI components
  protected EventPanel        _eventPanel;

  protected StatusBar         _statusBar;

  protected SummaryBar        _summaryBar;

  protected JMenu             _alertsMenu;

  protected JMenu             _toolsMenu;

  /**
   * Panel placed in the applet area only in frame mode; clicks on it open the event list.
   */
  protected MonitorPanel      _monitor;

  // Preferences, Help, about and busy system
  static PreferenceManager    _preferenceManager            = null;

  static PreferencesWindow    _preferencesWindow            = null;

  /**
   * Stays null when the applet draws in the page; several methods test it to choose between the
   * frame title and the in-place title bar.
   */
  protected JFrame            _frame;

  static ProgressWindow       _progressWindow               = null;

  // Menu stuff
  protected JMenuBar          _menuBar                      = null;

  /**
   * Set at the end of init; maybeInitialiseUI reads this flag on every AEL applet on the page to
   * decide whether start-up is complete.
   */
  protected boolean           _initialised                  = false;

  /**
   * Kept so that setFreezeAll in any AEL on the page can set this applet's freeze-all item.
   */
  protected JMenuItem         _freezeAllMenuItem            = null;

  protected JMenuItem         _freezeMenuItem               = null;

  // In place title bar..
  protected JLabel            _inPlaceTitleBar;

  // Help Broker
  static IHelpBroker          _helpBroker                   = null;

  // Dispatcher for commands
  private CommandDispatcher   _dispatcher                   = null;

  // Toolbar
  protected JToolBar          _toolBar                      = null;

  /**
   * Exists only when the allow-select preference was true when the toolbar was built.
   */
  protected AbstractButton    _selectAllBtn;

  protected AbstractButton    _freezeBtn;

  /**
   * Follows the ael_user_properties_show_toolbar preference, but stays false when the settings
   * hide the toolbar.
   */
  protected boolean           _showToolBar                  = true;

  // All things Entity

  protected Entity            _entity                       = null;

  /**
   * Warning and connection icons are loaded at the end of init; until then paintIcon receives null
   * and draws nothing.
   */
  protected Icon              _warningIcon                  = null;

  protected Icon              _connectionFailedIcon         = null;

  protected Icon              _logoIcon                     = null;

  /**
   * Locale from the applet parameters, or en_US when no language is given; it is also used to sort
   * the filter and view names.
   */
  protected Locale            _locale                       = null;

  /**
   * Static, so a connection failure seen by one AEL makes every AEL in the class loader paint the
   * failure icon until a later data event clears it.
   */
  static boolean              _serverAvailable              = true;

  /**
   * These labels, mnemonics and icon paths are defaults; initialiseResources overwrites them from
   * the ael.uiresources bundle, and because they are static the last loaded values apply to all
   * instances.
   */
  static String  FILE_STRING                 = "File";

  static char    FILE_MNEMONIC               = 'f';

  static String  CLOSE_STRING                = "Close";

  static char    CLOSE_MNEMONIC              = 'c';

  static String  PROGRESS_STRING             = "Progress";

  static String  EDIT_STRING                 = "Edit";

  static char    EDIT_MNEMONIC               = 'e';

  static String  SELECT_ALL_STRING           = "Select All";

  static char    SELECT_ALL_MNEMONIC         = 'a';

  static String  DESELECT_ALL_STRING         = "Deselect All";

  static char    DESELECT_ALL_MNEMONIC       = 'd';

  static char    FIND_MNEMONIC               = 'f';

  static String  FIND_TOOLTIP_STRING         = "Find in EventList";

  static String  REFRESH_TOOLTIP_STRING      = "Refresh event data";

  static String  REFRESH_ICON_STRING         = "resources/refresh.png";

  static String  FREEZE_STRING               = "Freeze";

  static char    FREEZE_MNEMONIC             = 'f';

  static String  FREEZE_ALL_STRING           = "Freeze All";

  static char    FREEZE_ALL_MNEMONIC         = 'l';

  static String  FREEZE_ICON_STRING          = "resources/freeze.png";

  static String  FREEZE_SELECTED_ICON_STRING = "resources/freezeselected.png";

  static String  FREEZE_TOOLTIP_STRING       = "Freeze/Unfreeze updates to this window";

  static String  EVENT_LIST_ICON_STRING      = "resources/eventlist.png";

  static String  SELECT_ALL_ICON_STRING      = "resources/selectall.png";

  static String  SELECT_ALL_SELECTED_ICON_STRING = "resources/selectallselected.png";

  static String  SELECT_ALL_TOOLTIP_STRING   = "Select/deselect all rows";

  static String  HELP_INDEX_STRING           = "Index..";

  static char    HELP_INDEX_MNEMONIC         = 'i';

  static String  HELP_ABOUT_STRING           = "About";

  static char    HELP_ABOUT_MNEMONIC         = 'a';

  static String  HELP_ICON_STRING            = "resources/help16.png";

  static String  HELP_TOOLTIP_STRING         = "Display Help";

  static String  BAD_CONNECTION_ICON_STRING  = "resources/connectiondown.gif";

  static String  WARNING_ICON_STRING         = "resources/warning.gif";

  static String  LOGO_ICON_STRING            = "resources/logo.gif";

  static String  ABOUT_BOX_TITLE_STRING      = "About IBM Netcool/Webtop";

  /**
   * Built from Identity when the class initialises; initialiseResources may replace it with a
   * bundle value.
   */
  static String  VERSION_STRING              = "Version: "
                                               + Identity.getVersion();

  static String  RELEASE_ID_STRING           = "Release: "
                                               + Identity.getRelease();

  static String  PRODUCT_STRING              = Identity.getProduct()
                                               + " Active Event List";

  static String  LICENCE_STRING              = "Licence Version: "
                                               + Identity.getLicenceVersion();

  static String  LICENCE_VENDOR              = "Licence Vendor: "
                                               + Identity.getVendor();

  static String  JCLASS_VERSION              = "JClass Version: ";

  static String  EDIT_FILTERS_STRING         = "Filters..";

  static String  EDIT_FILTERS_TOOLTIP_STRING = "Edit Filters..";

  static String  EDIT_CURRENT_FILTER_STRING  = "Edit Filter..";

  static String  EDIT_CURRENT_FILTER_TOOLTIP_STRING = "Edit Current Filter";

  static char    EDIT_FILTERS_MNEMONIC       = 'f';

  static String  FILTER_ICON_STRING          = "resources/filter.png";

  static String  EDIT_VIEWS_STRING           = "Views..";

  static String  EDIT_VIEWS_TOOLTIP_STRING   = "Edit Views..";

  static String  EDIT_CURRENT_VIEW_STRING    = "Edit Current View..";

  static String  EDIT_CURRENT_VIEW_TOOLTIP_STRING = "Edit Current View";

  static String  TOOL_INFORMATION_STRING     = "Tool Information";

  static char    EDIT_VIEWS_MNEMONIC         = 'v';

  static String  VIEW_ICON_STRING            = "resources/view.png";

  /**
   * Compared with the ael_user_type preference in buildMenu; a match builds the alerts and tools
   * menus with tools not allowed.
   */
  private static final String READ_ONLY_USER = "READ_ONLY";

  /**
   * Stays null unless the user is a desktop user who may use filters and views and the settings
   * show them.
   */
  protected JComboBox         _filterCombo   = null;

  // holds names of filters that are longer than 22 characters
  // key -> truncated filter name ; value -> full filter name
  protected HashMap           longFilter     = null;

  // holds names of views that are longer than 22 characters
  // key -> truncated view name ; value -> full view name
  protected HashMap           longView       = null;

  /**
   * View combo, created under the same condition as the filter combo.
   */
  protected JComboBox         _viewCombo     = null;

  /**
   * Created only when the datasourcenames parameter lists more than one data source.
   */
  protected JComboBox         _dataSourceCombo = null;

  /**
   * Full, untruncated name of the filter in use; FilterViewActionListener compares the combo
   * selection with it to decide whether to reload.
   */
  protected String            _currentFilterName = null;

  protected String            _currentViewName = null;

  protected static int        BUTTON_WIDTH   = 28;

  protected static int        BUTTON_HEIGHT  = 28;

  protected FilterViewActionListener _filterViewActionListener = null;

  /**
   * Set through setWebtopServerVersion and compared for equality by getWebtopServerVersion.
   */
  private static int          _webtopServerVersion             = 22;

  /**
   * _urlBase and _urlString are computed once when the class initialises from these starting
   * values, so assigning _hostname or _port later does not change them.
   */
  public static String        _hostname      = "localhost";

  public static int           _port          = 16316;

  public static String        _urlBase       = "https://" + _hostname + ":" + _port;

  public static String        _urlString     = _urlBase + "/ibm/console/Webtop/classes/";

  /**
   * Applet-level display switches (toolbar, menubar, summary, status and title bars, filters and
   * views) read throughout buildUI, buildToolBar and buildMenu.
   */
  protected AELSettings       _aelSettings;

  /**
   * Applet entry point; the order matters because later steps read managers, resources and
   * parameters set by earlier ones.
   */
  public void init() {

    ClientLogger.log(3, "AEL", "init", "started.");
    // The look and feel is set before any Swing component is created so every component picks it
    // up.
    Utility.setLookAndFeel(UIManager.getSystemLookAndFeelClassName(), this);

    String prependURI = null;
    java.net.URL url = null;
    String language = null;
    String country = null;
    String variant = null;

    // Runs first so the debug level chosen by parameter or system property governs the logging in
    // the rest of init.
    applyDebugSettings();

    // Load the ael settings.
    _aelSettings = new AELSettings(this);
    // The settings are loaded from this applet before buildUI and the toolbar and menu builders
    // query them.
    ClientLogger.log(3, "AEL", "init", _aelSettings.toString());

    ClientLogger.log(3, "AEL", "init", "Checking TEPClient parameter.");

    // Look for the needed parameters in the <APPLET> tag.
    url = getCodeBase();
    // The codebase and URI prefix are handed to the communication manager further down.
    prependURI = AppletUtils.getURIPrefix(this);

    // Missing parameters come back as null from getParameter, which logs and swallows lookup
    // exceptions.
    language = getParameter(PARAM_LOCALE_LANGUAGE);
    country = getParameter(PARAM_LOCALE_COUNTRY);
    variant = getParameter(PARAM_LOCALE_VARIANT);

    // Nesting picks the richest locale available: language "fr" with country "CA" and variant ""
    // gives Locale("fr", "CA"), while language "fr" with country null gives Locale("fr").
    if (language != null && !language.equals("")) {
      if (country != null && !"".equals(country)) {
        if (variant != null && !"".equals(variant)) {
          _locale = new Locale(language, country, variant);
          setLocale(_locale);
        } else {
          _locale = new Locale(language, country);
          setLocale(_locale);
        }
      } else {
        _locale = new Locale(language);
        setLocale(_locale);
      }

      // If country is null, System.setProperty throws NullPointerException; the catch logs it and
      // user.language keeps the value already set.
      try {
        System.setProperty("user.language", language);
        System.setProperty("user.region", country);
      } catch (Exception e) {
        ClientLogger.logException(e);
      }
    }

    // Default locale
    if (_locale == null) {
      // In this default case setLocale is not called, so getLocale(), which is passed to
      // ConversionManager, returns what the applet inherits rather than en_US.
      _locale = new Locale("en", "US");
    }

    ClientLogger
      .log(
        3,
        "AEL",
        "init",
        "Just before calling CommunicationManager.getInstance(url, prependURI): url = "
          + url + " AND prependURI= " + prependURI);

    // Every later manager is created with this communication manager, so it must exist before any
    // of them.
    _communicationManager = CommunicationManager.getInstance(url, prependURI);

    // The Set-Cookie parameter is handed to the communication manager for authentication;
    // getParameter masks its value in its own log line.
    String hdr_cookie = getParameter("Set-Cookie");

    // USE SET COOKIE TO AUTHENTICATE!
    _communicationManager.setCookie(hdr_cookie);

    // Set the locale of the communication manager
    _communicationManager.setLocale(_locale);

    // The cookie value itself is not logged.
    ClientLogger.log(3, "AEL", "init", "Set-Cookie present = "
      + (hdr_cookie != null));

    // Runs before the progress window is created and the UI is built, because both read the static
    // labels this call replaces.
    initialiseResources();
    ClientLogger.log(3, "AEL", "init", "passed initialiseResources");

    // Stores are registered before the tool and menu managers are built.
    initAllSingletons();
    ClientLogger.log(3, "AEL", "init", "passed initAllSingletons");

    _preferenceManager = PreferenceManager.getInstance();
    ClientLogger.log(3, "AEL", "init", "passed PreferenceManager.getInstance");

    // The progress window title comes from PROGRESS_STRING, which initialiseResources has just
    // set.
    _progressWindow = AELProgressWindow.getInstance(PROGRESS_STRING,
      InfoMessages.I0001);
    ClientLogger.log(3, "AEL", "init", "passed ProgressWindow.getInstance");

    _progressWindow.updateBar(1, "");
    ClientLogger.log(3, "AEL", "init", "passed ProgressWindow.updateBar");

    // The session manager gets the progress window and preference manager, so it is created after
    // both.
    _sessionManager = SessionManager.getInstance(_communicationManager,
      _preferenceManager, _progressWindow);
    ClientLogger.log(3, "AEL", "init", "passed SessionManager.getInstance");

    // Register to listen to the Msg received event which is fired if a resync
    // is needed due to any perceived update of permissions etc.
    if (!_registeredWithSessionManager) {
      // Through messageReceived, messages from the session manager trigger resyncAll and refresh
      // the user name in the status bar.
      _sessionManager.addMessageListener(this);
      _registeredWithSessionManager = true;
    }
    ClientLogger.log(3, "AEL", "init",
      "passed SessionManager.registered");

    // Refresh the transient entities if the refreshtransiententities parameter
    // is specified.
    _transientEntityRegister = TransientEntityRegister.getInstance(
      _communicationManager, _progressWindow);
    // Only the presence of refreshtransiententities counts; any value, even an empty one, sets the
    // refresh flag.
    if (getParameter("refreshtransiententities") != null)
      _transientEntityRegister.setNeedsRefreshTransientEntities(true);
    // Data events from the transient register come back through dataEventPerformed.
    _transientEntityRegister.addDataListener(this);
    ClientLogger
      .log(3, "AEL", "init",
        "passed _transientEntityRegister.addDataListener(this);");

    // Add listeners for any changes to display preferences
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_show_number", this);
    // Like the call above, each monitor display preference is registered under its own name;
    // destroy removes the same names, plus the show-toolbar preference added in buildUI.
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_show_highest", this);
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_show_lowest", this);
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_show_metric", this);
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_distribution_meter", this);
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_show_highest_color", this);
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_show_lowest_color", this);
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_font_name", this);
    _preferenceManager.addPreferenceChangeListener(
      "ael_user_properties_monitor_font_size", this);

    ClientLogger.log(3, "AEL", "init",
      "passed adding preference change listeners");

    // Register all Maplet applets to listen to any preference changes
    Enumeration applets;
    // Maplet applets already registered are asked to register their preference listeners now that
    // the preference manager exists.
    applets = AppletRegistry.getApplets();
    while (applets.hasMoreElements()) {
      Applet applet = (Applet) applets.nextElement();
      if (applet instanceof Maplet) {
        Maplet maplet = (Maplet) applet;
        maplet.registerPreferenceChangeListener();
      }
    }
    // This applet joins the registry only after that loop, so the loop never sees it.
    AppletRegistry.register(this);

    // Now we are ready. We can get the entity.. and prepare to roll..
    _entityName = getParameter("EntityName");

    ClientLogger.log(3, "AEL", "init",
      "Entity Displayed = " + _entityName);

    // Without EntityName, init reports a fatal message, hides the progress window and returns, so
    // no UI is built and _initialised stays false; this applet then counts as uninitialised in
    // later maybeInitialiseUI counts.
    if (_entityName == null) {
      Object[] args = { "EntityName" };
      String msg = MessageFormat.format(FatalMessages.F0001, args);
      serverNotResponding(msg);
      _progressWindow.setVisible(false);
      return;
    }

    // If we have ShowInFrame set then we display in our own frame
    // otherwise we expect to show in the browser window.
    String showFrameParam = null;
    showFrameParam = getParameter("ShowInFrame");
    ClientLogger.log(3, "AEL", "init",
      "ShowInFrame = " + showFrameParam);
    // Boolean.valueOf is true only for "true" in any letter case, so a value such as "yes" turns
    // frame mode off.
    if (showFrameParam != null)
      _showInFrame = Boolean.valueOf(showFrameParam).booleanValue();

    // If we have an action parameter we need it for later..
    _actionURLString = getParameter("actionurl");
    // The target is kept beside the URL; a null target later becomes "_blank" in actionPerformed.
    _actionURLTarget = getParameter("actionurltarget");
    ClientLogger.log(3, "AEL", "init", "actionurl = " + _actionURLString
      + " AND actionurltarget= " + _actionURLTarget);

    // The help root is built from the codebase's protocol and host, the port text from
    // AppletUtils, then "/ibm/help/topic", HELP_ROOT_DIR and a trailing slash.
    String helpIndex = url.getProtocol() + "://" + url.getHost()
      + AppletUtils.getPortString(url, true) + "/ibm/help/topic"
      + HelpIDs.HELP_ROOT_DIR + "/";

    _helpBroker = HelpBroker.getInstance(getAppletContext(), helpIndex);

    // Created before buildUI, which passes it to the event panel and summary bar.
    _quickFilterManager = new QuickFilterManager();

    ClientLogger.log(3, "AEL", "init", "Creating color mgr");
    // The color, conversion, menu, view and entity managers are all set up before the resync wait
    // further down, which polls the first three.
    _colorManager = ColorManager.getInstance(_communicationManager,
      _preferenceManager, _progressWindow);

    ClientLogger.log(3, "AEL", "init", "creating conversion mgr");
    // getLocale() is used here rather than _locale, so when no language parameter was given the
    // applet's inherited locale applies.
    _conversionManager = ConversionManager.getInstance(_communicationManager,
      _progressWindow, getLocale());

    _dataSource = getParameter("DataSource");
    ClientLogger.log(3, "AEL", "init", "DataSource = "
      + _dataSource);

    // If an earlier AEL already created a menu manager, it is resynced before this applet's data
    // source is registered.
    if (_menuManager != null)
      _menuManager.resync();

    ClientLogger.log(3, "AEL", "init", "creating menu mgr");
    _menuManager = MenuManager.getInstance(_progressWindow);
    ClientLogger.log(3, "AEL", "init", "calling registerDataSource");
    // Registering this applet's data source and resyncing makes the wait loop below hold until its
    // menus are loaded.
    _menuManager.registerDataSource(_dataSource);
    _menuManager.resync();

    // Create Views manager
    ClientLogger.log(3, "AEL", "init", "create view mgr");
    _viewManager = ViewManager.getInstance(_communicationManager,
      _progressWindow);

    ClientLogger.log(3, "AEL", "init", "Create entity mgr");
    // The entity manager is needed before the RefreshMode value can be applied.
    _entityManager = EntityManager.getInstance(_communicationManager,
      _progressWindow);

    // See if we have a timer set for the EventList refresh.
    try {
      int refreshMode = 0;
      // A missing RefreshMode makes parseInt(null) throw NumberFormatException, which is logged at
      // the catch and leaves the manager's own refresh mode unchanged.
      refreshMode = Integer.parseInt(getParameter("RefreshMode"));
      _entityManager.setRefreshMode(refreshMode);
    } catch (NumberFormatException e) {
      ClientLogger
        .log(2, "AEL", "init", "Invalid refreshMode: " + e.getMessage());
    }

    // Create Filter Manager
    ClientLogger.log(3, "AEL", "init", "Create filter mgr");
    // The filter manager is created and resynced here so buildToolBar can read its filter names.
    _filterManager = FilterManager.getInstance(_communicationManager,
      _progressWindow);

    // Invoke a resync
    _filterManager.resync();

    // Create ToolManager
    ClientLogger.log(3, "AEL", "init", "Create tool mgr");
    // The tool manager gets this applet and the current data source; its action events arrive in
    // actionPerformed.
    _toolManager = new ToolManager(this, _conversionManager, _dataSource);
    ClientLogger.log(3, "AEL", "init", "back from toolmgr const");
    // ToolExecutor results such as sql_tool_executed and tool_denied reach this applet through
    // this listener.
    _toolManager.addActionListener(this);
    ClientLogger.log(3, "AEL", "init",
      "toolmgr listener addition done");

    // The NCW menu manager is tied to the data source and attached to the tool manager before
    // buildMenu asks it for menus.
    _ncwMenuMgr = new NCWMenuManager(_dataSource);
    _toolManager.setMenuMgr(_ncwMenuMgr);

    ClientLogger.log(3, "AEL", "init",
      "back from NCWMEnumgr and toolmgr.setmenumgr");

    // Register for updates of the entity
    _entity = _entityManager.addEntityListener(_entityName, _dataSource, this);
    // The Entity returned above is kept in _entity, which paint checks for a status code and the
    // SQL tool handling checks for topped data.
    ClientLogger.log(3, "AEL", "init", "back from entitymgr");

    // Wait for the management tier to get into a known configuration
    // before continuing.
    ClientLogger.log(3, "AEL", "init",
      "about to invoke spin resync loop");
    // Blocks init until conversion, menu and color managers report resynchronized and session
    // validation has finished; the loop has no limit on passes.
    while (!_conversionManager.isResynchronized()
      || !_menuManager.isResynchronized()
      || !_colorManager.isResynchronized() || _sessionManager.isValidating()) {
      if (!_conversionManager.isResynchronized())
        ClientLogger.log(1, InfoMessages.I0010);
      if (!_menuManager.isResynchronized())
        ClientLogger.log(1, InfoMessages.I0011);
      if (!_colorManager.isResynchronized())
        ClientLogger.log(1, InfoMessages.I0009);
      if (_sessionManager.isValidating())
        ClientLogger.log(1, InfoMessages.I0002);
      try {
        // Each pass sleeps a random time from 0 to just under 2000 ms before polling again.
        Thread.sleep((long) (Math.random() * 2000));
      } catch (Exception e) {
        ClientLogger
          .log(1, "AEL.init() loading config... " + e.getMessage());
      }
    }

    try {
      String urlString = url.toString().substring(0,
        url.toString().indexOf("/classes"));
      // The preferences window is static, so on failure any window made by an earlier AEL stays in
      // place for maybeInitialiseUI to use.
      _preferencesWindow = PreferencesWindow.getInstance(_preferenceManager,
        urlString, getAppletContext());
    } catch (Exception e) {
      ClientLogger.logException(e);
    }

    // Get an instance of the dispatcher and register this as the handler
    _dispatcher = CommandDispatcher.getInstance();
    // Registering the "resync all" command routes it to doCommand; destroy removes the same
    // handler name.
    registerWithDispatcher();

    // All the data resources have done their thing.. Now get a UI going
    buildUI();

    // The flag is set before maybeInitialiseUI so that this applet counts itself as initialised.
    _initialised = true;
    // Start-up is finished here only once the other counted AEL applets are initialised too;
    // otherwise a later applet's init completes it.
    maybeInitialiseUI();
    // Icons

    _connectionFailedIcon = ResourceManager
      .loadIcon(this, BAD_CONNECTION_ICON_STRING);
    // Icons are loaded after the UI exists; paint calls made before this point pass null icons to
    // paintIcon, which ignores them.
    _warningIcon = ResourceManager.loadIcon(this, WARNING_ICON_STRING);
    _logoIcon = ResourceManager.loadIcon(this, LOGO_ICON_STRING);

    // set size of this applet based on supplied params
    setSize(Integer.parseInt(getParameter(PARAM_WIDTH)), Integer
      .parseInt(getParameter(PARAM_HEIGHT)));
  }

  /**
   * The DebugLevel parameter takes priority; the tivoli.ncw.applet.debuglevel system property is
   * used only when the parameter is absent.
   */
  private void applyDebugSettings() {

    String debugStr = null;
    String edtDebug = null;

    debugStr = getParameter("DebugLevel");

    if (debugStr == null)
      debugStr = System.getProperty("tivoli.ncw.applet.debuglevel");

    if (debugStr != null) {
      try {
        // A non-numeric level is logged and the applet debug level stays unchanged.
        Utility.setAppletDebug(Integer.parseInt(debugStr));
      } catch (NumberFormatException nfe) {
        ClientLogger.log(0, "AEL", "applyDebugSettings", nfe.toString());
      }
    }

    // Must use System properties.
    edtDebug = System.getProperty("tivoli.ncw.applet.edtdebug",
                                  "false");
    
    ClientLogger.log(3, "AEL", "applyDebugSettings",
                     "tivoli.ncw.applet.edtdebug = " + edtDebug); 
    // When tivoli.ncw.applet.edtdebug is "true" in any letter case, Swing repaints go through
    // EDTDebugRepaintManager for the rest of the session.
    if (Boolean.valueOf(edtDebug).booleanValue()) {
        RepaintManager.setCurrentManager(new EDTDebugRepaintManager());
    }

  }

  /**
   * Finishes start-up once the counted AEL applets are initialised: it shows or hides the monitor
   * preferences pane, starts refresh, waits for views and entities, wires the combos and pushes
   * the first data.
   */
  protected void maybeInitialiseUI() {

    AppletContext ac = getAppletContext();
    java.util.Enumeration i = ac.getApplets();
    // For desktop users both counts stay 0, so the equality test below always passes and start-up
    // always continues.
    int numAELApplets = 0;
    int numInitialised = 0;

    // If all applets are initialised then do whatever post-init is
    // desired.
    boolean showMonitorTab = true;

    // Non-desktop users only see the monitor tab if this applet or another AEL on the page is
    // shown in a frame.
    if (!_sessionManager.isDesktopUser()) {
      showMonitorTab = _showInFrame;
      while (i.hasMoreElements()) {
        Applet applet = (Applet) i.nextElement();

        if (applet instanceof AEL) {
          numAELApplets++;

          if (((AEL) applet)._initialised)
            numInitialised++;

          // The break also ends the count, so the comparison below only covers applets enumerated
          // up to and including the first one in frame mode.
          if (((AEL) applet)._showInFrame) {
            showMonitorTab = true;
            break;
          }
        }
      }
    }

    // This call reads _preferencesWindow, which init sets only when the codebase contains
    // "/classes".
    _preferencesWindow.setPaneVisible(PreferencesWindow.MONITOR_PREFERENCES_STRING,
      showMonitorTab);

    Object[] args = { new Integer(numAELApplets), new Integer(numInitialised) };
    Utility.appletDebug(0, "D0003", DebugMessages.D0003, args);
    // With three AEL applets of which two are initialised, 3 is not 2 and nothing more happens;
    // the third applet's init then finds 3 of 3 and completes start-up.
    if (numInitialised == numAELApplets) {

      // NotifyManager gets this applet's context so it has one to use.
      NotifyManager.getInstance();
      NotifyManager.setAppletContext(getAppletContext());

      // Start the regular refresh if it is needed.
      _entityManager.maybeStartRefreshThread();

      // The loop below ends when both the view manager and the entity manager report
      // initialised. Each pass sleeps a random 0 to just under 1000 ms.
      _viewManager.resync();

      // Block here till we are up and running.
      while (!_viewManager.isInitialised() || !_entityManager.isInitialised()) {
        try {
          // Each pass sleeps a random 0 to just under 1000 ms and logs I0012.
          Thread.sleep((long) (Math.random() * 1000));
          InfoMessages.println("I0012", InfoMessages.I0012);
        } catch (Exception e) {
          ClientLogger.log(1,
            "AEL.init() loading entities and views" + e.getMessage());
        }
      }

      // Listeners are added only now, so the setSelectedItem calls made while the toolbar was
      // built do not trigger entity reloads.
      if (_filterCombo != null && _viewCombo != null) {
        _filterViewActionListener = new FilterViewActionListener();
        _filterCombo.addActionListener(_filterViewActionListener);
        _viewCombo.addActionListener(_filterViewActionListener);
        if (_dataSourceCombo != null) {
            _dataSourceCombo.addActionListener(_filterViewActionListener);
        }
      }

      // Force the data to be displayed.
      _viewManager.fireUpdate();
      // Firing both managers makes the listeners registered in buildUI draw the current views and
      // entity data.
      _entityManager.fireUpdate();

      // The bar is set to its final value before the progress window is hidden.
      _progressWindow.updateBar(100, InfoMessages.I0017);

      _progressWindow.setVisible(false);
    }

  }

  /**
   * Builds the user interface. If running under browser the entire applet is
   * drawn in the applet frame otherwise a new JFrame is created.
   */
  protected void buildUI() {

    // buildUI needs _eventPanel to exist before buildToolBar and buildMenu run, since both add it
    // as an action listener.
    Container container = getContentPane();
    container.setLayout(new BorderLayout());

    URL url = getCodeBase();

    // The title reads the entity display name from the entity manager, so that manager must be
    // created before this method is called.
    String title = getTitleText();

    // Event List
    _eventPanel = new EventPanel(_toolManager, _quickFilterManager,
      _conversionManager, _colorManager, _menuManager, _entityManager,
      _viewManager, _dataSource);
    // The event panel is pointed at the same entity and data source that init registered with the
    // entity manager.
    _eventPanel.setEntityDataSource(_entityName, _dataSource, false);

    // Toolbar

    _toolBar = buildToolBar();

    // Preferences listening
    if (_aelSettings.isShowToolBar()) {
      // The preference sets the toolbar's starting visibility and also registers this applet for
      // later changes through preferenceChangePerformed.
      _showToolBar = _preferenceManager.addBooleanPreferenceListener(
        "ael_user_properties_show_toolbar", this);
    } else
      _showToolBar = false;

    // In frame mode the toolbar is still placed in the frame even when hidden.
    _toolBar.setVisible(_showToolBar);

    // Menu bar
    buildMenu();

    // Menu manager data events reach dataEventPerformed, which rebuilds the menubar.
    _menuManager.addDataListener(this);

    // Summary Bar
    _summaryBar = new SummaryBar(_quickFilterManager, _preferenceManager,
      _colorManager, _conversionManager, _dataSource);
    // The summary bar receives updates for the same entity and data source as this applet;
    // entityConfigChanged moves this registration.
    _entityManager.addEntityListener(_entityName, _dataSource, _summaryBar);

    // Status Bar

    _statusBar = new StatusBar(3);
    // Pane 0 is a message area, widened to 400; panes 1 and 2 show the user name and the codebase
    // host with the port text from AppletUtils.
    _statusBar.setText(InfoMessages.I0021);
    _statusBar.setPaneWidth(0, 400);
    _statusBar.setText(_sessionManager.getUsername(), 1);
    _statusBar.setText(url.getHost() + AppletUtils.getPortString(url, true), 2);
    // The status bar shows messages from the entity, managers, tool manager, event panel and
    // progress despatcher; destroy removes each of these registrations.
    _entityManager.addEntityMessageListener(_entityName, _dataSource,
      _statusBar);
    _entityManager.addMessageListener(_statusBar);
    _colorManager.addMessageListener(_statusBar);
    _conversionManager.addMessageListener(_statusBar);
    _menuManager.addMessageListener(_statusBar);
    _toolManager.addMessageListener(_statusBar);
    _eventPanel.addMessageListener(_statusBar);
    ProgressMessageDespatcher.getInstance().addMessageListener(_statusBar);

    // Create the status panel
    JPanel statusPanel = new JPanel();
    // The summary and status bars are stacked vertically, and each is added only when the settings
    // allow it.
    statusPanel.setLayout(new BoxLayout(statusPanel,
      BoxLayout.Y_AXIS));

    if (_aelSettings.isShowSummaryBar())
      statusPanel.add(_summaryBar);
    if (_aelSettings.isShowStatusBar())
      statusPanel.add(_statusBar);

    // If we are to display in our own frame then do so.
    if (_showInFrame) {

      // Construct the Frame
      _frame = new AELFrame(title);
      // Frame layout: menubar and toolbar at the top, event panel in the centre, status panel at
      // the bottom.
      _frame.getContentPane().setLayout(new java.awt.BorderLayout());

      // Top PANE
      JPanel topPane = new JPanel(new BorderLayout());

      // Menu bar
      if (_aelSettings.isShowMenuBar()) {
        topPane.add(_menuBar, BorderLayout.NORTH);
      }

      // Toolbar
      topPane.add(_toolBar, BorderLayout.CENTER);

      // The menubar is included only when the settings allow it, while the toolbar is always
      // placed.
      _frame.getContentPane().add(topPane, BorderLayout.NORTH);
      _frame.getContentPane().add(_eventPanel, BorderLayout.CENTER);
      _frame.getContentPane().add(statusPanel, BorderLayout.SOUTH);

      // Set EventList window Icon
      try {
        // The icon is cast to ImageIcon to get its Image; any failure, such as another Icon type,
        // is logged and the frame keeps its default icon.
        Icon icon = ResourceManager.loadIcon(this, EVENT_LIST_ICON_STRING);
        if (icon != null)
          _frame.setIconImage(((ImageIcon) icon).getImage());
      } catch (Exception e) {
        ClientLogger.log(0, "AEL.buildUI() failed to set frame icon.");
      }

        
      // Register with the quick filter manager.
      _quickFilterManager.addMessageListener((AELFrame) _frame);

      // Size the frame from the user's preferences, with a minimum size.
      int width =
        _preferenceManager.getIntegerValue("ael_user_properties_eventlist_width");
      // A stored width of 250 and height of 500 give a 300 by 500 frame, because each side is
      // raised to its minimum only when it is not above it.
      int height =
        _preferenceManager.getIntegerValue("ael_user_properties_eventlist_height");
      
      int minwidth = 300;
      int minheight = 200;
      width = (width > minwidth) ? width : minwidth;
      height = (height > minheight) ? height : minheight;
      _frame.setSize(width, height);
      // The frame is centred after sizing so the centring uses its final size.
      CenterParc.centerOnScreen(_frame);

      // Monitor panel, labelled from the applet parameter if given.
      String metricLabel = null;
      // MetricLabel sets the monitor's label text; "Metric:" is used when the parameter is absent.
      metricLabel = getParameter("MetricLabel");
      if (metricLabel == null)
        metricLabel = "Metric:";
      
      // The monitor follows the same entity and data source; its actions come back to
      // actionPerformed and its mouse clicks open the event list.
      _monitor = new MonitorPanel(_dataSource, _preferenceManager, _colorManager,
            _conversionManager, _entityManager, metricLabel);
      _monitor.setEntityDataSource(_entityName, _dataSource);
      _monitor.addActionListener(this);
      _monitor.addMouseListener(new MonitorMouseAdapter());

      // Add to applet content pane
      container.add(_monitor, BorderLayout.CENTER);

    } else {

      // Page layout: the whole event list is drawn inside the applet, with a black line border.
      JPanel topPane = new JPanel(new BorderLayout());

      // Also show an in place title bar
      _inPlaceTitleBar = new JLabel(" " + title);
      _inPlaceTitleBar.setOpaque(true);
      // The title bar's colours are derived from the applet background, two steps darker for the
      // fill and two steps brighter for the text.
      _inPlaceTitleBar.setBackground(getBackground().darker().darker());
      _inPlaceTitleBar.setForeground(getBackground().brighter().brighter());
      // When the title bar is shown, each quick filter message is appended to the base title text.
      if (_aelSettings.isShowTitleBar()) {
        topPane.add(_inPlaceTitleBar, BorderLayout.NORTH);

        _quickFilterManager.addMessageListener(new MessageListener() {

          public void messageReceived(MessageEvent me) {
            _inPlaceTitleBar.setText(" " + getTitleText() + me.getMessage());
          }
        });

      }
      
      // Here the menubar sits in the centre of the top pane and the toolbar below it, while in
      // frame mode the toolbar is the centre item.
      if (_aelSettings.isShowMenuBar()) {
        topPane.add(_menuBar, BorderLayout.CENTER);
      }

      // Toolbar
      topPane.add(_toolBar, BorderLayout.SOUTH);

      // Make a border panel to hold all the components
      JPanel mainPane = new JPanel(new java.awt.BorderLayout());
      mainPane.setBorder(BorderFactory.createLineBorder(Color.black));

      mainPane.add(topPane, BorderLayout.NORTH);
      mainPane.add(_eventPanel, BorderLayout.CENTER);
      mainPane.add(statusPanel, BorderLayout.SOUTH);

      // Add to applet content pane
      container.add(mainPane, BorderLayout.CENTER);
    }

    // Display the changes
    validate();

    // UpdateRetryCount caps the event panel's data source error count; a missing or non-numeric
    // value is logged and the panel's own limit is kept.
    try {
      int retrycount = 0;
      retrycount = Integer.parseInt(getParameter("UpdateRetryCount"));
      _eventPanel.setMaxDataSourceErrorCount(retrycount);
      ClientLogger.log(2, "UpdateRetryCount:" + retrycount);
    } catch (Exception e) {
      ClientLogger.log(1, "AEL", "buildUI",
        "Caught unexpected exception: " + e.getMessage());
    }

  }

  /**
   * Called when the applet is started.
   */
  public void start() {

    Object[] args = { _entityName };
    MessageFormat.format(InfoMessages.I0030, args);
  }

  /**
   * Called when the applet is stopped.
   */
  public void stop() {

    Object[] args = { _entityName };
    MessageFormat.format(InfoMessages.I0031, args);
  }

  /**
   * Removes all possible listeners.
   */
  public void destroy() {

    // The same preference names registered in init and buildUI are removed so the shared
    // preference manager stops calling this applet.
    if (_preferenceManager != null) {
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_show_toolbar", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_show_number", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_show_highest", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_show_lowest", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_show_metric", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_distribution_meter", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_show_highest_color", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_show_lowest_color", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_font_name", this);
      _preferenceManager.removePreferenceChangeListener(
        "ael_user_properties_monitor_font_size", this);
    }

    // The static managers are left in place because other AEL instances in the class loader may
    // still use them; only this applet's registrations are undone.
    if (_menuManager != null)
      _menuManager.removeDataListener(this);

    // The cast matches buildUI, where the frame is always an AELFrame registered with the quick
    // filter manager.
    if (_frame != null) {
      _quickFilterManager.removeMessageListener((AELFrame) _frame);
      _frame.dispose();
      _frame = null;
    }

    // The event panel's registrations with the menu, conversion and view managers are removed
    // before it is disposed.
    if (_eventPanel != null) {
      _menuManager.removeDataListener(_eventPanel);
      _conversionManager.removeDataListener(_eventPanel);
      _viewManager.removeViewListener(_entityName, _eventPanel);
      _eventPanel.dispose();
      _eventPanel = null;
    }

    if (_monitor != null) {
      _monitor.dispose();
      _monitor = null;
    }

    // The summary bar is removed under the current entity and data source, which is where
    // entityConfigChanged last registered it.
    if (_summaryBar != null) {
      _entityManager.removeEntityListener(_entityName, _dataSource, _summaryBar);
      _summaryBar.dispose();
      _summaryBar = null;
    }

    // Every registration made for the status bar in buildUI is removed here except the event
    // panel's, which goes with the panel.
    if (_statusBar != null) {
      _entityManager.removeEntityMessageListener(_entityName, _dataSource, _statusBar);
      _entityManager.removeMessageListener(_statusBar);
      _colorManager.removeMessageListener(_statusBar);
      _conversionManager.removeMessageListener(_statusBar);
      _menuManager.removeMessageListener(_statusBar);
      _toolManager.removeMessageListener(_statusBar);
      ProgressMessageDespatcher.getInstance()
        .removeMessageListener(_statusBar);
      _statusBar = null;
    }

    // This applet's entity listener can only be removed while _entityName still holds the key, so
    // it is cleared afterwards.
    if (_entityManager != null && _entityName != null)
      _entityManager.removeEntityListener(_entityName, _dataSource, this);
    _entityName = null;
    _toolManager = null;
    // The filter/view listener removes itself from the view and filter managers before the
    // reference is dropped.
    if (_filterViewActionListener != null)
      _filterViewActionListener.destroy();
    _filterViewActionListener = null;

    _quickFilterManager = null;

    _alertsMenu = null;

    if (_transientEntityRegister != null)
      _transientEntityRegister.removeDataListener(this);

    // The handler name must match the one used in registerWithDispatcher.
    if (_dispatcher != null)
      _dispatcher.removeHandler("resync all", this);
    _dispatcher = null;
    // Matches registerDataSource in init and entityConfigChanged for the current data source.
    if (_menuManager != null)
      _menuManager.deregisterDataSource(_dataSource);
    _ncwMenuMgr = null;

    if (_sessionManager != null)
      _sessionManager.removeMessageListener(this);

    // Taking this applet off the registry stops later AEL inits from treating it as present.
    AppletRegistry.unRegister(this);

    _aelSettings = null;
    _entity = null;
    if (longFilter != null) {
      longFilter.clear();
      longFilter = null;
    }
    if (longView != null) {
      longView.clear();
      longView = null;
    }

    // The content pane is emptied so no disposed components stay attached to the applet.
    getContentPane().removeAll();
    System.gc();
  }

  /**
   * Utility creates buttons to be used in the toolbar.
   */
  protected AbstractButton createButton(String actionCommand,
    ActionListener[] actionListeners, String tooltip, String iconName,
    String selectedIconName, int type) {

    // A type of 1 makes a toggle button and any other value a plain button; actionListeners must
    // not be null, though it may be empty.
    Icon icon;
    javax.swing.AbstractButton btn;
    // Every toolbar button gets the same preferred size, BUTTON_WIDTH by BUTTON_HEIGHT.
    Dimension size = new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT);

    // type 1 is a toggle button, anything else a normal button
    if (type == 1)
      btn = new JToggleButton();

    else
      btn = new JButton();

    // A null icon name leaves that icon unset, which is how buttons without a selected-state icon
    // are made.
    if (iconName != null) {
      icon = ResourceManager.loadIcon(this, iconName);
      btn.setIcon(icon);
    }

    if (selectedIconName != null) {
      icon = ResourceManager.loadIcon(this, selectedIconName);
      btn.setSelectedIcon(icon);
    }

    for (int i = 0; i < actionListeners.length; i++)
      btn.addActionListener(actionListeners[i]);

    // actionPerformed compares the action command with the static labels, so the label passed here
    // decides which branch handles the button.
    btn.setActionCommand(actionCommand);
    btn.setToolTipText(tooltip);
    btn.setPreferredSize(size);

    return btn;
  }

  /**
   * Determines whether the currently authenticated user has both the role AND
   * capability
   */
  private boolean canUseFiltersAndViews() {

    // Delegates entirely to the session manager's role and capability check.
    if (_sessionManager.userCanUseFiltersAndViews())
      return true;

    return false;
  }

  /**
   * Builds the Toolbar (buttons and filter/view combos)
   */
  protected JToolBar buildToolBar() {

    // The toolbar is fixed in place; buttons and combos are added left to right, some only when
    // permissions or preferences allow.
    JToolBar toolBar = new JToolBar();

    toolBar.setFloatable(false);

    // Refresh
    ActionListener[] refreshListeners = new ActionListener[] { _entityManager };
    // Refresh goes straight to the entity manager as its listener.
    toolBar.add(createButton(Resources.REFRESH_STRING, refreshListeners,
      REFRESH_TOOLTIP_STRING, REFRESH_ICON_STRING, null, 0));

    // Freeze/Unfreeze
    ActionListener[] freezeListeners = new ActionListener[] { this };
    // Freeze is a toggle whose selected state actionPerformed copies to the freeze menu item and
    // the event panel.
    _freezeBtn = createButton(FREEZE_STRING, freezeListeners,
      FREEZE_TOOLTIP_STRING, FREEZE_ICON_STRING, FREEZE_SELECTED_ICON_STRING,
      1);
    toolBar.add(_freezeBtn);

    toolBar.addSeparator();

    // This preference decides whether the select-all toggle exists, so _selectAllBtn stays null
    // when it is false.
    boolean allowSelect =
      _preferenceManager
        .getBooleanValue("ael_user_properties_allow_select");

    // Select All
    if (allowSelect) {
      // Both the event panel and this applet receive the select-all event, in the order given
      // here.
      ActionListener[] selectListeners = new ActionListener[] { _eventPanel,
        this };
      _selectAllBtn = createButton(SELECT_ALL_STRING, selectListeners,
        SELECT_ALL_TOOLTIP_STRING, SELECT_ALL_ICON_STRING,
        SELECT_ALL_SELECTED_ICON_STRING, 1);
      toolBar.add(_selectAllBtn);
    }

    // Find
    ActionListener[] findListeners = new ActionListener[] { _eventPanel };
    toolBar.add(createButton(Resources.FIND_STRING, findListeners,
      FIND_TOOLTIP_STRING, Resources.FIND_ICON_STRING, null, 0));

    toolBar.addSeparator();

    // Each combo may grow to 250 wide and is limited to the button height.
    Dimension maxComboSize = new Dimension(250, BUTTON_HEIGHT);

    // Data Source Combo

    String dataSourceNames = null;

    // For "A,B" a combo with A and B is added; for "A" no combo is made, and StringTokenizer skips
    // empty tokens, so "A,,B" gives two entries.
    dataSourceNames = getParameter("datasourcenames");
    ClientLogger.log(3, "AEL", "buildToolBar", "dataSourceNames = "
      + dataSourceNames);
    if (dataSourceNames != null) {

      StringTokenizer st = new StringTokenizer(dataSourceNames, ",");
      Vector dataSources = new Vector();
      while (st.hasMoreTokens()) {
        dataSources.add(st.nextToken());
      }
      if (dataSources.size() > 1) {
        _dataSourceCombo = new JComboBox(dataSources);
        _dataSourceCombo.setMaximumSize(maxComboSize);
        // The combo starts on the current data source; actionPerformed reacts to later picks only
        // when no filter/view listener exists.
        _dataSourceCombo.setSelectedItem(_dataSource);
        _dataSourceCombo.addActionListener(this);
        toolBar.add(_dataSourceCombo);
        toolBar.addSeparator();
      }

    }

    // Filter/Views combo
    if (_sessionManager.isDesktopUser() && canUseFiltersAndViews()
      && _aelSettings.isShowFiltersViews()) {

      // Edit Filter button
      if (_sessionManager.userCanEditFilters()) {

        // The edit-current-filter button appears only when the user may edit filters.
        ActionListener[] filterListeners = { this };
        toolBar.add(createButton(EDIT_CURRENT_FILTER_STRING, filterListeners,
          EDIT_CURRENT_FILTER_TOOLTIP_STRING, FILTER_ICON_STRING, null,
          0));
      }

      // The Filter Combo
      _filterCombo = new JComboBox();
      _filterCombo.setMaximumSize(maxComboSize);

      // Filter names are sorted for _locale before truncation, so the combo keeps the order of the
      // full names.
      String filters[] = _filterManager.getFilters();
      filters = Utility.sortStringArray(filters, _locale);

      // Handle the case when user has dbp.filterviews.rw but has no
      // filters defined.
      if (filters == null) {
        // A null list, for a user allowed filters but with none defined, leaves the combo empty
        // and disabled, and longFilter stays as it was.
        _filterCombo.setSelectedIndex(-1);
        _filterCombo.setEnabled(false);
      } else {
        // if filter name > 22 characters, truncate it and put the
        // truncated string in the combo
        // but in the hashmap maintain a mapping from truncated
        // string -> long filter name
        longFilter = new HashMap();
        // A 30-character name is shown as its first 22 characters, and longFilter maps that prefix
        // back to the full name; if two names share the same 22-character prefix, the later put
        // replaces the earlier mapping.
        for (int i = 0; i < filters.length; i++) {
          if (filters[i].length() > 22) {
            String value = filters[i];
            filters[i] = filters[i].substring(0, 22);
            longFilter.put(filters[i], value);
          }
        }
        ComboBoxModel fdm;
        fdm = new DefaultComboBoxModel(filters);
        _filterCombo.setModel(fdm);
        _filterCombo.setEnabled(true);
      }

      _currentFilterName = null;
      // The FilterName parameter picks the starting selection; a long name is looked up among the
      // map's full names and its 22-character prefix is selected.
      _currentFilterName = getParameter("FilterName");

      if (_currentFilterName != null) {
        if (longFilter != null
          && longFilter.containsValue(_currentFilterName)) {
          _filterCombo.setSelectedItem(_currentFilterName.substring(0, 22));
        } else
          _filterCombo.setSelectedItem(_currentFilterName);
      }

      else {
        // Selecting null leaves the combo with no selection, so FilterViewActionListener ignores
        // events until the user picks a filter.
        _filterCombo.setSelectedItem(null);
      }

      toolBar.add(_filterCombo);
      toolBar.addSeparator();

      // Edit View button
      if (_sessionManager.userCanEditViews()) {

        ActionListener[] viewListeners = { this };
        toolBar.add(createButton(EDIT_CURRENT_VIEW_STRING, viewListeners,
          EDIT_CURRENT_VIEW_TOOLTIP_STRING, VIEW_ICON_STRING, null,
          0));

      }

      // View combo
      _viewCombo = new JComboBox();
      _viewCombo.setMaximumSize(maxComboSize);

      // View names go through the same sort and 22-character truncation as filters, with longView
      // mapping each prefix to its full name.
      String views[] = _viewManager.getUserViews();
      views = Utility.sortStringArray(views, _locale);

      longView = new HashMap();
      for (int i = 0; i < views.length; i++) {
        if (views[i].length() > 22) {
          String value = views[i];
          views[i] = views[i].substring(0, 22);
          longView.put(views[i], value);
        }
      }
      ComboBoxModel vdm = new DefaultComboBoxModel(views);
      _viewCombo.setModel(vdm);
      // ViewName picks the starting view in the same way FilterName picks the filter.
      _currentViewName = getParameter("ViewName");

      if (_currentViewName != null) {
        if (longView != null && longView.containsValue(_currentViewName)) {
          _viewCombo.setSelectedItem(_currentViewName.substring(0, 22));
        } else {
          _viewCombo.setSelectedItem(_currentViewName);
        }
      }

      else {

      _viewCombo.setSelectedItem(null);

      }

      toolBar.add(_viewCombo);
      toolBar.addSeparator();

    }

    return toolBar;
  }

  /**
   * Builds the menubar.
   */
  protected void buildMenu() {

    // Remove all menu items
    if (_menuBar != null)
      _menuBar.removeAll();

    // The menubar if we don't have one
    else
      _menuBar = new JMenuBar();

    // File Menu
    JMenu fileMenu = new JLightWeightMenu(FILE_STRING);

    // The menubar is reused and emptied on later calls, so dataEventPerformed and
    // entityConfigChanged can rebuild it in place.
    fileMenu.setMnemonic(FILE_MNEMONIC);

    // Close uses Ctrl+F4 and is enabled only in frame mode, where it hides the event list frame.
    JMenuItem mi = SmartMenu.createMenuItem(CLOSE_STRING, CLOSE_MNEMONIC, null,
      CLOSE_STRING, this, 0, false, KeyEvent.VK_F4,
      KeyEvent.CTRL_MASK);
    mi.setEnabled(_showInFrame);
    fileMenu.add(mi);

    _menuBar.add(fileMenu);

    // The allow-select and show-preferences preferences are read on every rebuild, so changes take
    // effect the next time the menubar is built.
    boolean allowSelect =
      _preferenceManager
        .getBooleanValue("ael_user_properties_allow_select");
    boolean editPreferences =
      _preferenceManager.getBooleanValue("ael_user_properties_show_preferences");

    // Check the user's role before showing filters & views.
    boolean isDesktopUser = _sessionManager.isDesktopUser();
    // The edit rights only count when the settings show filters and views; otherwise both stay
    // false.
    boolean editFilters =
      _aelSettings.isShowFiltersViews() ? _sessionManager.userCanEditFilters()
        : false;
    boolean editViews =
      _aelSettings.isShowFiltersViews() ? _sessionManager.userCanEditViews()
        : false;

    // Edit Menu
    JMenu editMenu = new JLightWeightMenu(EDIT_STRING);

    editMenu.setMnemonic(EDIT_MNEMONIC);

    if (allowSelect) {

      // Copy is only offered when no security manager blocks the clipboard.
      try {
        
          // Copy is added only when ClipboardTransferer reports no active security manager; any
          // exception from the check is logged and Copy is left out.
          if (!ClipboardTransferer.securityManagerIsActive()) {
              editMenu.add(SmartMenu.createMenuItem(Resources.COPY_STRING,
                Resources.COPY_MNEMONIC, null, Resources.COPY_STRING, _eventPanel,
                0, false, KeyEvent.VK_C, KeyEvent.CTRL_MASK));

              // Separator
              editMenu.addSeparator();
          }
      } catch (Exception e) {
        ClientLogger.logException(e);
      }
      // Select All uses Ctrl+S and Deselect All uses Ctrl+E; both are handled in actionPerformed.
      editMenu.add(SmartMenu.createMenuItem(SELECT_ALL_STRING,
        SELECT_ALL_MNEMONIC, null, SELECT_ALL_STRING, this,
        0, false, KeyEvent.VK_S, KeyEvent.CTRL_MASK));
      editMenu.add(SmartMenu.createMenuItem(DESELECT_ALL_STRING,
        DESELECT_ALL_MNEMONIC, null, DESELECT_ALL_STRING, this,
        0, false, KeyEvent.VK_E, KeyEvent.CTRL_MASK));
    }

    // Only show if the user can use filters & views and may edit them
    if (isDesktopUser && canUseFiltersAndViews()
      && (editFilters || editViews)) {
      // The filters and views section needs a desktop user allowed filters and views, with at
      // least one edit right.
      editMenu.addSeparator();
      if (editFilters) {
        editMenu.add(SmartMenu.createMenuItem(EDIT_FILTERS_STRING,
          EDIT_FILTERS_MNEMONIC, null, EDIT_FILTERS_STRING, this,
          0, false, KeyEvent.VK_F, KeyEvent.CTRL_MASK));
      }
      if (editViews) {
        editMenu.add(SmartMenu.createMenuItem(EDIT_VIEWS_STRING,
          EDIT_VIEWS_MNEMONIC, null, EDIT_VIEWS_STRING, this,
          0, false, KeyEvent.VK_V, KeyEvent.CTRL_MASK));
      }
    }

    if (editPreferences) {

      // The separator before Preferences is added only when the select section exists.
      if (allowSelect) {
        // Separator
        editMenu.addSeparator();
      }

      editMenu.add(SmartMenu.createMenuItem(Resources.PREFERENCES_STRING,
        Resources.PREFERENCES_MNEMONIC, null, Resources.PREFERENCES_STRING,
        this, 0, true, KeyEvent.VK_P,
        KeyEvent.SHIFT_MASK));
    }

    _menuBar.add(editMenu);

    // View menu
    JMenu viewMenu = new JLightWeightMenu(Resources.VIEW_STRING);
    viewMenu.setMnemonic(Resources.VIEW_MNEMONIC);
    // Refresh in the View menu goes straight to the entity manager, as the toolbar button does.
    mi = SmartMenu.createMenuItem(Resources.REFRESH_STRING,
      Resources.REFRESH_MNEMONIC, null, Resources.REFRESH_STRING, _entityManager,
      0, false, KeyEvent.VK_R, KeyEvent.CTRL_MASK);
    viewMenu.add(mi);
    // Freeze uses Ctrl+Z and Freeze All uses Ctrl+Shift+Z; the items are kept in fields so
    // actionPerformed and setFreezeAll can set their state.
    _freezeMenuItem = SmartMenu.createMenuItem(FREEZE_STRING, FREEZE_MNEMONIC,
      null, FREEZE_STRING, this, 1, false,
      KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
    viewMenu.add(_freezeMenuItem);

    _freezeAllMenuItem = SmartMenu.createMenuItem(FREEZE_ALL_STRING,
      FREEZE_ALL_MNEMONIC, null, FREEZE_ALL_STRING, this,
      1, false, KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    viewMenu.add(_freezeAllMenuItem);

    viewMenu.addSeparator();

    viewMenu.add(SmartMenu.createMenuItem(Resources.FIND_STRING, FIND_MNEMONIC,
      null, Resources.FIND_STRING, _eventPanel, 0,
      false, KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));

    _menuBar.add(viewMenu);

    // First discard the current alerts menu
    if (_alertsMenu != null) {
      // The previous alerts menu is handed back to the NCW menu manager before a new copy is
      // requested.
      _ncwMenuMgr.discardMenu(_alertsMenu);
    }
    
    String userType =
      _preferenceManager.getStringValue("ael_user_type");
    
    
    // Only the exact value READ_ONLY builds the alerts and tools menus with tools not allowed.
    boolean allowTools = !userType.equals(READ_ONLY_USER);

    // Now get a copy of the current alerts menu and add it to the menubar
    _alertsMenu = _ncwMenuMgr.getMenu("alerts", _toolManager, _eventPanel,
      true, allowTools);

    // A null menu from the NCW menu manager is skipped, so the menubar may lack alerts or tools.
    if (_alertsMenu != null)
      _menuBar.add(_alertsMenu);

    // Now build the tools menu
    if (this._toolsMenu != null) {
      // The tools menu is discarded and re-fetched like the alerts menu, but with no event panel
      // passed.
      _ncwMenuMgr.discardMenu(this._toolsMenu);
    }

    // Now get a copy of the current tools menu and add it to the menubar
    _toolsMenu = _ncwMenuMgr.getMenu("tools", _toolManager,
      null, true, allowTools);

    if (_toolsMenu != null)
      _menuBar.add(_toolsMenu);

    // Help menu
    JMenu helpMenu = new JLightWeightMenu(Resources.HELP_STRING);

    helpMenu.setMnemonic(Resources.HELP_MENU_MNEMONIC);

    // Help Index and About have no keyboard accelerator and are handled in actionPerformed.
    helpMenu.add(SmartMenu.createMenuItem(HELP_INDEX_STRING,
      HELP_INDEX_MNEMONIC, null, HELP_INDEX_STRING, this,
      0, false, -1, -1));

    helpMenu.addSeparator();

    helpMenu.add(SmartMenu.createMenuItem(HELP_ABOUT_STRING,
      HELP_ABOUT_MNEMONIC, null, HELP_ABOUT_STRING, this,
      0, false, -1, -1));

    _menuBar.add(helpMenu);

    // A bar rebuilt in place is repainted whole, so no menu now gone stays drawn.
    _menuBar.repaint();
  }

  /**
   * ActionListener function for menubar and toolbar.
   */
  public void actionPerformed(ActionEvent ae) {

    // Commands are matched against the current static labels, so they only match when the buttons
    // and items were built with those same labels.
    String ac = ae.getActionCommand();
    Object src = ae.getSource();

    // EventList Menu

    if (ac.equals(CLOSE_STRING)) {
      // Close hides the frame and keeps it, so the monitor panel can show it again.
      if (_frame != null) {
        _frame.setVisible(false);
      }
    }

    // Freeze
    if (ac.equals(FREEZE_STRING)) {

      // The source's selected state is copied to both the freeze menu item and the toolbar toggle,
      // so whichever the user used, both show the same state.
      if (src instanceof javax.swing.AbstractButton) {
        AbstractButton btn = (AbstractButton) ae.getSource();
        boolean isFrozen = btn.isSelected();

        _freezeMenuItem.setSelected(isFrozen);
        _freezeBtn.setSelected(isFrozen);

        if (_eventPanel != null)
          _eventPanel.setFrozen(isFrozen);

        if (_summaryBar != null)
          _summaryBar.setFrozen(isFrozen);
      }

    }

    // Freeze All
    else if (ac.equals(FREEZE_ALL_STRING)) {

      // Freeze All takes its state from the menu item that fired and spreads it to every AEL on
      // the page.
      if (src instanceof javax.swing.AbstractButton) {
        AbstractButton btn = (AbstractButton) ae.getSource();
        boolean isFrozen = btn.isSelected();

        setFreezeAll(isFrozen);
      }
    }

    // Select/Deselect all
    else if (ac.equals(SELECT_ALL_STRING)) {

      // From the toggle, its new state decides selecting or clearing; a menu item always selects
      // all and sets the toggle to selected.
      if (src instanceof javax.swing.JToggleButton) {
        if (((JToggleButton) src).isSelected() == true) {
          _eventPanel.selectAll();
          _eventPanel.requestFocus();
          _selectAllBtn.setSelected(true);
        } else {
          _eventPanel.deSelectAll();
          _selectAllBtn.setSelected(false);
        }
      }

      else { // javax.swing.JMenuItem
        _eventPanel.selectAll();
        _selectAllBtn.setSelected(true);
      }
    }

    else if (ac.equals(DESELECT_ALL_STRING)) {

      // Deselecting also forces the entity manager to resync with true.
      _eventPanel.deSelectAll();
      _selectAllBtn.setSelected(false);
      _entityManager.resync(true);
    }

    else if (ae.getSource() instanceof ToolExecutor) {

      // If it is a sql tool, we need to resync!!
      if (ac.equals("sql_tool_executed")) {

        // If the data is topped... then we need to do a resync all..
        // otherwise not..

        if (_entity.isTopped()) {
          // For topped data a top-N refresh of 1 calls resync(false), any other value calls
          // resync(true), and data that is not topped uses plain resync().
          if (_entity.getTopNRefresh() == 1)
            _entityManager.resync(false);
          else
            _entityManager.resync(true);
        } else
          _entityManager.resync();

      }

      else if (ac.equals("sql_tool_denied") || ac.equals("tool_denied")) {
        // A denied tool shows an error dialog and then forces a resync of all managers.
        JOptionPane.showMessageDialog(this, InfoMessages.I0300,
          TOOL_INFORMATION_STRING, JOptionPane.ERROR_MESSAGE);
        resyncAll(true);
      }

    }

    // Preferences
    else if (ac.equals(Resources.PREFERENCES_STRING)) {

      // The preferences window is refreshed with this applet's settings before it is shown.
      _preferencesWindow.updateUI(_aelSettings);
      _preferencesWindow.setVisible(true);

    }

    // Refresh
    else if (ac.equals(Resources.REFRESH_STRING)) {

      _entityManager.actionPerformed(ae);

    }

    // View menu/monitor panel click

    else if (ac.equals(Resources.OPEN_VIEW_STRING)) {

      // A configured actionurl takes priority: it is opened in actionurltarget, or "_blank" when
      // no target is given, and the frame is not shown.
      if (_actionURLString != null) {
        try {
          AppletContext apc = getAppletContext();
          URL url = new URL(_actionURLString);
          String target =
            (_actionURLTarget == null) ? "_blank" : _actionURLTarget;
          apc.showDocument(url, target);
          return;
        } catch (MalformedURLException e) {
          // A malformed actionurl is reported with E0081 and the method returns without showing
          // the frame.
          Object[] args = new Object[] { e.getMessage(), _actionURLString };
          ErrorMessages.println("E0081", ErrorMessages.E0081, args);
          return;
        }
      }

      // Otherwise show the event list frame, if we have one
      if (_frame != null) {
        // The frame is made visible and restored to normal state in case it was hidden or
        // iconified.
        _frame.setVisible(true);
        _frame.setState(JFrame.NORMAL);
        _frame.validate();
      }

    }

    // Help menu

    else if (ac.equals(HELP_INDEX_STRING)) {

      try {
        // A help failure is reported with warning W0033 rather than an exception.
        _helpBroker.showHelp(HelpIDs.HELP_INDEX_ID);
      } catch (Exception e) {
        Object[] args = new Object[] { e.getMessage() };
        WarningMessages.println("W0033", WarningMessages.W0033, args);
      }
    }

    else if (ac.equals(HELP_ABOUT_STRING)) {

      AboutBox.show(this, ABOUT_BOX_TITLE_STRING, getAboutString(), _locale);
    }

    // Filter/View editing
    else if (ac.equals(EDIT_CURRENT_FILTER_STRING)) {
      // The toolbar button edits the selected filter, while the Edit menu item opens the general
      // filter editor; views follow the same pattern.
      launchFilterBuilder(true);

    }

    else if (ac.equals(EDIT_FILTERS_STRING)) {
      launchFilterBuilder(false);
    }

    else if (ac.equals(EDIT_CURRENT_VIEW_STRING)) {
      launchViewBuilder(true);
    }

    else if (ac.equals(EDIT_VIEWS_STRING)) {
      launchViewBuilder(false);
    }

    // Where the filter and view combos' listener exists, it handles the data source combo too.
    else if (src == _dataSourceCombo && _filterViewActionListener == null) {
        // Choosing the data source already in use does nothing; a different one goes to
        // entityConfigChanged on the event thread with a view update.
        String dataSource = (String)_dataSourceCombo.getSelectedItem();
        
        if (!_dataSource.equals(dataSource)) {
            entityConfigChanged(_entityName, dataSource, true);
        }
    }
  }

  /**
   * Fires off resync to all managers.
   */
  protected void resyncAll() {
    // A plain resync that first recreates any missing manager.
    resyncAll(false);
  }

  /**
   * Both variants resync on a new thread in the same order: entities, colors, views, filters,
   * conversions, menus.
   */
  private void resyncAll(boolean forceResync) {

    Thread worker = null;

    // The forced variant passes true to the entity manager and neither checks for null managers
    // nor catches exceptions.
    if (forceResync)
      worker = new Thread(new Runnable() {

        public void run() {
          _entityManager.resyncAll(true);
          _colorManager.resync();
          _viewManager.resync();
          _filterManager.resync();
          _conversionManager.resync();
          _menuManager.resync();
        }
      });

    else
      worker = new Thread(new Runnable() {

        public void run() {
          try {

            // The plain variant recreates any manager field that is null before resyncing, and
            // logs any exception.
            if (_entityManager == null)
              _entityManager = EntityManager.getInstance(_communicationManager,
                _progressWindow);

            if (_colorManager == null)
              _colorManager = ColorManager.getInstance(_communicationManager,
                _preferenceManager, _progressWindow);

            if (_viewManager == null)
              _viewManager = ViewManager.getInstance(_communicationManager,
                _progressWindow);

            if (_filterManager == null)
              _filterManager = FilterManager.getInstance(_communicationManager,
                _progressWindow);

            if (_conversionManager == null)
              _conversionManager = ConversionManager.getInstance(
                _communicationManager, _progressWindow, getLocale());

            if (_menuManager == null)
              _menuManager = MenuManager.getInstance(_progressWindow);

            _entityManager.resyncAll();
            _colorManager.resync();
            _viewManager.resync();
            _filterManager.resync();
            _conversionManager.resync();
            _menuManager.resync();
          } catch (Exception e) {
            ClientLogger.logException(e);
          }
        }
      });
    // The thread is started and not joined, so the caller returns before the resync finishes.
    worker.start();

  }

  /**
   * Reflects the freeze value for all currently appearing applets in the
   * toolbar and menubar.
   */
  protected void setFreezeAll(boolean freeze) {

    // Enumerate all the AEL's on the current page.. and set the
    // freeze menu item property...
    _entityManager.setFrozen(freeze);

    // The freeze-all menu item and the list are set in every AEL on the page (this one among
    // them), so that they all show the same state.
    AppletContext apc = getAppletContext();
    // The freeze-all item and event panel of each AEL on the page are set, this one included; each
    // AEL's single freeze toggle and summary bar are left as they are.
    Enumeration i = apc.getApplets();
    while (i.hasMoreElements()) {
      Applet applet = (Applet) i.nextElement();
      if (applet instanceof AEL) {
        AEL ael = (AEL) applet;
        if (ael._freezeAllMenuItem != null)
          ael._freezeAllMenuItem.setSelected(freeze);
        if (ael._eventPanel != null)
          ael._eventPanel.setFrozen(freeze);
      }
    }

  }

  /**
   * Data event callback from the managers and entities.
   */
  public void dataEventPerformed(DataEvent de) {

    // Type 1 events run the availability check; any other type marks the server available, and
    // source-specific updates are applied only in that case.
    Object src = de.getSource();

    // If we were previously unavailable then we can
    // assume we have been logged off and need to resync everything
    // after perhaps revalidating if necessary
    if (de.getType() == 1) {

      // Validation runs only when no validation is in progress and the server was last seen
      // available; once it is marked unavailable, later type-1 events skip validation and repeat
      // the fatal message.
      if (!_sessionManager.isValidating() && _serverAvailable)
        _serverAvailable = _sessionManager.validateSession();

      if (!_serverAvailable) {

        URL codeBase = getCodeBase();
        // The message arguments are the codebase's protocol, its host and the port text from
        // AppletUtils.
        Object[] args = new Object[] {
          codeBase.getProtocol(),
          codeBase.getHost(),
          AppletUtils.getPortString(codeBase, false) };
        String msg = MessageFormat.format(FatalMessages.F0002, args);
        serverNotResponding(msg);
      }
    } else {
      // Trace: after a failed validation _serverAvailable is false; the next event of another type
      // revalidates, calls resyncAll and sets it back to true.
      if (!_serverAvailable) {
        _sessionManager.validateSession();
        resyncAll();
      }
      _serverAvailable = true;

      // Only update the menus if the source is the menu manager..
      if (src instanceof MenuManager) {
        // Only menu manager events rebuild the menubar, and revalidate lays out the new menus.
        buildMenu();
        _menuBar.revalidate();
      }

      // If the entity changes then the other members can do what
      // they want.. We just update
      if (src instanceof Entity) {
        // Entity events refresh the title, in the frame or the in-place bar, and fire the quick
        // filter message so that title suffix is added again.
        String title = getTitleText();

        if (_frame != null) {
          _frame.setTitle(title);
        } else if (_inPlaceTitleBar != null) {
          _inPlaceTitleBar.setText(title);
        }
        
        _quickFilterManager.fireMessageEvent();
      }
    }
    // The repaint lets paint show or remove the connection and warning icons for the new state.
    repaint();
  }

  /**
   * Called when the server cannot be reached or the applet cannot be set up.
   * The user should be notified of this.
   */
  protected void serverNotResponding(String msg) {

    // It may be called from init before buildUI has run, when no status bar or frame exists yet.
    ClientLogger.log(3, "AEL", "serverNotResponding", "started");

    // Notify the user via the logs.
    FatalMessages.println("F0004", FatalMessages.F0004 + msg);

    // Notify the user via the status bar...
    if (_statusBar != null) {
      ClientLogger.log(3, "AEL", "serverNotResponding",
        "showing error msg in status bar");
      // The message goes into the status bar's first pane when the status bar exists.
      _statusBar.setText(msg);
    }

    // If we display as a frame then close..
    if (_showInFrame) {
      ClientLogger.log(3, "AEL", "serverNotResponding",
        "_showInFrame = " + _showInFrame);

      if (_frame != null) {
        ClientLogger.log(3, "AEL", "serverNotResponding",
          "Setting frame visible to false.");
        // In frame mode the event list frame is hidden while the monitor panel stays.
        _frame.setVisible(false);
      }
    }

    ClientLogger.log(3, "AEL", "serverNotResponding", "issuing repaint");
    // The repaint lets paint draw the matching icon over the applet.
    repaint();
    ClientLogger.log(3, "AEL", "serverNotResponding", "ended");
  }

  /**
   * Draws a warning icon on the applet if there is a problem with the
   * connection or the entity.
   */
  public void paint(Graphics g) {

    // The icons are drawn after super.paint, so they appear over the applet's components.
    super.paint(g);
    ClientLogger.log(3, "AEL", "paint", "started");
    if (!_serverAvailable) {

      ClientLogger.log(3, "AEL", "paint",
        "Attempting to paint connection failed icon");
      // When the server is down the failure icon is drawn and the progress message thread is
      // stopped.
      paintIcon(_connectionFailedIcon, g);

      // Notify despatcher to stopmessage thread
      ProgressMessageDespatcher.getInstance().stopMessageThread();
    } else {

      // With the server available, a missing entity or an entity status code other than 0 draws
      // the warning icon.
      int code = -1;

      if (_entity == null) {
        ClientLogger.log(3, "AEL", "paint",
          "Entity is NULL! Paint warning icon.");
        paintIcon(_warningIcon, g);
      } else {
        code = _entity.getStatusCode();

        if (code != 0) {
          ClientLogger.log(3, "AEL", "paint",
            "Got an error from the entity, error=" + code);
          paintIcon(_warningIcon, g);
        }
      }
    }
  }

  /**
   * Draws the icon passed in in the centre of the applet. The graphics are
   * provided by the paint(Graphics) function.
   */
  protected void paintIcon(Icon icon, Graphics g) {

    // Nothing is drawn for a null icon, such as one not yet loaded by init.
    if (icon == null || g == null) {
      return;
    }

    Rectangle bounds = getBounds();
    int iconWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight();
    // The icon is centred in the applet's bounds: a 200 by 100 applet with a 32 by 32 icon draws
    // at x 84, y 34.
    int iconx = (bounds.width - iconWidth) / 2;
    int icony = (bounds.height - iconHeight) / 2;

    icon.paintIcon(this, g, iconx, icony);
  }

  /**
   * Launches the Filter Editor servlet. If editSelectedFilter is true and the
   * currently selected filter is in the filter combo, then its specific editor
   * is opened.
   */
  protected void launchFilterBuilder(boolean editSelectedFilter) {

    // When editing the current filter, the combo's truncated name is mapped back to the full name
    // and passed with showAsPopup=true; otherwise no extra parameters are sent.
    String paramString = null;
    if (editSelectedFilter && _filterCombo != null) {
      String filterName = (String) _filterCombo.getSelectedItem();
      // Names of 22 characters or fewer are not in longFilter, so they are passed unchanged.
      if (longFilter != null && longFilter.get(filterName) != null) {
        filterName = (String) longFilter.get(filterName);
      }
      // For a selected filter named Critical the extra text is
      // "&filtername=Critical&showAsPopup=true".
      paramString = "&filtername=" + filterName;
      // show the editor in a popup
      paramString += "&showAsPopup=true";
    }

    // Filters use the startFB.do page in a window named FilterBuilder.
    launchEditorPage("startFB.do", paramString, "FilterBuilder");
  }

  /**
   * Launches the View Editor servlet. If editSelectedView is true and the
   * currently selected view is in the view combo, then its specific editor is
   * opened.
   */
  protected void launchViewBuilder(boolean editSelectedView) {

    // Mirrors launchFilterBuilder, mapping truncated view names through longView.
    String paramString = null;
    if (editSelectedView && _viewCombo != null) {
      String viewName = (String) _viewCombo.getSelectedItem();
      if (longView != null && longView.get(viewName) != null) {
        viewName = (String) longView.get(viewName);
      }
      paramString = "&viewname=" + viewName;
      // show the editor in a popup
      paramString += "&showAsPopup=true";
    }

    // Views use the startVB.do page in a window named ViewBuilder.
    launchEditorPage("startVB.do", paramString, "ViewBuilder");

  }

  /**
   * Opens the filter/view builder page. All this method assumes is that the
   * url+paramString are valid. Uses JS to overwrite any existing window (if
   * they share the same name). Otherwise opens a new window.
   */
  protected void launchEditorPage(String baseURL, String paramString,
    String windowName) {
    // If the page window cannot be reached through JSObject, the exception is logged and js stays
    // null, which selects the showDocument path below.
    JSObject js = null;
    try {
      js = JSObject.getWindow(this);
    } catch (Exception e) {
      ClientLogger.logException(e);
    }

    java.net.URL codeBase = getCodeBase();
    String path = codeBase.getPath();
    // For a codebase path "/ctx/classes/" the context is "/ctx"; a path without "/classes" makes
    // substring throw.
    String context = path.substring(0, path.indexOf("/classes"));
    String urlString =
      codeBase.getProtocol() + "://" + codeBase.getHost()
        + AppletUtils.getPortString(codeBase, true) + context + "/" + baseURL
        + "?username=" + _sessionManager.getUsername();

    // append param string.
    if (paramString != null)
      urlString += paramString;

    // The page function launchEditorPage gets the URL, the window name and the quoted feature list
    // from assemblePageOptions.
    if (js != null) {
      js.call("launchEditorPage", new String[] { urlString, windowName,
        assemblePageOptions() });

    } else {
      // Without JavaScript the page is opened by the applet context in the named window.
      try {
        java.net.URL url = new java.net.URL(urlString);
        getAppletContext().showDocument(url, windowName);
      } catch (MalformedURLException e) {
        ClientLogger.logException(e);
      }
    }
  }

  /**
   * Builds
   * "'scrollbars=yes,directories=no,location=no,number=no,toolbar=no,status=yes,resizable=yes,width=800,height=600'",
   * quotes included.
   */
  private String assemblePageOptions() {

    StringBuilder options = new StringBuilder("'");
    options.append(JS_SCROLLBARS).append(",");
    options.append(JS_DIRS).append(",");
    options.append(JS_LOCATION).append(",");
    options.append(JS_NUMBER).append(",");
    options.append(JS_TOOLBAR).append(",");
    options.append(JS_STATUS).append(",");
    options.append(JS_RESIZABLE).append(",");
    options.append(JS_WIDTH).append(",");
    options.append(JS_HEIGHT).append("'");

    return options.toString();

  }

  /**
   * Update method which is called when preferences are changed.
   */
  public void preferenceChangePerformed(PreferenceChangeEvent event) {

    // Only the show-toolbar preference changes state here; the monitor preferences registered in
    // init just cause a repaint.
    String name = event.getName();

    // The value is read back from the preference manager rather than from the event.
    if (name.equals("ael_user_properties_show_toolbar")) {
      _showToolBar =
        _preferenceManager
          .getBooleanValue("ael_user_properties_show_toolbar");
      _toolBar.setVisible(_showToolBar);
    }

    repaint();

  }

  /**
   * Mouse listener for the monitor panel: shows a hand cursor while over it
   * and opens the event list on a left click.
   */
  class MonitorMouseAdapter extends MouseAdapter {

    /**
     * One hand cursor is created per adapter and reused on each mouse entry.
     */
    Cursor _handCursor = new Cursor(Cursor.HAND_CURSOR);

    public MonitorMouseAdapter() {

    }

    public void mouseEntered(MouseEvent e) {

      // The cursor is set only when it is not already a hand.
      if (AEL.this.getCursor().getType() != Cursor.HAND_CURSOR) {

        AEL.this.setCursor(_handCursor);

        if (_actionURLString == null)
          if (_serverAvailable) {
            Object[] args = new Object[] { _entityName };
          } else {
            URL codeBase = getCodeBase();
            Object[] args = new Object[] {
              codeBase.getProtocol(),
              codeBase.getHost(),
              AppletUtils.getPortString(codeBase, false) };
          }
      }
    }

    public void mouseExited(MouseEvent e) {

      // Leaving the monitor restores the default cursor.
      AEL.this.setCursor(Cursor.getDefaultCursor());
    }

    public void mouseClicked(MouseEvent e) {

      // A left click sends OPEN_VIEW_STRING to actionPerformed with the adapter as source, so it
      // reaches the open-view branch.
      if (SwingUtilities.isLeftMouseButton(e)) {
        AEL.this.actionPerformed(new ActionEvent(this, 0,
          Resources.OPEN_VIEW_STRING));
      }
    }
  }

  /**
   * Main method used to display about information.
   */
  public static void main(String[] args) {

    // No arguments prints the usage; otherwise each argument is handled in order, "-version"
    // prints the about text, "-help" prints the usage and others are ignored.
    if (args.length == 0)
      showCommandLineHelp();

    else {

      // "-version -help" therefore prints the about text and then the usage.
      for (int i = 0; i < args.length; i++)
        if (args[i].equals("-version"))
          System.out.println(getAboutString());

        else if (args[i].equals("-help"))
          showCommandLineHelp();
    }
  }

  /**
   * Shows the command line options available.
   */
  protected static void showCommandLineHelp() {

    // The usage text lists -help and -version, the two options main recognises.
    System.out
      .println("Usage: This applet should be accessed via a web browser page.");
    System.out
      .println("ael [options] will show basic information from the command line.\n");
    System.out.println("options can be:\n");
    System.out.println("-help        Shows this help.");
    System.out.println("-version     Shows version information.");
  }

  /**
   * Returns the about box information.
   */
  protected static String getAboutString() {

    // The result is the product line, a blank line, the version and the release, using whatever
    // values initialiseResources last loaded.
    StringBuffer sb = new StringBuffer(255);

    sb.append(PRODUCT_STRING);
    sb.append("\n\n");
    sb.append(VERSION_STRING);
    sb.append("\n");
    sb.append(RELEASE_ID_STRING);
    return sb.toString();
  }

  /**
   * Each label, mnemonic and icon path is read from the ael.uiresources bundle and falls back to
   * the default given with it.
   */
  protected void initialiseResources() {

    // Because these fields are static, the values loaded here also replace those used by AEL
    // instances already built, whose menus keep their old labels until rebuilt.
    FILE_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "file.menu.label", "File");

    FILE_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "file.menu.mnemonic", 'f');

    CLOSE_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "file.menu.close.label", "Close");

    CLOSE_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "file.menu.close.mnemonic", 'c');

    PROGRESS_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "progress.label", "Progress");

    EDIT_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.menu.label", "Edit");

    EDIT_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "edit.menu.mnemonic", 'e');

    SELECT_ALL_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.menu.selectall.label", "Select All");

    SELECT_ALL_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "edit.menu.selectall.mnemonic", 'a');

    DESELECT_ALL_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.menu.deselectall.label", "Deselect All");

    DESELECT_ALL_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "edit.menu.deselectall.mnemonic", 'd');

    EDIT_FILTERS_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.menu.editfilters.label", "Filters..");

    EDIT_FILTERS_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "edit.menu.editfilters.mnemonic", 'f');

    EDIT_FILTERS_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "editfilters.tooltip", "Edit Filters..");

    EDIT_CURRENT_FILTER_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.menu.editcurrentfilter.label", "Edit Filter..");

    EDIT_CURRENT_FILTER_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "editcurrentfilter.tooltip", "Edit Current Filter..");

    EDIT_VIEWS_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.menu.editviews.label", "Views..");

    EDIT_VIEWS_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "edit.menu.editviews.mnemonic", 'v');

    EDIT_VIEWS_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "editviews.tooltip", "Edit Views..");

    EDIT_CURRENT_VIEW_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.menu.editcurrentview.label", "Edit View..");

    EDIT_CURRENT_VIEW_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "editcurrentview.tooltip", "Edit Current View..");

    FIND_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "edit.menu.find.mnemonic", 'f');

    FIND_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.find.tooltip", "Find in EventList");

    REFRESH_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "view.refresh.tooltip", "Refresh event data");

    REFRESH_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "refresh.icon", "resources/refresh.png");

    FREEZE_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "view.menu.freeze.label", "Freeze");

    FREEZE_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "view.menu.freeze.mnemonic", 'f');

    FREEZE_ALL_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "view.menu.freeze_all.label", "Freeze All");

    FREEZE_ALL_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "view.menu.freeze_all.mnemonic", 'l');

    FREEZE_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "freeze.icon", "resources/freeze.png");

    FREEZE_SELECTED_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "freezeselected.icon", "resources/freezeselected.png");

    FREEZE_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "view.freeze.tooltip",
      "Freeze/Unfreeze updates to this window");

    EVENT_LIST_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "eventlist.icon", "resources/eventlist.png");

    SELECT_ALL_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "selectall.icon", "resources/selectall.png");

    SELECT_ALL_SELECTED_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "selectallselected.icon",
      "resources/selectallselected.png");

    SELECT_ALL_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "edit.selectall.tooltip", "Select/deselect all rows");

    VIEW_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "view.icon", "resources/view.png");

    FILTER_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "filter.icon", "resources/filter.png");

    HELP_INDEX_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "help.menu.index.label", "Index..");

    HELP_INDEX_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "help.menu.index.mnemonic", 'i');

    HELP_ABOUT_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "help.menu.about.label", "About");

    HELP_ABOUT_MNEMONIC = ResourceManager.getCharResource(
      "ael.uiresources", "help.menu.about.mnemonic", 'a');

    HELP_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "help.icon", "resources/help16.png");

    HELP_TOOLTIP_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "help.help.tooltip", "Display Help");

    BAD_CONNECTION_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "connectiondown.icon", "resources/connectiondown.gif");

    WARNING_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "warning.icon", "resources/warning.gif");

    LOGO_ICON_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "logo.icon", "resources/logo.gif");

    ABOUT_BOX_TITLE_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "about.label", "About IBM Webtop/Netcool Webtop");

    // The version and release defaults are rebuilt from Identity in case the bundle has no entry.
    VERSION_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "about.ael.version", "Version: "
        + Identity.getVersion());

    RELEASE_ID_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "about.ael.release", "Release: "
        + Identity.getRelease());

    TOOL_INFORMATION_STRING = ResourceManager.getStringResource(
      "ael.uiresources", "tool.window.label", "Tool Information");

    // Localised option pane texts
    UIDefaults defaults = UIManager.getDefaults();

    // These option pane texts go into the global UIManager defaults, so every JOptionPane in the
    // process uses them, including the tool-denied dialog.
    defaults.put("OptionPane.inputDialogTitle",
      ResourceManager.getStringResource("ael.uiresources",
        "dialogbox.inputdialogtitle", "Input"));

    defaults.put("OptionPane.messageDialogTitle",
      ResourceManager.getStringResource("ael.uiresources",
        "dialogbox.messagedialogtitle", "Message"));

    defaults.put("OptionPane.cancelButtonText",
      ResourceManager.getStringResource("ael.uiresources",
        "dialogbox.cancelbuttontext", "Cancel"));

    defaults.put("OptionPane.noButtonText", ResourceManager.getStringResource(
      "ael.uiresources", "dialogbox.nobuttontext", "No"));

    defaults.put("OptionPane.okButtonText", ResourceManager.getStringResource(
      "ael.uiresources", "dialogbox.okbuttontext", "OK"));

    defaults.put("OptionPane.yesButtonText", ResourceManager.getStringResource(
      "ael.uiresources", "dialogbox.yesbuttontext", "Yes"));

  }

  /**
   * Five store implementations are created fresh on each call and registered by name with the
   * store singleton manager.
   */
  public void initAllSingletons() {

    // The registered names are toolStore, convStore, varStore, promptStore and menuStore.
    _storeSinglMgr = StoreSingletonManager.getInstance();

    ClientToolStore toolStore = new ClientToolStoreImpl();

    _storeSinglMgr.registerSingleton("toolStore", toolStore);

    ConversionStore convStore = new ConversionStoreImpl();

    _storeSinglMgr.registerSingleton("convStore", convStore);

    VariableStore varStore = new VariableStoreImpl();

    _storeSinglMgr.registerSingleton("varStore", varStore);

    PromptStore promptStore = new PromptStoreImpl();

    _storeSinglMgr.registerSingleton("promptStore", promptStore);

    MenuStore menuStore = new MenuStoreImpl();

    _storeSinglMgr.registerSingleton("menuStore", menuStore);

  }

  /**
   * This function registers all the command handlers used by the AEL.
   */
  public void registerWithDispatcher() {

    // The command name must match the one destroy removes.
    _dispatcher.registerHandler("resync all", this);

  }

  /**
   * Command handler callback. Forces all managers to resync.
   */
  public void doCommand() {

    // The dispatcher calls this for "resync all"; it forces a full resync on a worker thread.
    resyncAll(true); // Force managers to resync.

  }

  /**
   * Builds the title from the codebase up to "/classes", plus the entity display name when the
   * entity manager knows one.
   */
  protected String getTitleText() {

    URL url = getCodeBase();
    String path = url.getPath();
    // A codebase without "/classes" makes substring throw, as in init and launchEditorPage.
    String context = path.substring(0, path.indexOf("/classes"));
    String title =
      url.getProtocol() + "://" + url.getHost()
        + AppletUtils.getPortString(url, true) + context;

    // For context "/ctx" and display name "Critical", the title ends in "/ctx/Critical"; a null
    // display name leaves only the base URL.
    String entityDisplayName =
      _entityManager.getEntityDisplayName(_entityName, _dataSource);
    if (entityDisplayName != null)
      title += "/" + entityDisplayName;

    return title;
  }

  /**
   * It may run on a worker thread started by FilterViewActionListener or reloadAEL, or on the
   * event thread from actionPerformed.
   */
  protected void entityConfigChanged(String newEntityName, String dataSource, boolean updateView) {

    // Listeners are keyed by entity name and data source, so they must be removed under the old
    // pair before either field changes.
    _entityManager.removeEntityListener(_entityName, _dataSource, this);
    _entityManager.removeEntityListener(_entityName, _dataSource, _summaryBar);
    _entityManager.removeEntityMessageListener(_entityName, _dataSource,
      _statusBar);

    // A new data source updates the combo, summary bar and tool manager, registers it with the
    // menu manager, resyncs and rebuilds the menubar.
    if (!_dataSource.equals(dataSource)) {
        _dataSource = dataSource;
        // So does the combo; its listeners ignore a pick of the current data source.
        if (_dataSourceCombo != null)
            _dataSourceCombo.setSelectedItem(_dataSource);
        // The combo is set first; its listeners do nothing when the chosen data source equals
        // _dataSource, which is already updated.
        _summaryBar.setDataSource(_dataSource);
        _toolManager.setDataSource(_dataSource);
        // The previous data source is not deregistered here; destroy deregisters only the one
        // current at that time.
        _menuManager.registerDataSource(_dataSource);
        _menuManager.resync();
        buildMenu();
        _menuBar.revalidate();
    }
    // The same listeners are added back under the new pair, and _entity is replaced by the entity
    // returned for it.
    _entityName = newEntityName;
    _entity = _entityManager.addEntityListener(_entityName, _dataSource, this);
    _entityManager.addEntityListener(_entityName, _dataSource, _summaryBar);
    if (_statusBar != null)
      _entityManager.addEntityMessageListener(_entityName, _dataSource,
        _statusBar);
    String title = getTitleText();

    // With no frame the in-place title bar, when present, shows the new title.
    if (_frame == null) {
      if (_inPlaceTitleBar != null)
        _inPlaceTitleBar.setText(title);
    } else
      _frame.setTitle(title);

    if (_monitor != null) {
      _monitor.setEntityDataSource(_entityName, _dataSource);
    }

    // The true flag here differs from buildUI's false, where the panel is first set up.
    _eventPanel.setEntityDataSource(_entityName, _dataSource, true);
    // A forced resync of all entities brings the data for the new entity.
    _entityManager.resyncAll(true);
    // reloadAEL passes false and the combo paths pass true, so only combo changes refresh the
    // view.
    if (updateView)
        _eventPanel.updateView();
    // Firing the quick filter message adds its suffix to the new title again.
    _quickFilterManager.fireMessageEvent();
  }

  /**
   * Any message from the session manager triggers a plain resyncAll and refreshes the user name in
   * status pane 1.
   */
  public void messageReceived(MessageEvent e) {

    resyncAll();
    if (_statusBar != null)
      _statusBar.setText(_sessionManager.getUsername(), 1);

  }

  /**
   * ActionListener class for filters and views combo box in toolbar.
   */
  class FilterViewActionListener implements ActionListener, DataListener,
    FilterChangeListener {

    /**
     * Only the first view data event applies the viewname parameter; later ones keep the user's
     * choice.
     */
    boolean _viewsLoadedForFirstTime = true;

    /**
     * The filter change listener is registered under the filter name current at construction, and
     * actionPerformed moves it whenever that name changes, so destroy removes it under the right
     * name.
     */
    public FilterViewActionListener() {

      _viewManager.addViewListener(this);
      _filterManager.addDataListener(this);
      _filterManager.addFilterChangeListener(_currentFilterName, this);
    }

    /**
     * Removes the three registrations made by the constructor.
     */
    public void destroy() {

      _viewManager.removeViewListener(this);
      _filterManager.removeDataListener(this);
      _filterManager.removeFilterChangeListener(_currentFilterName, this);

    }

    /**
     * Called when views or filters are updated. Repopulates the matching
     * combo and resets the selected item.
     */
    public void dataEventPerformed(DataEvent de) {
    	
      // Rebuilds only the combo whose manager sent the event.
      Object src = de.getSource();

      if (src instanceof ViewManager) {

        // The old selection is saved before the model is replaced, because setModel changes the
        // selected item.
        Object selectedItem = _viewCombo.getSelectedItem();
        String views[] = _viewManager.getUserViews(true);
        views = Utility.sortStringArray(views, _locale);

        // longView is rebuilt on each update, so stale prefixes from deleted views disappear.
        longView = new HashMap();
        for (int i = 0; i < views.length; i++) {
          if (views[i].length() > 22) {
            String value = views[i];
            views[i] = views[i].substring(0, 22);
            longView.put(views[i], value);
          }
        }
        ComboBoxModel vdm = new DefaultComboBoxModel(views);

        _viewCombo.setModel(vdm);

        String viewName = null;

        // do this only the first time the views are loaded
        if (_viewsLoadedForFirstTime) {
          // The first load selects the viewname parameter, shown as its prefix when it is a long
          // name.
          viewName = getParameter("viewname");
          if (longView != null && longView.containsValue(viewName)) {
            _viewCombo.setSelectedItem(viewName.substring(0, 22));
          } else {
            _viewCombo.setSelectedItem(viewName);
          }
          // Later events reselect the previous item if the view still exists under its shown or
          // full name, and clear the selection otherwise.
          _viewsLoadedForFirstTime = false;
        }

        // reselect the same view that was selected before the list was
        // changed, unless this has been deleted in that case clear the
        // selection
        else if (!_viewManager.containsView((String) selectedItem)
          && !_viewManager.containsView((String) longView.get(selectedItem))) {
          _viewCombo.setSelectedIndex(-1);
        } else {
          _viewCombo.setSelectedItem(selectedItem);
        }
      }

      else if (src instanceof FilterManager) {

        // The filter combo gets the same refresh, truncation and reselection as the view combo.
        Object selectedItem = _filterCombo.getSelectedItem();
        String filters[] = _filterManager.getFilters();
        filters = Utility.sortStringArray(filters, _locale);

        // Handle the case when user has dbp.filterviews.rw but has no
        // filters defined.
        if (filters == null) {
          // A null filter list leaves longFilter from the earlier load, which the reselection
          // check below then uses.
          _filterCombo.setSelectedIndex(-1);
          _filterCombo.setEnabled(false);
        } else {
          // if filter name > 22 characters, truncate it and put the
          // truncated string in the combo
          // but in the hashmap maintain a mapping from truncated
          // string -> long filter name
          longFilter = new HashMap();
          for (int i = 0; i < filters.length; i++) {
            if (filters[i].length() > 22) {
              String value = filters[i];
              filters[i] = filters[i].substring(0, 22);
              longFilter.put(filters[i], value);
            }
          }
          ComboBoxModel fdm = new DefaultComboBoxModel(filters);
          _filterCombo.setModel(fdm);
          // A selection whose filter was deleted is cleared; one that still exists under its shown
          // or full name is reselected.
          _filterCombo.setEnabled(true);
        }

        // reselect the same filter that was selected before the list was
        // changed, unless this has been deleted in that case clear the
        // selection
        if (!_filterManager.containsFilter((String) selectedItem)
          && (longFilter == null
            || !_filterManager.containsFilter((String) longFilter.get(selectedItem))))
          _filterCombo.setSelectedIndex(-1);
        else
          _filterCombo.setSelectedItem(selectedItem);
      }
    }

    /**
     * Called when filter is changed. Sets the tooltip of filter combo to
     * the description of the currently selected filter.
     */
    public void filterChangePerformed(FilterChangeEvent fce) {

      // Only changes to the filter in use update the tooltip, which shows its description.
      if (fce.getFilterName().equals(_currentFilterName)) {
        String description = _filterManager
          .getFilterDescription(_currentFilterName);
        _filterCombo.setToolTipText(description);
      }

    }

    /**
     * Check filter and view combos and load resulting entity if necessary.
     */
    public void actionPerformed(ActionEvent ae) {

      // The truncated names shown in the combos are mapped back to full names before they are
      // compared with the current ones.
      String filterName = (String) _filterCombo.getSelectedItem();

      // if the truncated name is in the map replace it by the long
      // filter name
      if (longFilter != null && longFilter.get(filterName) != null)
        filterName = (String) longFilter.get(filterName);

      // A view name of 22 characters or fewer is used as shown.
      String viewName = (String) _viewCombo.getSelectedItem();

      // if the truncated name is in the map replace it by the long
      // view name
      if (longView != null && longView.get(viewName) != null)
        viewName = (String) longView.get(viewName);

      // With no filter selected nothing happens.
      if (filterName == null) {
        return;
      } else if (viewName == null && _viewCombo.getItemCount() != 0) {
        // With no view selected but views available, the first view is selected; that selection
        // fires this listener again with a view set, and that second call does the reload.
        _viewCombo.setSelectedIndex(0);
        return;
      } else if (viewName == null) {
        return;
      }

      // Only reload if the filter, view or data source has changed.
      String dataSource;
      
      // The data source combo is used when it exists, so one listener handles filter, view and
      // data source changes.
      if (_dataSourceCombo != null)
          dataSource = (String) _dataSourceCombo.getSelectedItem();
      else
          dataSource = _dataSource;

      // Any change among filter, view and data source triggers a reload; reselecting the same
      // three does nothing.
      if (!filterName.equals(_currentFilterName)
          || !viewName.equals(_currentViewName)
          || !dataSource.equals(_dataSource)) {

        // The filter change listener moves to the new filter name before a new entity is
        // registered.
        _filterManager.removeFilterChangeListener(_currentFilterName, this);

        _currentFilterName = filterName;
        _filterManager.addFilterChangeListener(_currentFilterName, this);
        _currentViewName = viewName;
        
        String newEntityName;
        
        try {
          // The register returns the entity name for this filter, view and data source; if it
          // fails the exception is logged and no reload happens.
          newEntityName = _transientEntityRegister
            .registerTransientEntity(filterName, viewName, dataSource);

        } catch (Exception e) {
          
          ClientLogger.logException(e);
          ClientLogger.log(0,
            "FilterViewActionListener.actionPerformed() caught exception"
              + e.getMessage());
          return;
        }
        
        // The reload runs on a new thread, so the entity change and its resync are not done on the
        // event thread.
        new Thread(new Runnable() {
            public void run() {
                
              entityConfigChanged(newEntityName, dataSource, true);
            }
        }).start();
        
        // The filter tooltip shows the new filter's description right away, before the reload
        // thread finishes.
        String description = _filterManager
          .getFilterDescription(_currentFilterName);
        _filterCombo.setToolTipText(description);

      }
    }
    
  }

  protected Enumeration getParameters() {

    return null;
  }

  /**
   * Wraps the applet lookup: any exception is logged and null returned, and the Set-Cookie value
   * is masked in the log.
   */
  public String getParameter(String key) {
    String result = null;

    ClientLogger.log(3, "AEL", "getParameter", "started, key=" + key);
    try {
      result = super.getParameter(key);
    } catch (Exception e) {
      ClientLogger.log(0, "AEL", "getParameter", "Caught exception: " + e
        + ", getting param: " + key);
    }
    // The session cookie value is not logged.
    ClientLogger.log(3, "AEL", "getParameter", "ended, key=" + key
      + ", value=" + ("Set-Cookie".equalsIgnoreCase(key) ? "****" : result));

    return result;
  }

  /**
   * Static, so the value applies to every AEL in the class loader.
   */
  public static void setWebtopServerVersion(int version) {
    _webtopServerVersion = version;
  }

  /**
   * Returns true only when the stored version equals the argument; it does not return the stored
   * number.
   */
  public static boolean getWebtopServerVersion(int version) {
    return _webtopServerVersion == version;
  }

  /**
   * Reloads on a new thread; for example reloadAEL("X", "") keeps the current data source and
   * calls entityConfigChanged without a view update.
   */
  public void reloadAEL(final String entityName, final String dataSource) {

    // After the entity change, the view manager is resynced on the same thread.
    new Thread(new Runnable() {

      public void run() {
        // A null or empty dataSource keeps the current one.
        entityConfigChanged(entityName, (dataSource != null && !"".equals(dataSource))
            ? dataSource : _dataSource, false);
        _viewManager.resync();
      }
    }).start();
  }
}
