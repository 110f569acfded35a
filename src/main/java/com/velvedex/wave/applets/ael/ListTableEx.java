/*
 * Extends a JClass list table so that row selection, sorting and wheel scrolling behave
 * differently from the library defaults. The constructor installs custom mouse and key handlers
 * and a wheel listener, and sets border, style and scrollbar properties. The last successful sort
 * is kept in previous_sort_column and previous_sort_direction so that setDataSource can reapply it
 * through maybeRestoreSorting. The mouse handler sends left clicks, by modifier, to control
 * toggling, shift ranges or doSmartMatch, which maps view rows to data rows through getDataRow.
 */
package com.velvedex.wave.applets.ael;

import com.klg.jclass.table.ActionInitiator;
import com.klg.jclass.table.JCCellBorder;
import com.klg.jclass.table.JCCellPosition;
import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCListTable;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.KeyInputHandler;
import com.klg.jclass.table.MouseInputHandler;
import com.klg.jclass.table.SortableDataViewModel;
import com.klg.jclass.table.TableDataModel;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Table with extended selection, sorting and scrolling behaviour.
 *
 */
public class ListTableEx
extends JCListTable
implements ActionInitiator
{
    /**
     * Last column and direction applied by a successful sortByColumn; -1 in either means nothing
     * is remembered, which maybeRestoreSorting checks before reapplying.
     */
    protected int previous_sort_column = -1;
    protected int previous_sort_direction = -1;

    /**
     * Override Swing's setUI() so we can catch and log any exceptions
     * thrown while installing the Look&Feel.
     */
    public void setUI(ComponentUI newUI)
    {
        // A failure while installing the look and feel is logged with its message and not
        // rethrown, so the caller never sees it.
        try
	{
	    super.setUI(newUI);
	}
	catch (Exception e)
	{
	    ClientLogger.logException(e);
	    ClientLogger.log(0, "ListTableEx.setUI() " +
			     "Failed to setUI() "+e.getMessage());
	}
    }

    public ListTableEx ()
    {
        setSelectionPolicy(3);
        // Replacing the inherited mouseHandler and keyHandler fields routes presses through the
        // Smart inner handlers defined below.
        mouseHandler = new SmartMouseInputSelectHandler(this);
        keyHandler   = new SmartKeyHandler(this);
        setRowLabelDisplay(false);
	setSelectedBackground(Color.white);
        setFocusIndicator(1);
	setFocusColor(Color.black);
        setAutoScroll(3);
        setHorizSBDisplay(0);
        setVertSBDisplay(0);
        setHorizSBPosition(1);
        setVertSBPosition(1);
        setAllowCellResize(2);
        setTraverseCycle(false);
        cell_border_width = 0;
        component_border_width = 0;
        frame_border_width = 1;
        margin_width = 0;
        margin_height = 0;
        frame_border = new JCCellBorder();
        ((JCCellBorder)frame_border).setBorderType(4);
        setBackground((Color)UIManager.get("Label.background"));

        default_cell_style = new JCCellStyle();
        default_cell_style.setVerticalAlignment(SwingConstants.TOP);
	default_cell_style.setCellBorderSides(0);
	default_cell_style.setCellBorderColorMode(1);
        setCellStyle(-998, -998, default_cell_style);
        // Registers this table as its own ActionInitiator; isMatch below answers true for every
        // event.
        addAction(this, 2);
	// The handler keeps the vsb and hsb objects present at this point; scrollbars assigned to
	// those fields later are not seen by it.
	addMouseWheelListener(new MouseWheelHandler(vsb, hsb));
    }

    public void setRepaintRequired(boolean val)
    {
	super.setRepaintRequired(val);
    }

    /**
     * Accepts every event unconditionally.
     */
    public boolean isMatch(AWTEvent e) {
      return     true;
    }

    public int getSortColumn ()
    {
        return sort_column;
    }

    public int getSortDirection ()
    {
        return sort_direction;
    }


    /**
     * The row map is reset before the new model is installed so the view does not keep row indices
     * from the old data; maybeRestoreSorting then reapplies the remembered sort.
     */
    public void setDataSource(TableDataModel dataModel) {
        resetRowMap();
        super.setDataSource(dataModel);
        maybeRestoreSorting();
    }

    /**
     * Example: if sorting column 2 leaves sort_direction at 1, a second call for column 2 clears
     * both remembered fields, resets the row map to data order and returns false without calling
     * the superclass.
     */
    public boolean sortByColumn(int column, int sortDir) {
        //
        // Ensure we correctly toggle between sorted and unsorted.
        if ( ((sort_direction == 1) &&
             (column == previous_sort_column)) )
        {
            previous_sort_column = -1;
            previous_sort_direction = -1;
            resetRowMap();
            return false;
        }
        // Only a successful sort updates the remembered values, and they are read back from
        // sort_column and sort_direction rather than from the arguments; a failed attempt leaves
        // the earlier values for restoring.
        boolean success = super.sortByColumn(column, sortDir);
        if (success)
        {
            previous_sort_column = sort_column;
            previous_sort_direction = sort_direction;
        }
        return success;
    }

    /**
     * Allow user to sort table as many times as they wish.
     * When a new data source is set, we need to reapply the sort column as
     * selected by the user.
     */
    public void maybeRestoreSorting()
    {
        // Resetting first makes the restored sort start from data order; the guard skips sorting
        // when no column and direction are remembered.
        resetRowMap();
        if ( (previous_sort_column >= 0) &&
             (previous_sort_direction >= 0) ) {
            sortByColumn(previous_sort_column, previous_sort_direction);
        }
    }

    /**
    * Its important we call this method to ensure that the dataView which
    * provides an indexed representation of the data source is consistent with
    * what is displayed in the table.
    */
    public void resetRowMap() {
        ( (SortableDataViewModel) dataView).resetRowMap();
    }

    /**
     * Catch any exceptions thrown in paintComponent() and display 
     * an error message.
     */
    public void paintComponent(Graphics g)
    {
	// An exception from painting is reported as E0066 with its message instead of leaving
	// paintComponent.
	try
	{
	    super.paintComponent(g);
	}
	catch (Exception e)
	{
	    Object[] args = {e.getMessage()};
	    ErrorMessages.println("E0066", ErrorMessages.E0066, args);
	}
    }

    /**
     * Return the number of rows selected within the table.
     */
    public int getNumSelectedRows()
    {
	// A row counts as selected when its cell in column 0 is selected; every row of the data source
	// is checked, and with no data source the result is 0.
	int count = 0;
	TableDataModel dm = getDataSource();
	if (dm != null)
	{
	    for (int i = 0; i < dm.getNumRows(); i++)
	    {
		if (isSelected(i, 0)) count++;
	    }
	}
	return count;
    }

    /**
     * Mouse handler that splits presses by button and keeps an existing selection when the right
     * button is pressed over it.
     */
    public class SmartMouseInputSelectHandler extends MouseInputHandler {
        public SmartMouseInputSelectHandler(JCTable table) {

            super(table);
        }


        public void mousePressed(MouseEvent e) {
            // The cell under the pointer is resolved once and passed to whichever path handles the
            // button.
            JCCellPosition cellPosition = table.XYToCell(e.getX(), e.getY());

            if (SwingUtilities.isLeftMouseButton(e))
            {
                leftMousePressed(e,cellPosition);
            }
            else
            {
                rightMousePressed(e,cellPosition);
            }
        }

        /**
         * Only a plain right press on an unselected cell reaches the default handler, so
         * right-clicking inside a selection or with control or shift held leaves the selection
         * unchanged.
         */
        protected void rightMousePressed(MouseEvent e,JCCellPosition cellPosition)
        {
            //Don't mess up existing selection if there is one.
            if ((! table.isSelected(cellPosition.row, cellPosition.column))
                && (! e.isControlDown())
                && (! e.isShiftDown()) )
            {
                super.mousePressed(e);
            }
        }

        /**
         * Control with Alt lets the default handler act on the clicked cell and then adds every
         * matching row; control alone toggles the row; shift extends a range; anything else uses
         * default behaviour.
         */
        protected void leftMousePressed(MouseEvent e,JCCellPosition cellPosition)
        {
            if (isControl(e.getModifiers())) {
                if (isAlt(e.getModifiers() )) {
                    super.mousePressed(e);
                    doSmartMatch(cellPosition);
                }
                else {
                    doControlSelect(cellPosition.row);
                }
            }
            else if (e.isShiftDown()) {
                doShiftSelect(cellPosition.row);
            }
            else {
                super.mousePressed(e);
            }
        }
        
        /**
         * Rebuilds the selection without the given row: each range is normalised so start is not
         * after end, then split, trimmed or kept. Example: removing row 5 from rows 2 to 8 gives 2
         * to 4 and 6 to 8; removing row 2 gives 3 to 8; a one-row range equal to row is dropped.
         */
        protected void removeRowSelection(int row)
        {
            Collection cells = getSelectedCells();
            if (cells == null) return;

            //Remove the specific row from the 'cell range' and then
            //set the selected cells with the new 'cell range'.
            // Saves having to rewrite JCTable's functions.
            JCCellRange cr;
            Vector newSelectedCells = new Vector();
            for (Iterator iterator = cells.iterator(); iterator.hasNext(); )
            {
                cr = (JCCellRange) iterator.next();
                int start = cr.start_row;
                int end = cr.end_row;
                if (cr.start_row > cr.end_row)
                {
                    start = cr.end_row;
                    end = cr.start_row;
                }
                //row is 'within' the cell range(bounds)
                if ((row > start) && (row < end))
                {
                    JCCellRange cr1 = new JCCellRange();
                    cr1.start_row = start;
                    // This equals row - 1, so the first part ends just above the removed row.
                    cr1.end_row = start + ((row - start) - 1);
                    // Column bounds are copied unchanged from the original range; only the row
                    // bounds change.
                    cr1.start_column = cr.start_column;
                    cr1.end_column = cr.end_column;
                    
                    JCCellRange cr2 = new JCCellRange();
                    cr2.start_row = row + 1;
                    cr2.end_row = end;
                    cr2.start_column = cr.start_column;
                    cr2.end_column = cr.end_column;

                    newSelectedCells.add(cr1);
                    newSelectedCells.add(cr2);                 
                }
                //row == range start
                else if (row == start) {
                    if (start != end) {
                        JCCellRange cr1 = new JCCellRange();
                        cr1.start_row = start + 1;
                        cr1.end_row = end;
                        cr1.start_column = cr.start_column;
                        cr1.end_column = cr.end_column;
                        newSelectedCells.add(cr1);
                    }
                }
                //row == range end
                else if (row == end) {
                    if (start != end) {
                        JCCellRange cr1 = new JCCellRange();
                        cr1.start_row = start;
                        cr1.end_row = end -1;
                        cr1.start_column = cr.start_column;
                        cr1.end_column = cr.end_column;
                        newSelectedCells.add(cr1);
                    }
                            
                }
                //row not 'contained'  by the 'cell range'
                else {
                    newSelectedCells.add(cr);
                }
            }   
            clearSelection();
            setSelectedCells(newSelectedCells);             
        }   
        /**
         * Toggles the row, tested at column 0: an unselected row is added to an existing selection
         * or becomes the only selection when none exists; a selected row goes through
         * removeRowSelection.
         */
        protected void doControlSelect(int row) {
            if (! table.isSelected(row, 0)) {
                if (getSelectedCells() != null) {
                    addRowSelection(row, row);
                }
                else {
                    setRowSelection(row, row);
                }
            }
            else {
                removeRowSelection(row);
            }
        }

        /**
         * With no selection the range runs from row 0 to the clicked row. Otherwise only the first
         * range is used as anchor, because the loop returns after one pass: clicking row 9 when it
         * starts at row 3 selects rows 3 to 9. An empty collection changes nothing.
         */
        protected void doShiftSelect(int row) {
            Collection cells = getSelectedCells();
            if (cells == null) {
                setRowSelection(0, row);
                return;
            }
            for (Iterator iterator = cells.iterator(); iterator.hasNext(); ) {
                JCCellRange cr = (JCCellRange) iterator.next();
                clearSelection();
                setRowSelection(cr.start_row, row);
                return;
            }
        }
    }

    /**
     * Get the value of the cell that has been clicked on, and then
     * find all equal values in the same column, and select them.
     */
    protected void doSmartMatch(JCCellPosition cp) {
        // The clicked view row is mapped to its data row to read the value, and each view row i is
        // mapped the same way, so the data is compared row by row in view order while
        // addRowSelection receives view indices. A null clicked value throws inside the try and is
        // reported as E0067 with the message, row and column.
        TableDataModel dm = getDataSource();
        try {
            int row = getDataRow(cp.row);
            Object value = dm.getTableDataItem(row, cp.column);

            /* Traverse the data model */
            for (int i = 0; i < dm.getNumRows(); i++) {
                Object cellValue = dm.getTableDataItem(getDataRow(i),
                                                       cp.column);

                if (value.equals(cellValue)) {
                    addRowSelection(i,i);
                }
            }
        }
        catch (Exception e)
        {
	    Object[] args = {e.getMessage(), new Integer(cp.row), new Integer(cp.column)};
            ErrorMessages.println("E0067", ErrorMessages.E0067, args);
        }
    }

    /**
     * Hide the details of a JCTable sorted table.
     * @return the data row for 'row'.
     */
    public int getDataRow(int row) {
        // Without a sortable view the view row already is the data row, so it is returned
        // unchanged.
        if (dataView instanceof SortableDataViewModel) {
            return((SortableDataViewModel) dataView).getDataRow(row);
        }
        return row;
    }

    public class SmartKeyHandler
    extends KeyInputHandler
    {
	/**
	 * Arrow keys from both the main and keypad layouts plus page up and page down; keyPressed
	 * drops any other key.
	 */
	int[] _standardKeys = {
	    KeyEvent.VK_KP_UP,
	    KeyEvent.VK_UP,
	    KeyEvent.VK_KP_DOWN,
	    KeyEvent.VK_DOWN,
	    KeyEvent.VK_KP_LEFT,
	    KeyEvent.VK_LEFT,
	    KeyEvent.VK_KP_RIGHT,
	    KeyEvent.VK_RIGHT,
	    KeyEvent.VK_PAGE_UP,
	    KeyEvent.VK_PAGE_DOWN
	};

        public SmartKeyHandler(JCTable table)
	{
            super(table);
        }

        public void keyPressed(KeyEvent e)
	{
	    //
	    // Only pass navigation keys on to the table, so other
	    // keys don't fire an ActionEvent.
	    if (isStandardTableKey(e.getKeyCode()))
	    {
		super.keyPressed(e);
	    }
        }

	protected boolean isStandardTableKey(int keycode)
	{
	    for (int i = 0; i < _standardKeys.length; i++)
	    {
		if (_standardKeys[i] == keycode) return true;
	    }
	    return false;
	}
    }


    /**
     * Rewrite of JCTable's mouse wheel handling so the table scrolls
     * by the wheel's scroll amount.
     */

    protected class MouseWheelHandler
	    implements MouseWheelListener
    {
	/**
	 * Scrollbars captured when the handler is built; either may be null, which mouseWheelMoved
	 * checks.
	 */
	protected JScrollBar _vsb;
	protected JScrollBar _hsb;

	public MouseWheelHandler(JScrollBar vsb, JScrollBar hsb)
	{
	    _vsb = vsb;
	    _hsb = hsb;
	}
	public void mouseWheelMoved(MouseWheelEvent e)
	{
	    // A zero scroll amount is ignored. The vertical bar is preferred, the horizontal one is
	    // used only when the vertical is missing or hidden, and nothing scrolls if neither is
	    // visible.
	    if (e.getScrollAmount() != 0)
		{
		JScrollBar toScroll = _vsb;
		int direction = 0;

		/* If JCTable hasn't got a vertical scrollbar,
		 * then check for the horizontal scrollbar here. */
		if (toScroll == null || !toScroll.isVisible())
		    {
		    toScroll = _hsb;
		    if (toScroll == null || !toScroll.isVisible())
			{
			return;
			}
		    }


		// Only the sign of the rotation is kept; the distance comes from getScrollAmount for unit
		// scrolling or from the block increment for block scrolling.
		direction = e.getWheelRotation() < 0 ? -1 : 1;

		if (e.getScrollType() == e.WHEEL_UNIT_SCROLL)
		    {
		    scrollByUnits(toScroll, direction, e.getScrollAmount());
		    }
		else if (e.getScrollType() == e.WHEEL_BLOCK_SCROLL)
		    {
		    scrollByBlock(toScroll, direction);
		    }
		}
	}

	void scrollByUnits(JScrollBar scrollbar, int direction, int units)
	{
	    // Example: 3 units with a unit increment of 16 moves the value by 48, or by -48 when
	    // direction is negative, since the increment is negated for upward moves.
	    int delta = units;

	    if (direction > 0) {
		delta *= scrollbar.getUnitIncrement(direction);
	    } else {
		delta *= -scrollbar.getUnitIncrement(direction);
	    }

	    int oldValue = scrollbar.getValue();
	    int newValue = oldValue + delta;

	    // Clamp to the scrollbar's bounds if the addition wrapped around.
	    if (delta > 0 && newValue < oldValue)
		{
		newValue = scrollbar.getMaximum();
		}
	    else if (delta < 0 && newValue > oldValue)
		{
		newValue = scrollbar.getMinimum();
		}
	    // With Swing's default range model, setValue also keeps the value within the scrollbar's
	    // bounds, so ordinary overshoots stop at the ends.
	    scrollbar.setValue(newValue);
	}

	void scrollByBlock(JScrollBar scrollbar, int direction)
	{
	    int oldValue = scrollbar.getValue();
	    int blockIncrement = scrollbar.getBlockIncrement(direction);
	    // Unlike scrollByUnits, the block step is not multiplied by the scroll amount and has no
	    // wraparound check.
	    int delta = blockIncrement * ((direction > 0) ? +1 : -1);
	    scrollbar.setValue(oldValue + delta);
	}
    }
}
