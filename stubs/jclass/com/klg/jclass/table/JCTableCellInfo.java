/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellInfo;

/**
 * What a table tells a renderer about the cell being drawn.
 */
public interface JCTableCellInfo extends JCCellInfo
{
    JCTable getTable();

    /**
     * @return the view row; -1 is the column-label row
     */
    int getRow();

    int getColumn();
}
