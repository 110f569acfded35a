package com.velvedex.wave.applets.utils;

/**
 * Shows a help topic.
 */
public interface IHelpBroker
{
  public void showHelp(String id) throws Exception;
}
