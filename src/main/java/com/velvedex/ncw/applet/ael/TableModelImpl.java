package com.velvedex.ncw.applet.ael;

import com.klg.jclass.table.JCTable;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.wave.uicomponents.ClipboardTransferer;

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
    // An empty table shows a JCVectorDataSource, which has no row Novas
    if (!(_table.getDataSource() instanceof NovaJCDataSource)) {
      return rows;
    }
    NovaJCDataSource ds = (NovaJCDataSource) _table.getDataSource();
    Vector dataRows = ClipboardTransferer.getSelectedDataRows(_table);
    for (int i = 0; i < dataRows.size(); i++) {
      rows.addElement(ds.getRowNova(((Integer) dataRows.elementAt(i)).intValue()));
    }
    return rows;
  }

  protected JCTable _table;
}
