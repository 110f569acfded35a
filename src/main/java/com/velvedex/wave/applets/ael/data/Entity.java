package com.velvedex.wave.applets.ael.data;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * One registered entity of one data source: its latest rows and figures from the server, the
 * numbers of rows inserted, updated and deleted since the rows before, and its listeners. The
 * entity is the source of the DataEvents its listeners get.
 */
public class Entity
{
	protected String _name;
	protected String _dataSource;
	protected String _displayName = null;
	protected String _viewName = null;
	protected int _statusCode = 0;
	protected boolean _topped = false;
	protected boolean _topNSupported = false;
	protected int _topNLimit = 0;
	protected int _topNRefresh = 1;
	protected int _total = 0;
	protected long _unToppedTotal = 0;

	/**
	 * The "rows" Nova last received, null before the first
	 */
	protected Nova _rows = null;

	protected int _numInserts = 0;
	protected int _numUpdates = 0;
	protected int _numDeletes = 0;

	protected Vector _listeners = new Vector();
	protected Vector _messageListeners = new Vector();

	public Entity(String name, String dataSource)
	{
		_name = name;
		_dataSource = dataSource;
	}

	/**
	 * Takes the entity Nova of a server reply and counts the rows inserted, updated (any property
	 * value differs) and deleted since the previous rows, matched by Serial.
	 * 
	 * @return true if the rows, status or view differ from before; only then are the new rows kept
	 */
	protected synchronized boolean update(Nova data) throws Exception
	{
		int statusCode = ((Integer) data.getProperty("statusCode")).intValue();
		String viewName = (String) data.getProperty("viewName");
		Nova rows = data.getNovaCount() > 0 ? data.getNovaAt(0) : null;
		boolean changed = _rows == null || statusCode != _statusCode
				|| (viewName != null && !viewName.equals(_viewName));

		_numInserts = 0;
		_numUpdates = 0;
		_numDeletes = 0;
		if (_rows != null && rows != null)
		{
			HashMap previous = new HashMap();

			for (int i = 0; i < _rows.getNovaCount(); i++)
				previous.put(_rows.getNovaAt(i).getProperty("Serial"), _rows.getNovaAt(i));
			for (int i = 0; i < rows.getNovaCount(); i++)
			{
				Nova old = (Nova) previous.remove(rows.getNovaAt(i).getProperty("Serial"));

				if (old == null)
					_numInserts++;
				else if (!sameValues(old, rows.getNovaAt(i)))
					_numUpdates++;
			}
			_numDeletes = previous.size();
		}

		_statusCode = statusCode;
		_viewName = viewName;
		_displayName = (String) data.getProperty("displayName");
		_topped = ((Boolean) data.getProperty("topped")).booleanValue();
		_topNSupported = ((Boolean) data.getProperty("topNSupported")).booleanValue();
		_topNLimit = ((Integer) data.getProperty("topNLimit")).intValue();
		_topNRefresh = ((Integer) data.getProperty("topNRefresh")).intValue();
		_total = ((Integer) data.getProperty("total")).intValue();
		_unToppedTotal = ((Long) data.getProperty("unToppedTotal")).longValue();
		changed |= _numInserts + _numUpdates + _numDeletes > 0;
		// Unchanged rows stay the objects the listeners show, so that recolouring reaches them
		if (changed)
			_rows = rows;

		return changed;
	}

	/**
	 * @return true if both rows hold the same server values (the "_" properties set here are
	 *         ignored)
	 */
	protected boolean sameValues(Nova a, Nova b) throws Exception
	{
		int count = 0;

		for (Iterator i = a.getPropertyNames(); i.hasNext();)
		{
			String name = (String) i.next();

			if (name.startsWith("_"))
				continue;
			count++;
			try
			{
				Object value = a.getProperty(name);

				if (value == null ? b.getProperty(name) != null
						: !value.equals(b.getProperty(name)))
					return false;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		for (Iterator i = b.getPropertyNames(); i.hasNext();)
		{
			if (!((String) i.next()).startsWith("_"))
				count--;
		}
		return count == 0;
	}

	/**
	 * Forgets the change counts, so a failed or skipped update notifies nobody again.
	 */
	protected void clearCounts()
	{
		_numInserts = 0;
		_numUpdates = 0;
		_numDeletes = 0;
	}

	protected void fireDataEvent(int type)
	{
		Object[] listeners = _listeners.toArray();

		for (int i = 0; i < listeners.length; i++)
			((DataListener) listeners[i]).dataEventPerformed(new DataEvent(this, type));
	}

	protected void fireMessageEvent(String msg)
	{
		Object[] listeners = _messageListeners.toArray();

		for (int i = 0; i < listeners.length; i++)
			((MessageListener) listeners[i]).messageReceived(new MessageEvent(msg, this));
	}

	/**
	 * @return true while someone listens to this entity
	 */
	protected boolean isListenedTo()
	{
		return _listeners.size() > 0 || _messageListeners.size() > 0;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * @return 0 when the server served the entity, non-zero for an unknown entity or failed query
	 */
	public int getStatusCode()
	{
		return _statusCode;
	}

	/**
	 * @return true when the server cut the rows at the top-N limit
	 */
	public boolean isTopped()
	{
		return _topped;
	}

	public boolean isTopNSupported()
	{
		return _topNSupported;
	}

	public int getTopNLimit()
	{
		return _topNLimit;
	}

	public int getTopNRefresh()
	{
		return _topNRefresh;
	}

	/**
	 * @return the number of rows sent
	 */
	public int getTotal()
	{
		return _total;
	}

	/**
	 * @return the number of rows that match the filter
	 */
	public long getUnToppedTotal()
	{
		return _unToppedTotal;
	}
}
