package com.velvedex.wave.applets.utils;

/**
 * Carries out a command that the server sends, once registered with the CommandDispatcher.
 */
public interface CommandHandler
{
  public void doCommand();
}
