package com.velvedex.wave.uicomponents;

import java.util.EventListener;

/**
 * Receives text messages, for example to show them in a status bar.
 */
public interface MessageListener extends EventListener
{
  public void messageReceived(MessageEvent e);
}
