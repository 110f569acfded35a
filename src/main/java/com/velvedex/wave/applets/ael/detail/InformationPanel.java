/*
 * Builds a tabbed panel that shows one item's fields, plus an optional detail table and an
 * optional journal, with Previous, Next, Close and Help buttons below. The constructor stores the
 * conversion manager, view columns and data source name, then builds the widgets; which optional
 * tabs exist depends on preferences read once at that point. Callers push data through
 * setFieldData, setDetailData and setJournalData, each taking a Nova whose children 0 and 1 are
 * the columns and rows, or null to show that tab's "nodata" card. Every button press reaches the
 * listeners registered with addActionListener unchanged, so they tell buttons apart by action
 * command. Selecting a field row fills a text area with that row's title and converted value,
 * Ctrl+C copies selected rows as tab-separated text, and the splitter position is saved and
 * restored through the preference store.
 */
package com.velvedex.wave.applets.ael.detail;

import com.klg.jclass.table.JCSelectAdapter;
import com.klg.jclass.table.JCSelectEvent;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.TableDataModel;
import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.ncoweb.nova.WAVEDataParser;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.messages.WarningMessages;
import com.velvedex.wave.applets.ael.preferences.InnerProperties;
import com.velvedex.wave.applets.ael.preferences.Preference;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.uicomponents.ClipboardTransferer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class InformationPanel extends JPanel implements ActionListener {

    private WAVEDataParser parser = new WAVEDataParser();

    /**
     * Label strings are read once, when the class loads, from the "ael.uiresources" bundle, with
     * the last argument as the fallback. They are public non-final statics, so replacing one only
     * affects panels built afterwards.
     */
    public static String FIELD_TAB_STRING = ResourceManager.getStringResource("ael.uiresources",
            "information.fields.tab.label", "Fields");
    public static String DETAIL_TAB_STRING = ResourceManager.getStringResource("ael.uiresources",
            "information.detail.tab.label", "Detail");
    public static String JOURNAL_TAB_STRING = ResourceManager.getStringResource("ael.uiresources",
            "information.journal.tab.label", "Journal");
    public static String INFO_UNAVAILABLE_STRING = ResourceManager.getStringResource("ael.uiresources",
            "information.nodata.message", "This section contains no data");
    /**
     * Always holds the Fields tab; the Detail and Journal tabs are added only if their preferences
     * were true at construction. The clipboard header reads the title of its selected tab.
     */
    private JTabbedPane _alertInfo;
    private JTextArea _alertColumnDetail;
    /**
     * The field list is always created, but _alertDetailsList stays null when details are hidden.
     */
    private JCTable _alertFieldList, _alertDetailsList;
    private JSplitPane _alertFields;
    private JPanel _alertDetails;
    /**
     * Both stay null when the journal preference was false, as do _journalTab and _journalModel.
     */
    private Panel _journal;
    private JournalPanel _journalView;
    /**
     * Wrappers - these contain data areas but may be swapped out for "no data" messages.
     */
    private JPanel _fieldTab, _detailTab, _journalTab;

    public static String ADD_TO_JOURNAL_STRING = ResourceManager.getStringResource("ael.uiresources",
            "information.addtojournal.label", "Add to Journal...");
    /**
     * _addToJournal is created only when the journal is shown and editing is allowed. Previous and
     * Next start disabled until a caller enables them.
     */
    private JButton _next, _previous, _addToJournal;

    /**
     * set*Data replaces each model wholesale rather than changing it in place. setColumnDetailText
     * and the clipboard code read whichever model is current, casting it to NovaJCDataSource.
     */
    private TableDataModel _fieldsModel, _detailModel;
    private JournalListModel _journalModel;
    /**
     * Listeners are kept in registration order and notified in that order. The Vector is created
     * in initComponents, which the constructor always runs, so addActionListener works once
     * construction returns.
     */
    private Vector _actionListeners;

    protected ConversionManager _conversionManager;
    protected Nova _viewColumns = null;
    protected String _dataSourceName = null;

    /**
     * A renderer kept only for doTranslation, to map a row's column name to its display title. The
     * table cells use their own renderer instances.
     */
    private RowConversionCellRenderer _translator = null;

    public static String INFO_PREVIOUS_STRING = ResourceManager.getStringResource("ael.uiresources",
            "information.previous.button.label", "<< Previous");

    public static char INFO_PREVIOUS_MNEMONIC = ResourceManager.getCharResource("ael.uiresources",
            "information.previous.button.mnemonic", 'p');

    public static String INFO_NEXT_STRING = ResourceManager.getStringResource("ael.uiresources",
            "information.next.button.label", "Next >>");

    public static char INFO_NEXT_MNEMONIC = ResourceManager.getCharResource("ael.uiresources",
            "information.next.button.mnemonic", 'n');

    /**
     * A shared instance that remembers the selected row per panel, so setFieldData can show the
     * same row's detail after swapping in new data.
     */
    PanelManager panelManager = null;

    /**
     * The three fields must be assigned before initComponents runs, because every renderer created
     * there is built from them.
     */
    public InformationPanel(ConversionManager conversionManager, Nova viewColumns, String dataSourceName) {
        _conversionManager = conversionManager;
        _viewColumns = viewColumns;
        _dataSourceName = dataSourceName;
        _translator = new RowConversionCellRenderer(_conversionManager, _viewColumns, _dataSourceName);
        panelManager = PanelManager.getInstance();
        initComponents();
    }

    /**
     * Reads the details, journal and journal-edit preferences once, so changing them later has no
     * effect on an existing panel. The button bar goes south and the tabbed pane in the centre.
     */
    private synchronized void initComponents() {
        boolean showDetails = PreferenceManager.getInstance().getBooleanValue(
                "ael_user_properties_show_details");
        boolean showJournal = PreferenceManager.getInstance().getBooleanValue(
                "ael_user_properties_show_journal");

        _actionListeners = new Vector();

        setLayout(new BorderLayout(10, 10));
        JPanel nextPreviousPanel = new JPanel();
        nextPreviousPanel.setLayout(new BoxLayout(nextPreviousPanel, BoxLayout.X_AXIS));

        // A single forwarding listener serves Previous, Next, Close, Help and the F1 key, so
        // outside listeners receive the original event and its action command.
        ActionListener al = new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(ae);
            }
        };

        _previous = new JButton();
        _previous.setText(INFO_PREVIOUS_STRING);
        _previous.setMnemonic(INFO_PREVIOUS_MNEMONIC);
        _previous.setActionCommand("previous");
        _previous.addActionListener(al);
        _previous.setEnabled(false);
        nextPreviousPanel.add(_previous);

        _next = new JButton();
        _next.setText(INFO_NEXT_STRING);
        _next.setMnemonic(INFO_NEXT_MNEMONIC);
        _next.setActionCommand("next");
        _next.setEnabled(false);
        _next.addActionListener(al);
        nextPreviousPanel.add(_next);

        JPanel closeHelpPanel = new JPanel();
        closeHelpPanel.setLayout(new BoxLayout(closeHelpPanel, BoxLayout.X_AXIS));

        JButton close = new JButton();
        close.setActionCommand("close");
        close.setText(Resources.CLOSE_STRING);
        close.setMnemonic(Resources.CLOSE_MNEMONIC);
        closeHelpPanel.add(close);
        close.addActionListener(al);

        JButton help = new JButton();
        help.setText(Resources.HELP_STRING);
        help.setMnemonic(Resources.HELP_BUTTON_MNEMONIC);
        help.setActionCommand("help");
        help.addActionListener(al);
        closeHelpPanel.add(help);
        // The true argument makes the stroke fire when F1 is released. WHEN_IN_FOCUSED_WINDOW
        // makes it work anywhere in the window, and it sends the same "help" command as the
        // button.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
        help.registerKeyboardAction(al, "help", ks, JComponent.WHEN_IN_FOCUSED_WINDOW);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout(10, 5));
        buttonPanel.add(nextPreviousPanel, BorderLayout.WEST);
        buttonPanel.add(closeHelpPanel, BorderLayout.EAST);
        buttonPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        add(buttonPanel, BorderLayout.SOUTH);

        _alertInfo = new JTabbedPane();
        //  Fields (List + Column Detail)
        //  ------------------------------------------------------------------
        _alertFieldList = new FlexiTable();
        _alertFieldList.setRowLabelDisplay(false);
        _alertFieldList.setHorizSBAttachment(1);
        _alertFieldList.setHorizSBPosition(1);
        _alertFieldList.setVertSBAttachment(1);
        _alertFieldList.setTraverseCycle(false);
        _alertFieldList.setVisibleRows(10);

        // Only events whose action equals 0 are handled, and only the start row of the selection
        // is used. That row is recorded first, then shown, so later data swaps can restore it.
        _alertFieldList.addSelectListener(new JCSelectAdapter() {
            public void select(JCSelectEvent event) {
                if (event.getAction() == 0) {
                    int row = event.getStartRow();
                    if (panelManager != null) {
                        panelManager.setCurrentRow(InformationPanel.this, row);
                    }
                    setColumnDetailText(row);
                }
            }
        });

        // An empty model gives the table a data source before the first setFieldData call.
        _fieldsModel = new NovaJCDataSource();
        _alertFieldList.setDataSource(_fieldsModel);
        // One renderer instance is shared by String, Long and Integer cells. If any step throws,
        // warning W0017 is printed and any renderer already registered stays in place.
        try {
            RowConversionCellRenderer renderer = new RowConversionCellRenderer(_conversionManager,
                    _viewColumns, _dataSourceName);
            _alertFieldList.setCellRenderer(Class.forName("java.lang.String"), renderer);
            _alertFieldList.setCellRenderer(Class.forName("java.lang.Long"), renderer);
            _alertFieldList.setCellRenderer(Class.forName("java.lang.Integer"), renderer);
        } catch (Exception e) {
            WarningMessages.println("W0017", WarningMessages.W0017);
        }

        _alertColumnDetail = new JTextArea();
        _alertColumnDetail.setRows(5);
        _alertColumnDetail.setLineWrap(true);
        _alertColumnDetail.setWrapStyleWord(true);
        _alertColumnDetail.setEditable(false);

        // Each table gets its own transferer instance so that Ctrl+C on that table can work out
        // which model to copy from.
        _alertFieldList.addKeyListener(new InfoPanelTransferer());

        // The table sits above and the detail text below. A resize weight of 1.0 gives all extra
        // height to the table.
        _alertFields = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _alertFieldList,
                new JScrollPane(_alertColumnDetail));
        _alertFields.setResizeWeight(1.0);
        _alertFields.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(new Insets(10, 10,
                10, 10)), BorderFactory.createLoweredBevelBorder()));

        JLabel detailUnavailable = new JLabel(INFO_UNAVAILABLE_STRING);
        detailUnavailable.setHorizontalAlignment(JLabel.CENTER);
        detailUnavailable.setVerticalAlignment(JLabel.CENTER);

        // Cards are added as "data" first and "nodata" last, so the first() and last() calls in
        // setFieldData pick them. Adding them in another order would swap what those calls show.
        // Each tab holds its wrapper, and each wrapper its own "nodata" label.
        _fieldTab = new JPanel(new CardLayout());
        _fieldTab.add("data", _alertFields);
        _fieldTab.add("nodata", detailUnavailable);

        _alertInfo.addTab(FIELD_TAB_STRING, _fieldTab);

        //  Details (Table)
        //  ------------------------------------------------------------------
        if (showDetails) {
            _alertDetails = new JPanel();
            _alertDetailsList = new FlexiTable();
            _alertDetailsList.setRowLabelDisplay(false);

            try {
                _alertDetailsList.setCellRenderer(Class.forName("java.lang.String"),
                        new RowConversionCellRenderer(_conversionManager, _viewColumns,
                                _dataSourceName));
            } catch (Exception e) {
                WarningMessages.println("W0017", WarningMessages.W0017);
            }

            _detailModel = new NovaJCDataSource();
            _alertDetailsList.setDataSource(_detailModel);
            _alertDetails.setLayout(new BorderLayout());
            _alertDetails.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(new Insets(10,
                    10, 10, 10)), BorderFactory.createLoweredBevelBorder()));
            _alertDetailsList.addKeyListener(new InfoPanelTransferer());
            _alertDetails.add(_alertDetailsList, BorderLayout.CENTER);
            _detailTab = new JPanel(new CardLayout());
            _detailTab.add("data", _alertDetails);
            _detailTab.add("nodata", new JLabel(INFO_UNAVAILABLE_STRING, JLabel.CENTER));

            _alertInfo.addTab(DETAIL_TAB_STRING, _detailTab);
        }

        //  Journal
        //  ------------------------------------------------------------------
        boolean allowJournalEdit = PreferenceManager.getInstance().getBooleanValue(
                "ael_user_properties_allow_journal_edit");

        // The Add button is wired to the panel itself rather than to al. Both routes end in
        // fireActionPerformed, so listeners see the "journal" command the same way as the other
        // buttons.
        if (showJournal) {
            _journalModel = new JournalListModel();
            _journal = new Panel(new BorderLayout());
            _journalView = new JournalPanel(_journalModel);

            JPanel addJournalPanel = new JPanel();
            ((FlowLayout) addJournalPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
            if (allowJournalEdit) {
                _addToJournal = new JButton(ADD_TO_JOURNAL_STRING);
                addJournalPanel.add(_addToJournal);
                _addToJournal.setActionCommand("journal");
                _addToJournal.addActionListener(this);
            }

            _journal.add(addJournalPanel, BorderLayout.SOUTH);
            _journal.add(_journalView, BorderLayout.CENTER);

            _journalTab = new JPanel(new CardLayout());
            _journalTab.add("data", _journal);
            _journalTab.add("nodata", new JLabel(INFO_UNAVAILABLE_STRING, JLabel.CENTER));

            _alertInfo.addTab(JOURNAL_TAB_STRING, _journalTab);
        }

        add(_alertInfo, BorderLayout.CENTER);
    }

    public void setNextEnabled(boolean state) {
        _next.setEnabled(state);
    }

    public void setPreviousEnabled(boolean state) {
        _previous.setEnabled(state);
    }

    /**
     * Set the data into the panel; a null shows the "no data" card.
     */
    public void setFieldData(Nova n) {
        if (n != null) {
            ((CardLayout) _fieldTab.getLayout()).first(_fieldTab);

            Nova columns = n.getNovaAt(0);
            Nova rows = n.getNovaAt(1);

            _fieldsModel = new NovaJCDataSource(columns, rows);
            _alertFieldList.setDataSource(_fieldsModel);
            if (panelManager != null) {
                int row = panelManager.getCurrentRow(this);
                setColumnDetailText(row);
            }
        } else {
            ((CardLayout) _fieldTab.getLayout()).last(_fieldTab);
        }
    }

    /**
     * Does nothing at all when the Detail tab was not built. Unlike setFieldData, it leaves the
     * column detail text alone.
     */
    public void setDetailData(Nova n) {
        if (n != null && _detailTab != null) {
            ((CardLayout) _detailTab.getLayout()).first(_detailTab);

            _detailModel = new NovaJCDataSource(n.getNovaAt(0), n.getNovaAt(1));
            _alertDetailsList.setDataSource(_detailModel);
        } else if (_detailTab != null) {
            ((CardLayout) _detailTab.getLayout()).last(_detailTab);
        }
    }

    /**
     * A non-null item becomes a new JournalListModel set on the view. Null shows the "nodata"
     * card, and nothing happens when the Journal tab was not built.
     */
    public void setJournalData(Nova infoItem, String serial) {
        if (infoItem != null && _journalTab != null) {
            ((CardLayout) _journalTab.getLayout()).first(_journalTab);

            Nova columns = infoItem.getNovaAt(0);
            Nova rows = infoItem.getNovaAt(1);

            _journalModel = new JournalListModel(columns, rows);

            _journalView.setModel(_journalModel);
        } else if (_journalTab != null) {
            ((CardLayout) _journalTab.getLayout()).last(_journalTab);
        }
    }

    /**
     * Main interface here is the AddToJournal button
     */
    public void actionPerformed(ActionEvent ae) {
        fireActionPerformed(ae);
    }

    public void addActionListener(ActionListener listener) {
        _actionListeners.add(listener);
    }

    /**
     * Listeners run synchronously on the caller's thread, normally the event dispatch thread, so a
     * slow listener blocks the panel.
     */
    protected void fireActionPerformed(ActionEvent event) {
        Iterator iterator = _actionListeners.iterator();
        while (iterator.hasNext()) {
            ActionListener listener = (ActionListener) iterator.next();
            listener.actionPerformed(event);
        }
    }

    /**
     * gets any possible converted value from the data source
     */
    protected Object getConvertedValue(int row, int column, NovaJCDataSource ds) {
        String colname = (String) ds.getTableDataItem(row, 0);
        Object value = ds.getTableDataItem(row, 1);
        Object conversion = _conversionManager.maybeGetConversion(ds, row, column, colname, value,
                false, _dataSourceName);

        if (conversion != null) {
            value = conversion;
        }
        return value;
    }

    /**
     * Reads the column name from cell 0 of the row and asks the panel's renderer for its display
     * title.
     */
    private String doTranslation(int row, NovaJCDataSource source) {
        String columnName = (String) source.getTableDataItem(row, 0);
        return _translator.getColumnTitle(columnName);

    }

    /**
     * updates the column detail text area when a row is selected in the fields list
     */
    private void setColumnDetailText(int row) {
        String text;
        try {
            text = doTranslation(row, (NovaJCDataSource) _fieldsModel) + " : "
                    + getConvertedValue(row, 0, (NovaJCDataSource) _fieldsModel);
        } catch (Exception e) {
            text = "";
        }
        _alertColumnDetail.setText(text.trim());
    }

    /**
     * This class allows copy+paste from InformationPanel to clipboard
     */
    private class InfoPanelTransferer extends ClipboardTransferer
    {
        private static final String FIELD = "field";
        private static final String VALUE = "value";
        private static final String INFORMATION_WINDOW = "Information Window";
        /**
         * Assigned by setSource just before each copy, and read by getSelectedRowText.
         */
        NovaJCDataSource _source = null;
        RowConversionCellRenderer _translator;

        InfoPanelTransferer() {
            super();
            _translator = new RowConversionCellRenderer(_conversionManager,
                    _viewColumns, _dataSourceName);
        }

        /**
        * return the table row(s) as text separated by tabs
        * suitable for pasting into a spreadsheet
        *
        */
        private String getSelectedRowText(Nova selectedRows)
        throws NoSuchItemException {

            if ((selectedRows.getNovaCount() == 0)) {
                return "";
            }
            int row;
            StringBuffer copyBuffer = new StringBuffer();
            copyBuffer.append(getWindowTitle()+" - "+getTabbedPaneTitle());
            copyBuffer.append("\n");
            copyBuffer.append("\n");

            String field;
            Object value;
            Nova rowNova;

            Enumeration rowEnum = selectedRows.getNova();
            while (rowEnum.hasMoreElements()) {
                rowNova = (Nova)rowEnum.nextElement();
                row = ((Integer) rowNova.getProperty("rowNumber")).intValue();
                field = doTranslation(row, _source);
                value = getConvertedValue(row, 1, _source);

                copyBuffer.append(field);
                copyBuffer.append("\t");
                copyBuffer.append(value.toString());
                copyBuffer.append("\n");
            }
            return copyBuffer.toString();
        }

        /**
         * Matches the table by identity. Any table other than the field and detail lists falls
         * through to the journal model, which must therefore be assignable to NovaJCDataSource.
         */
        private void setSource(JCTable table) {
            if (table == _alertFieldList) {
                _source = (NovaJCDataSource) _fieldsModel;
            }
            else if (table == _alertDetailsList) {
                _source = (NovaJCDataSource) _detailModel;
            }
            else { //otherwise, use journal model
                _source = _journalModel;
            }
        }

        private String getTabbedPaneTitle() {
            int tabIndex = _alertInfo.getSelectedIndex();
            return _alertInfo.getTitleAt(tabIndex);
        }

        /**
         * Walks up the parent chain from the panel and returns the title of the first Frame it
         * finds, or null if it reaches the top first.
         */
        private String getWindowTitle() {

            String title = null;
            boolean keepTrying = true;
            Container parent=null;

            while (keepTrying) {
                if (parent == null ) {
                    parent = InformationPanel.this.getParent();
                } else {
                    parent = parent.getParent();
                }
                // stop at the top of the hierarchy when no Frame is found
                if (parent == null) {
                    keepTrying = false;
                } else if ( parent instanceof Frame){
                    title=(((Frame)parent).getTitle());
                    keepTrying = false;
                }
            }
            return title;
        }

        /**
         * Acts only on Ctrl+C. When securityManagerIsActive reports true, copying is replaced by
         * info message I0033. Any exception during the copy is reported as E0106 with the
         * exception text, so a key press never propagates an error.
         */
        public void keyPressed(KeyEvent event) {
            if (((event.getModifiers() & KeyEvent.CTRL_MASK) != 0) && event.getKeyCode() == KeyEvent.VK_C) {
                try {
                    if (!securityManagerIsActive()) {
                        JCTable table = (JCTable)event.getSource();
                        setSource( table );
                        Nova selectedRows = getSelectedRows(table);
                        String text = getSelectedRowText(selectedRows);
                        if (!"".equals(text)) {
                            copyToClipboard(text);
                        }
                    } else {
                        Object[] args = { INFORMATION_WINDOW };
                        InfoMessages.println("I0033", InfoMessages.I0033, args);
                    }
                } catch (Exception e) {
                    Object[] args = { INFORMATION_WINDOW, e.toString()};
                    ErrorMessages.println("E0106", ErrorMessages.E0106, args);
                }
            }
        }
    } // ^- InfoPanelTransferer


    /**
     * The stored "splitter" value of -1 means nothing is applied. The move is deferred with
     * invokeLater so that it runs after pending layout work; the preference must exist and hold
     * InnerProperties, or this throws.
     */
    public void restoreUIPreferences() {
        Preference preference = PreferenceManager.getInstance().getPreference(
                "ael_user_properties_information_window");
        InnerProperties properties = (InnerProperties) preference.getValue();
        final int dividerLocation = properties.getAsInteger("splitter");

        if (dividerLocation != -1) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _alertFields.setDividerLocation(dividerLocation);
                }
            });
        }
    }

    /**
     * Writes the current divider position into the InnerProperties object held by the same
     * preference that restoreUIPreferences reads, under the same "splitter" key.
     */
    public void storeUIPreferences() {
        int dividerLocation = _alertFields.getDividerLocation();

        Preference preference = PreferenceManager.getInstance().getPreference(
                "ael_user_properties_information_window");
        InnerProperties properties = (InnerProperties) preference.getValue();
        properties.set("splitter", dividerLocation);
    }

}
