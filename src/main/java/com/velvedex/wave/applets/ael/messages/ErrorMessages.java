package com.velvedex.wave.applets.ael.messages;

/**
 * Catalogue of error message texts, in the pattern of InfoMessages: each constant is resolved once,
 * when the class is initialised, from the bundle, with the English text as the default. Texts
 * containing {0}, {1} or {2} are MessageFormat patterns for the three-argument println.
 */
public class ErrorMessages
  extends MessageCatalog
{

  /**
   * the resource bundle name, that is, the filename *without* the locale
   * extention (e.g. _en)
   */
  static String bundle = "ael.messages.errormessages";

  /**
   * Message identifer ...
   * <p><bold>Failed to read the boolean preference {0}: {1}</bold>
   */
  public static final String E0013 =
    getString(
      bundle,
      "E0013",
      "Failed to read the boolean preference {0}: {1}");

  /**
   * Message identifer ...
   * <p><bold>Failed to read the integer preference {0}: {1}</bold>
   */
  public static final String E0014 =
    getString(
      bundle,
      "E0014",
      "Failed to read the integer preference {0}: {1}");

  /**
   * Message identifer ...
   * <p><bold>Failed to read the string preference {0}: {1}</bold>
   */
  public static final String E0015 =
    getString(
      bundle,
      "E0015",
      "Failed to read the string preference {0}: {1}");

  /**
   * Message identifer ...
   * <p><bold>The preference {0} is not a boolean value: {1}</bold>
   */
  public static final String E0016 =
    getString(
      bundle,
      "E0016",
      "The preference {0} is not a boolean value: {1}");

  /**
   * Message identifer ...
   * <p><bold>The preference {0} is not a string value: {1}</bold>
   */
  public static final String E0017 =
    getString(
      bundle,
      "E0017",
      "The preference {0} is not a string value: {1}");

  /**
   * Message identifer ...
   * <p><bold>The font size preference {0} is not an integer value: {1}</bold>
   */
  public static final String E0018 =
    getString(
      bundle,
      "E0018",
      "The font size preference {0} is not an integer value: {1}");

  /**
   * Message identifer ...
   * <p><bold>The font name preference {0} is not a string value: {1}</bold>
   */
  public static final String E0019 =
    getString(
      bundle,
      "E0019",
      "The font name preference {0} is not a string value: {1}");

  /**
   * Message identifer ...
   * <p><bold>Failed to save the preferences to the server. {0}</bold>
   */
  public static final String E0020 =
    getString(
      bundle,
      "E0020",
      "Failed to save the preferences to the server. {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to save the preferences to the server: {0}</bold>
   */
  public static final String E0021 =
    getString(
      bundle,
      "E0021",
      "Failed to save the preferences to the server: {0}");

  /**
   * Message identifer ...
   * <p><bold>Unable to connect to the server to load the conversions: {0}</bold>
   */
  public static final String E0031 =
    getString(
      bundle,
      "E0031",
      "Unable to connect to the server to load the conversions: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to load the conversions from the server: {0}</bold>
   */
  public static final String E0032 =
    getString(
      bundle,
      "E0032",
      "Failed to load the conversions from the server: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to parse the conversions sent by the server: {0}</bold>
   */
  public static final String E0033 =
    getString(
      bundle,
      "E0033",
      "Failed to parse the conversions sent by the server: {0}");

  /**
   * Message identifer ...
   * <p><bold>Conversions could not be synchronised with the server</bold>
   */
  public static final String E0035 =
    getString(
      bundle,
      "E0035",
      "Conversions could not be synchronised with the server");

  /**
   * Message identifer ...
   * <p><bold>Conversion entry is missing an item: {0} (column {1}, value {2})</bold>
   */
  public static final String E0036 =
    getString(
      bundle,
      "E0036",
      "Conversion entry is missing an item: {0} (column {1}, value {2})");

  /**
   * Message identifer ...
   * <p><bold>Failed to read the conversion entry: {0} (column {1}, value {2})</bold>
   */
  public static final String E0037 =
    getString(
      bundle,
      "E0037",
      "Failed to read the conversion entry: {0} (column {1}, value {2})");

  /**
   * Message identifer ...
   * <p><bold>The server returned no conversion data</bold>
   */
  public static final String E0039 =
    getString(
      bundle,
      "E0039",
      "The server returned no conversion data");

  /**
   * Message identifer ...
   * <p><bold>View {0} has no columns; the default columns are used</bold>
   */
  public static final String E0041 =
    getString(
      bundle,
      "E0041",
      "View {0} has no columns; the default columns are used");

  /**
   * Message identifer ...
   * <p><bold>The views sent by the server are incomplete: {0}</bold>
   */
  public static final String E0042 =
    getString(
      bundle,
      "E0042",
      "The views sent by the server are incomplete: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to set the quick filter on the selected cell: {0}</bold>
   */
  public static final String E0051 =
    getString(
      bundle,
      "E0051",
      "Failed to set the quick filter on the selected cell: {0}");

  /**
   * Message identifer ...
   * <p><bold>No view found for entity {0}</bold>
   */
  public static final String E0052 =
    getString(
      bundle,
      "E0052",
      "No view found for entity {0}");

  /**
   * Message identifer ...
   * <p><bold>No columns found for view {0}</bold>
   */
  public static final String E0053 =
    getString(
      bundle,
      "E0053",
      "No columns found for view {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to read the row: {0} (property {1}, row {2})</bold>
   */
  public static final String E0054 =
    getString(
      bundle,
      "E0054",
      "Failed to read the row: {0} (property {1}, row {2})");

  /**
   * Message identifer ...
   * <p><bold>Failed to read the row: {0} (row {1})</bold>
   */
  public static final String E0055 =
    getString(
      bundle,
      "E0055",
      "Failed to read the row: {0} (row {1})");

  /**
   * Message identifer ...
   * <p><bold>Column title missing from the view: {0}</bold>
   */
  public static final String E0056 =
    getString(
      bundle,
      "E0056",
      "Column title missing from the view: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to set the row height: {0}</bold>
   */
  public static final String E0062 =
    getString(
      bundle,
      "E0062",
      "Failed to set the row height: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to convert the cell value: {0} (row {1}, column {2})</bold>
   */
  public static final String E0065 =
    getString(
      bundle,
      "E0065",
      "Failed to convert the cell value: {0} (row {1}, column {2})");

  /**
   * Message identifer ...
   * <p><bold>Failed to paint the event list: {0}</bold>
   */
  public static final String E0066 =
    getString(
      bundle,
      "E0066",
      "Failed to paint the event list: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to match the cell value: {0} (row {1}, column {2})</bold>
   */
  public static final String E0067 =
    getString(
      bundle,
      "E0067",
      "Failed to match the cell value: {0} (row {1}, column {2})");

  /**
   * Message identifer ...
   * <p><bold>The action URL is not valid: {0} ({1})</bold>
   */
  public static final String E0081 =
    getString(
      bundle,
      "E0081",
      "The action URL is not valid: {0} ({1})");

  /**
   * Message identifer ...
   * <p><bold>No alert data to show</bold>
   */
  public static final String E0086 =
    getString(
      bundle,
      "E0086",
      "No alert data to show");

  /**
   * Message identifer ...
   * <p><bold>Failed to process the alert summary: {0}</bold>
   */
  public static final String E0087 =
    getString(
      bundle,
      "E0087",
      "Failed to process the alert summary: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to request the alert summary: {0}</bold>
   */
  public static final String E0088 =
    getString(
      bundle,
      "E0088",
      "Failed to request the alert summary: {0}");

  /**
   * Message identifer ...
   * <p><bold>Alert data could not be retrieved from the server</bold>
   */
  public static final String E0089 =
    getString(
      bundle,
      "E0089",
      "Alert data could not be retrieved from the server");

  /**
   * Message identifer ...
   * <p><bold>The alert summary request returned response code {0}</bold>
   */
  public static final String E0090 =
    getString(
      bundle,
      "E0090",
      "The alert summary request returned response code {0}");

  /**
   * Message identifer ...
   * <p><bold>Alert data without a Serial was ignored</bold>
   */
  public static final String E0091 =
    getString(
      bundle,
      "E0091",
      "Alert data without a Serial was ignored: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to copy the {0} selection to the clipboard: {1}</bold>
   */
  public static final String E0106 =
    getString(
      bundle,
      "E0106",
      "Failed to copy the {0} selection to the clipboard: {1}");
}
