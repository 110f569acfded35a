/*
 * Validates the applet user's session against the server and turns the returned user properties
 * into preferences and permission flags. getInstance keeps a single shared instance, and every
 * call to it runs validateSession. That method first sends a hello request through
 * validateAELUser, then requests "/UserProperties". Each reply is a serialized Nova tree that
 * processTransaction walks: it runs command entries through the dispatcher, takes the username
 * from a session entry, and passes that entry's first child to processUserProperties.
 * processUserProperties reads typed values with defaults and stores them in the PreferenceManager.
 */
package com.velvedex.wave.applets.ael;

import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.FatalMessages;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.messages.WarningMessages;
import com.velvedex.wave.applets.ael.preferences.InnerProperties;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.utils.CommandDispatcher;
import com.velvedex.wave.command.CommandConstants;
import com.velvedex.wave.uicomponents.ProgressWindow;
import com.velvedex.wave.utility.Utility;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.TimeZone;

/**
 * Extends DataManager, which supplies fireMessageEvent, used to announce the end of each
 * validation.
 */
public class SessionManager extends DataManager
  implements CommandConstants {

  protected CommunicationManager _communicationManager = null;
  protected PreferenceManager _preferenceManager;

  /**
   * The single shared instance; it is created lazily inside the synchronized getInstance.
   */
  protected static SessionManager _instance = null;

  protected String _username = null;
  /**
   * Set to false at the start of every validation, so isValidSession reports false until a
   * validation succeeds.
   */
  protected boolean _sessionValid = false;
  /**
   * True only while validateSession runs; it is cleared on both the early-failure return and the
   * normal exit.
   */
  protected boolean _isValidating = false;
  protected boolean _isDesktopUser = false;

  /**
   * These three flags stay false until a session entry with a child supplies properties;
   * processUserProperties then sets them, defaulting to true.
   */
  protected boolean _userCanEditFilters = false;
  protected boolean _userCanEditViews = false;
  protected boolean _userCanUseFiltersAndViews = false;

  /**
   * The shared dispatcher that processTransaction uses to run "command" entries found in server
   * replies.
   */
  private CommandDispatcher _dispatcher = CommandDispatcher.getInstance();

  /**
   * Values compared against the "ael_user_type" property; READ_WRITE_USER is the default when the
   * property cannot be read.
   */
  private static final String READ_ONLY_USER = "READ_ONLY";
  private static final String READ_WRITE_USER = "READ_WRITE";

  /**
   * Protected so that creation goes through getInstance; the session is validated before the
   * constructor returns, so a new instance is already validated (or marked invalid).
   */
  protected SessionManager(CommunicationManager communicationManager, PreferenceManager preferenceManager, ProgressWindow progressWindow) {


    ClientLogger.log(3, "SessionManager", "SessionManager", "Started");

    _communicationManager = communicationManager;

    _preferenceManager = preferenceManager;

    // Moves the startup progress bar to 10 before the blocking server round trips start.
    progressWindow.updateBar(10, InfoMessages.I0002);

    ClientLogger.log(3, "SessionManager", "SessionManager", "Issuing validateSession");

    validateSession();

    ClientLogger.log(3, "SessionManager", "SessionManager", "Ended");
  }

  /**
   * Only the first call uses its arguments; later calls ignore them and simply re-validate the
   * existing session before returning it.
   */
  public static synchronized SessionManager getInstance(CommunicationManager communicationManager, PreferenceManager preferenceManager, ProgressWindow progressWindow) {
    if (_instance == null) {
      _instance = new SessionManager(communicationManager, preferenceManager, progressWindow);
    } else {
      _instance.validateSession();
    }
    return _instance;
  }

  public boolean isValidSession() {
    return _sessionValid;
  }

  /**
   * Returns the new validity, which is also stored in _sessionValid; synchronized so that two
   * validations cannot interleave their flag updates.
   */
  public synchronized boolean validateSession() {

    ClientLogger.log(3, "SessionManager", "validateSession", "called");


    // Both flags are set before any network call, so observers see "validating, not yet valid" for
    // the whole round trip.
    _isValidating = true;
    _sessionValid = false;

    Nova transaction = null;
    int respCode;

    ClientLogger.log(3, "SessionManager", "validateSession", "about to call validateAELUser");


    // The hello check must succeed before user properties are requested; on failure the method
    // returns false and fires no JustValidatedSession event.
    if (!validateAELUser()) {
      ClientLogger.log(3, "SessionManager", "validateSession", "call validateAELUser FAILED");

      FatalMessages.println("F0003", FatalMessages.F0003);
      _isValidating = false;
      return _sessionValid;
    }
    CommunicationRequest request = null;

    ClientLogger.log(3, "SessionManager", "validateSession", "creating CommunicationRequest");

    // The second request; its reply carries the session entry with the user's preferences.
    request = new CommunicationRequest("/UserProperties");
    HttpCommunicationResponse response = null;

    ClientLogger.log(3, "SessionManager", "validateSession", "calling commMgr.commsEventPerformed");

    response = _communicationManager.commsEventPerformed(request);

    respCode = response.getResponseCode();




    ClientLogger.log(3, "SessionManager", "validateSession", "commsEventPerformed returned " + respCode);


    try {
      // Any status other than 200 counts as failure; the code is passed into the F0006 message.
      if (respCode == 200) {
        InputStream is = response.getInputStream();
        ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is));
        // The reply body must be a single serialized Nova object; a stream or cast failure is
        // caught below.
        transaction = (Nova) ois.readObject();

        ois.close();

        ClientLogger.log(3, "SessionManager", "validateSession", "calling processTransaction ");

        // Validity depends only on whether processTransaction finds a non-null username in a
        // session entry.
        _sessionValid = processTransaction(transaction);

        ClientLogger.log(3, "SessionManager", "validateSession", "processTransaction returned ");

      } else {
        ClientLogger.log(3, "SessionManager", "validateSession", "commsEventPerformed FAILED ");


        Object[] args = {new Integer(respCode)};
        FatalMessages.println("F0006", FatalMessages.F0006, args);
      }
    } catch (Throwable e) {
      Object[] args = {new Integer(respCode)};
      FatalMessages.println("F0006", FatalMessages.F0006 + e.getMessage(), args);
    }

    // F0003 is reported for every failure on this path, in addition to any F0006 reported above.
    if (!_sessionValid) {
      FatalMessages.println("F0003", FatalMessages.F0003);
    }
    _isValidating = false;

    ClientLogger.log(3, "SessionManager", "validateSession", "about to call fireMessageEvent ");

    // Listeners get this event after both flags are final, whether validation succeeded or not.
    fireMessageEvent("JustValidatedSession");

    ClientLogger.log(3, "SessionManager", "validateSession", "fireMessageEvent returned ");
    return _sessionValid;
  }

  protected boolean validateAELUser() {

    // The hello request; its reply is processed by the same processTransaction as the properties
    // reply, so it also sets the username and preferences.
    CommunicationRequest request = new CommunicationRequest("/_tb37b/ael/Hello/");
    ClientLogger.log(3, "SessionManager", "validateAELUser", "about to issue validation request: " + request);

    HttpCommunicationResponse response = _communicationManager.commsEventPerformed(request);

    int respCode = response.getResponseCode();
    ClientLogger.log(3, "SessionManager", "validateAELUser", "returned from validation request, response: " + respCode);


    try {
      if (respCode == 200) {
        InputStream is = response.getInputStream();
        ObjectInputStream ois = new ObjectInputStream(is);
        Nova transaction = (Nova) ois.readObject();

        ClientLogger.log(3, "SessionManager", "validateAELUser", " ===========================Transaction is " + transaction);


        ois.close();
        // Success here means the reply held a session entry with a username.
        return processTransaction(transaction);
      } else {

        Object[] args = {new Integer(respCode)};

        FatalMessages.println("F0006", FatalMessages.F0006, args);
      }
    } catch (Throwable e) {

      Object[] args = {new Integer(respCode)};

      e.printStackTrace();

      FatalMessages.println("F0006", FatalMessages.F0006 + e.getMessage(), args);
    }

    ClientLogger.log(3, "SessionManager", "validateAELUser:", "ended");
    // Reached on a non-200 status or on any exception; both cases have already been reported as
    // F0006.
    return false;
  }

  public boolean isValidating() {
    return _isValidating;
  }

  /**
   * Walks the direct children of the transaction and returns true if any "session" child has a
   * non-null username; an empty transaction returns false.
   */
  protected boolean processTransaction(Nova transaction) {

    Nova entry;
    boolean foundUser = false;
    String type;

    try {

      // Only direct children are visited; nested entries are looked at only through getNovaAt(0)
      // of a session entry.
      for (int i = 0; i < transaction.getNovaCount(); i++) {
        entry = transaction.getNovaAt(i);
        type = entry.getType();

        // After a command runs, the whole validation is repeated from inside this loop;
        // validateSession is synchronized on the same instance and Java locks are re-entrant, so
        // the nested call does not block.
        if (entry.getType().equals("command")) {
          _dispatcher.processCommand(entry);

          validateSession();
        }

        // Any entry whose type is not "session" is reported below with warning W0006 and its type
        // name.
        if (type.equals("session")) {

          _username = (String) entry.getProperty("username");

          // A session entry without a username is reported as F0015 and does not count as finding
          // a user.
          if (_username != null) {
            foundUser = true;
            Object[] args = {_username};

            Utility.appletDebug(0, "D0010", DebugMessages.D0010, args);

            // Properties come only from the first child; a first child of any other type is
            // replaced by an empty "preferences" Nova, so every preference receives its default.
            if (entry.getNovaCount() > 0) {
              // process UserProperties
              Nova properties = entry.getNovaAt(0);
              if (properties.getType().equals("preferences")) {
                processUserProperties(properties);
              } else {
                processUserProperties(new Nova("preferences"));
              }
            }
          } else {

            FatalMessages.println("F0015", FatalMessages.F0015);

          }
        } else {
          Object[] args = {type};

          WarningMessages.println("W0006", WarningMessages.W0006, args);
        }
      }
    } catch (NoSuchItemException e) {
      WarningMessages.println("W0007", WarningMessages.W0007);
    }

    return foundUser;
  }

  public String getUsername() {
    return _username;
  }

  public boolean isDesktopUser() {
    return _isDesktopUser;
  }

  public boolean userCanUseFiltersAndViews() {
    return _userCanUseFiltersAndViews;
  }

  public boolean userCanEditFilters() {
    return _userCanEditFilters;
  }

  public boolean userCanEditViews() {
    return _userCanEditViews;
  }

  /**
   * Applies defaults wherever a value cannot be read; for example, a missing "license_band" makes
   * the integer reader return 0, so the user is not a desktop user.
   */
  protected void processUserProperties(Nova entry) {

    int licenceBand = processIntegerProperty("license_band", 0, entry).intValue();

    // Any band of 1 or more marks a desktop user; 0 and negative bands do not.
    if (licenceBand >= 1) {
      _isDesktopUser = true;
    } else {
      _isDesktopUser = false;
    }

    // The user type is stored as a preference and also decides, through readOnlyUser, whether
    // journal editing is allowed.
    String userType = processStringProperty("ael_user_type", READ_WRITE_USER, entry);
    _preferenceManager.setPreference("ael_user_type", userType);

    boolean readOnlyUser = false;
    if (userType.equals(READ_ONLY_USER)) {
      readOnlyUser = true;
    }

    // These three permissions go into fields read through the getters above, not into the
    // PreferenceManager.
    _userCanUseFiltersAndViews = processBooleanProperty("ael_user_properties_allow_filters_and_views_use", true, entry).booleanValue();
    _userCanEditFilters = processBooleanProperty("ael_user_properties_allow_filter_builder_access", true, entry).booleanValue();
    _userCanEditViews = processBooleanProperty("ael_user_properties_allow_view_builder_access", true, entry).booleanValue();


    _preferenceManager.setPreference("ael_user_properties_monitor_show_number", processBooleanProperty("ael_user_properties_monitor_show_number", true, entry));
    _preferenceManager.setPreference("ael_user_properties_monitor_show_highest", processBooleanProperty("ael_user_properties_monitor_show_highest", true, entry));
    _preferenceManager.setPreference("ael_user_properties_monitor_show_highest_color", processBooleanProperty("ael_user_properties_monitor_show_highest_color", false, entry));
    _preferenceManager.setPreference("ael_user_properties_monitor_show_lowest", processBooleanProperty("ael_user_properties_monitor_show_lowest", true, entry));
    _preferenceManager.setPreference("ael_user_properties_monitor_show_lowest_color", processBooleanProperty("ael_user_properties_monitor_show_lowest_color", false, entry));
    _preferenceManager.setPreference("ael_user_properties_monitor_show_metric", processBooleanProperty("ael_user_properties_monitor_show_metric", true, entry));
    _preferenceManager.setPreference("ael_user_properties_monitor_font_name", processStringProperty("ael_user_properties_monitor_font_name", "Dialog", entry));
    _preferenceManager.setPreference("ael_user_properties_monitor_font_size", processIntegerProperty("ael_user_properties_monitor_font_size", 12, entry));
    
    _preferenceManager.setPreference("ael_user_properties_monitor_distribution_meter", 
                                     processStringProperty("ael_user_properties_monitor_distribution_meter", "histogram", entry));


    _preferenceManager.setPreference("ael_user_properties_flash_time", processIntegerProperty("ael_user_properties_flash_time", 400, entry));
    _preferenceManager.setPreference("ael_user_properties_flash_brightness", processIntegerProperty("ael_user_properties_flash_brightness", 0, entry));
    _preferenceManager.setPreference("ael_user_properties_flash_enabled", processBooleanProperty("ael_user_properties_flash_enabled", true, entry));

    _preferenceManager.setPreference("ael_user_properties_show_summarybar", processBooleanProperty("ael_user_properties_show_summarybar", true, entry));
    _preferenceManager.setPreference("ael_user_properties_show_toolbar", processBooleanProperty("ael_user_properties_show_toolbar", true, entry));
    _preferenceManager.setPreference("ael_user_properties_show_colors", processBooleanProperty("ael_user_properties_show_colors", true, entry));
    _preferenceManager.setPreference("ael_user_properties_eventlist_font_name", processStringProperty("ael_user_properties_eventlist_font_name", "Dialog", entry));

    _preferenceManager.setPreference("ael_user_properties_eventlist_font_size", processIntegerProperty("ael_user_properties_eventlist_font_size", 12, entry));
    _preferenceManager.setPreference("ael_user_properties_eventlist_width", processIntegerProperty("ael_user_properties_eventlist_width", 600, entry));
    _preferenceManager.setPreference("ael_user_properties_eventlist_height", processIntegerProperty("ael_user_properties_eventlist_height", 450, entry));

    _preferenceManager.setPreference("ael_user_properties_allow_select", processBooleanProperty("ael_user_properties_allow_select", true, entry));
    _preferenceManager.setPreference("ael_user_properties_show_info", processBooleanProperty("ael_user_properties_show_info", true, entry));
    // Window geometry is read as a string and wrapped in InnerProperties together with its default
    // string.
    _preferenceManager.setPreference("ael_user_properties_information_window", processInnerProperties("ael_user_properties_information_window", "left=-99999, top=-99999, width=400, height=500, state=normal, splitter=-1", entry));

    _preferenceManager.setPreference("ael_user_properties_journal_window", processInnerProperties("ael_user_properties_journal_window", "left=-99999, top=-99999, width=550, height=400, state=normal", entry));

    _preferenceManager.setPreference("ael_user_properties_show_journal", processBooleanProperty("ael_user_properties_show_journal", true, entry));

    // For a READ_ONLY user, journal editing is forced off regardless of the server value.
    if (readOnlyUser) {
      _preferenceManager.setPreference("ael_user_properties_allow_journal_edit", Boolean.FALSE);
    } else {
      _preferenceManager.setPreference("ael_user_properties_allow_journal_edit", processBooleanProperty("ael_user_properties_allow_journal_edit", true, entry));
    }
    _preferenceManager.setPreference("ael_user_properties_show_details", processBooleanProperty("ael_user_properties_show_details", true, entry));
    _preferenceManager.setPreference("ael_user_properties_show_preferences", processBooleanProperty("ael_user_properties_show_preferences", true, entry));
    _preferenceManager.setPreference("ael_user_properties_allow_custom_refresh", processBooleanProperty("ael_user_properties_allow_custom_refresh", true, entry));
    _preferenceManager.setPreference("ael_user_properties_refresh_time", processIntegerProperty("ael_user_properties_refresh_time", 60, entry));
    _preferenceManager.setPreference("ael_user_properties_minimum_refresh_time", processIntegerProperty("ael_user_properties_minimum_refresh_time", 15, entry));
    _preferenceManager.setPreference("ael_user_properties_timeformat", processStringProperty("ael_user_properties_timeformat", "short", entry));
    // When the property cannot be read, the default is the ID of this JVM's default time zone, so
    // the value depends on the client machine.
    _preferenceManager.setPreference("timezone", processStringProperty("timezone", TimeZone.getDefault().getID(), entry));

    // This one preference is stored with addPreference, not setPreference.
    _preferenceManager.addPreference("ael_user_properties_timezone_updated", processBooleanProperty("ael_user_properties_timezone_updated", false, entry));

    _preferenceManager.setPreference("ael_user_properties_notify_enabled", processBooleanProperty("ael_user_properties_notify_enabled", false, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_when_iconized", processBooleanProperty("ael_user_properties_notify_when_iconized", true, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_always", processBooleanProperty("ael_user_properties_notify_always", false, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_insert", processBooleanProperty("ael_user_properties_notify_insert", false, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_delete", processBooleanProperty("ael_user_properties_notify_delete", false, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_update", processBooleanProperty("ael_user_properties_notify_update", false, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_play_sound", processBooleanProperty("ael_user_properties_notify_play_sound", true, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_sound_url", processStringProperty("ael_user_properties_notify_sound_url", "", entry));
    _preferenceManager.setPreference("ael_user_properties_notify_flash_icon", processBooleanProperty("ael_user_properties_notify_flash_icon", true, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_open_window", processBooleanProperty("ael_user_properties_notify_open_window", false, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_open_url", processBooleanProperty("ael_user_properties_notify_open_url", false, entry));
    _preferenceManager.setPreference("ael_user_properties_notify_url", processStringProperty("ael_user_properties_notify_url", "", entry));
    _preferenceManager.setPreference("ael_user_properties_notify_url_target", processStringProperty("ael_user_properties_notify_url_target", "_blank", entry));
  }

  /**
   * Only an exception falls back to the default; a readable value other than "true" (case is
   * ignored) gives false, not the default.
   */
  protected Boolean processBooleanProperty(String name, boolean defaultValue, Nova propertyNova) {
    boolean value = defaultValue;
    try {
      String str = (String) propertyNova.getProperty(name);
      value = Boolean.valueOf(str).booleanValue();
    } catch (Exception e) {
      Object[] args = {e.getMessage(), name, new Boolean(defaultValue)};
      WarningMessages.println("W0002", WarningMessages.W0002, args);
    }
    return new Boolean(value);
  }

  /**
   * parseInt throws NumberFormatException for null or non-numeric text, so for example "abc" gives
   * W0003 and the default, such as 12 for a font size.
   */
  protected Integer processIntegerProperty(String name, int defaultValue, Nova propertyNova) {
    int value = defaultValue;
    try {
      String str = (String) propertyNova.getProperty(name);
      value = Integer.parseInt(str);
    } catch (NumberFormatException e) {
      Object[] args = {e.getMessage(), name, new Integer(defaultValue)};
      WarningMessages.println("W0003", WarningMessages.W0003, args);
      value = defaultValue;
    } catch (Exception e) {

      Object[] args = {e.getMessage(), name, new Integer(defaultValue)};
      WarningMessages.println("W0003", WarningMessages.W0003, args);
    }
    return new Integer(value);
  }

  /**
   * The default is used only when getProperty throws; whatever getProperty returns without
   * throwing, including null, is returned as is.
   */
  protected String processStringProperty(String name, String defaultValue, Nova propertyNova) {
    String value;
    try {
      value = (String) propertyNova.getProperty(name);
    } catch (Exception e) {
      Object[] args = {e.getMessage(), name, defaultValue};
      WarningMessages.println("W0004", WarningMessages.W0004, args);
      value = defaultValue;
    }
    return value;
  }

  /**
   * The default string goes to InnerProperties both here and as the fallback inside
   * processStringProperty.
   */
  protected InnerProperties processInnerProperties(String name, String defaultValue, Nova propertyNova) {
    String value = processStringProperty(name, defaultValue, propertyNova);
    return new InnerProperties(value, defaultValue);
  }
}
