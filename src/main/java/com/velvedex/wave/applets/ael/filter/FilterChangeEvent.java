package com.velvedex.wave.applets.ael.filter;

import java.util.EventObject;

/**
 * Tells that a filter was updated or deleted.
 */
public class FilterChangeEvent extends EventObject
{
	protected String _filterName;

	public FilterChangeEvent(Object source, String filterName)
	{
		super(source);
		_filterName = filterName;
	}

	public String getFilterName()
	{
		return _filterName;
	}
}
