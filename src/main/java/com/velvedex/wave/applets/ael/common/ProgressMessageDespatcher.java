package com.velvedex.wave.applets.ael.common;

import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;

import java.util.Vector;

/**
 * Delivers progress messages to its listeners (the status bars) from its own thread, in the
 * order they were queued, so that the sender does not wait on the listeners.
 */
public class ProgressMessageDespatcher implements Runnable
{
  private static ProgressMessageDespatcher _instance = null;

  private Vector _listeners = new Vector();

  private Vector _queue = new Vector();

  private Thread _thread = null;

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
   * Queues the message; the thread is started if it is not running.
   */
  public synchronized void despatchMessage(String msg)
  {
    _queue.addElement(msg);
    if (_thread == null) {
      _thread = new Thread(this, "ProgressMessageDespatcher");
      _thread.setDaemon(true);
      _thread.start();
    }
    notifyAll();
  }

  /**
   * Stops the thread and drops the messages not yet delivered.
   */
  public synchronized void stopMessageThread()
  {
    _queue.removeAllElements();
    _thread = null;
    notifyAll();
  }

  public void run()
  {
    Thread me = Thread.currentThread();
    while (true) {
      String msg;
      synchronized (this) {
        while (_thread == me && _queue.isEmpty()) {
          try {
            wait();
          } catch (InterruptedException e) {
            _thread = null;
          }
        }
        if (_thread != me)
          return;
        msg = (String) _queue.remove(0);
      }
      MessageEvent event = new MessageEvent(msg, this);
      Object[] listeners = _listeners.toArray();
      for (int i = 0; i < listeners.length; i++)
        ((MessageListener) listeners[i]).messageReceived(event);
    }
  }
}
