/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Told when the user selects cells of a table (JCTable.addSelectListener).
 */
public interface JCSelectListener extends EventListener
{
    void select(JCSelectEvent event);
}
