/*
 * A Swing frame that shows alert status records for a serial-number list one record at a time,
 * drawing them in an InformationPanel. displayAlerts fetches data from the shared
 * DetailDataManager, wraps it in a NovaDataSource cursor and shows the current record. Next and
 * previous commands from the panel move that cursor, and _pos keeps the shown index. A data event
 * from the manager rebuilds the cursor from cached data for the same list and restores _pos.
 * Closing the window unregisters the listener and saves window and panel preferences.
 */
package com.velvedex.wave.applets.ael.detail;

import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.help.HelpIDs;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.messages.WarningMessages;
import com.velvedex.wave.applets.ael.preferences.WindowPreferencesHelper;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.utils.HelpBroker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class InformationWindow extends JFrame implements ActionListener, DataListener
{
  InformationPanel _statusPanel;
  NovaDataSource _dataModel;
  DetailDataManager _dataManager;
  ConversionManager _conversionManager;

  Nova _viewColumns = null;
  /**
   * Index of the shown record, kept outside the model because dataEventPerformed replaces
   * _dataModel and reapplies this value to the new one.
   */
  private int _pos = 0;

  /**
   * Title pattern whose {0} is filled by MessageFormat in setDisplayData; serial 1042 gives "Alert
   * Status for Serial Number 1042" with the default text.
   */
  public static String INFORMATION_FOR_STRING = ResourceManager.getStringResource("ael.uiresources", "information.window.label2", "Alert Status for Serial Number {0}");

  public static String INFORMATION_WINDOW_STRING = ResourceManager.getStringResource("ael.uiresources", "information.window.label", "Alert Status");

  protected String _dataSourceName = "";

  public InformationWindow(ConversionManager conversionManager, Nova viewColumns, String dataSourceName)
  {
    _conversionManager = conversionManager;
    _viewColumns = viewColumns;
    // Registering with the shared manager is what makes dataEventPerformed fire; onWindowClose
    // removes this registration.
    _dataManager = DetailDataManager.getInstance(CommunicationManager.getInstance());
    _dataManager.addDataListener(this);
    _dataSourceName = dataSourceName;

    try
    {
      ImageIcon icon = new ImageIcon(getClass().getResource("Information16.gif"));
      this.setIconImage(icon.getImage());
    }
    catch (Exception e)
    {
      Object[] objs = new Object[1];
      objs[0] = e.getMessage();
      WarningMessages.println("W0022", WarningMessages.W0022, objs);
    }

    _statusPanel = new InformationPanel(_conversionManager, _viewColumns, _dataSourceName);
    _statusPanel.addActionListener(this);
    getContentPane().add(_statusPanel, BorderLayout.CENTER);


    // using local preferences
    WindowPreferencesHelper.restoreWindowPreferences("ael_user_properties_information_window", this);

    // windowClosing covers a user close and windowClosed covers dispose from the "close" command,
    // so the handler can run on either path.
    addWindowListener
      (
       new WindowAdapter()
       {
         public void windowClosed(WindowEvent e)
         {
           onWindowClose(e);
         }

         public void windowClosing(WindowEvent e)
         {
           onWindowClose(e);
         }
       }
    );
  }

  private void onWindowClose(WindowEvent e)
  {
    // removing data-listener
    _dataManager.removeDataListener(this, _serialList, _dataSourceName);

    _statusPanel.storeUIPreferences();
    // using local preferences
    WindowPreferencesHelper.saveWindowPreferences("ael_user_properties_information_window", this);
  }

  /**
   * Last accepted serial list, reused by dataEventPerformed to read cached data for the same
   * query.
   */
  String _serialList = "";

  /**
   * Shows the alerts for the given serial list.
   */
  public void displayAlerts(String serialList)
  {
    // A null or empty list is rejected before any state changes: the error is logged, the window
    // hidden and a dialog shown.
    if ( (serialList == null) || (serialList.length() == 0))
    {
      ErrorMessages.println("E0086", ErrorMessages.E0086);

      setVisible(false);

      JOptionPane.
        showMessageDialog(null,
                          ErrorMessages.
                          E0086,
                          INFORMATION_WINDOW_STRING,
                          JOptionPane.ERROR_MESSAGE);
      return;
    }

    _serialList = serialList;
    // The new list is shown from its first record.
    _pos = 0;

    // This window is passed as listener so the manager can notify it when this query's data
    // changes.
    Nova queryData = _dataManager.getData(serialList, this, _dataSourceName);

    _dataModel = new NovaDataSource(queryData);
    Nova alertInfo = _dataModel.getCurrent();

    setDisplayData(alertInfo);
    checkNextPrevious();
  }

  protected void doActionJournal()
  {
    if (_dataModel == null)
    {
      return;
    }

    // The journal dialog is a shared instance, so each call replaces its data source with the
    // current model.
    JournalDialog journalDialog = JournalDialog.getInstance();
    journalDialog.setDataSource(_dataModel, _dataSourceName);
    journalDialog.pack();
    journalDialog.setVisible(true);
  }

  /**
   * Invoked when an action occurs
   */
  public void actionPerformed(ActionEvent event)
  {
    // Commands are plain strings from the panel; any other command is ignored.
    String command = event.getActionCommand();
    if ("next".equals(command))
    {
      doActionNext();
    }
    else if ("previous".equals(command))
    {
      doActionPrevious();
    }
    else if ("close".equals(command))
    {
      dispose();
    }
    else if ("help".equals(command))
    {
      doActionHelp();
    }
    else if ("journal".equals(command))
    {
      doActionJournal();
    }
  }

  protected void setDisplayData(Nova alertInfo)
  {
    // A missing record hides the window and reports E0086, the same as an empty serial list.
    if (alertInfo == null)
    {
      ErrorMessages.println("E0086", ErrorMessages.E0086);

      setVisible(false);

      JOptionPane.
        showMessageDialog(null,
                          ErrorMessages.
                          E0086,
                          INFORMATION_WINDOW_STRING,
                          JOptionPane.ERROR_MESSAGE);
      return;
    }

    String serial = "";

    try
    {
      // If the record has no Serial property the exception is logged and serial stays "", leaving
      // the title ending after "Serial Number ".
      Integer i = (Integer)alertInfo.getProperty("Serial");
      serial = i.intValue() + "";
    }
    catch (NoSuchItemException e)
    {
      ClientLogger.logException(e);
    }

    Enumeration e = alertInfo.getNova();
    String type = "";

    boolean field = false;
    boolean detail = false;
    boolean journal = false;

    // Child items are routed by their type string; other types are skipped, and the flags record
    // which sections this record supplied.
    while (e.hasMoreElements())
    {
      Nova infoItem = (Nova)e.nextElement();
      type = infoItem.getType();

      if (type.equals("fieldData"))
      {
        _statusPanel.setFieldData(infoItem);
        field = true;
        if (serial != null)
        {
          Object[] objs = new Object[1];
          objs[0] = serial;
          String title = MessageFormat.format(INFORMATION_FOR_STRING, objs);
          setTitle(title);
        }
        else
        {
          setTitle(INFORMATION_WINDOW_STRING);
        }
      }
      else if (type.equals("detailData"))
      {
        _statusPanel.setDetailData(infoItem);
        detail = true;
      }
      else if (type.equals("journalData"))
      {
        _statusPanel.setJournalData(infoItem, serial);
        journal = true;
      }
    }

    // Sections the record did not supply are cleared with null so values from the previously shown
    // record do not linger.
    if (!detail)
    {
      _statusPanel.setDetailData(null);
    }

    if (!field)
    {
      _statusPanel.setFieldData(null);
    }

    if (!journal)
    {
      _statusPanel.setJournalData(null, null);
    }

    repaint(1);
  }

  protected void doActionNext()
  {
    // The cursor is set back to the shown record before moving; when getNext returns null the
    // display and _pos stay unchanged.
    _dataModel.setPosition(_pos);
    Nova alertInfo = _dataModel.getNext();
    if (alertInfo != null)
    {
      setDisplayData(alertInfo);
      _pos = _dataModel.getPosition();
    }

    checkNextPrevious();
  }

  protected void doActionPrevious()
  {
    _dataModel.setPosition(_pos);
    // Mirrors doActionNext in the other direction, still refreshing the buttons when no earlier
    // record exists.
    Nova alertInfo = _dataModel.getPrevious();
    if (alertInfo != null)
    {
      setDisplayData(alertInfo);
      _pos = _dataModel.getPosition();
    }

    checkNextPrevious();
  }

  protected void doActionHelp()
  {
    try
    {
      // A failure to open help is only logged as warning W0031.
      HelpBroker.showTopic(HelpIDs.INFORMATION_HELP_ID);
    }
    catch (Exception e)
    {
      Object[] objs = new Object[1];
      objs[0] = e.getMessage();
      WarningMessages.println("W0031", WarningMessages.W0031, objs);
    }
  }

  protected void checkNextPrevious()
  {
    // Button states follow the cursor, so they must be refreshed after every move or model
    // replacement.
    _statusPanel.setNextEnabled(_dataModel.hasNext());
    _statusPanel.setPreviousEnabled(_dataModel.hasPrevious());
  }

  // implement DataListener
  public void dataEventPerformed(DataEvent de)
  {
    // Events that arrive before any list has been displayed are ignored.
    if (_dataModel == null)
    {
      return;
    }
    else if (_serialList == null)
    {
      return;
    }

    // Reads the manager's cached result instead of querying again, then restores _pos so the user
    // stays on the same record index.
    Nova queryData = _dataManager.getCachedData(_serialList, _dataSourceName);

    _dataModel = new NovaDataSource(queryData);
    _dataModel.setPosition(_pos);

    Nova alertInfo = _dataModel.getCurrent();

    setDisplayData(alertInfo);
    checkNextPrevious();
  }

  public void setVisible(boolean isVisible)
  {
    super.setVisible(isVisible);
    if (isVisible == true)
    {
      // Panel preferences are restored on every show; storeUIPreferences in onWindowClose is their
      // counterpart.
      _statusPanel.restoreUIPreferences();
    }
  }
}
