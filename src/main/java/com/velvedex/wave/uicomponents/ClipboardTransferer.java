package com.velvedex.wave.uicomponents;

import com.klg.jclass.table.DataViewModel;
import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.SortableDataViewModel;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Base of the key listeners that copy a table's selected rows to the system clipboard.
 * Subclasses turn the rows into text and react to their copy key in keyPressed.
 */
public class ClipboardTransferer extends KeyAdapter
{
    /**
     * @return true when a security manager is installed, so the clipboard may not be usable
     */
    public static boolean securityManagerIsActive()
    {
	return System.getSecurityManager() != null;
    }

    /**
     * Collects the selected rows of a table whose data source is a NovaJCDataSource.
     *
     * @return a Nova whose children are copies of the selected rows' Novas, in view order and
     *         each once, each with an Integer property "rowNumber" holding its data row. Never
     *         null; no selection gives a Nova without children.
     */
    protected Nova getSelectedRows(JCTable table)
    {
	Nova selected = new Nova("selectedRows");
	if (!(table.getDataSource() instanceof NovaJCDataSource))
	    return selected;

	NovaJCDataSource ds = (NovaJCDataSource) table.getDataSource();
	Vector dataRows = getSelectedDataRows(table);
	for (int i = 0; i < dataRows.size(); i++)
	{
	    int row = ((Integer) dataRows.elementAt(i)).intValue();
	    Nova rowNova = ds.getRowNova(row);
	    if (rowNova == null)
		continue;
	    Nova copy = rowNova.copy();
	    copy.setProperty("rowNumber", new Integer(row));
	    selected.addNova(copy);
	}
	return selected;
    }

    /**
     * @return the data rows (Integers) of the table's selected rows, in view order and each once;
     *         selected ranges may be reversed, overlap or reach past the last row
     */
    public static Vector getSelectedDataRows(JCTable table)
    {
	Vector dataRows = new Vector();
	Collection cells = table.getSelectedCells();
	if (cells == null)
	    return dataRows;

	int numRows = table.getNumRows();
	TreeSet viewRows = new TreeSet();
	Iterator iterator = cells.iterator();
	while (iterator.hasNext())
	{
	    JCCellRange range = (JCCellRange) iterator.next();
	    int start = Math.max(0, Math.min(range.start_row, range.end_row));
	    int end = Math.min(numRows - 1, Math.max(range.start_row, range.end_row));
	    for (int i = start; i <= end; i++)
		viewRows.add(new Integer(i));
	}

	DataViewModel dataView = table.getDataView();
	iterator = viewRows.iterator();
	while (iterator.hasNext())
	{
	    int row = ((Integer) iterator.next()).intValue();
	    if (dataView instanceof SortableDataViewModel)
		row = ((SortableDataViewModel) dataView).getDataRow(row);
	    dataRows.addElement(new Integer(row));
	}
	return dataRows;
    }

    /**
     * Puts the text on the system clipboard.
     */
    protected void copyToClipboard(String text)
    {
	StringSelection selection = new StringSelection(text);
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
