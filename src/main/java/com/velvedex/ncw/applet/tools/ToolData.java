/*
 * Holds the context of one tool run as plain fields. NCWMenuManager fills the table model, data
 * source and applet for each configured tool item, and ToolExecutor reads them back to find the
 * selected rows and open addresses. The listener lists stay null until they are set.
 */
package com.velvedex.ncw.applet.tools;

import com.velvedex.ncw.applet.ael.TableModel;

import java.applet.Applet;
import java.util.List;

public class ToolData implements NCWToolData {

  public ToolData() {
  }

  public void setTableModel(TableModel tableModel) {
    _tableModel = tableModel;
  }

  public TableModel getTableModel() {
    return _tableModel;
  }

  public void setDataSource(String dataSource) {
    _dataSource = dataSource;
  }

  public String getDataSource() {
    return _dataSource;
  }

  public void setAelApplet(Applet applet) {
    _applet = applet;
  }

  public Applet getAelApplet() {
    return _applet;
  }

  /**
   * The list is kept as given, not copied; ToolExecutor copies it before firing, so a change made
   * here later still takes effect.
   */
  public void setActionListeners(List listeners) {
    _actionListeners = listeners;
  }

  public List getActionListeners() {
    return _actionListeners;
  }

  public void setMessageListeners(List listeners) {
    _messageListeners = listeners;
  }

  public List getMessageListeners() {
    return _messageListeners;
  }

  protected TableModel _tableModel;
  protected String _dataSource;
  protected Applet _applet;
  protected List _actionListeners;
  protected List _messageListeners;
}
