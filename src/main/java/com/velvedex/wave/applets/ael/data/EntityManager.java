package com.velvedex.wave.applets.ael.data;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.preferences.NotifyManager;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.uicomponents.MessageListener;
import com.velvedex.wave.uicomponents.ProgressWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Keeps the rows of every registered entity and data source, all fetched from the server in one
 * request, and tells each entity's listeners when its rows change. A refresh thread resyncs
 * periodically when the refresh mode is REFRESH_TIMED, at the refresh time preference (the
 * minimum refresh time when custom refresh times are not allowed, and never below it).
 */
public class EntityManager extends DataManager implements ActionListener, DataListener
{
	/**
	 * The timed refresh mode (applet parameter "RefreshMode"), the default; any other mode
	 * refreshes only on demand
	 */
	public static final int REFRESH_TIMED = 0;

	protected static EntityManager _instance;

	protected CommunicationManager _communicationManager;

	/**
	 * The registered entities
	 */
	protected Vector _entities = new Vector();

	protected volatile int _refreshMode = REFRESH_TIMED;

	protected Thread _refreshThread = null;

	protected volatile boolean _frozen = false;

	protected boolean _initialised = false;

	/**
	 * True after a resync that could not reach the server
	 */
	protected boolean _failed = false;

	protected Object _resyncLock = new Object();

	protected EntityManager(CommunicationManager communicationManager,
			ProgressWindow progressWindow)
	{
		progressWindow.updateBar(InfoMessages.I0025);
		_communicationManager = communicationManager;

		// Rows are coloured again when the colours or the flash brightness change
		if (ColorManager.getInstance() != null)
			ColorManager.getInstance().addDataListener(this);
		progressWindow.updateBar(InfoMessages.I0026);
	}

	public static synchronized EntityManager getInstance(
			CommunicationManager communicationManager, ProgressWindow progressWindow)
	{
		if (_instance == null)
			_instance = new EntityManager(communicationManager, progressWindow);
		return _instance;
	}

	/**
	 * @return The singleton, or null before it is created
	 */
	public static EntityManager getInstance()
	{
		return _instance;
	}

	public void setRefreshMode(int refreshMode)
	{
		_refreshMode = refreshMode;
	}

	/**
	 * Loads the rows of the entities registered so far, and starts, once, the thread that loads
	 * them again at every refresh time while the refresh mode is REFRESH_TIMED, both as they are
	 * at the time.
	 */
	public synchronized void maybeStartRefreshThread()
	{
		resyncAll(true);
		if (_refreshThread != null)
			return;

		_refreshThread = new Thread(new Runnable()
		{
			public void run()
			{
				long last = System.currentTimeMillis();

				while (true)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						return;
					}
					// A changed mode or refresh time counts from the next second on
					if (_refreshMode == REFRESH_TIMED
							&& System.currentTimeMillis() - last >= getRefreshTime() * 1000L)
					{
						last = System.currentTimeMillis();
						resync(false);
					}
				}
			}
		}, "EntityManager refresh");
		_refreshThread.setDaemon(true);
		_refreshThread.start();
	}

	/**
	 * @return The refresh time in seconds from the preferences
	 */
	protected int getRefreshTime()
	{
		PreferenceManager pm = PreferenceManager.getInstance();
		int minimum = pm.getIntegerValue("ael_user_properties_minimum_refresh_time");
		int time = pm.getBooleanValue("ael_user_properties_allow_custom_refresh")
				? pm.getIntegerValue("ael_user_properties_refresh_time") : minimum;

		return time > 0 ? Math.max(time, minimum) : 60;
	}

	/**
	 * Registers a listener of an entity of a data source.
	 * 
	 * @return The entity
	 */
	public Entity addEntityListener(String entityName, String dataSource,
			DataListener listener)
	{
		Entity entity = getEntity(entityName, dataSource, true);

		if (!entity._listeners.contains(listener))
			entity._listeners.add(listener);
		return entity;
	}

	public void removeEntityListener(String entityName, String dataSource,
			DataListener listener)
	{
		Entity entity = getEntity(entityName, dataSource, false);

		if (entity != null)
		{
			entity._listeners.remove(listener);
			maybeDeregister(entity);
		}
	}

	public void addEntityMessageListener(String entityName, String dataSource,
			MessageListener listener)
	{
		Entity entity = getEntity(entityName, dataSource, true);

		if (!entity._messageListeners.contains(listener))
			entity._messageListeners.add(listener);
	}

	public void removeEntityMessageListener(String entityName,
			String dataSource, MessageListener listener)
	{
		Entity entity = getEntity(entityName, dataSource, false);

		if (entity != null)
		{
			entity._messageListeners.remove(listener);
			maybeDeregister(entity);
		}
	}

	/**
	 * @return The registered entity, or a new registered one when create is true, else null
	 */
	protected Entity getEntity(String entityName, String dataSource,
			boolean create)
	{
		synchronized (_entities)
		{
			for (int i = 0; i < _entities.size(); i++)
			{
				Entity entity = (Entity) _entities.get(i);

				if (entity._name.equals(entityName)
						&& entity._dataSource.equals(dataSource))
					return entity;
			}
			if (!create || entityName == null || dataSource == null)
				return null;

			Entity entity = new Entity(entityName, dataSource);

			_entities.add(entity);
			return entity;
		}
	}

	/**
	 * An entity nobody listens to is no longer fetched.
	 */
	protected void maybeDeregister(Entity entity)
	{
		synchronized (_entities)
		{
			if (!entity.isListenedTo())
				_entities.remove(entity);
		}
	}

	public boolean isInitialised()
	{
		return _initialised;
	}

	public void setFrozen(boolean frozen)
	{
		_frozen = frozen;
		if (!frozen)
			resync(true);
	}

	public String getEntityDisplayName(String entityName, String dataSource)
	{
		Entity entity = getEntity(entityName, dataSource, false);

		return entity == null ? null : entity._displayName;
	}

	public String getEntityView(String entityName, String dataSource)
	{
		Entity entity = getEntity(entityName, dataSource, false);

		return entity == null ? null : entity._viewName;
	}

	/**
	 * @return The "rows" Nova of the entity (one "row" Nova per event), or null
	 */
	public Nova getEntityRowData(String entityName, String dataSource)
	{
		Entity entity = getEntity(entityName, dataSource, false);

		return entity == null ? null : entity._rows;
	}

	public int getNumEntityInserts(String entityName, String dataSource)
	{
		Entity entity = getEntity(entityName, dataSource, false);

		return entity == null ? 0 : entity._numInserts;
	}

	public int getNumEntityUpdates(String entityName, String dataSource)
	{
		Entity entity = getEntity(entityName, dataSource, false);

		return entity == null ? 0 : entity._numUpdates;
	}

	public int getNumEntityDeletes(String entityName, String dataSource)
	{
		Entity entity = getEntity(entityName, dataSource, false);

		return entity == null ? 0 : entity._numDeletes;
	}

	/**
	 * Refresh
	 */
	public void actionPerformed(ActionEvent ae)
	{
		resync();
	}

	public void resync()
	{
		resync(false);
	}

	/**
	 * Fetches the rows of every registered entity. The listeners of an entity whose rows changed
	 * (of every entity when forced, or when the server is back) get a DataEvent of type 0; the
	 * message listeners of every entity get the counts (I0028). When the server cannot be
	 * reached, every entity's listeners and the data listeners get a DataEvent of type 1.
	 * Nothing is fetched while frozen.
	 */
	public void resync(boolean force)
	{
		Vector changed = new Vector();
		Object[] entities;
		boolean success = false;

		synchronized (_resyncLock)
		{
			entities = _entities.toArray();
			if (_frozen)
				return;
			if (entities.length == 0)
			{
				ClientLogger.log(2, InfoMessages.I0024);
				return;
			}
			fireMessageEvent(InfoMessages.I0023);

			try
			{
				StringBuffer path = new StringBuffer("/_tb37b/ael/Entities/");

				for (int i = 0; i < entities.length; i++)
				{
					path.append(i == 0 ? '?' : '&').append("entity=")
							.append(URLEncoder.encode(((Entity) entities[i])._name, "UTF-8"))
							.append("&datasource=")
							.append(URLEncoder.encode(((Entity) entities[i])._dataSource, "UTF-8"));
				}

				HttpCommunicationResponse response = _communicationManager
						.commsEventPerformed(new CommunicationRequest(path.toString()));

				if (response.getResponseCode() == HttpURLConnection.HTTP_OK && response.getInputStream() != null)
				{
					ObjectInputStream ois = new ObjectInputStream(
							new BufferedInputStream(response.getInputStream()));
					Nova transaction = (Nova) ois.readObject();

					ois.close();
					for (int i = 0; i < transaction.getNovaCount(); i++)
					{
						Nova data = transaction.getNovaAt(i);
						Entity entity = getEntity((String) data.getProperty("entity"),
								(String) data.getProperty("datasource"), false);

						if (entity == null)
							continue;
						if (entity.update(data) || force || _failed)
							changed.add(entity);
						colorRows(entity);
					}
					success = true;
				}
				else
					ClientLogger.log(0, "EntityManager", "resync",
							"Rows not loaded: ResponseCode=" + response.getResponseCode());
			}
			catch (Exception e)
			{
				ClientLogger.log(0, "EntityManager", "resync", "Rows not loaded: " + e);
			}
			_failed = !success;
			if (success)
				_initialised = true;
		}

		if (!success)
		{
			for (int i = 0; i < entities.length; i++)
			{
				// An entity whose server can't be reached is in error: the list hides its rows.
				((Entity) entities[i])._statusCode = 1;
				((Entity) entities[i]).clearCounts();
				((Entity) entities[i]).fireDataEvent(1);
			}
			fireDataEvent(new DataEvent(this, 1));
			return;
		}

		for (int i = 0; i < entities.length; i++)
		{
			Entity entity = (Entity) entities[i];
			Object[] args = { new Integer(entity._numInserts),
					new Integer(entity._numUpdates), new Integer(entity._numDeletes) };

			if (changed.contains(entity))
				entity.fireDataEvent(0);
			entity.fireMessageEvent(MessageFormat.format(InfoMessages.I0028, args));
		}
		fireDataEvent(new DataEvent(this, 0));
		maybeNotifyUser(changed);
	}

	/**
	 * Plays the notification sound and opens the notification URL when the preferences ask for it
	 * for the changes of these entities.
	 */
	protected void maybeNotifyUser(Vector entities)
	{
		boolean inserted = false;
		boolean updated = false;
		boolean deleted = false;

		for (int i = 0; i < entities.size(); i++)
		{
			Entity entity = (Entity) entities.get(i);

			inserted |= entity._numInserts > 0;
			updated |= entity._numUpdates > 0;
			deleted |= entity._numDeletes > 0;
		}
		if (!(inserted || updated || deleted)
				|| !NotifyManager.getInstance().notificationRequired(inserted, updated, deleted))
			return;

		NotifyManager.getInstance().playSound();
		if (PreferenceManager.getInstance().getBooleanValue("ael_user_properties_notify_open_url"))
			NotifyManager.openURL();
	}

	/**
	 * Resyncs, forced or not, after registering the transient entities again when that is wanted.
	 */
	public void resyncAll(boolean force)
	{
		if (TransientEntityRegister.getInstance() != null)
			TransientEntityRegister.getInstance().resync();
		resync(force);
	}

	public void resyncAll()
	{
		resyncAll(false);
	}

	/**
	 * Gives every entity's listeners its rows again, and the data listeners a DataEvent.
	 */
	public void fireUpdate()
	{
		Object[] entities = _entities.toArray();

		for (int i = 0; i < entities.length; i++)
			((Entity) entities[i]).fireDataEvent(0);
		super.fireUpdate();
	}

	/**
	 * Colours the rows again when the colours change.
	 */
	public void dataEventPerformed(DataEvent event)
	{
		Object[] entities = _entities.toArray();

		for (int i = 0; i < entities.length; i++)
			colorRows((Entity) entities[i]);
	}

	protected void colorRows(Entity entity)
	{
		Nova rows = entity._rows;
		ColorManager colorManager = ColorManager.getInstance();

		if (rows == null || colorManager == null)
			return;
		for (int i = 0; i < rows.getNovaCount(); i++)
			colorManager.setRowColors(rows.getNovaAt(i));
	}
}
