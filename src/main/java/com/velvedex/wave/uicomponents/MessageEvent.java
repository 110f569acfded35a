package com.velvedex.wave.uicomponents;

/**
 * A text message sent to MessageListeners, such as a status or progress line.
 */
public class MessageEvent
{
  private String _message;

  private Object _source;

  public MessageEvent(String message, Object source)
  {
    _message = message;
    _source = source;
  }

  public String getMessage()
  {
    return _message;
  }

  public Object getSource()
  {
    return _source;
  }

  public String toString()
  {
    return _message;
  }
}
