package com.velvedex.wave.applets.ael.detail;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.preferences.WindowPreferencesHelper;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.ael.resources.Resources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * The journal window, one for the applet: it shows the journal of the given alerts, one alert at a
 * time with next and previous, and, when journal editing is allowed, saves a new entry typed in
 * on the server and puts the alert's new data in DetailDataManager's cache, so that every window
 * showing the alert shows it again.
 * <p>
 * The save is a POST to JOURNAL_URL of a Map {serial Integer, datasource String, text String}; the
 * reply is shaped as the AlertSummary reply for that one alert.
 */
public class JournalDialog extends JFrame implements ActionListener, DataListener
{
  protected static final String JOURNAL_URL = "/_tb37b/ael/Tools/Journal/";
  protected static final String WINDOW_PREFERENCE = "ael_user_properties_journal_window";

  public static String JOURNAL_FOR_STRING = ResourceManager.getStringResource("ael.uiresources", "journal.window.label", "Journal for Serial Number {0}");

  public static String SAVE_STRING = ResourceManager.getStringResource("ael.uiresources", "journal.save.button.label", "Save");

  private static JournalDialog _instance = null;

  protected NovaDataSource _dataModel = new NovaDataSource(null);
  protected String _dataSourceName = "";
  /**
   * The Serials shown, registered with DetailDataManager; null when none are
   */
  protected String _serialList = null;

  protected JournalPanel _journalView;
  protected JTextArea _newEntry;
  protected JPanel _entryPanel;
  protected JButton _previous, _next, _save;

  protected JournalDialog()
  {
    setDefaultCloseOperation(HIDE_ON_CLOSE);

    _journalView = new JournalPanel(new JournalListModel());
    _journalView.setBorder(new EmptyBorder(10, 10, 5, 10));
    getContentPane().add(_journalView, BorderLayout.CENTER);

    _newEntry = new JTextArea(4, 40);
    _newEntry.setLineWrap(true);
    _newEntry.setWrapStyleWord(true);
    _save = createButton(SAVE_STRING, "save");
    _entryPanel = new JPanel(new BorderLayout(10, 5));
    _entryPanel.add(new JScrollPane(_newEntry), BorderLayout.CENTER);
    JPanel savePanel = new JPanel(new BorderLayout());
    savePanel.add(_save, BorderLayout.NORTH);
    _entryPanel.add(savePanel, BorderLayout.EAST);

    JPanel nextPrevious = new JPanel();
    nextPrevious.setLayout(new BoxLayout(nextPrevious, BoxLayout.X_AXIS));
    _previous = createButton(InformationPanel.INFO_PREVIOUS_STRING, "previous");
    _previous.setMnemonic(InformationPanel.INFO_PREVIOUS_MNEMONIC);
    nextPrevious.add(_previous);
    _next = createButton(InformationPanel.INFO_NEXT_STRING, "next");
    _next.setMnemonic(InformationPanel.INFO_NEXT_MNEMONIC);
    nextPrevious.add(_next);
    JButton close = createButton(Resources.CLOSE_STRING, "close");
    close.setMnemonic(Resources.CLOSE_MNEMONIC);

    JPanel buttonPanel = new JPanel(new BorderLayout(10, 5));
    buttonPanel.add(nextPrevious, BorderLayout.WEST);
    buttonPanel.add(close, BorderLayout.EAST);

    JPanel southPanel = new JPanel(new BorderLayout(10, 10));
    southPanel.setBorder(new EmptyBorder(5, 10, 10, 10));
    southPanel.add(_entryPanel, BorderLayout.CENTER);
    southPanel.add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(southPanel, BorderLayout.SOUTH);

    WindowPreferencesHelper.restoreWindowPreferences(WINDOW_PREFERENCE, this);

    addWindowListener
      (
       new WindowAdapter()
       {
         public void windowClosing(WindowEvent e)
         {
           onWindowClose();
         }
       }
    );
  }

  public static synchronized JournalDialog getInstance()
  {
    if (_instance == null)
    {
      _instance = new JournalDialog();
    }
    return _instance;
  }

  private JButton createButton(String text, String command)
  {
    JButton button = new JButton(text);
    button.setActionCommand(command);
    button.addActionListener(this);
    return button;
  }

  /**
   * Shows the journal of the alerts of the data model, from its current alert. The window then
   * follows the data manager's events for these alerts.
   */
  public void setDataSource(NovaDataSource dataModel, String dataSourceName)
  {
    checkUnsaved();

    DetailDataManager dataManager = DetailDataManager.getInstance(CommunicationManager.getInstance());
    // The previous alerts are let go; removing also drops this window from the data listeners.
    if (_serialList != null)
    {
      dataManager.removeDataListener(this, _serialList, _dataSourceName);
    }
    dataManager.addDataListener(this);

    _dataModel = dataModel;
    _dataSourceName = dataSourceName;
    _serialList = dataModel.getSerialList();
    showCurrent();
  }

  /**
   * Shows the journal of the current alert. A new entry can be typed in only when the user may
   * edit journals and the alert's data source is writeable for the user.
   */
  protected void showCurrent()
  {
    Nova alert = _dataModel.getCurrent();
    JournalListModel model = new JournalListModel();
    String serial = "";

    if (alert != null)
    {
      try
      {
        serial = alert.getProperty("Serial").toString();
      }
      catch (Exception e)
      {
        ClientLogger.logException(e);
      }

      Enumeration e = alert.getNova();
      while (e.hasMoreElements())
      {
        Nova infoItem = (Nova)e.nextElement();
        if ("journalData".equals(infoItem.getType()))
        {
          model = new JournalListModel(infoItem.getNovaAt(0), infoItem.getNovaAt(1));
        }
      }
    }

    setTitle(MessageFormat.format(JOURNAL_FOR_STRING, new Object[] { serial }));
    _journalView.setModel(model);

    boolean editable = (alert != null) && _dataModel.isWriteable()
      && PreferenceManager.getInstance().getBooleanValue("ael_user_properties_allow_journal_edit");
    _entryPanel.setVisible(editable);
    _previous.setEnabled(_dataModel.hasPrevious());
    _next.setEnabled(_dataModel.hasNext());
    validate();
  }

  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    if ("save".equals(command))
    {
      doActionSave();
    }
    else if ("next".equals(command))
    {
      checkUnsaved();
      _dataModel.getNext();
      showCurrent();
    }
    else if ("previous".equals(command))
    {
      checkUnsaved();
      _dataModel.getPrevious();
      showCurrent();
    }
    else if ("close".equals(command))
    {
      onWindowClose();
      setVisible(false);
    }
  }

  /**
   * Saves the typed-in entry for the current alert on the server and puts the alert's new data
   * in the cache, which has every window showing the alert, this one too, show it again.
   *
   * @return false when the server did not save it (I0151 is shown)
   */
  protected boolean doActionSave()
  {
    String text = _newEntry.getText().trim();
    Nova alert = _dataModel.getCurrent();
    if (text.length() == 0 || alert == null)
    {
      return true;
    }

    Nova updated = null;
    Integer serial = null;
    try
    {
      serial = (Integer)alert.getProperty("Serial");
      Map data = new HashMap();
      data.put("serial", serial);
      data.put("datasource", _dataSourceName);
      data.put("text", text);

      HttpCommunicationResponse response =
        CommunicationManager.getInstance().commsEventPerformed(new CommunicationRequest(data, JOURNAL_URL));
      if (response.getResponseCode() == HttpURLConnection.HTTP_OK && response.getInputStream() != null)
      {
        ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(response.getInputStream()));
        Nova transaction = (Nova)ois.readObject();
        ois.close();
        updated = transaction.getNovaAt(0).getNovaAt(0);
      }
      else
      {
        ClientLogger.log(0, "JournalDialog.doActionSave() response " + response.getResponseCode());
      }
    }
    catch (Exception e)
    {
      ClientLogger.logException(e);
    }

    if (updated == null)
    {
      InfoMessages.println("I0151", InfoMessages.I0151);
      JOptionPane.showMessageDialog(this, InfoMessages.I0151, getTitle(), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    _newEntry.setText("");
    DetailDataManager.setData(serial, updated, _dataSourceName);
    return true;
  }

  /**
   * Before the window leaves the current alert, an entry typed in and not saved is saved if the
   * user wants (I0150), else dropped.
   */
  protected void checkUnsaved()
  {
    if (_entryPanel.isVisible() && _newEntry.getText().trim().length() > 0
        && JOptionPane.showConfirmDialog(this, InfoMessages.I0150, getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
    {
      doActionSave();
    }
    _newEntry.setText("");
  }

  protected void onWindowClose()
  {
    checkUnsaved();
    WindowPreferencesHelper.saveWindowPreferences(WINDOW_PREFERENCE, this);
    if (_serialList != null)
    {
      DetailDataManager.getInstance(CommunicationManager.getInstance()).removeDataListener(this, _serialList, _dataSourceName);
      _serialList = null;
    }
  }

  /**
   * Shows the alerts again from the cache, at the same position, when their data changed.
   */
  public void dataEventPerformed(DataEvent de)
  {
    if (_serialList == null)
    {
      return;
    }

    NovaDataSource dataModel = new NovaDataSource(DetailDataManager.getCachedData(_serialList, _dataSourceName));
    dataModel.setPosition(_dataModel.getPosition());
    // Alerts no longer held in the cache (their other windows closed) keep the data shown.
    if (dataModel.getCurrent() != null)
    {
      _dataModel = dataModel;
      showCurrent();
    }
  }
}
