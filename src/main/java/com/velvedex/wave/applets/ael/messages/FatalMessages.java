package com.velvedex.wave.applets.ael.messages;

/**
 * Catalogue of fatal message texts, in the pattern of InfoMessages: each constant is resolved once,
 * when the class is initialised, from the bundle, with the English text as the default. Texts
 * containing {0}, {1} or {2} are MessageFormat patterns for the three-argument println.
 */
public class FatalMessages
  extends MessageCatalog
{

  /**
   * the resource bundle name, that is, the filename *without* the locale
   * extention (e.g. _en)
   */
  static String bundle = "ael.messages.fatalmessages";

  /**
   * Message identifer ...
   * <p><bold>The required applet parameter {0} is missing.</bold>
   */
  public static final String F0001 =
    getString(
      bundle,
      "F0001",
      "The required applet parameter {0} is missing.");

  /**
   * Message identifer ...
   * <p><bold>The server at {0}://{1}:{2} is not responding.</bold>
   */
  public static final String F0002 =
    getString(
      bundle,
      "F0002",
      "The server at {0}://{1}:{2} is not responding.");

  /**
   * Message identifer ...
   * <p><bold>The session is not valid.</bold>
   */
  public static final String F0003 =
    getString(
      bundle,
      "F0003",
      "The session is not valid.");

  /**
   * Message identifer ...
   * <p><bold>Event list stopped:</bold>
   */
  public static final String F0004 =
    getString(
      bundle,
      "F0004",
      "Event list stopped: ");

  /**
   * Message identifer ...
   * <p><bold>Session validation failed with response code {0}.</bold>
   */
  public static final String F0006 =
    getString(
      bundle,
      "F0006",
      "Session validation failed with response code {0}. ");

  /**
   * Message identifer ...
   * <p><bold>Failed to load the views from the server: {0}</bold>
   */
  public static final String F0008 =
    getString(
      bundle,
      "F0008",
      "Failed to load the views from the server: {0}");

  /**
   * Message identifer ...
   * <p><bold>Views could not be loaded from the server</bold>
   */
  public static final String F0009 =
    getString(
      bundle,
      "F0009",
      "Views could not be loaded from the server");

  /**
   * Message identifer ...
   * <p><bold>The session sent by the server has no user name.</bold>
   */
  public static final String F0015 =
    getString(
      bundle,
      "F0015",
      "The session sent by the server has no user name.");
}
