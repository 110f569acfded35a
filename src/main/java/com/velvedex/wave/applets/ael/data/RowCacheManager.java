package com.velvedex.wave.applets.ael.data;

import com.velvedex.ncoweb.nova.Nova;

/**
 * Answers the row states that the cell renderer draws: a row flashes when the server marks it
 * with a non-zero Flash value, and is acknowledged when its Acknowledged value is not zero.
 */
public class RowCacheManager
{
	protected static RowCacheManager _instance;

	public static synchronized RowCacheManager getInstance()
	{
		if (_instance == null)
			_instance = new RowCacheManager();
		return _instance;
	}

	public boolean isRowFlashing(String dataSource, Nova row)
	{
		return isSet(row, "Flash");
	}

	public boolean isRowAcknowledged(String dataSource, Nova row)
	{
		return isSet(row, "Acknowledged");
	}

	/**
	 * @return true when the row has the numeric property and it is not 0
	 */
	protected boolean isSet(Nova row, String name)
	{
		try
		{
			return ((Number) row.getProperty(name)).intValue() != 0;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
