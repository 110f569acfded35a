package com.velvedex.wave.applets.ael.data;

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
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers a filter, view and data source with the server as a transient entity, and keeps the
 * entities registered so. When asked to (the "refreshtransiententities" parameter), it registers
 * them again on every resync, so a server that has forgotten them serves them again.
 */
public class TransientEntityRegister extends DataManager
{
	protected static TransientEntityRegister _instance;

	protected CommunicationManager _communicationManager;

	/**
	 * Entity name => { filter, view, data source }
	 */
	protected Map _entities = Collections.synchronizedMap(new HashMap());

	protected boolean _needsRefresh = false;

	protected TransientEntityRegister(CommunicationManager communicationManager)
	{
		_communicationManager = communicationManager;
	}

	public static synchronized TransientEntityRegister getInstance(
			CommunicationManager communicationManager, ProgressWindow progressWindow)
	{
		if (_instance == null)
			_instance = new TransientEntityRegister(communicationManager);
		return _instance;
	}

	/**
	 * @return The singleton, or null before it is created
	 */
	public static TransientEntityRegister getInstance()
	{
		return _instance;
	}

	public void setNeedsRefreshTransientEntities(boolean needsRefresh)
	{
		_needsRefresh = needsRefresh;
	}

	public boolean isTransientEntityRegistered(String entityName)
	{
		return _entities.containsKey(entityName);
	}

	/**
	 * Registers the filter, view and data source with the server.
	 * 
	 * @return The entity name the server gives them
	 * @throws IOException
	 *             when the server cannot be reached or refuses (a DataEvent of type 1 is fired)
	 */
	public String registerTransientEntity(String filter, String view,
			String dataSource) throws IOException
	{
		String name = null;

		try
		{
			HttpCommunicationResponse response = _communicationManager
					.commsEventPerformed(new CommunicationRequest(
							"/_tb37b/ael/TransientEntity/?filter="
									+ URLEncoder.encode(filter, "UTF-8") + "&view="
									+ URLEncoder.encode(view, "UTF-8") + "&datasource="
									+ URLEncoder.encode(dataSource, "UTF-8")));

			if (response.getResponseCode() == HttpURLConnection.HTTP_OK && response.getInputStream() != null)
			{
				ObjectInputStream ois = new ObjectInputStream(
						new BufferedInputStream(response.getInputStream()));
				Nova transaction = (Nova) ois.readObject();

				ois.close();
				name = (String) transaction.getNovaAt(0).getProperty("entity");
			}
		}
		catch (Exception e)
		{
			ClientLogger.log(0, "TransientEntityRegister", "registerTransientEntity",
					e.toString());
		}

		if (name == null)
		{
			fireDataEvent(new DataEvent(this, 1));
			throw new IOException("Transient entity not registered: " + filter
					+ ", " + view + ", " + dataSource);
		}

		_entities.put(name, new String[] { filter, view, dataSource });
		fireDataEvent(new DataEvent(this, 0));
		fireMessageEvent(InfoMessages.I0050);
		return name;
	}

	/**
	 * Registers every transient entity again when the refresh is wanted.
	 */
	public void resync()
	{
		if (!_needsRefresh)
			return;

		Object[] entities = _entities.values().toArray();

		try
		{
			for (int i = 0; i < entities.length; i++)
			{
				String[] entity = (String[]) entities[i];

				registerTransientEntity(entity[0], entity[1], entity[2]);
			}
		}
		catch (IOException e)
		{
			ClientLogger.log(1, "TransientEntityRegister", "resync", e.getMessage());
		}
	}
}
