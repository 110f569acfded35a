package com.velvedex.wave.applets.ael.filter;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.uicomponents.ProgressWindow;

import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The names and descriptions of the filters the server defines, and the listeners to the changes
 * of each filter (the name may be null).
 */
public class FilterManager extends DataManager
{
	protected static FilterManager _instance;

	protected CommunicationManager _communicationManager;

	/**
	 * Filter name => description, in the server's order
	 */
	protected Map _filters = Collections.synchronizedMap(new LinkedHashMap());

	/**
	 * Filter name (or null) => Vector of FilterChangeListeners
	 */
	protected Map _filterChangeListeners = Collections.synchronizedMap(new HashMap());

	protected FilterManager(CommunicationManager communicationManager,
			ProgressWindow progressWindow)
	{
		progressWindow.updateBar(InfoMessages.I0034);
		_communicationManager = communicationManager;
	}

	public static synchronized FilterManager getInstance(
			CommunicationManager communicationManager, ProgressWindow progressWindow)
	{
		if (_instance == null)
			_instance = new FilterManager(communicationManager, progressWindow);
		return _instance;
	}

	/**
	 * @return The singleton, or null before it is created
	 */
	public static FilterManager getInstance()
	{
		return _instance;
	}

	/**
	 * (Re)loads the filters from the server. Fires a DataEvent of type 0 on success, 1 on
	 * failure.
	 */
	public synchronized void resync()
	{
		Map filters = new LinkedHashMap();
		boolean success = false;

		try
		{
			HttpCommunicationResponse response = _communicationManager
					.commsEventPerformed(new CommunicationRequest("/_tb37b/ael/Filters/"));

			if (response.getResponseCode() == HttpURLConnection.HTTP_OK && response.getInputStream() != null)
			{
				ObjectInputStream ois = new ObjectInputStream(
						new BufferedInputStream(response.getInputStream()));
				Nova transaction = (Nova) ois.readObject();

				ois.close();
				for (int i = 0; i < transaction.getNovaCount(); i++)
				{
					Nova entries = transaction.getNovaAt(i);

					if (!entries.getType().equals("operation")
							|| !"filters".equals(entries.getProperty("type")))
						continue;
					for (int j = 0; j < entries.getNovaCount(); j++)
						filters.put(entries.getNovaAt(j).getProperty("name"),
								entries.getNovaAt(j).getProperty("description"));
					success = true;
				}
			}
		}
		catch (Exception e)
		{
			ClientLogger.log(0, "FilterManager", "resync", "Filters not loaded: " + e);
		}

		if (success)
		{
			synchronized (_filters)
			{
				_filters.clear();
				_filters.putAll(filters);
			}
			fireDataEvent(new DataEvent(this, 0));
			fireMessageEvent(InfoMessages.I0035);
		}
		else
			fireDataEvent(new DataEvent(this, 1));
	}

	/**
	 * @return The filter names, or null when there are none
	 */
	public String[] getFilters()
	{
		synchronized (_filters)
		{
			if (_filters.size() == 0)
				return null;
			return (String[]) _filters.keySet().toArray(new String[_filters.size()]);
		}
	}

	public boolean containsFilter(String filterName)
	{
		return filterName != null && _filters.containsKey(filterName);
	}

	public String getFilterDescription(String filterName)
	{
		return (String) _filters.get(filterName);
	}

	public void addFilterChangeListener(String filterName,
			FilterChangeListener listener)
	{
		synchronized (_filterChangeListeners)
		{
			Vector listeners = (Vector) _filterChangeListeners.get(filterName);

			if (listeners == null)
				_filterChangeListeners.put(filterName, listeners = new Vector());
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeFilterChangeListener(String filterName,
			FilterChangeListener listener)
	{
		Vector listeners = (Vector) _filterChangeListeners.get(filterName);

		if (listeners != null)
			listeners.remove(listener);
	}

	/**
	 * The filter was deleted on the server: reload the filters and tell its listeners.
	 */
	public void filterDeleted(String filterName)
	{
		resync();
		fireFilterChangeEvent(filterName);
	}

	/**
	 * The filter was changed on the server: reload the filters and tell its listeners.
	 */
	public void filterUpdated(String filterName)
	{
		resync();
		fireFilterChangeEvent(filterName);
	}

	protected void fireFilterChangeEvent(String filterName)
	{
		Vector listeners = (Vector) _filterChangeListeners.get(filterName);

		if (listeners == null)
			return;

		Object[] all = listeners.toArray();

		for (int i = 0; i < all.length; i++)
			((FilterChangeListener) all[i]).filterChangePerformed(new FilterChangeEvent(
					this, filterName));
	}
}
