package com.velvedex.wave.applets.ael.common;

import com.velvedex.wave.applets.utils.CommandDispatcher;
import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;

import java.util.Vector;

/**
 * Base of the managers that load data from the server. It keeps the data listeners, told when
 * the data changes or fails to load, and the message listeners, shown what the manager is doing.
 * The constructor touches no message catalog: the ResourceManager that the catalogs use is a
 * DataManager itself.
 */
public class DataManager
{
  protected CommandDispatcher _dispatcher = CommandDispatcher.getInstance();

  protected Vector _dataListeners = new Vector();

  protected Vector _messageListeners = new Vector();

  public DataManager()
  {
  }

  public void addDataListener(DataListener listener)
  {
    if (listener != null && !_dataListeners.contains(listener))
      _dataListeners.addElement(listener);
  }

  public void removeDataListener(DataListener listener)
  {
    _dataListeners.removeElement(listener);
  }

  /**
   * Sends the event to every data listener, on the caller's thread.
   */
  protected void fireDataEvent(DataEvent event)
  {
    Object[] listeners = _dataListeners.toArray();
    for (int i = 0; i < listeners.length; i++)
      ((DataListener) listeners[i]).dataEventPerformed(event);
  }

  public void addMessageListener(MessageListener listener)
  {
    if (listener != null && !_messageListeners.contains(listener))
      _messageListeners.addElement(listener);
  }

  public void removeMessageListener(MessageListener listener)
  {
    _messageListeners.removeElement(listener);
  }

  /**
   * Sends the text to every message listener, with this manager as the source.
   */
  public void fireMessageEvent(String msg)
  {
    MessageEvent event = new MessageEvent(msg, this);
    Object[] listeners = _messageListeners.toArray();
    for (int i = 0; i < listeners.length; i++)
      ((MessageListener) listeners[i]).messageReceived(event);
  }

  /**
   * Forces the data to be displayed: the listeners get a type 0 event.
   */
  public void fireUpdate()
  {
    fireDataEvent(new DataEvent(this, 0));
  }
}
