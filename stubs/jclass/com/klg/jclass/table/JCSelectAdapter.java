/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

/**
 * A select listener that does nothing, for subclasses to override.
 */
public class JCSelectAdapter implements JCSelectListener
{
    public JCSelectAdapter()
    {
    }

    public void select(JCSelectEvent event)
    {
    }
}
