package com.velvedex.wave.applets.ael.common;

import com.velvedex.wave.uicomponents.MessageListener;

import java.util.Vector;

/**
 * Keeps the message listeners (the status bars) that progress messages would go to. Nothing
 * despatches a progress message, so no thread runs to deliver them.
 */
public class ProgressMessageDespatcher
{
  private static ProgressMessageDespatcher _instance = null;

  private Vector _listeners = new Vector();

  protected ProgressMessageDespatcher()
  {
  }

  public static synchronized ProgressMessageDespatcher getInstance()
  {
    if (_instance == null)
      _instance = new ProgressMessageDespatcher();
    return _instance;
  }

  public void addMessageListener(MessageListener listener)
  {
    if (listener != null && !_listeners.contains(listener))
      _listeners.addElement(listener);
  }

  public void removeMessageListener(MessageListener listener)
  {
    _listeners.removeElement(listener);
  }

  /**
   * There is no message thread to stop (nothing despatches messages).
   */
  public void stopMessageThread()
  {
  }
}
