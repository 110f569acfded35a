package com.velvedex.wave.applets.ael;

import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.DataViewModel;
import com.klg.jclass.table.JCCellPosition;
import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.SortableDataViewModel;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.ncw.applet.ael.TableModel;
import com.velvedex.ncw.applet.ael.TableModelImpl;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.data.ColorManager;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.data.Entity;
import com.velvedex.wave.applets.ael.data.EntityManager;
import com.velvedex.wave.applets.ael.data.MenuManager;
import com.velvedex.wave.applets.ael.detail.DetailDataManager;
import com.velvedex.wave.applets.ael.detail.InformationWindow;
import com.velvedex.wave.applets.ael.detail.JournalDialog;
import com.velvedex.wave.applets.ael.detail.NovaDataSource;
import com.velvedex.wave.applets.ael.filter.QuickFilterManager;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.messages.FatalMessages;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.messages.WarningMessages;
import com.velvedex.wave.applets.ael.preferences.NotifyManager;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.applets.ael.tools.ToolManager;
import com.velvedex.wave.applets.ael.view.ViewManager;
import com.velvedex.wave.uicomponents.ClipboardTransferer;
import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;
import com.velvedex.wave.uicomponents.PopupListener;
import com.velvedex.wave.uicomponents.SmartFrame;
import com.velvedex.wave.utility.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The central rendering component for the Event List. This is essentially a
 * container for the JClass Table component, EventCellRenderer,
 * QuickFilterManager and other management classes to fascillitate the display
 * of the Event List data.
 *
 * This panel is instantiated once per workspace in the Event List. When a new workspace
 * is selected, the setEntityDataSource method is used to notify the manager 
 * classes of which Entity/datasource combination to listen to. These in turn
 * send notification events to this class, which create the data model for the 
 * JClass table.
 * 
 * Some quickfilter functionality is provided by this class as well. The actionPerformed
 * method will handle 'Filter_On' type events so that the quickfilter can be set 
 * based on the content of a currently selected cell.
 * 
 */
public class EventPanel extends JPanel implements ActionListener, DataListener {
    private ClipboardTransferer _clipboardTransferer = null;

    protected JMenu _menu;
    protected JPopupMenu _popupMenu;
    protected MouseListener _popupListener;

    /**
     * The EventTable (a subclass of JCTable which performs custom actions like
     * sorting).
     */
    ListTableEx _table;


    protected FindWindow _findWindow;
    protected NovaJCDataSource _ds = null;
    protected Nova _rowData = null;
    protected Nova _viewColumns;
    protected Vector _alertInfoWindows;

    protected TableModel _tableModel;
    protected Applet _applet;
    protected ToolManager _toolManager;
    protected QuickFilterManager _quickFilterManager;
    protected ColorManager _colorManager;
    protected FlashManager _flashManager;
    protected ConversionManager _conversionManager;

    protected Vector _messageListeners;
    protected EntityManager _entityManager;
    protected ViewManager _viewManager;
    protected MenuManager _menuManager;
    protected String _entityName;
    protected String _dataSource;

    // Flag to denote if should update on getRows rather than get, update
    protected boolean _isFrozen = false;

    // Don't allow table interaction until rows are added and displayed
    protected boolean _tableInteractionEnabled = false;

    // Select policy preference
    protected boolean _allowSelect = false;
    public boolean _updateWhenVisible = false;
    protected EventCellRenderer _cellRenderer;
    protected SortLabelCellRenderer _labelRenderer;
    protected PreferenceManager _preferenceManager;

    // Selected row IDs, not the row numbers
    protected Vector _selectedRowIDs = null;
    protected JLabel _topNWarningLabel = null;
    protected EventTransferer _eventTransferer = null;
    protected String MAX_ROWS_WARNING = InfoMessages
            .getString("ael.messages.infomessages", "I0500",
            "WARNING! This Event List may display a maximum of {0} " +
            "out of a total  of {1} rows.");
    protected String DATA_SOURCE_ERROR_STRING = ErrorMessages
            .getString("ael.messages.errormessages", "E0200",
            "An unexpected error has occurred. The Event List will be resynchronized with the server.");
    protected String DATA_SOURCE_FATAL_STRING = FatalMessages
            .getString("ael.messages.fatalmessages", "F0100",
            "Unfortunately an unrecoverable error has occured. Please close and restart your browser.");
    protected String DATA_SOURCE_INFORMATION_STRING =
            InfoMessages.getString("ael.messages.infomessages", "I0501",
            "Event List Information");
    /**
     * Static, so this count is shared by all EventPanel instances.
     */
    protected static int _currentTableDataSourceErrorCount = 0;
    protected int _maxTableDataSourceErrorCount = 3;//arbitary value

    private static final String READ_ONLY_USER = "READ_ONLY";
    protected boolean _useUserView;
    /**
     * Names of applet parameters whose values choose the single and double click actions.
     */
    protected static String CLICK_ACTION =
            "eventlistclickaction";
    protected static String DOUBLE_CLICK_ACTION =
            "eventlistdoubleclickaction";

    protected static String CLICK_ACTION_SHOW_INFO = "showinfo";
    protected static String CLICK_ACTION_SHOW_JOURNAL = "showjournal";


    /**
     * Constructor which performs core setup by instantiating all of the support
     * classes and subscribing to relevant data change events.
     */
    public EventPanel(
            ToolManager toolManager,
            QuickFilterManager quickFilterManager,
            ConversionManager conversionManager,
            ColorManager colorManager,
            MenuManager menuManager,
            EntityManager entityManager,
            ViewManager viewManager,
            String dataSource) {

        _toolManager = toolManager;
        _quickFilterManager = quickFilterManager;
        _conversionManager = conversionManager;
        _colorManager = colorManager;
        _entityManager = entityManager;
        _viewManager = viewManager;
        _menuManager = menuManager;
        _dataSource = dataSource;
        _table = new ListTableEx();
        // SetTable in toolManager and tableentry are for the menus
        _toolManager.setTable(_table);

        _tableModel = new TableModelImpl();
        _tableModel.setTable(_table);
        _toolManager.setTableModel(_tableModel);
        _quickFilterManager.addDataListener(this);
        _alertInfoWindows = new Vector<>();

        // The table is registered with the shared FlashManager; dispose removes it again.
        _flashManager = FlashManager.getInstance();
        _flashManager.addTable(_table);

        _eventTransferer = new EventTransferer();
        _table.addKeyListener(_eventTransferer);

        _preferenceManager = PreferenceManager.getInstance();

        // init runs last because it uses the table, the preference manager and the managers
        // assigned above.
        init();
    }


    public void setMaxDataSourceErrorCount(int count) {
        _maxTableDataSourceErrorCount = count;
    }


    /**
     * The one time initialisation method to create the various rendering factory widgets 
     * and other core display components.
     */
    protected void init() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());

        _cellRenderer = new EventCellRenderer(_conversionManager, _table, _dataSource);
        try {
            // If these renderers cannot be set, only a warning is logged and the table keeps its
            // default renderers.
            _table.setCellRenderer(Class.forName("java.lang.String"), _cellRenderer);
            _table.setCellRenderer(Class.forName("java.lang.Integer"), _cellRenderer);
            _table.setCellRenderer(Class.forName("java.lang.Long"), _cellRenderer);
        } catch (Exception e) {
            WarningMessages.println("W0005", WarningMessages.W0005);
        }

        _table.addMouseListener(new EventPanelMouseAdapter());
        add(_table, BorderLayout.CENTER);
        createPopupMenu();

        // The allow-select preference is read once here and later gates enableTableInteraction in
        // updateRowDisplay.
        _allowSelect = _preferenceManager.getBooleanValue("ael_user_properties_allow_select");
        enableTableInteraction(_allowSelect);

        // set the 'label' cell renderer
        _labelRenderer = new SortLabelCellRenderer(_conversionManager, _table, _dataSource);
        CellStyleModel labelStyle = _table.getDefaultLabelStyle();
        labelStyle.setCellRenderer(_labelRenderer);
        _table.setCellStyle(-1, -998, labelStyle);

        // Listen for changes in the color ranges, conversions and columns shown
        _colorManager.addDataListener(this);
        _conversionManager.addDataListener(this);
        _menuManager.addDataListener(this);

        _topNWarningLabel = new JLabel("");
        add(_topNWarningLabel, BorderLayout.SOUTH);
    }

    /**
     * Called when a new workspace is selection. 
     *
     * Upates the Entity and datasource to listen to, as well as listening attached
     * to the various manager classes.
     */
    public void setEntityDataSource(String entityName, String dataSource, boolean useUserView) {
        // Listeners for the previous entity and view are removed before the names are replaced;
        // otherwise the old workspace would keep sending events to this panel.
        _entityManager.removeEntityListener(_entityName, _dataSource, this);
        _viewManager.removeViewListener(_entityName, this);
        _entityName = entityName;
        _dataSource = dataSource;
        _entityManager.addEntityListener(_entityName, _dataSource, this);
        _viewManager.addViewListener(_entityName, this);
        // _useUserView must be set before updateView, which reads it.
        _useUserView = useUserView;
        updateView();
        updateMenu();
    }

    public void actionPerformed(ActionEvent ae) {
        String ac = ae.getActionCommand();

        ClientLogger.log (3, "EventPanel", "actionPerformed", 
            "Received Action=" + ac);
            
        if(ac.equals(Resources.FIND_STRING)) {
            find();
        } 
        else if (ac.equals(Resources.INFORMATION_STRING) || ac.equals(CLICK_ACTION_SHOW_INFO)) {
            showInformation();
        } 
        else if (ac.equals(Resources.JOURNAL_STRING) || ac.equals(CLICK_ACTION_SHOW_JOURNAL)) {
            showJournals();
        } 
        else if (ac.equals(Resources.FILTER_EQUALS_STRING)) {
            // The condition numbers are passed unchanged to QuickFilterManager.setCondition.
            filterOnSelectedCell(QuickFilterManager.EQUALS);
        } 
        else if (ac.equals(Resources.FILTER_NOT_EQUALS_STRING)) {
            filterOnSelectedCell(QuickFilterManager.NOT_EQUALS);
        } 
        else if (ac.equals(Resources.FILTER_LESS_THAN_STRING)) {
            filterOnSelectedCell(QuickFilterManager.LESS_THAN);
        } 
        else if (ac.equals(Resources.FILTER_LESS_THAN_EQUALS_STRING)) {
            filterOnSelectedCell(QuickFilterManager.LESS_THAN_EQUALS);
        } 
        else if (ac.equals(Resources.FILTER_GREATER_THAN_STRING)) {
            filterOnSelectedCell(QuickFilterManager.GREATER_THAN);
        } 
        else if (ac.equals(Resources.
                FILTER_GREATER_THAN_EQUALS_STRING)) {
            filterOnSelectedCell(QuickFilterManager.GREATER_THAN_EQUALS);
        } 
        else if (ac.
                equals(Resources.FILTER_NOT_EQUALS_STRING)) {
            filterOnSelectedCell(QuickFilterManager.NOT_EQUALS);
        } 
        else if (ac.equals(Resources.FILTER_LIKE_STRING)) {
            filterOnSelectedCell(QuickFilterManager.LIKE);
        } 
        else if (ac.equals(Resources.
                FILTER_NOT_LIKE_STRING)) {

            filterOnSelectedCell(QuickFilterManager.NOT_LIKE);
        } 
        else if (ac.equals(Resources.FILTER_OFF_STRING)) {
            _quickFilterManager.clear();
        } 
        else if (ac.equals(Resources.COPY_STRING)) {
            _eventTransferer.copyToClipBoard();
        } 
    }

    //select all menu items
    protected void selectAll() {
        _table.selectAll();
        fireSelectedRowsMessage();
        // Nulling the cache first makes getSelectedRowIDs read the new selection from the table.
        _selectedRowIDs = null;
        _selectedRowIDs = getSelectedRowIDs();
    }

    //deselect all
    protected void deSelectAll() {
        _table.clearSelectedCells();
        fireSelectedRowsMessage();
        _selectedRowIDs = null;
    }

    //Launch Find window
    protected void find() {
        // One find window is created and reused; its columns are refreshed each time so it follows
        // view changes.
        if(_findWindow == null) {

            _findWindow = new FindWindow(_table, _conversionManager, _dataSource);
        }

        _findWindow.setColumns(_viewColumns);
        _findWindow.setVisible(true);
    }

    // Set the value of the currently selected JCTable cell as a 'Entity=Value'
    // filter condition
    protected void filterOnSelectedCell(int condition) {
        // Nothing happens when no cell is current.
        JCCellPosition currentCell = _table.getCurrentCell();
        if(currentCell != null) {
            try {
                String[] cols = _ds.getColumnNames();
                String field = cols[currentCell.column];
                // The current cell's row is a view row; getDataRow maps it to the data row so the
                // value comes from the row shown after sorting.
                int row = _table.getDataRow(currentCell.row);
                Object value = _ds.getTableDataItem(row, currentCell.column);

                // A null field name or cell value leaves the quick filter unchanged.
                if((field != null) && (value != null)) {
                    _quickFilterManager.setCondition(field, value, condition);
                }
            } 
            catch(Exception e) {
                Object[]args = { e.getMessage() };
                ErrorMessages.println("E0051", ErrorMessages.E0051, args);
                // On any failure the whole quick filter is cleared rather than left half-set.
                _quickFilterManager.clear();
            }
        }
    }


    /**
     * Handler for all data events received by this class. These includes various
     * settings and global change events (eg colorchanges, conversion changes, menus 
     * and alarm summary stats) and entity data events which result in the JClassTable 
     * being updated or some processing occuring.
     * 
     */
    public void dataEventPerformed(DataEvent e) {
        Object source = e.getSource();
        Object[] args = { source };
        Utility.appletDebug(5, "D0060", DebugMessages.D0060,
                args);

        if(source instanceof ColorManager) {
            _table.repaint();
        } 
        else if(source instanceof ViewManager) {
            // The selected Serials are captured before updateView replaces the columns, so
            // setSelectedRows can restore them afterwards.
            _selectedRowIDs = getSelectedRowIDs();
            updateView();
        } 
        else if(source instanceof Entity) {
            // While frozen, entity events are ignored completely, including the top-N warning
            // update below.
            if(_isFrozen == true) {
                return;
            }
            
            Entity entity = (Entity)source;
            
            // A non-zero status code hides the table and forgets the selection rather than showing
            // stale rows.
            if(entity.getStatusCode()!= 0) {
                _rowData = null;
                _table.setVisible(false);
                enableTableInteraction(false);
                _selectedRowIDs = null;
            } 
            else {
                _rowData = _entityManager.getEntityRowData(_entityName, _dataSource);

                if(!_table.isVisible()) {
                    _table.setVisible(true);
                }

                updateRowDisplay();

                if(e.getType() != 2) {}
            }

            //display topn warning message
            long unToppedTotal = entity.getUnToppedTotal();
            // The warning shows only when the server limited the rows. Example: limit 500, total
            // 500 and untopped total 1200 give "maximum of 500 out of a total of 1200 rows". A
            // limit of 0 or less never shows it.
            if(entity.isTopNSupported() && unToppedTotal > entity.getTotal() && 
                    unToppedTotal > entity.getTopNLimit() && entity.getTopNLimit() > 0) {

			    Object[] topargs = {
				    new Integer(entity.getTopNLimit()), new Long(unToppedTotal) };
                String msg = MessageFormat.format(MAX_ROWS_WARNING, topargs);
                _topNWarningLabel.setText(msg);
            } 
            else {
                _topNWarningLabel.setText("");
            }
        } 
        else if(source instanceof QuickFilterManager) {
            updateRowDisplay();
        } 
        else if(source instanceof MenuManager) {
            updateMenu();
        } 
        else if(source instanceof ConversionManager) {
            _table.repaint();
        }
    }

    /**
     * Called to setup the table column properties according to the underlying
     * view that is active upon the entity currently being listened to.
     *
     * If the view data is not available to this method, a suitable message
     * will be logged.
     */
    public void updateView() {
        if(_entityManager == null) {
            WarningMessages.println("W0014", WarningMessages.W0014);
            return;
        }

        if(_entityManager.isInitialised() == false) {
            Utility.appletDebug(0, "D0052", DebugMessages.
                    D0052);
            return;
        }

        String view = _entityManager.getEntityView(_entityName, _dataSource);

        if(view == null) {
            Object[] args = { _entityName };
            ClientLogger.log (2, "EventPanel", "updateView", 
                ErrorMessages.E0052, args);
            return;
        }

        
        _viewColumns = _viewManager.getViewColumns(view, _entityName, _useUserView);

        if(_viewColumns == null) {
            Object[] args = { view };
            ErrorMessages.println("E0053", ErrorMessages.E0053, args);
            return;
        }

        // Without a data source the new columns are applied when updateRowDisplay creates one.
        if(_ds != null) {
            _ds.setColumnNames(_viewColumns);
            setSelectedRows(_selectedRowIDs);
        }

        updateTableRenderers();
    }

    /** Overridden to ensure that the row display is always up to date when the panel
     * is actually visible.
     */
    public void paint(Graphics g) {
        ClientLogger.log(3, "NLU EventPanel, paint[start], _updateWhenVisible: " + 
                _updateWhenVisible);
        super.paint(g);
        ClientLogger.log(3, "NLU EventPanel, after super.paint");
        if(_updateWhenVisible) {
            // The flag is cleared before the update so that a repaint triggered by the update does
            // not run it again; updateRowDisplay sets it afresh only if the panel is still not
            // showing.
            _updateWhenVisible = false;
            updateRowDisplay();
        }
        ClientLogger.log(3, "NLU paint[stop], _updateWhenVisible: " + 
                _updateWhenVisible);
    }

    /** Called at the startup, when events happen, and when this table comes to the front.
     * If the panel is not showing, the update is deferred until it is next painted.
     */
    protected void updateRowDisplay() {
        ClientLogger.log(3, "NLU EventPanel, udateRowDisplay[start], isShowing(): " + 
                isShowing());
        try {
            // Notification runs before the visibility check, so inserts, updates and deletes can
            // raise or flash the window even while this panel is hidden.
            maybePerformNotification();
            
            // A hidden panel only records that an update is pending; paint performs it the next
            // time the panel is drawn.
            if(isShowing() == false) {
                _updateWhenVisible = true;
                return;
            }

            Utility.appletDebug(3, "D0056",
                    DebugMessages.D0056);
            
            // A null result from the quick filter is shown as the one-row placeholder table.
            Nova rowdata = _quickFilterManager.getRows(_rowData);
            
            if(rowdata == null) {
                displayEmptyTable();
            } 
            else {
                // The view columns are loaded here as well as in updateView, because entity data
                // can arrive before the view has been applied.
                if(_viewColumns == null) {
                    String view =
                            _entityManager.getEntityView(_entityName,
                            _dataSource);
                    
                    _viewColumns =
                            _viewManager.getViewColumns(view, _entityName, 
                            _useUserView);
                            
                    updateTableRenderers();
                }

                if(_viewColumns == null) {
                    displayEmptyTable();
                } 
                else {
                    // Reusing the existing data source keeps the table's sort state, which
                    // maybeRestoreSorting then reapplies to the new rows.
                    if(_ds != null) {
                        _ds.getRowData();
                        _ds.setRowData(rowdata);
                        _table.maybeRestoreSorting();
                    } 
                    else {
                        try {
                            _ds =
                                    new NovaJCDataSource(_viewColumns, rowdata, 
                                    _table);
                                    
                            _table.setDataSource(_ds);
                            _table.clearSelection();
                            _currentTableDataSourceErrorCount = 0;
							
                        } catch(Exception e) {
                            ClientLogger.logException(e);

                            //May be caused when view is ready, but Entity arrives
                            //later
                            displayEmptyTable();
                            // The counter is static, so failures in every EventPanel share one
                            // budget, and it resets only when a data source is created
                            // successfully. With the default of 3, the first three failures each
                            // trigger a resync and every later one shows the fatal dialog.
                            if (_currentTableDataSourceErrorCount <
                                    _maxTableDataSourceErrorCount) {
                                _currentTableDataSourceErrorCount++;
                                ClientLogger.log( 0, DATA_SOURCE_ERROR_STRING);
                                _entityManager.resyncAll(true);
                            } 
                            else {
                                JOptionPane.showMessageDialog(null,
                                DATA_SOURCE_FATAL_STRING,
                                DATA_SOURCE_INFORMATION_STRING,
                                JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }

                    // Selection is restored by Serial after the rows change, because row positions
                    // shift as events are inserted, deleted or re-sorted.
                    setSelectedRows(_selectedRowIDs);
                    _cellRenderer.validateTableRowHeight();
                }

                //Enable table interaction if necessary
                if(_tableInteractionEnabled == false && _allowSelect == true) {
                    enableTableInteraction(true);
                }

                _flashManager.maybeStartFlashing();
            }

            fireMatchedRowsMessage();
            // The selection message is sent only when a selection has been cached.
            if (_selectedRowIDs != null) {
                fireSelectedRowsMessage();
            }

        } catch(Exception e) {
            ClientLogger.logException(e);
        }
        ClientLogger.log(3, "NLU EventPanel, udateRowDisplay[end], isShowing(): " + 
                isShowing());
    }

    /** Attempt to start a notification. If the preference to notify when iconized
     * is disabled a check is made to see if the window is still open.
     * If all parent windows are not visible, and this property is false
     * ignore the notification.
     *
     * Likewise if the user wants to redisplay alarms, but the ael window is
     * open not in an iconised state, there is similarly no point performing
     * this operation.
     */
    protected void maybePerformNotification() {
        // Notification is decided only by whether each count is above zero; the counts themselves
        // are not passed on.
        int numInserts =
                _entityManager.getNumEntityInserts(_entityName, _dataSource);
        int numChanges =
                _entityManager.getNumEntityUpdates(_entityName, _dataSource);
        int numDeletes =
                _entityManager.getNumEntityDeletes(_entityName, _dataSource);

        boolean i = (numInserts > 0);
        boolean c = (numChanges > 0);
        boolean d = (numDeletes > 0);
        
        if(NotifyManager.getInstance().notificationRequired(i, c, d) == false) {
            return;
        }
        
        maybeShowByNotification();
        maybeFlashIcon();
    }

    /**
     * Checks the preferences to see if a notification will causing something
     * to appear, and will make so if true and the ael app is iconized.
     */
    protected boolean maybeShowByNotification() {
        final boolean openWindow =
                _preferenceManager.getBooleanValue(
                        "ael_user_properties_notify_open_window");

        final boolean changeIcon =
                _preferenceManager.getBooleanValue(
                        "ael_user_properties_notify_flash_icon");

        final boolean notifyWhenIconised =
                _preferenceManager.getBooleanValue(
                        "ael_user_properties_notify_when_iconized");


        Container container = getTopLevelAncestor();
        boolean show = false;

        // Any one of the insert, update or delete preferences enables showing, whichever kind of
        // change happened. Nothing happens unless the top-level ancestor is a JFrame.
        if(openWindow == true) {
            if(container instanceof JFrame) {
                if(_preferenceManager.getBooleanValue(
                        "ael_user_properties_notify_insert") == true) {

                    show = true;
                }

                if(_preferenceManager.getBooleanValue(
                        "ael_user_properties_notify_update") == true) {

                    show = true;
                }

                if(_preferenceManager.getBooleanValue(
                        "ael_user_properties_notify_delete") == true) {

                    show = true;
                }

                if(show == true) {

                    if(notifyWhenIconised == false) {

                        ((JFrame)container).setVisible(true);
                    }

                    // An iconified frame is restored to normal even when notifyWhenIconised leaves
                    // its visibility untouched.
                    if(((JFrame)container).getState() != JFrame.NORMAL) {
                        ((JFrame)container).setState(JFrame.NORMAL);
                    }
                }
            }

        }

        return show;
    }

    protected void maybeFlashIcon() {
        final boolean changeIcon =
                _preferenceManager.getBooleanValue(
                        "ael_user_properties_notify_flash_icon");

        if(changeIcon == false) {
            return;
        }

        Container container = getTopLevelAncestor();
        boolean show = false;

        // The title bar flashes only for a visible SmartFrame that is not in its normal state.
        if(container instanceof SmartFrame) {
            if(container.isVisible() == true && ((JFrame)container).getState() !=
                    JFrame.NORMAL) {

                ((SmartFrame)container).flashTitleBar(300);
            }
        }

    }

    /**
     * Called to create the relevant popup menu for the main Event Table 
     */
    protected void updateMenu() {
        createPopupMenu();
        _toolManager.setTable(_table);
    }

    //firing out selection message
    protected void fireSelectedRowsMessage() {
        int count = _table.getNumSelectedRows();
        Object[]args = { new Integer(count) };
        fireMessageEvent(MessageFormat.
                format(InfoMessages.I0100, args));

        if (_isFrozen) {
            fireMessageEvent(InfoMessages.I0101);
        }
    }

    protected void fireMatchedRowsMessage() {
        int count = 0;
        // With no data source (placeholder table) the matched count is reported as 0.
        if (_ds != null) {
            count = _ds.getNumRows();
        }
        Object[]args = { new Integer(count) };
        fireMessageEvent(MessageFormat.format(InfoMessages.I0102, args));
    }

    //firing a single message event when the event panel gets focus or a item selected
    protected void fireMessageEvent(String msg) {
        // Before any listener has been added, messages are dropped.
        if(_messageListeners == null) {
            return;
        }

        for(int i = 0; i < _messageListeners.size(); i++) {
            MessageListener listener =
                    (MessageListener)_messageListeners.
                    get(i);
            listener.messageReceived(new MessageEvent(msg, this));
        }
    }

    public void addMessageListener(MessageListener listener) {
        if(_messageListeners == null) {
            _messageListeners = new Vector<>();
        }

        // The same listener can be added twice and then receives each message twice.
        _messageListeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        if(_messageListeners != null) {
            _messageListeners.remove(listener);
        }
    }

    //showing the information window with the selected row number
    protected void showInformation() {
        Vector rowIDs = getSelectedRowIDs();

        if(rowIDs == null || rowIDs.size() == 0) {
            return;
        }

        // Resync before reading the information for the alert.
        _entityManager.resync();

        // Serials are joined with commas, for example IDs 12, 15 and 40 give "12,15,40".
        String serials = toDelimitedString(rowIDs, ',');

        if(serials != null) {
            InformationWindow iw =
                    new InformationWindow(_conversionManager, _viewColumns, 
                    _dataSource);
            iw.displayAlerts(serials);
            iw.setVisible(true);
            // Each window is kept so that setVisible and dispose can hide and dispose it later,
            // until it is closed.
            _alertInfoWindows.add(iw);
            iw.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    _alertInfoWindows.remove(e.getWindow());
                }

                public void windowClosed(WindowEvent e) {
                    _alertInfoWindows.remove(e.getWindow());
                }
            });
        }

    }

    //get delimited string from a vector of elements.
    protected String toDelimitedString(Vector contents, char delim) {
        // A null Vector gives an empty string, never null.
        if(contents == null) {
            return "";
        }

        StringBuffer delimitedSb = new StringBuffer();

        for(int i = 0; i < contents.size(); i++) {
            Object element = contents.get(i);

            if(delimitedSb.length() == 0) {
                delimitedSb.append(element);
            } else {
                delimitedSb.append(delim).append(element);
            }
        }

        return delimitedSb.toString();
    }

    /** Return a collection of the selected row IDs (aka Serial).
    *  Used to determine various ranges of selected rows.
    */
    protected Vector getSelectedRowIDs() {
        // While a cached list is held it is returned unchanged, without reading the table, so a
        // caller that needs the table's current selection must set _selectedRowIDs to null first,
        // as selectAll and mousePressed do.
        if(_selectedRowIDs != null) {
            return _selectedRowIDs;
        }
       
        Collection cells = _table.getSelectedCells();
        
        // Null is returned only when the table hands back no collection at all; an empty
        // collection gives an empty Vector, which callers treat the same as no selection.
        if(cells == null) {
                return null;    
        }
            
        Vector selectedRowIDs = new Vector<>();
        Iterator iterator = cells.iterator();
        
        while(iterator.hasNext()) {
            Nova rowNova;

            JCCellRange cr = (JCCellRange)iterator.next();
            int start = cr.start_row;
            int end = cr.end_row;

            // A range selected upwards arrives with start_row greater than end_row; swapping lets
            // the loop always count up. Example: start_row 7 and end_row 3 become 3 to 7.
            if(cr.start_row > cr.end_row) {
                start = cr.end_row;
                end = cr.start_row;
            }

            // Prevent out of range exceptions
            int numRows = _table.getNumRows();
            // Clamping keeps the loop inside 0 to numRows - 1. With numRows 5, a range of 3 to 7
            // visits only rows 3 and 4.
            end = (end >= numRows) ? numRows - 1 : end;
            start = (start < 0) ? 0 : start;

            for(int i = start; i <= end; i++) { 
                try {
                    // The loop index is a view row; getDataRow maps it to the data row, so the
                    // Serial read belongs to the row the user sees after sorting.
                    rowNova = _ds.getRowNova(_table. getDataRow(i));

                    // A row that fails is logged and skipped, so the result can hold fewer IDs
                    // than there are selected rows, and overlapping ranges add the same Serial
                    // more than once.
                    try {
                        selectedRowIDs.add(rowNova.getProperty("Serial")); 
                    } catch(NoSuchItemException nsie) {
                        Object[] args = { nsie.getMessage(),
                                "Serial", new Integer(i)
                        };
                        
                        ErrorMessages.println("E0054",
                                ErrorMessages.E0054, args);
                    }

                } catch(Exception e) {
                    Object[] args = { e.getMessage(), new Integer(i) };
                    ErrorMessages.println("E0055",
                            ErrorMessages.E0055, args);
                }     
        
            }
        }

        return selectedRowIDs;
    }

    /**
     * Launch the journal pad for the current row selection.
     */
    protected void showJournals() {
        Vector rowIDs = getSelectedRowIDs();

        if(rowIDs == null || rowIDs.size() == 0) {
            return;
        }

        _entityManager.resync();

        String serials = toDelimitedString(rowIDs, ',');

        if(serials != null) {
            JournalDialog dlg = JournalDialog.getInstance();
            DetailDataManager myDetailDataManager =
                    DetailDataManager.getInstance(CommunicationManager.
                    getInstance());

            dlg.setDataSource(new NovaDataSource(myDetailDataManager.getData(
                    serials, dlg, _dataSource)), _dataSource);
            dlg.setVisible(true);
        }
    }

    // Shows a single empty row with the view's column titles, to give user
    // feedback that we are doing something.
    protected void displayEmptyTable() {
        Utility.appletDebug(1, "D0055", DebugMessages.D0055);
        // Clearing _ds forces the next updateRowDisplay to build a new NovaJCDataSource instead of
        // reusing this placeholder.
        _ds = null;

        JCVectorDataSource vds = new JCVectorDataSource();
        vds.setNumRows(1);
        // Repainting is held off while the data source is swapped and relabelled, so no half-built
        // table is drawn.
        _table.setRepaintEnabled(false);
        _table.setDataSource(vds);

        if(_viewColumns != null) {
            Vector columns = new Vector<>();

            try {
                int numColumns = _viewColumns.getNovaCount();

                for(int i = 0; i < numColumns; i++) {

                    Nova colData = _viewColumns.getNovaAt(i);
                    //get column title
                    columns.add(colData.getProperty(
                            "fieldTitle"));

                }
 
                // Column count and labels are set only after every title has been read; one
                // missing fieldTitle leaves a single unlabelled row.
                vds.setNumColumns(numColumns);
                vds.setColumnLabels(columns);


            } catch(NoSuchItemException nsie) {
                Object[] args = { nsie.getMessage() };
                ErrorMessages.println("E0056",
                        ErrorMessages.E0056, args);

            }
        }

        enableTableInteraction(false);
        _table.setRepaintEnabled(true);
    }

    /** 
     * Enable or disable various forms of interaction with the JClass table.
     * This is disabled when there is no data to be displayed.
     */
    protected void enableTableInteraction(boolean enabled) {
        // allow select
        _tableInteractionEnabled = enabled;

        int selectionPolicy = enabled ? 3 : 0;

        _table.setSelectionPolicy(selectionPolicy);

        // allow cell/row menu
        int focusPolicy = enabled ? 2 : 0;
        _table.setFocusIndicator(focusPolicy);

        // Disabling also drops any selection, so no operation can act on rows that are no longer
        // shown.
        if(enabled == false) {
            _table.clearSelection();
        }

    }


    /**
     * Allow this panel to immunize itself from further changes to the
     * contents of the Event List due to changes on the server. This is 
     * useful when the user is reading a long list of alarms which may be 
     * sent to the top of the list by heartbeats and other alarms.
     */
    public void setFrozen(boolean frozen) {

        // Freezing keeps a private copy of the row data so that later server changes to the
        // entity's rows do not show; unfreezing fetches the entity's current rows again.
        _isFrozen = frozen;

        if(_isFrozen == false) {
            _rowData = _entityManager.getEntityRowData(_entityName, _dataSource);
        }
        else { 
            // copy rowData
            try {
                if(_rowData!=null) {
                    _rowData = _rowData.copy();
                }               
            }
            catch(Exception e) {
                // If the copy fails, the panel keeps the uncopied row data and stays frozen.
                ClientLogger.log(0, "EventPanel.setFrozen() caught exception " + e.getMessage());
            }
            fireMessageEvent(InfoMessages.I0101);
        }

        updateRowDisplay();
    }

    // Hides the child windows (find, information and journal windows)
    public void setVisible(boolean val) {
        super.setVisible(val);
        // The find window is hidden only when the panel is hidden, but the shared journal dialog
        // and the information windows are hidden on every call, including setVisible(true).
        if(val == false && _findWindow != null) {
            _findWindow.setVisible(val);
        }

        // Could cause problems if displaying Journal threads etc ..
        JournalDialog.getInstance().setVisible(false);

        for(int i = 0; i < _alertInfoWindows.size(); i++) {
            InformationWindow window =
                    (InformationWindow)_alertInfoWindows.get(i);
            window.setVisible(false);
        }

    }

    /** Attempt to cleanup notifications, listeners and other attached 
     * elements for this renderer.
     */
    public void dispose() {
        // The managers are set to null below, so the panel cannot be used after this call and it
        // must run only once.
        _messageListeners = null;

        if(_flashManager != null) {
            _flashManager.removeTable(_table);
            _flashManager = null;
        }

        if(_cellRenderer != null) {
            _cellRenderer.dispose();
        }

        if(_labelRenderer != null) {
            _labelRenderer.dispose();
        }

        // Each listener is removed before its manager reference is dropped, so the managers stop
        // calling back into a disposed panel.
        _entityManager.removeEntityListener(_entityName, _dataSource, this);
        _entityManager = null;
        _colorManager.removeDataListener(this);
        _colorManager = null;
        _conversionManager.removeDataListener(this);
        _conversionManager = null;
        _viewManager.removeViewListener(_entityName, this);
        _viewManager = null;
        _menuManager.removeDataListener(this);
        _menuManager = null;
        _quickFilterManager.removeDataListener(this);
        _quickFilterManager = null;
        _preferenceManager = null;
        _toolManager = null;
        _popupMenu = null;
        _menu = null;
        _popupListener = null;

        _table.dispose();

        if(_findWindow != null) {
            _findWindow.dispose();
        }

        for(int i = 0; i < _alertInfoWindows.size(); i++) {
            InformationWindow window =
                    (InformationWindow)_alertInfoWindows.get(i);
            window.dispose();
        }

        _ds = null;
        _viewColumns = null;
        _clipboardTransferer = null;
        _rowData = null;
        _tableModel = null;
        _selectedRowIDs = null;
        _eventTransferer = null;

    }

    /**
     * updatd information for cell renderes, like width and justification.
     */
    protected void updateTableRenderers() {
        if(_viewColumns == null) {
            return;
        }

        // One try covers the whole loop, so a failing column leaves it and all later columns with
        // their previous width and alignment.
        try {
            int numColumns = _viewColumns.getNovaCount();

            for(int i = 0; i < numColumns; i++) {
                Nova colData = _viewColumns.getNovaAt(i);
                //get column width
                Integer width =
                        (Integer)colData.getProperty("columnWidth");

                // Column index i follows the order of the view columns, which is also the column
                // order given to the data source.
                _table.setCharWidth(i, width);

                //set data justification
                String dataJustify =
                        (String)colData.getProperty("dataJustify");

                _cellRenderer.setHorizontalAlignment(i, dataJustify);

                //and for header
                String titleJustify =
                        (String)colData.getProperty("titleJustify");

                _labelRenderer.setHorizontalAlignment(i, titleJustify);
            }
        } catch(Exception e) {
            ClientLogger.log(0, "EventPanel.updateTableRenderers() caught exception " + e.getMessage());
        }
    }

    /**
     * Creates the popup menu for the main EventTable
     */
    protected void createPopupMenu() {
        if(_menuManager == null || _toolManager.getMenuMgr() == null) {
            return;
        }

        // The previous menu is discarded and its mouse listener removed, so repeated calls from
        // updateMenu do not stack popup listeners on the table.
        if(_popupMenu != null) {
            _toolManager.getMenuMgr().discardMenu(_menu);

            _table.removeMouseListener(_popupListener);

        }

        String userType =
                _preferenceManager.getStringValue("ael_user_type");
        // Users of type READ_ONLY get the menu without tools.
        boolean allowTools = (userType.equals(READ_ONLY_USER) == false);

        _menu =
                _toolManager.getMenuMgr().getMenu("alerts",
                _toolManager, this, false, allowTools);

        // When no menu is available the old listener has already been removed, so the table has no
        // popup until a later call succeeds.
        if(_menu == null) {
            Object[] args = { "alerts" };

            WarningMessages.println("W0016", WarningMessages.W0016, args);

            return;
        }

        _popupMenu = _menu.getPopupMenu();
        // This is a global Swing setting and applies to every popup menu created afterwards, not
        // only this one.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

        _popupListener = new PopupListener(_popupMenu);
        _table.addMouseListener(_popupListener);

    }

    public void requestFocus() {
        _table.requestFocus();
    }

    /**
     * Maintain selections on parameter change.
     */
    protected void setSelectedRows(Vector selectedRowIDs) {
        // clear selectedCells
        _table.clearSelection();

        // After displayEmptyTable the table's data source is a JCVectorDataSource, with no rows
        // to select.
        if(selectedRowIDs == null || !(_table.getDataSource() instanceof NovaJCDataSource)) {
            return;
        }

        NovaJCDataSource ds = (NovaJCDataSource)_table.getDataSource();
        DataViewModel dataView = _table.getDataView();

        for(int i = 0; i <= _table.getNumRows() - 1; i++) {
            try {
                int row = i;
                Nova rowNova = ds.getRowNova(row);

                // Rows are read by data index and mapped to view rows, so the restored selection
                // follows the current sort order.
                if(dataView instanceof SortableDataViewModel) {
                    row = ((SortableDataViewModel)dataView).getViewRow(row);
                }

                if(selectedRowIDs.contains(rowNova.getProperty("Serial"))) {

                    // The first matching row replaces the selection; later matches are added to
                    // it.
                    if(_table.getSelectedCells() != null) {
                        _table.addRowSelection(row, row);
                    }
                    else {
                        _table.setRowSelection(row, row);
                    }
                }
            } catch(Exception e) {
                ClientLogger.log(0, "EventPanel.setSelectedRows() Unable to find row data for row" + e.getMessage());
                Object[] args = { new Integer(i) };

            }


        }

    }



    /**
     * Nested class used to handle copy/paste operations on the JClass table data.
     * This operates in triggering on 'Ctrl-C' keyboard presses when the 
     * EventTable has focus, or when the Copy option is selected from the EventTable
     * popup menu.
     *
     * The class gathers all of the string names of the properties in the view for 
     * all selected rows. It then attempts to lookup in the data source for each row,
     * any conversions applied to the column.
     */
    private class EventTransferer extends ClipboardTransferer {
        private static final String FIELD_TITLE = "fieldTitle";
        private static final String FIELD_NAME = "fieldName";
        private static final String ROW_NUMBER = "rowNumber";
        private static final String AEL = "AEL";

        private ConversionManager _conversationManager = null;
        private Vector _columnNames = null;
        private Vector _columnTitles = null;
        
        private void initialiseColumnNameTitleLists(Nova viewColumns) 
            throws NoSuchItemException {
            
            _columnNames = new Vector();
            _columnTitles = new Vector();

            Enumeration columnEnum = viewColumns.getNova();
           
            while(columnEnum.hasMoreElements()) {
                Nova columnNova = (Nova)columnEnum.nextElement();
                String fieldName = (String)columnNova.getProperty(FIELD_NAME);
                String fieldTitle = (String)columnNova.getProperty(FIELD_TITLE);

                _columnNames.add(fieldName);
                _columnTitles.add(fieldTitle);
            }
        }


        /**
         * This method performs a lookup on the ConversionManager for each
         * property and attempts to obtain a converted version of the property
         * if available.
         */
        private Object doConversion(Object property, 
            int row, 
            int column,
            String columnName) {
                
            // Conversion looks up values through the table's current data source.
            NovaJCDataSource source = (NovaJCDataSource)_table.getDataSource();

            return _conversionManager.maybeGetConversion(
                    source,
                    row,
                    column,
                    columnName,
                    property,
                    true,
                    _dataSource);
        }

        /** Returns a string representation of the 'table' of rows currently selected
         * from the AEL table. This method iterates over the matched row and
         * column names to see if any conversions are in place.
         */
        private String getSelectedRowText(Nova selectedRows) 
            throws NoSuchItemException {
            
            if(selectedRows.getNovaCount() == 0) {
                return "";
            }

            StringBuffer copyBuffer = new StringBuffer();
            // Column names and titles are rebuilt from the current view on every copy, so the
            // copied columns match what is displayed.
            initialiseColumnNameTitleLists(_viewColumns);
            
            // Each title and each value is followed by a tab and each line ends with a newline.
            // Example: titles Node and Summary give "Node\tSummary\t\n", then one such line per
            // row.
            Iterator titleIter = _columnTitles.iterator();
            
            while(titleIter.hasNext()) {
                String title = (String)titleIter.next();
                copyBuffer.append(title);
                copyBuffer.append("\t");
            }

            copyBuffer.append("\n");

            Enumeration rowEnum = selectedRows.getNova();
           
            while(rowEnum.hasMoreElements()) {
                Nova rowNova = (Nova)rowEnum.nextElement();
                Iterator nameIter = _columnNames.iterator();
                int columnCounter = 0;
                while(nameIter.hasNext()) {
                    String propertyName = (String)nameIter.next();
                    Object property = rowNova.getProperty(propertyName);
                    // The row's rowNumber property, not its position in selectedRows, is passed to
                    // the conversion lookup.
                    int row = ((Integer)rowNova.getProperty(ROW_NUMBER)).intValue();
                    Object convertedProperty = doConversion(property, 
                        row,
                        columnCounter++,
                        propertyName);

                    copyBuffer.append(convertedProperty.toString());
                    copyBuffer.append("\t");
                }

                copyBuffer.append("\n");
            }

            return copyBuffer.toString();
        }

        /**
         * The method gets called on: a kay pressed on the table component;
         * copy option selected from the EventTable popup; or the copy/transfer tool button
         * is pressed. It is called to initiate a copy of the data currently selected 
         * in the EventTable.
         */
        public void copyToClipBoard() {
            try {
                Nova selectedRows = getSelectedRows(_table);
                String text = getSelectedRowText(selectedRows);

                // With nothing selected the text is empty and the clipboard is left unchanged.
                if(!"".equals(text)) {
                    copyToClipboard(text);
                }
            }
            catch(Exception e) {
                // Any failure while building or copying the text is logged and leaves the
                // clipboard unchanged.
                Object[] args = { AEL, e.toString() };
                ErrorMessages.println("E0106",
                        ErrorMessages.E0106, args);  
                ClientLogger.logException(e);
            }
        }

        public void keyPressed(KeyEvent event) {
            // The mask test is bitwise, so Ctrl-C still copies when Shift or Alt are held as well.
            if ((event.getModifiers() & KeyEvent.CTRL_MASK) != 0 &&
                    event.getKeyCode() == KeyEvent.VK_C ) {
                copyToClipBoard();
            }
        }
    }


    /** The class attached to the .addMouseListener() on the centrally displayed
     * JClass table used to show data in the form of the Event List.
     * Single and double clicks of the left mouse button trigger the click
     * actions configured by the applet parameters.
     *
     * It also stores a copy of the row IDs for any selected table rows as 
     * for some reason the JClass multiple selection code appears to blow away
     * this information.
     */
    class EventPanelMouseAdapter extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            if(SwingUtilities.isLeftMouseButton(me) == false) {
                return;
            }

            // AWT reports a double click as a click with count 1 followed by one with count 2, so
            // a double click runs both the single and the double click action. Counts above 2 do
            // nothing.
            if(me.getClickCount() == 1) {
                handleClickEvent(CLICK_ACTION);
            } 
            else if (me.getClickCount() == 2) {
                handleClickEvent(DOUBLE_CLICK_ACTION);

            }
        }  

        protected void handleClickEvent(String eventName) 
        {
            // The applet parameter is read on every click, using the event name as the parameter
            // name.
            String clickAction = _toolManager.getAelApplet().getParameter(eventName);
            if(CLICK_ACTION_SHOW_INFO.equals(clickAction)) {
                showInformation();
            } 
            else if(CLICK_ACTION_SHOW_JOURNAL.equals(clickAction)) {
                showJournals();
            }
            else if(!"".equals(clickAction)) {
                _toolManager.handleClickTool(eventName);
            }
        }


        /** The normal JClass table component seems to blow away the selected cells
         * before the mousePressed andmouseReleased actions are processed. For this 
         * reason we make a copy of the selections on mouse up.
         */
        public void mouseReleased(MouseEvent e) 
        {
            // AWT delivers pressed, released and then clicked, so the IDs captured here are
            // already in place when mouseClicked runs its click action.
            _selectedRowIDs = getSelectedRowIDs();
        }

        /** To protect against stories of unselecting/reselecting cells before
         * using them in some operation.
         */
        public void mousePressed(MouseEvent me) {
            // Clearing the cache on press forces the release handler to read the table again
            // instead of getting back the previous selection.
            _selectedRowIDs = null;
        }

    }
}
