/*
 * Plays a notification sound and opens a notification page when the event list changes, driven by
 * values held in PreferenceManager. One shared instance listens for changes to the sound URL
 * preference. Each such change, or a new AppletContext, reloads the clip cached in static state.
 * playSound checks the play-sound flag, loads the clip lazily when none is cached, and either
 * plays it on its own thread or beeps. notificationRequired decides from the enabled flags whether
 * a change deserves a notice, and openURL shows the configured page through the applet context.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.AppletUtils;
import com.velvedex.wave.applets.ael.glue.HttpGlue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Enumeration;

/**
 * This class is responsible for playing notification sounds to the user when the event list changes.
 *
 */
public
class NotifyManager implements PreferenceChangeListener
{

  protected static NotifyManager _instance = null;
  protected static AppletContext _appletContext = null;
  protected static AudioClip _audioClip = null;

  protected NotifyManager() {
    
    
    PreferenceManager pm = PreferenceManager.getInstance();
    
    // The listener is attached only if the sound URL preference already exists in
    // PreferenceManager. Otherwise a warning is logged and later URL changes never reload the
    // clip, so preferences must be loaded before the first getInstance call.
    pm.addPreferenceChangeListener("ael_user_properties_notify_sound_url", this);
  }
  
  /**
   * This method will get the singleton instance of this class.
   *
   * @return	the singleton instance of this class
   */
  public static NotifyManager getInstance()
  {
    if (_instance == null) {
      _instance = new NotifyManager();
    }
    return _instance;
  }

  /**
   * This method will set the AppletContext to be used for retrieving applets.
   * Also re-caches the notification sound.
   *
   */
  public static void setAppletContext(AppletContext ac)
  {
    // Before getInstance has run, this only stores the context, and the first playSound loads the
    // clip lazily.
    _appletContext = ac;
    if (_instance != null) {
      _instance.cacheAudioClip();
    }
  }
  protected void cacheAudioClip()
  {
    // Cleared first so that every early return below leaves no clip from an earlier URL, which
    // makes playSound fall back to a beep.
    _audioClip = null;

    PreferenceManager pm = PreferenceManager.getInstance();
    String urlText = pm.getStringValue("ael_user_properties_notify_sound_url");

    if(urlText==null || urlText.equals("")){return;}
    if (_appletContext == null) { return; }

    // Uses the first applet to resolve placeholders in the URL
    Enumeration en = _appletContext.getApplets();
    if (en == null || !en.hasMoreElements()) { return; }

    Applet applet = (Applet)en.nextElement();
    if (applet != null) {
      urlText = AppletUtils.parseURLString(urlText, applet);
    }

    try {

      URL url = new URL(urlText);
      _audioClip = Applet.newAudioClip(url);

    } catch (Exception e) {
      ClientLogger.log (0,"NotifyManager.cacheAudioClip() caught Exception, " + e.getMessage());
      _audioClip = null;
    }
  }

  public void preferenceChangePerformed (PreferenceChangeEvent event)
  {
    if ( event.getName().equals( "ael_user_properties_notify_sound_url" ) ) {
      cacheAudioClip();
    }
  }

  public void playSound()
  {
    PreferenceManager pm = PreferenceManager.getInstance();
    boolean playSound = pm.getBooleanValue("ael_user_properties_notify_play_sound");

    if (!playSound) { return; }

    // Fall back to a beep when no sound clip can be loaded
    if (_audioClip == null) {
      cacheAudioClip();
      if (_audioClip == null) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }

    try {
      // Copied into a final local so the anonymous Runnable can capture it. The thread plays this
      // clip even if a preference change replaces _audioClip meanwhile.
      final AudioClip clip = _audioClip;

      Thread worker = new Thread(new Runnable() {
            public void run()
            {
              clip.play();
            }
          });
      worker.start();

    } catch (Exception e) {
      ClientLogger.log (0,"NotifyManager.caught Exception, " + e.getMessage());
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Returns false whenever the notify_enabled master flag is off. Otherwise it returns true when
   * any reported kind of change has its own flag set. For example, rowsInserted true with
   * notify_insert off, plus rowsChanged true with notify_update on, yields true through the second
   * branch.
   */
  public boolean notificationRequired (boolean rowsInserted, boolean rowsChanged, boolean rowsDeleted)
  {
    boolean   notify = false;

    PreferenceManager pm = PreferenceManager.getInstance();
    boolean notifsEnabled = pm.getBooleanValue("ael_user_properties_notify_enabled");

    if (!notifsEnabled) { return false; }

    if (rowsInserted && pm.getBooleanValue("ael_user_properties_notify_insert")) {
      notify = true;
    } else if (rowsChanged && pm.getBooleanValue("ael_user_properties_notify_update")) {
      notify = true;
    } else if (rowsDeleted && pm.getBooleanValue("ael_user_properties_notify_delete")) {
      notify = true;
    }

    return notify;
  }

  public static
  void openURL ()
  {
    PreferenceManager pm = PreferenceManager.getInstance();

    String urlText = pm.getStringValue("ael_user_properties_notify_url");
    ClientLogger.log (2,urlText);

    if(urlText!=null && _appletContext != null){

      // Uses the first applet to resolve placeholders in the URL
      Enumeration en = _appletContext.getApplets();
      Applet applet = (Applet)en.nextElement();
      if (applet != null) {
        urlText = AppletUtils.parseURLString(urlText, applet);
      }

      try {
        urlText = HttpGlue.validateURL( urlText );
        URL url = new URL( urlText );

        String target = pm.getStringValue("ael_user_properties_notify_url_target");
        ClientLogger.log (2,target);

        // getStringValue returns an empty string, not null, when the target preference is missing.
        // The _blank default therefore applies only when the preference exists and holds null.
        if (target == null) {
          target = "_blank";
        }
        _appletContext.showDocument(url, target);

      } catch (Exception e) {
        ClientLogger.logException (e);
        ClientLogger.log (0,"EntityManager.maybeNotifyUser() caught Exception  " + e.getMessage());
      }
    }
  }

}
