/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

/**
 * The order in which a table shows the rows of its data source (JCTable.getDataView()).
 */
public interface DataViewModel
{
}
