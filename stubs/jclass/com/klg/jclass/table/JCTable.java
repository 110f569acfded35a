/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A table drawn with Swing painting. A row of column labels stays at the top; below it the rows
 * of the data source are shown in the order of the data view and scroll with the vsb and hsb scroll
 * bars. Each cell is drawn by the renderer set for its value's class, else by its style's renderer
 * (the label row always by the label style's). Rows are selected in ranges of view rows. Mouse and
 * key presses go to the handlers in the mouseHandler and keyHandler fields.
 */
public class JCTable extends JComponent
{
    /**
     * Subclasses may replace both after the constructor; each event goes to the one set at the
     * time.
     */
    protected MouseInputHandler mouseHandler = new MouseInputHandler(this);
    protected KeyInputHandler keyHandler = new KeyInputHandler(this);

    protected JScrollBar vsb = new JScrollBar(JScrollBar.VERTICAL);
    protected JScrollBar hsb = new JScrollBar(JScrollBar.HORIZONTAL);

    /**
     * The grid line drawn at the right and bottom of every cell
     */
    protected int cell_border_width = 1;

    /**
     * Kept for the callers: this table draws no border around its scroll bars
     */
    protected int component_border_width = 0;

    /**
     * The frame around the table, drawn by frame_border; no frame while frame_border is null
     */
    protected int frame_border_width = 0;
    protected Border frame_border = null;

    /**
     * Space between a cell's edges and its text
     */
    protected int margin_width = 3;
    protected int margin_height = 1;

    protected JCCellStyle default_cell_style = new JCCellStyle();

    /**
     * The column and direction (0 ascending, 1 descending) of the current sort; -1 when unsorted
     */
    protected int sort_column = -1;
    protected int sort_direction = -1;

    protected DataViewModel dataView = new SortableDataViewModel(this);

    private TableDataModel _dataSource = null;
    private CellStyleModel _cellStyle = default_cell_style;
    private CellStyleModel _labelStyle = new JCCellStyle();
    private HashMap _renderers = new HashMap();
    private Vector _selection = new Vector();
    private Vector _selectListeners = new Vector();
    private JCCellPosition _currentCell = null;
    private int _selectionPolicy = 1;
    private Color _selectedBackground = UIManager.getColor("Table.selectionBackground");
    private int _focusIndicator = 1;
    private Color _focusColor = Color.black;
    private int _visibleRows = 10;
    private boolean _repaintEnabled = true;
    private CellInfo _cellInfo = new CellInfo();

    /**
     * Sizes as set by the callers, by column or row number (-1 is the label row)
     */
    private HashMap _pixelWidths = new HashMap();
    private HashMap _charWidths = new HashMap();
    private HashMap _pixelHeights = new HashMap();

    /**
     * Worked out from the sizes above when they are not valid: the left edge of every column and
     * the top of every view row (each with the total at the end), and the label row's height
     */
    private boolean _sizesValid = false;
    private int[] _columnX = { 0 };
    private int[] _rowY = { 0 };
    private int _labelHeight = 0;

    private ChangeListener _dataListener = new ChangeListener()
    {
        public void stateChanged(ChangeEvent e)
        {
            ((SortableDataViewModel) dataView).dataChanged();
            sizesChanged();
        }
    };

    public JCTable()
    {
        setOpaque(true);
        setFocusable(true);
        setFont(UIManager.getFont("Table.font"));
        setForeground(UIManager.getColor("Table.foreground"));
        setBackground(UIManager.getColor("Table.background"));
        add(vsb);
        add(hsb);
        AdjustmentListener scrolled = new AdjustmentListener()
        {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                repaint();
            }
        };
        vsb.addAdjustmentListener(scrolled);
        hsb.addAdjustmentListener(scrolled);
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                requestFocusInWindow();
                if (mouseHandler != null)
                    mouseHandler.mousePressed(e);
            }
        });
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (keyHandler != null)
                    keyHandler.keyPressed(e);
            }
        });
    }

    /**
     * 0: the user cannot select; any other value: clicks and navigation keys select rows
     */
    public void setSelectionPolicy(int policy)
    {
        _selectionPolicy = policy;
    }

    public void setSelectedBackground(Color color)
    {
        _selectedBackground = color;
        repaint();
    }

    public Color getSelectedBackground()
    {
        return _selectedBackground;
    }

    /**
     * 0: no outline on the current cell; any other value: an outline in the focus colour while the
     * table has the focus
     */
    public void setFocusIndicator(int indicator)
    {
        _focusIndicator = indicator;
        repaint();
    }

    public void setFocusColor(Color color)
    {
        _focusColor = color;
    }

    /*
     * Settings kept for the callers that this table does not vary: it draws no row labels; its
     * scroll bars show when the cells do not fit, at the right and at the bottom; columns keep the
     * widths they are given; navigation keys stop at the first and last row and column; a drag
     * neither selects nor scrolls.
     */
    public void setRowLabelDisplay(boolean display)
    {
    }

    public void setAutoScroll(int mode)
    {
    }

    public void setHorizSBDisplay(int mode)
    {
    }

    public void setVertSBDisplay(int mode)
    {
    }

    public void setHorizSBPosition(int position)
    {
    }

    public void setVertSBPosition(int position)
    {
    }

    public void setHorizSBAttachment(int attachment)
    {
    }

    public void setVertSBAttachment(int attachment)
    {
    }

    public void setAllowCellResize(int mode)
    {
    }

    public void setTraverseCycle(boolean cycle)
    {
    }

    /**
     * Kept for the callers: this table's handlers act the same for every event.
     */
    public void addAction(ActionInitiator initiator, int action)
    {
    }

    /**
     * The number of rows the preferred height has room for
     */
    public void setVisibleRows(int rows)
    {
        _visibleRows = rows;
        sizesChanged();
    }

    /**
     * Row -1 sets the style of the column-label row; any other row sets the style of all the other
     * cells.
     */
    public void setCellStyle(int row, int column, CellStyleModel style)
    {
        if (row == -1)
            _labelStyle = style;
        else
            _cellStyle = style;
        repaint();
    }

    public CellStyleModel getDefaultLabelStyle()
    {
        return _labelStyle;
    }

    /**
     * Data cells whose value is of this class are drawn by the renderer.
     */
    public void setCellRenderer(Class type, JCCellRenderer renderer)
    {
        _renderers.put(type, renderer);
        repaint();
    }

    public void addSelectListener(JCSelectListener listener)
    {
        _selectListeners.addElement(listener);
    }

    public void setRepaintRequired(boolean required)
    {
        if (required)
            repaint();
    }

    /**
     * While false the table asks for no repaints; true repaints it.
     */
    public void setRepaintEnabled(boolean enabled)
    {
        _repaintEnabled = enabled;
        if (enabled)
            repaint();
    }

    /**
     * Shows the model's rows in their own order, with no selection and no current cell. The table
     * lays out and repaints again whenever the model tells it that its rows or columns changed.
     */
    public void setDataSource(TableDataModel dataModel)
    {
        if (_dataSource != null)
            _dataSource.removeChangeListener(_dataListener);
        _dataSource = dataModel;
        if (_dataSource != null)
            _dataSource.addChangeListener(_dataListener);
        _selection.removeAllElements();
        _currentCell = null;
        ((SortableDataViewModel) dataView).resetRowMap();
        sizesChanged();
    }

    public TableDataModel getDataSource()
    {
        return _dataSource;
    }

    public DataViewModel getDataView()
    {
        return dataView;
    }

    public int getNumRows()
    {
        return (_dataSource == null) ? 0 : _dataSource.getNumRows();
    }

    public int getNumColumns()
    {
        return (_dataSource == null) ? 0 : _dataSource.getNumColumns();
    }

    /**
     * Orders the view rows by the column's values, direction 0 ascending and 1 descending. The
     * selection stays on the same data rows.
     *
     * @return false when there is no such column
     */
    public boolean sortByColumn(int column, int direction)
    {
        if (column < 0 || column >= getNumColumns())
            return false;
        sort_column = column;
        sort_direction = direction;
        ((SortableDataViewModel) dataView).sort(column, direction);
        return true;
    }

    public boolean isSelected(int row, int column)
    {
        for (int i = 0; i < _selection.size(); i++)
        {
            if (((JCCellRange) _selection.elementAt(i)).contains(row, column))
                return true;
        }
        return false;
    }

    /**
     * @return the ranges of selected cells, the first made first; null when nothing is selected
     */
    public Collection getSelectedCells()
    {
        return _selection.isEmpty() ? null : new Vector(_selection);
    }

    public void setSelectedCells(Collection cells)
    {
        _selection.removeAllElements();
        _selection.addAll(cells);
        repaint();
    }

    public void clearSelection()
    {
        _selection.removeAllElements();
        repaint();
    }

    public void clearSelectedCells()
    {
        clearSelection();
    }

    public void selectAll()
    {
        if (getNumRows() > 0)
            setRowSelection(0, getNumRows() - 1);
        else
            clearSelection();
    }

    /**
     * Adds the view rows start to end (either order), all columns, to the selection.
     */
    public void addRowSelection(int start, int end)
    {
        _selection.addElement(new JCCellRange(start, 0, end, Math.max(getNumColumns() - 1, 0)));
        repaint();
    }

    public void setRowSelection(int start, int end)
    {
        _selection.removeAllElements();
        addRowSelection(start, end);
    }

    /**
     * @return the cell the user last clicked or moved to with the keys, or null
     */
    public JCCellPosition getCurrentCell()
    {
        return _currentCell;
    }

    /**
     * @return the cell at the point; row -1 is the label row, and -999 stands for a row or column
     *         where there is none
     */
    public JCCellPosition XYToCell(int x, int y)
    {
        checkSizes();
        Rectangle view = getViewArea();
        JCCellPosition cell = new JCCellPosition(-999, -999);
        if (view.contains(x, y))
        {
            int column = indexAt(_columnX, x - view.x + hsb.getValue());
            if (column >= 0 && column < _columnX.length - 1)
                cell.column = column;
            int row = indexAt(_rowY, y - view.y - _labelHeight + vsb.getValue());
            if (y < view.y + _labelHeight)
                cell.row = -1;
            else if (row >= 0 && row < _rowY.length - 1)
                cell.row = row;
        }
        return cell;
    }

    /**
     * The column's width in characters of the table's font
     */
    public void setCharWidth(int column, int chars)
    {
        _charWidths.put(new Integer(column), new Integer(chars));
        _pixelWidths.remove(new Integer(column));
        sizesChanged();
    }

    public void setPixelWidth(int column, int width)
    {
        _pixelWidths.put(new Integer(column), new Integer(width));
        _charWidths.remove(new Integer(column));
        sizesChanged();
    }

    /**
     * @return the width set in pixels, else the width shown
     */
    public int getPixelWidth(int column)
    {
        Integer width = (Integer) _pixelWidths.get(new Integer(column));
        return (width != null) ? width.intValue() : getColumnPixelWidth(column);
    }

    /**
     * @return the width the column is shown with; 0 for no such column
     */
    public int getColumnPixelWidth(int column)
    {
        checkSizes();
        return (column >= 0 && column < _columnX.length - 1) ? _columnX[column + 1] - _columnX[column] : 0;
    }

    /**
     * Row -1 is the label row; rows without a height set are as high as the font needs.
     */
    public void setPixelHeight(int row, int height)
    {
        _pixelHeights.put(new Integer(row), new Integer(height));
        sizesChanged();
    }

    /**
     * The table stops listening to its data source and to its select listeners.
     */
    public void dispose()
    {
        if (_dataSource != null)
            _dataSource.removeChangeListener(_dataListener);
        _selectListeners.removeAllElements();
    }

    /**
     * Scrolls so that the cell is shown whole, when it fits.
     */
    public void makeVisible(int row, int column)
    {
        checkSizes();
        Rectangle view = getViewArea();
        int height = view.height - _labelHeight;
        if (row >= 0 && row < _rowY.length - 1)
        {
            if (_rowY[row] < vsb.getValue())
                vsb.setValue(_rowY[row]);
            else if (_rowY[row + 1] > vsb.getValue() + height)
                vsb.setValue(_rowY[row + 1] - height);
        }
        if (column >= 0 && column < _columnX.length - 1)
        {
            if (_columnX[column] < hsb.getValue())
                hsb.setValue(_columnX[column]);
            else if (_columnX[column + 1] > hsb.getValue() + view.width)
                hsb.setValue(_columnX[column + 1] - view.width);
        }
    }

    /**
     * What the default handlers do when the user picks a cell: it becomes the current cell and is
     * scrolled into view, and unless the selection policy is 0 its row alone is selected and the
     * select listeners hear of it.
     */
    void selectRow(int row, int column)
    {
        _currentCell = new JCCellPosition(row, column);
        makeVisible(row, column);
        repaint();
        if (_selectionPolicy == 0)
            return;
        setRowSelection(row, row);
        JCSelectEvent event = new JCSelectEvent(this, 0, ((SortableDataViewModel) dataView).getDataRow(row));
        Vector listeners = (Vector) _selectListeners.clone();
        for (int i = 0; i < listeners.size(); i++)
            ((JCSelectListener) listeners.elementAt(i)).select(event);
    }

    /**
     * @return about how many rows a page shows
     */
    int getRowsPerPage()
    {
        checkSizes();
        return Math.max(1, (getViewArea().height - _labelHeight) / Math.max(1, _labelHeight));
    }

    /**
     * The data view changed its order (it was oldDataRows, view row to data row): the selection
     * and the current cell move with their data rows.
     */
    void rowMapChanged(int[] oldDataRows)
    {
        SortableDataViewModel view = (SortableDataViewModel) dataView;
        if (_currentCell != null && _currentCell.row >= 0 && _currentCell.row < oldDataRows.length)
            _currentCell.row = view.getViewRow(oldDataRows[_currentCell.row]);
        if (!_selection.isEmpty())
        {
            int numRows = getNumRows();
            boolean[] selected = new boolean[numRows];
            for (int row = 0; row < oldDataRows.length; row++)
            {
                int viewRow = view.getViewRow(oldDataRows[row]);
                if (viewRow >= 0 && viewRow < numRows && isSelected(row, 0))
                    selected[viewRow] = true;
            }
            _selection.removeAllElements();
            for (int row = 0; row < numRows; row++)
            {
                if (!selected[row])
                    continue;
                int end = row;
                while (end + 1 < numRows && selected[end + 1])
                    end++;
                addRowSelection(row, end);
                row = end;
            }
        }
        repaint();
    }

    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        checkSizes();
        int frame = 2 * getFrameWidth();
        return new Dimension(frame + _columnX[_columnX.length - 1] + vsb.getPreferredSize().width,
                             frame + _labelHeight * (_visibleRows + 1));
    }

    /**
     * Places the scroll bars, each shown only when the cells do not fit that way.
     */
    public void doLayout()
    {
        checkSizes();
        int frame = getFrameWidth();
        int width = getWidth() - 2 * frame;
        int height = getHeight() - 2 * frame;
        int cellsWidth = _columnX[_columnX.length - 1];
        int rowsHeight = _rowY[_rowY.length - 1];
        int vsbWidth = vsb.getPreferredSize().width;
        int hsbHeight = hsb.getPreferredSize().height;
        boolean showVertical = _labelHeight + rowsHeight > height;
        boolean showHorizontal = cellsWidth > width - (showVertical ? vsbWidth : 0);
        showVertical = _labelHeight + rowsHeight > height - (showHorizontal ? hsbHeight : 0);
        int viewWidth = width - (showVertical ? vsbWidth : 0);
        int viewHeight = height - (showHorizontal ? hsbHeight : 0);

        vsb.setVisible(showVertical);
        vsb.setBounds(frame + viewWidth, frame, vsbWidth, viewHeight);
        int dataHeight = Math.max(viewHeight - _labelHeight, 1);
        vsb.setValues(showVertical ? vsb.getValue() : 0, dataHeight, 0, rowsHeight);
        vsb.setUnitIncrement(Math.max(_labelHeight, 1));
        vsb.setBlockIncrement(dataHeight);

        hsb.setVisible(showHorizontal);
        hsb.setBounds(frame, frame + viewHeight, viewWidth, hsbHeight);
        hsb.setValues(showHorizontal ? hsb.getValue() : 0, Math.max(viewWidth, 1), 0, cellsWidth);
        hsb.setUnitIncrement(16);
        hsb.setBlockIncrement(Math.max(viewWidth, 1));
    }

    protected void paintComponent(Graphics g)
    {
        checkSizes();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        int[] columnX = _columnX;
        int[] rowY = _rowY;
        int numColumns = Math.min(columnX.length - 1, getNumColumns());
        int numRows = Math.min(rowY.length - 1, getNumRows());
        Rectangle view = getViewArea();
        Rectangle labels = new Rectangle(view.x, view.y, view.width, Math.min(_labelHeight, view.height));
        Rectangle data = new Rectangle(view.x, view.y + _labelHeight, view.width, view.height - _labelHeight);
        int left = view.x - hsb.getValue();
        int top = data.y - vsb.getValue();
        int firstRow = Math.max(0, indexAt(rowY, vsb.getValue()));

        for (int column = 0; column < numColumns; column++)
        {
            Rectangle cell = new Rectangle(left + columnX[column], view.y, columnX[column + 1] - columnX[column], _labelHeight);
            if (cell.x >= view.x + view.width || cell.x + cell.width <= view.x)
                continue;
            paintCell(g, labels, cell, -1, column);
            for (int row = firstRow; row < numRows && top + rowY[row] < data.y + data.height; row++)
            {
                cell.y = top + rowY[row];
                cell.height = rowY[row + 1] - rowY[row];
                paintCell(g, data, cell, row, column);
            }
        }

        JCCellPosition current = _currentCell;
        if (_focusIndicator != 0 && current != null && hasFocus() && current.row >= 0 && current.row < numRows
            && current.column >= 0 && current.column < numColumns)
        {
            Graphics focus = g.create(data.x, data.y, data.width, data.height);
            focus.setColor(_focusColor);
            focus.drawRect(left - data.x + columnX[current.column], top - data.y + rowY[current.row],
                           columnX[current.column + 1] - columnX[current.column] - 1, rowY[current.row + 1] - rowY[current.row] - 1);
            focus.dispose();
        }
        if (frame_border != null && frame_border_width > 0)
            frame_border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
    }

    /**
     * Fills the cell and has its renderer draw it, with the Graphics translated to the cell's
     * corner and clipped to the part of the cell inside the area.
     */
    private void paintCell(Graphics g, Rectangle area, Rectangle cell, int row, int column)
    {
        Rectangle clip = cell.intersection(area);
        if (clip.isEmpty())
            return;
        Object value;
        JCCellRenderer renderer = null;
        CellStyleModel style = _cellStyle;
        if (row < 0)
        {
            value = _dataSource.getTableColumnLabel(column);
            style = _labelStyle;
            renderer = style.getCellRenderer();
        }
        else
        {
            value = _dataSource.getTableDataItem(((SortableDataViewModel) dataView).getDataRow(row), column);
            if (value != null)
                renderer = (JCCellRenderer) _renderers.get(value.getClass());
            if (renderer == null)
                renderer = style.getCellRenderer();
        }
        boolean selected = row >= 0 && isSelected(row, column);

        Graphics cg = g.create(cell.x, cell.y, cell.width, cell.height);
        try
        {
            cg.setClip(clip.x - cell.x, clip.y - cell.y, clip.width, clip.height);
            Color background = (row < 0) ? UIManager.getColor("TableHeader.background") : getBackground();
            cg.setColor(selected ? _selectedBackground : background);
            cg.fillRect(0, 0, cell.width, cell.height);
            _cellInfo.set(row, column, value, style, background,
                          new Rectangle(0, 0, cell.width - cell_border_width, cell.height - cell_border_width));
            if (renderer != null)
                renderer.draw(cg, _cellInfo, value, selected);
            if (cell_border_width > 0)
            {
                cg.setColor(UIManager.getColor("Table.gridColor"));
                cg.fillRect(cell.width - cell_border_width, 0, cell_border_width, cell.height);
                cg.fillRect(0, cell.height - cell_border_width, cell.width, cell_border_width);
            }
        }
        finally
        {
            cg.dispose();
        }
    }

    /**
     * The part of the table where cells show: inside the frame and beside the scroll bars
     */
    private Rectangle getViewArea()
    {
        int frame = getFrameWidth();
        return new Rectangle(frame, frame,
                             getWidth() - 2 * frame - (vsb.isVisible() ? vsb.getWidth() : 0),
                             getHeight() - 2 * frame - (hsb.isVisible() ? hsb.getHeight() : 0));
    }

    private int getFrameWidth()
    {
        return (frame_border == null) ? 0 : frame_border_width;
    }

    private void sizesChanged()
    {
        _sizesValid = false;
        revalidate();
        if (_repaintEnabled)
            repaint();
    }

    private void checkSizes()
    {
        if (_sizesValid)
            return;
        _sizesValid = true;
        FontMetrics fm = getFontMetrics(getFont());
        int fontHeight = fm.getHeight() + 2 * margin_height + cell_border_width;
        int numColumns = getNumColumns();
        int numRows = getNumRows();
        int[] columnX = new int[numColumns + 1];
        for (int column = 0; column < numColumns; column++)
            columnX[column + 1] = columnX[column] + measureColumn(column, fm);
        int[] rowY = new int[numRows + 1];
        for (int row = 0; row < numRows; row++)
            rowY[row + 1] = rowY[row] + getSize(_pixelHeights, row, fontHeight);
        _labelHeight = getSize(_pixelHeights, -1, fontHeight);
        _columnX = columnX;
        _rowY = rowY;
    }

    /**
     * @return the width set in pixels or characters, else the width of the widest label or value
     */
    private int measureColumn(int column, FontMetrics fm)
    {
        int width = getSize(_pixelWidths, column, -1);
        if (width >= 0)
            return width;
        int padding = 2 * margin_width + cell_border_width;
        int chars = getSize(_charWidths, column, -1);
        if (chars >= 0)
            return chars * fm.charWidth('0') + padding;
        width = getTextWidth(fm, _dataSource.getTableColumnLabel(column));
        for (int row = 0; row < _dataSource.getNumRows(); row++)
            width = Math.max(width, getTextWidth(fm, _dataSource.getTableDataItem(row, column)));
        return width + padding;
    }

    private static int getTextWidth(FontMetrics fm, Object value)
    {
        return (value == null) ? 0 : fm.stringWidth(value.toString());
    }

    private static int getSize(HashMap sizes, int index, int otherwise)
    {
        Integer size = (Integer) sizes.get(new Integer(index));
        return (size == null) ? otherwise : size.intValue();
    }

    /**
     * @return i where edges[i] <= position < edges[i + 1]; -1 before the first edge
     */
    private static int indexAt(int[] edges, int position)
    {
        int i = Arrays.binarySearch(edges, position);
        return (i >= 0) ? i : -i - 2;
    }

    /**
     * The cell being drawn, as its renderer sees it
     */
    private class CellInfo implements JCTableCellInfo
    {
        private int _row;
        private int _column;
        private Object _value;
        private CellStyleModel _style;
        private Color _background;
        private Rectangle _area;

        void set(int row, int column, Object value, CellStyleModel style, Color background, Rectangle area)
        {
            _row = row;
            _column = column;
            _value = value;
            _style = style;
            _background = background;
            _area = area;
        }

        public JCTable getTable()
        {
            return JCTable.this;
        }

        public int getRow()
        {
            return _row;
        }

        public int getColumn()
        {
            return _column;
        }

        public Color getBackground()
        {
            return _background;
        }

        public Insets getBorderInsets()
        {
            return new Insets(0, 0, cell_border_width, cell_border_width);
        }

        public int getBorderStyle()
        {
            return 0;
        }

        public Class getDataType()
        {
            return (_value == null) ? null : _value.getClass();
        }

        public Rectangle getDrawingArea()
        {
            return _area;
        }

        public Font getFont()
        {
            return JCTable.this.getFont();
        }

        public Color getForeground()
        {
            return JCTable.this.getForeground();
        }

        public int getHorizontalAlignment()
        {
            return SwingConstants.LEFT;
        }

        public Insets getMarginInsets()
        {
            return new Insets(margin_height, margin_width, margin_height, margin_width);
        }

        public boolean getSelectAll()
        {
            return false;
        }

        public Color getSelectedBackground()
        {
            return _selectedBackground;
        }

        public Color getSelectedForeground()
        {
            return JCTable.this.getForeground();
        }

        public int getVerticalAlignment()
        {
            return _style.getVerticalAlignment();
        }

        public boolean isEditable()
        {
            return false;
        }

        public boolean isEnabled()
        {
            return JCTable.this.isEnabled();
        }
    }
}
