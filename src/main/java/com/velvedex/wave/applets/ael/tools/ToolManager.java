package com.velvedex.wave.applets.ael.tools;

import com.klg.jclass.table.JCTable;
import com.velvedex.ncw.applet.ael.NCWMenuItem;
import com.velvedex.ncw.applet.ael.NCWMenuItemData;
import com.velvedex.ncw.applet.ael.TableModel;
import com.velvedex.ncw.applet.tools.ClientToolController;
import com.velvedex.ncw.applet.tools.NCWToolData;
import com.velvedex.ncw.applet.tools.ToolData;
import com.velvedex.ncw.applet.tools.menu.NCWMenuManager;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.ConversionSource;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates the tool executions.
 *
 * Listeners will need to be added for any state changes that
 * a tool might cause (expecially a tool which may execute
 * asynchronously). This manager will fire any state change events
 * to the listeners added to it.
 *
 */
public class ToolManager implements ActionListener {

  public ToolManager(Applet applet, ConversionSource conversionSource,
                     String dataSourceName) {
    _applet = applet;
    _conversionSource = conversionSource;
    _dataSourceName = dataSourceName;
  }

  public void setDataSource(String dataSourceName) {
    _dataSourceName = dataSourceName;
  }

  public void setTable(JCTable table) {
    _table = table;
  }

  public JCTable getTable() {
    assert _table != null : "_table has not been set!";
    return _table;
  }

  public String getDataSourceName() {
    return _dataSourceName;
  }

  // =======================================================
  // Start section re: MessageListener registration
  // =======================================================
  /**
   * Adds a message listener.
   * @param listener the listener to be added
   * @see MessageListener
   */
  public void addMessageListener(MessageListener listener) {
    if (_messageListeners == null) {
      _messageListeners = new ArrayList();
    }
    _messageListeners.add(listener);
  }

  /**
   * Removes a message listener.
   * @param listener the message listener to be removed
   * @see MessageListener
   */
  public void removeMessageListener(MessageListener listener) {
    if (_messageListeners != null) {
      _messageListeners.remove(listener);
    }
  }

  /**
   * Calls the messageReceived method of all MessageListeners in this ToolManager.
   * @param msg the message to be passed to each MessageListener in this ToolManager
   * @see MessageListener
   */
  private void fireMessageEvent(String msg) {
    if (_messageListeners == null) {
      return;
    }

    for (int i = 0; i < _messageListeners.size(); i++) {
      MessageListener listener = (MessageListener) _messageListeners.get(i);
      listener.messageReceived(new MessageEvent(msg, this));
    }
  }
  // =======================================================
  // End section re: MessageListener registration
  // =======================================================

    // =======================================================
    // Start section re: ActionListener registration
    // =======================================================
    /**
     * Adds a action listener.
     * @param listener the listener to be added
     * @see ActionListener
     */
    public void addActionListener(ActionListener listener)
    {
        if (_actionListeners == null)
            _actionListeners = new ArrayList();
        _actionListeners.add(listener);
    }

    /**
     * Removes a action listener.
     * @param listener the action listener to be removed
     * @see ActionListener
     */
    public void removeActionListener(ActionListener listener)
    {
        if (_actionListeners != null)
            _actionListeners.remove(listener);
    }

    /**
     * Calls the actionPerformed method of all ActionListeners in this ToolManager.
     * ActionEvents will be passed to each ActionListener in this ToolManager.
     * @see ActionListener
     */
    private void fireActionEvent(String actionCommand)
    {
        if (_actionListeners != null)
        {
            for (int i = 0; i < _actionListeners.size(); i++)
            {
                ActionListener listener = (ActionListener)_actionListeners.get(i);
                listener.actionPerformed(new ActionEvent(this, 0, actionCommand));
            }
        }
    }

    // =======================================================
    // End section re: ActionListener registration
    // =======================================================

  public Applet getAelApplet() {
    assert _applet != null : "_applet has not been set!";
    return _applet;
  }

  public void setMenuMgr(NCWMenuManager ncwMenuMgr) {
    _ncwMenuMgr = ncwMenuMgr;
  }

  public NCWMenuManager getMenuMgr() {
    assert _ncwMenuMgr != null : "_ncwMenuMgr has not been set!";
    return _ncwMenuMgr;
  }

  public void setTableModel(TableModel tableModel) {
    _tableModel = tableModel;
  }

  public TableModel getTableModel() {
    assert _tableModel != null : "_tableModel has not been set!";
    return _tableModel;
  }

    /**
     * Handles a tool menu item selection by executing the
     * tool attached to the menu item.
     *
     * @param event the event fired by the menu item
     */
    public void actionPerformed(ActionEvent event)
    {
        assert(event != null) : "event must not be null!";

        ClientLogger.log(3, TAG, "actionPerformed", "received action: " + event.getActionCommand());
        Object eventSrc = event.getSource();
        if (eventSrc instanceof NCWMenuItem)
        {
            ClientLogger.log(3, TAG, "actionPerformed", " From a NCWMenuItem");
            NCWMenuItemData data = ((NCWMenuItem)eventSrc).getMenuItemData();
            assert(data != null) : "data must not be null!";
            if (data instanceof NCWToolData)
            {
                Object[] args = new Object[] {((NCWMenuItem)eventSrc).getText()};
                String msg = MessageFormat.format(InfoMessages.I0200, args);
                fireMessageEvent(msg);
                handleToolAction(event.getActionCommand(), (NCWToolData)data);
            }
            else
            {
                ClientLogger.log(1, "Unexpected data object type: " + data.getClass());
            }
        }
        else
        {
            ClientLogger.log(1, "Unexpected eventSrc object type: " + eventSrc.getClass());
        }

    }

  /**
   * Passes this manager's action and message listeners to the tool data so
   * the tool's state changes reach them, then executes the tool.
   *
   * @param toolName the name of the tool to be executed
   * @param data the tool data
   */
  private void handleToolAction(String toolName, NCWToolData data) {
    data.setActionListeners(_actionListeners);
    data.setMessageListeners(_messageListeners);

    ClientToolController controller = createController();
    controller.executeTools(toolName, data);

  }

  /**
   * This method allows subclasses to use a subclass
   * of a ClientToolController (if necessary).
   *
   * @return the controller to be used
   */
  protected ClientToolController createController() {
    return new ClientToolController();
  }

  /**
   * Execute the the tool registered to the parameter 'clickActionName', if
   * the parameter exists and is registered to a tool.
   */
  public void handleClickTool(String clickActionName) {
    String clickActionValue = _applet.getParameter(clickActionName);
    if (null != clickActionValue && !"".equals(clickActionValue)) {
      NCWToolData toolData = new ToolData();
      toolData.setTableModel(getTableModel());
      toolData.setDataSource(getDataSourceName());
      toolData.setAelApplet(getAelApplet());

      handleToolAction(clickActionValue, toolData);
    }
  }

    // my attributes
    protected Applet _applet = null;
    protected ConversionSource _conversionSource = null;
  protected JCTable _table = null;
  protected String _dataSourceName = null;
  protected NCWMenuManager _ncwMenuMgr;
  protected TableModel _tableModel;

  // list of ActionListener objects registered to this ToolManager
  protected List _actionListeners;

  // list of MessageListener objects registered to this ToolManager
  protected List _messageListeners;

  public static final String SQL_TOOL_EXECUTED = "sql_tool_executed";
  private static final String TAG = "ToolManager";


}
