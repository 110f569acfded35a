/*
 * Routes server command Novas to handlers registered by command name, through one shared instance.
 * Registration and removal edit a name-to-Vector map under the instance lock. processCommand
 * unwraps "commands" Novas recursively, reads each command's name, copies that name's handler list
 * under the lock, and then calls doCommand on each handler outside it.
 */
package com.velvedex.wave.applets.utils;

import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.command.CommandConstants;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Passes the commands the server sends to the handlers registered for their names. Several
 * handlers may be registered under one name (one per applet on the page).
 */
public class CommandDispatcher implements CommandConstants
{
  private static CommandDispatcher _instance = null;

  /**
   * command name -> Vector of CommandHandlers
   */
  private HashMap _handlers = new HashMap();

  protected CommandDispatcher()
  {
  }

  /**
   * Synchronized, so concurrent first calls still create only one instance.
   */
  public static synchronized CommandDispatcher getInstance()
  {
    if (_instance == null)
      _instance = new CommandDispatcher();
    return _instance;
  }

  public synchronized void registerHandler(String command, CommandHandler handler)
  {
    Vector handlers = (Vector) _handlers.get(command);
    if (handlers == null) {
      handlers = new Vector();
      _handlers.put(command, handlers);
    }
    // Registering the same handler twice under one name keeps a single entry.
    if (!handlers.contains(handler))
      handlers.addElement(handler);
  }

  public synchronized void removeHandler(String command, CommandHandler handler)
  {
    Vector handlers = (Vector) _handlers.get(command);
    if (handlers == null)
      return;
    for (int i = 0; i < handlers.size(); i++) {
      // Removes by identity, and only the first match.
      if (handlers.elementAt(i) == handler) {
        handlers.removeElementAt(i);
        break;
      }
    }
    // Empty lists are dropped, so the map holds only names that have handlers.
    if (handlers.isEmpty())
      _handlers.remove(command);
  }

  /**
   * Runs a "command" Nova, or the "command" Novas that a "commands" Nova holds.
   */
  public void processCommand(Nova nova)
  {
    if (nova == null)
      return;
    // A wrapper's children are dispatched one by one; nesting is handled by the recursion.
    if (COMMANDS.equals(nova.getType())) {
      Enumeration en = nova.getNova();
      while (en.hasMoreElements())
        processCommand((Nova) en.nextElement());
      return;
    }
    if (!COMMAND.equals(nova.getType())) {
      ClientLogger.log(1, "CommandDispatcher", "processCommand", "not a command: " + nova.getType());
      return;
    }
    String name;
    try {
      name = (String) nova.getProperty(COMMAND_NAME);
    } catch (NoSuchItemException e) {
      ClientLogger.log(1, "CommandDispatcher", "processCommand", e.getMessage());
      return;
    }
    Vector handlers;
    synchronized (this) {
      handlers = (Vector) _handlers.get(name);
      // Handlers run on a copy outside the lock, so one can register or remove handlers during
      // dispatch without changing this pass; an unknown name yields an empty list and no calls.
      handlers = handlers == null ? new Vector() : (Vector) handlers.clone();
    }
    ClientLogger.log(2, "CommandDispatcher", "processCommand", "'" + name + "' to "
      + handlers.size() + " handler(s)");
    for (int i = 0; i < handlers.size(); i++)
      ((CommandHandler) handlers.elementAt(i)).doCommand();
  }
}
