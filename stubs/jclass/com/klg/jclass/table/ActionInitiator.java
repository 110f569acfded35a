/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import java.awt.AWTEvent;

/**
 * Decides which input events an action given to JCTable.addAction applies to.
 */
public interface ActionInitiator
{
    boolean isMatch(AWTEvent event);
}
