package com.velvedex.wave.applets.ael.filter;

/**
 * Listens to the changes of one filter (see FilterManager.addFilterChangeListener).
 */
public interface FilterChangeListener
{
	public void filterChangePerformed(FilterChangeEvent event);
}
