package com.velvedex.ncw.applet.tools;

import com.velvedex.ncw.applet.ael.NCWMenuItemData;
import com.velvedex.ncw.applet.ael.TableModel;

import java.applet.Applet;
import java.util.List;

/**
 * The context a tool runs in: the table whose selected rows it works on, the data source, the
 * applet, and the listeners that hear the tool's result.
 */
public interface NCWToolData extends NCWMenuItemData {

  public void setTableModel(TableModel tableModel);

  public TableModel getTableModel();

  public void setDataSource(String dataSource);

  public String getDataSource();

  public void setAelApplet(Applet applet);

  public Applet getAelApplet();

  /**
   * @param listeners ActionListeners told of the result; may be null
   */
  public void setActionListeners(List listeners);

  public List getActionListeners();

  /**
   * @param listeners MessageListeners given the status texts; may be null
   */
  public void setMessageListeners(List listeners);

  public List getMessageListeners();
}
