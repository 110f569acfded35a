/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

/**
 * A table that shows its data as a list: clicks select whole rows and a click on a column label
 * sorts the rows by that column (all done by JCTable).
 */
public class JCListTable extends JCTable
{
    public JCListTable()
    {
    }
}
