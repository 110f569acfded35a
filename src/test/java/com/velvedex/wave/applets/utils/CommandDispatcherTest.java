/*
 * Checks that CommandDispatcher.processCommand accepts either a single "command" Nova or a
 * "commands" Nova wrapping it. Every handler registered under the command's name runs, other names
 * reach no handler, and a removed handler stops running.
 */
package com.velvedex.wave.applets.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvedex.ncoweb.nova.Nova;

import org.junit.jupiter.api.Test;

class CommandDispatcherTest
{
  /**
   * Counters bumped by the two handlers, kept across the whole test.
   */
  private int _first;

  private int _second;

  /** The session reply sends a "command" Nova, the other replies a "commands" wrapper */
  @Test
  void bothShapesReachEveryHandlerOfTheName()
  {
    CommandHandler first = new CommandHandler() {
      public void doCommand()
      {
        _first++;
      }
    };
    CommandHandler second = new CommandHandler() {
      public void doCommand()
      {
        _second++;
      }
    };
    // The dispatcher is shared, so both handlers are removed by the end of the test.
    CommandDispatcher dispatcher = CommandDispatcher.getInstance();
    dispatcher.registerHandler("resync all", first);
    dispatcher.registerHandler("resync all", second);

    Nova command = new Nova("command");
    command.setProperty("name", "resync all");
    dispatcher.processCommand(command);

    Nova commands = new Nova("commands");
    commands.addNova(command);
    dispatcher.processCommand(commands);
    assertEquals(2, _first);
    assertEquals(2, _second);

    Nova other = new Nova("command");
    other.setProperty("name", "something else");
    // No handler has this name, so neither count changes.
    dispatcher.processCommand(other);
    dispatcher.removeHandler("resync all", first);
    // With first removed, only second runs: first stays at 2 and second reaches 3.
    dispatcher.processCommand(command);
    assertEquals(2, _first);
    assertEquals(3, _second);
    dispatcher.removeHandler("resync all", second);
  }
}
