package com.velvedex.ncw.applet.tools;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * Runs one tool on the selected rows. An SQL tool is sent to the server with the rows' Serials,
 * and the server runs its statement; a URL tool opens its address, each {Field} in it replaced by
 * the selected rows' values of that field (comma separated), through the applet context.
 * <p>
 * The result goes, on the event thread and with this executor as the source, to the action
 * listeners as "sql_tool_executed", "sql_tool_denied" (the server refused) or "tool_denied" (the
 * tool is unknown or could not be run), and a completed tool's I0201 text to the message
 * listeners.
 */
public class ToolExecutor implements Runnable {

  public static final String SQL_TOOL_EXECUTED = "sql_tool_executed";
  public static final String SQL_TOOL_DENIED = "sql_tool_denied";
  public static final String TOOL_DENIED = "tool_denied";

  /**
   * @param tool the tool's "tool" Nova from the tool store, null when the store has none
   */
  public ToolExecutor(String toolName, Nova tool, NCWToolData data) {
    _toolName = toolName;
    _tool = tool;
    _data = data;
  }

  public void run() {
    String result = TOOL_DENIED;
    String message = null;
    try {
      if (_tool != null) {
        if ("URL".equals(_tool.getProperty("kind"))) {
          openDocument();
          result = null;
        }
        else {
          result = runSQL() ? SQL_TOOL_EXECUTED : SQL_TOOL_DENIED;
        }
        if (!SQL_TOOL_DENIED.equals(result)) {
          message = MessageFormat.format(InfoMessages.I0201,
            new Object[] {_tool.getProperty("label")});
        }
      }
    }
    catch (Exception e) {
      ClientLogger.log(0, TAG, "run", "tool " + _toolName + " failed: " + e);
      result = TOOL_DENIED;
      message = null;
    }
    ClientLogger.log(2, TAG, "run", "tool " + _toolName + ": " + result);

    final String command = result;
    final String text = message;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        fireResult(command, text);
      }
    });
  }

  /**
   * Posts the tool's name, data source and the selected rows' Serials to the server.
   *
   * @return true if the server ran the tool, false if it refused
   */
  protected boolean runSQL() throws Exception {
    Vector serials = new Vector();
    Vector rows = _data.getTableModel().getSelectedRows();
    for (int i = 0; i < rows.size(); i++) {
      serials.addElement(((Nova) rows.elementAt(i)).getProperty("Serial"));
    }
    HashMap request = new HashMap();
    request.put("tool", _toolName);
    request.put("datasource", _data.getDataSource());
    request.put("serials", serials);

    HttpCommunicationResponse response = CommunicationManager.getInstance()
      .commsEventPerformed(new CommunicationRequest(request, RUN_PATH));
    if (response.getResponseCode() != HttpURLConnection.HTTP_OK
      || response.getInputStream() == null) {
      return false;
    }
    ObjectInputStream ois =
      new ObjectInputStream(new BufferedInputStream(response.getInputStream()));
    Nova transaction = (Nova) ois.readObject();
    ois.close();
    return Boolean.TRUE.equals(transaction.getNovaAt(0).getProperty("executed"));
  }

  /**
   * Opens the tool's address, its {Field} placeholders filled from the selected rows.
   */
  protected void openDocument() throws Exception {
    Vector rows = _data.getTableModel().getSelectedRows();
    Matcher matcher = PLACEHOLDER.matcher((String) _tool.getProperty("url"));
    StringBuffer address = new StringBuffer();
    while (matcher.find()) {
      StringBuffer values = new StringBuffer();
      for (int i = 0; i < rows.size(); i++) {
        Object value = ((Nova) rows.elementAt(i)).getProperty(matcher.group(1));
        values.append(i > 0 ? "," : "").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
      }
      matcher.appendReplacement(address, Matcher.quoteReplacement(values.toString()));
    }
    matcher.appendTail(address);

    Applet applet = _data.getAelApplet();
    applet.getAppletContext().showDocument(new URL(applet.getDocumentBase(), address.toString()),
      "_blank");
  }

  protected void fireResult(String command, String message) {
    if (command != null && _data.getActionListeners() != null) {
      List listeners = new ArrayList(_data.getActionListeners());
      for (int i = 0; i < listeners.size(); i++) {
        ((ActionListener) listeners.get(i)).actionPerformed(
          new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
      }
    }
    if (message != null && _data.getMessageListeners() != null) {
      List listeners = new ArrayList(_data.getMessageListeners());
      for (int i = 0; i < listeners.size(); i++) {
        ((MessageListener) listeners.get(i)).messageReceived(new MessageEvent(message, this));
      }
    }
  }

  protected String _toolName;
  protected Nova _tool;
  protected NCWToolData _data;

  protected static final String RUN_PATH = "/_tb37b/ael/Tools/Run/";
  protected static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");
  private static final String TAG = "ToolExecutor";
}
