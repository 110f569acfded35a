package com.velvedex.wave.command;

/**
 * Names shared by the server's command Novas and the classes that handle them.
 * A "commands" Nova wraps one "command" Nova, whose "name" property names the command.
 */
public interface CommandConstants
{
  /** Type of a Nova that holds one command */
  public static final String COMMAND = "command";

  /** Type of a Nova that wraps a command */
  public static final String COMMANDS = "commands";

  /** Property of a command Nova that holds the command's name */
  public static final String COMMAND_NAME = "name";
}
