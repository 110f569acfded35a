/*
 * Builds a fresh ListTableEx for each test over a NovaJCDataSource of three rows (Serials 3, 1, 2
 * with Nodes b, a, b) and Serial and Node columns, sized and laid out so every cell has a pixel
 * position. Tests drive the table only by sending mouse presses through press, which finds a
 * cell's pixels with XYToCell and sends a left-button press. They then check the view-to-data row
 * mapping, the sort state and the selection.
 */
package com.velvedex.wave.applets.ael;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.klg.jclass.table.JCTable;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The event list's table (ListTableEx on the stand-in JClass table) holding a NovaJCDataSource:
 * sorting by header clicks, the sort kept over a refresh, and selection by clicks with modifiers,
 * all through the table's own mouse handler.
 */
class ListTableExTest
{
    private ListTableEx _table;
    private NovaJCDataSource _ds;

    @BeforeEach
    void setUp()
    {
        Nova columns = new Nova("columns");
        columns.addNova(column("Serial", "AlertID"));
        columns.addNova(column("Node", "Node"));
        _ds = new NovaJCDataSource(columns, rows(new int[] { 3, 1, 2 }, new String[] { "b", "a", "b" }));
        _table = new ListTableEx();
        _table.setSize(400, 300);
        _table.setDataSource(_ds);
        // Layout gives cells their pixel positions; without it XYToCell could not find them and
        // press would miss.
        _table.doLayout();
    }

    @Test
    void headerClicksSortUpThenDownThenOffAndTheSelectionFollowsItsRow()
    {
        // Data row 0 is selected before sorting so that the checks below can follow where it
        // moves.
        press(0, 0, 0); // Serial 3
        press(-1, 0, 0);
        assertEquals(0, _table.getSortColumn());
        // Direction 0 is the first click's ascending order; a second click gives 1, and a third
        // turns sorting off with column -1.
        assertEquals(0, _table.getSortDirection());
        assertEquals(1, _table.getDataRow(0)); // Serials 1, 2, 3
        assertEquals(0, _table.getDataRow(2));
        // After sorting, Serial 3 (data row 0) sits in view row 2, and its selection moved with
        // it.
        assertTrue(_table.isSelected(2, 0));
        assertFalse(_table.isSelected(0, 0));

        press(-1, 0, 0);
        assertEquals(1, _table.getSortDirection());
        assertEquals(0, _table.getDataRow(0)); // Serials 3, 2, 1
        assertEquals(1, _table.getDataRow(2));
        assertTrue(_table.isSelected(0, 0));

        press(-1, 0, 0);
        assertEquals(-1, _table.getSortColumn());
        for (int i = 0; i < 3; i++)
            assertEquals(i, _table.getDataRow(i));
    }

    @Test
    void sortIsKeptAndTheTableLaysOutWhenNewRowsArrive()
    {
        press(-1, 0, 0);
        press(-1, 0, 0);
        // as EventPanel.updateRowDisplay does on a refresh
        _ds.setRowData(rows(new int[] { 5, 4, 6, 1 }, new String[] { "a", "a", "a", "a" }));
        // After new rows are set, sorting is put back to descending by Serial: the data Serials 5,
        // 4, 6, 1 show as 6, 5, 4, 1, which gives the data rows 2, 0, 1, 3 expected below.
        _table.maybeRestoreSorting();
        assertEquals(0, _table.getSortColumn());
        assertEquals(1, _table.getSortDirection());
        int[] expected = { 2, 0, 1, 3 }; // Serials 6, 5, 4, 1
        for (int i = 0; i < 4; i++)
            assertEquals(expected[i], _table.getDataRow(i));
        // View row 3 exists only in the new data; if the table had not laid out again, press would
        // not find its pixels.
        press(3, 0, 0); // the table laid out the new row
        assertTrue(_table.isSelected(3, 0));
    }

    @Test
    void ctrlShiftAndCtrlAltClicksSelectAsTheHandlerSays()
    {
        // With no selection the table gives null rather than an empty result.
        assertNull(_table.getSelectedCells());

        press(0, 0, InputEvent.CTRL_DOWN_MASK);
        press(2, 0, InputEvent.CTRL_DOWN_MASK);
        assertSelected(true, false, true);
        press(0, 0, InputEvent.CTRL_DOWN_MASK); // toggles row 0 off
        assertSelected(false, false, true);

        press(0, 0, InputEvent.SHIFT_DOWN_MASK); // from the anchor, row 2, up to row 0
        assertSelected(true, true, true);
        // The count is of rows, not cells: three rows are selected across two columns.
        assertEquals(3, _table.getNumSelectedRows());

        press(0, 1, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK); // every Node "b"
        // The Ctrl+Alt click replaces the three-row selection, so row 1 (Node "a") is no longer
        // selected.
        assertSelected(true, false, true);

        _table.clearSelection();
        assertNull(_table.getSelectedCells());
    }

    private void assertSelected(boolean row0, boolean row1, boolean row2)
    {
        assertEquals(row0, _table.isSelected(0, 0));
        assertEquals(row1, _table.isSelected(1, 0));
        assertEquals(row2, _table.isSelected(2, 0));
    }

    private void press(int row, int column, int modifiers)
    {
        press(_table, row, column, modifiers);
    }

    /**
     * Presses the left button on the cell (row -1 is the label row), as the user would.
     */
    static void press(JCTable table, int row, int column, int modifiers)
    {
        int x = 0;
        int y = 0;
        while (x < table.getWidth() && table.XYToCell(x, 1).column != column)
            x++;
        while (y < table.getHeight() && table.XYToCell(1, y).row != row)
            y++;
        // The press carries BUTTON1_DOWN_MASK and a click count of 1, so the table's handler sees
        // a single left-button press with the given modifiers.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static Nova column(String name, String title)
    {
        Nova column = new Nova("visualEntry");
        column.setProperty("fieldName", name);
        column.setProperty("fieldTitle", title);
        // Serial gets field type 0 and every other column gets 2.
        column.setProperty("fieldType", new Integer(name.equals("Serial") ? 0 : 2));
        return column;
    }

    private static Nova rows(int[] serials, String[] nodes)
    {
        Nova rows = new Nova("rows");
        // serials and nodes are read in step, so nodes must be at least as long as serials.
        for (int i = 0; i < serials.length; i++)
        {
            Nova row = new Nova("row");
            row.setProperty("Serial", new Integer(serials[i]));
            row.setProperty("Node", nodes[i]);
            rows.addNova(row);
        }
        return rows;
    }
}
