package com.velvedex.ncw.applet.ael;

import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.SortableDataViewModel;
import com.velvedex.ncoweb.nova.NovaJCDataSource;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Reads the selected rows of the event table through its data view, so each selected view row
 * gives the row Nova that is shown there after sorting.
 */
public class TableModelImpl implements TableModel {

  public TableModelImpl() {
  }

  public void setTable(JCTable table) {
    _table = table;
  }

  public Vector getSelectedRows() {
    Vector rows = new Vector();
    Collection cells = _table.getSelectedCells();
    // An empty table shows a JCVectorDataSource, which has no row Novas
    if (cells == null || !(_table.getDataSource() instanceof NovaJCDataSource)) {
      return rows;
    }
    NovaJCDataSource ds = (NovaJCDataSource) _table.getDataSource();
    SortableDataViewModel view = (SortableDataViewModel) _table.getDataView();

    // Ranges may be reversed, overlap or reach past the last row; each view row is taken once.
    TreeSet viewRows = new TreeSet();
    Iterator iterator = cells.iterator();
    while (iterator.hasNext()) {
      JCCellRange range = (JCCellRange) iterator.next();
      int start = Math.max(0, Math.min(range.start_row, range.end_row));
      int end = Math.min(ds.getNumRows() - 1, Math.max(range.start_row, range.end_row));
      for (int row = start; row <= end; row++) {
        viewRows.add(new Integer(row));
      }
    }

    iterator = viewRows.iterator();
    while (iterator.hasNext()) {
      int viewRow = ((Integer) iterator.next()).intValue();
      rows.addElement(ds.getRowNova(view.getDataRow(viewRow)));
    }
    return rows;
  }

  protected JCTable _table;
}
