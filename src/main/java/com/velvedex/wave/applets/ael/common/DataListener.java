package com.velvedex.wave.applets.ael.common;

import java.util.EventListener;

/**
 * Receives the DataEvents of a DataManager.
 */
public interface DataListener extends EventListener
{
  public void dataEventPerformed(DataEvent e);
}
