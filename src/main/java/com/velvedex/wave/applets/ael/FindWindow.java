/*
 * Builds a find frame over an event-list table and selects the table rows whose value in the
 * chosen column contains the typed text. setColumns fills the column combo and the parallel
 * _fieldNames list from the view's columns. The Find button or Enter in the text field runs find,
 * which walks the shown rows, tests each through matches (raw value first, then its conversion),
 * replaces the table's selection with the hits and reports their count. Afterwards the enclosing
 * EventPanel retakes its copy of the selection so that it holds the rows found.
 */
package com.velvedex.wave.applets.ael;

import com.klg.jclass.table.TableDataModel;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.ael.resources.Resources;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Finds the rows of the event list whose value in a chosen column contains the text entered
 * (ignoring case), as stored or as shown (converted), and selects them.
 */
public class FindWindow extends JFrame implements ActionListener {

  /**
   * Labels come from the UI bundle, with the English text as fallback; FIND_STRING and
   * CLOSE_STRING also serve as the action commands that actionPerformed tests, since a button's
   * command defaults to its text.
   */
  static String TITLE_STRING = ResourceManager.getStringResource(
    Resources.UI_BUNDLE_NAME, "edit.find.tooltip", "Find in EventList");
  static String COLUMN_STRING = ResourceManager.getStringResource(
    Resources.UI_BUNDLE_NAME, "find.column.label", "Column");
  static String TEXT_STRING = ResourceManager.getStringResource(
    Resources.UI_BUNDLE_NAME, "find.text.label", "Find what");
  static String FIND_STRING = ResourceManager.getStringResource(
    Resources.UI_BUNDLE_NAME, "find.button.label", "Find");
  static String CLOSE_STRING = ResourceManager.getStringResource(
    Resources.UI_BUNDLE_NAME, "find.close.label", "Close");

  protected ListTableEx _table;
  protected ConversionManager _conversionManager;
  protected String _dataSource;

  /**
   * The field names of the view's columns, in column order
   */
  protected Vector _fieldNames = new Vector();

  protected JComboBox _columnCombo;
  protected JTextField _textField;
  protected JLabel _resultLabel;

  public FindWindow(ListTableEx table, ConversionManager conversionManager,
    String dataSource) {
    super(TITLE_STRING);
    _table = table;
    _conversionManager = conversionManager;
    _dataSource = dataSource;

    JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
    fields.add(new JLabel(COLUMN_STRING));
    _columnCombo = new JComboBox();
    fields.add(_columnCombo);
    fields.add(new JLabel(TEXT_STRING));
    _textField = new JTextField(20);
    // Enter in the field sends the Find command, so it searches just as the Find button does.
    _textField.setActionCommand(FIND_STRING);
    _textField.addActionListener(this);
    fields.add(_textField);

    JPanel buttons = new JPanel();
    JButton button = new JButton(FIND_STRING);
    button.addActionListener(this);
    buttons.add(button);
    button = new JButton(CLOSE_STRING);
    button.addActionListener(this);
    buttons.add(button);

    _resultLabel = new JLabel(" ");

    JPanel mainPane = new JPanel(new BorderLayout(5, 5));
    mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
    mainPane.add(fields, BorderLayout.NORTH);
    mainPane.add(_resultLabel, BorderLayout.CENTER);
    mainPane.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(mainPane);
    pack();
  }

  /**
   * Offers the view's columns ("columns" Nova of fieldName/fieldTitle entries), keeping the
   * chosen column when the new view still has it.
   */
  public void setColumns(Nova viewColumns) {
    // The chosen column is remembered by field name, not by index, because the new view may order
    // its columns differently.
    int selected = _columnCombo.getSelectedIndex();
    Object selectedName = (selected >= 0 && selected < _fieldNames.size())
      ? _fieldNames.get(selected) : null;
    _fieldNames.clear();
    _columnCombo.removeAllItems();
    for (int i = 0; viewColumns != null && i < viewColumns.getNovaCount(); i++) {
      try {
        Nova column = viewColumns.getNovaAt(i);
        _fieldNames.add(column.getProperty("fieldName"));
        _columnCombo.addItem(column.getProperty("fieldTitle"));
      } catch (Exception e) {
        // A column that fails is logged and left out, and the loop goes on with the next one.
        ClientLogger.log(1, "FindWindow.setColumns() " + e.getMessage());
      }
    }
    // When the remembered name is gone, indexOf gives -1 and the combo keeps the default selection
    // it got while items were added.
    int index = _fieldNames.indexOf(selectedName);
    if (index >= 0)
      _columnCombo.setSelectedIndex(index);
  }

  public void actionPerformed(ActionEvent ae) {
    // Any command other than Close, from either the button or the text field, runs a search; Close
    // only hides the frame and keeps its state.
    if (ae.getActionCommand().equals(CLOSE_STRING))
      setVisible(false);
    else
      find();
  }

  /**
   * Selects the matching rows (the selection is replaced) and shows how many were found.
   */
  protected void find() {
    int column = _columnCombo.getSelectedIndex();
    // Both the text and the cell values are lower-cased, so "ERR" finds "Error".
    String text = _textField.getText().toLowerCase();
    TableDataModel dm = _table.getDataSource();
    int found = 0;

    // The old selection is dropped first, so an empty text or no chosen column leaves nothing
    // selected and reports 0.
    _table.clearSelection();
    if (column >= 0 && text.length() > 0 && dm instanceof NovaJCDataSource) {
      NovaJCDataSource ds = (NovaJCDataSource) dm;
      // The combo index serves both as the index into _fieldNames and as the data source column,
      // so the combo must list columns in the data model's order.
      String fieldName = (String) _fieldNames.get(column);
      for (int row = 0; row < _table.getNumRows(); row++) {
        // Matching reads the data row that getDataRow gives for the shown row, while the selection
        // is set on the shown row itself.
        int dataRow = _table.getDataRow(row);
        if (matches(ds, dataRow, column, fieldName, text)) {
          // The first hit replaces the selection and each later hit adds its row to it.
          if (found == 0)
            _table.setRowSelection(row, row);
          else
            _table.addRowSelection(row, row);
          found++;
        }
      }
    }
    _table.repaint();
    keepSelectionCopies();
    _resultLabel.setText(MessageFormat.format(InfoMessages.I0100,
      new Object[] { new Integer(found) }));
  }

  /**
   * The event panel keeps a copy of the table's selection; it is taken again, as Select All does,
   * so that it holds the rows found, and their number goes to the status bar.
   */
  protected void keepSelectionCopies() {
    EventPanel panel = (EventPanel) SwingUtilities.getAncestorOfClass(EventPanel.class, _table);
    if (panel != null) {
      panel.fireSelectedRowsMessage();
      panel._selectedRowIDs = null;
      panel._selectedRowIDs = panel.getSelectedRowIDs();
    }
  }

  protected boolean matches(NovaJCDataSource ds, int dataRow, int column,
    String fieldName, String text) {
    // A null cell never matches, and no conversion is tried for it.
    Object value = ds.getTableDataItem(dataRow, column);
    if (value == null)
      return false;
    if (value.toString().toLowerCase().indexOf(text) >= 0)
      return true;
    // When the raw text misses, the converted form is tried, so a value can be found by the text
    // the list shows for it; a conversion that throws counts as no match.
    try {
      Object converted = _conversionManager.maybeGetConversion(ds, dataRow,
        column, fieldName, value, true, _dataSource);
      return converted != null
        && converted.toString().toLowerCase().indexOf(text) >= 0;
    } catch (Exception e) {
      return false;
    }
  }
}
