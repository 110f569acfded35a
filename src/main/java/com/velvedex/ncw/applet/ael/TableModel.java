package com.velvedex.ncw.applet.ael;

import com.klg.jclass.table.JCTable;

import java.util.Vector;

/**
 * Read access for the tools to the event table: the rows the user has selected.
 */
public interface TableModel {

  public void setTable(JCTable table);

  /**
   * @return the row Novas of the selected rows, in the order shown; empty when none is selected
   */
  public Vector getSelectedRows();
}
