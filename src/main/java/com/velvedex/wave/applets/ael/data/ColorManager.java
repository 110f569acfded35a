package com.velvedex.wave.applets.ael.data;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeEvent;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeListener;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.uicomponents.ProgressWindow;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the row colours of each severity, unacknowledged and acknowledged, as the server defines
 * them, and gives each row Nova its "_backgroundColor" and its "_flashOnColor". The flash colour
 * is the background mixed half way with a grey that the flash brightness preference picks: white
 * at 0 (Bright) to black at 65535 (Dark).
 */
public class ColorManager extends DataManager implements PreferenceChangeListener
{
	/**
	 * The singleton instance
	 */
	protected static ColorManager _instance;

	protected CommunicationManager _communicationManager = null;

	/**
	 * Severity (Integer) => { unacknowledged Color, acknowledged Color }
	 */
	protected Map _colors = Collections.synchronizedMap(new HashMap());

	/**
	 * The flash brightness preference, 0 (bright) .. 65535 (dark)
	 */
	protected int _brightness;

	protected boolean _colorsResynchronized = false;

	protected ColorManager(CommunicationManager communicationManager,
			PreferenceManager preferenceManager, ProgressWindow progressWindow)
	{
		progressWindow.updateBar(InfoMessages.I0005);

		_communicationManager = communicationManager;
		setBrightness(preferenceManager.addIntegerPreferenceListener(
				"ael_user_properties_flash_brightness", this));

		resync();
	}

	public static synchronized ColorManager getInstance(
			CommunicationManager communicationManager,
			PreferenceManager preferenceManager, ProgressWindow progressWindow)
	{
		if (_instance == null)
			_instance = new ColorManager(communicationManager,
					preferenceManager, progressWindow);

		return _instance;
	}

	/**
	 * @return The singleton, or null before it is created
	 */
	public static ColorManager getInstance()
	{
		return _instance;
	}

	/**
	 * (Re)loads the colours from the server. Fires a DataEvent of type 0 on success, 1 on failure
	 * (the colours loaded before are kept).
	 */
	public synchronized void resync()
	{
		boolean success = false;

		try
		{
			HttpCommunicationResponse response = _communicationManager
					.commsEventPerformed(new CommunicationRequest(
							"/_tb37b/ael/Colors/"));

			if (response.getResponseCode() == HttpURLConnection.HTTP_OK
					&& response.getInputStream() != null)
			{
				ObjectInputStream ois = new ObjectInputStream(
						new BufferedInputStream(response.getInputStream()));
				Nova transaction = (Nova) ois.readObject();

				ois.close();

				for (int i = 0; i < transaction.getNovaCount(); i++)
				{
					Nova entries = transaction.getNovaAt(i);

					if (!entries.getType().equals("operation")
							|| !"colors".equals(entries.getProperty("type")))
						continue;
					_colors.clear();
					for (int j = 0; j < entries.getNovaCount(); j++)
					{
						Nova color = entries.getNovaAt(j);

						_colors.put(color.getProperty("severity"), new Color[] {
								(Color) color.getProperty("unacknowledged"),
								(Color) color.getProperty("acknowledged") });
					}
					success = true;
				}
			}
			else
				ClientLogger.log(0, "ColorManager", "resync",
						"Colors not loaded: ResponseCode=" + response.getResponseCode());
		}
		catch (Exception e)
		{
			ClientLogger.log(0, "ColorManager", "resync",
					"Colors not loaded: " + e.getMessage());
		}

		if (success)
		{
			fireDataEvent(new DataEvent(this, 0));
			fireMessageEvent(InfoMessages.I0013);
		}
		else
			fireDataEvent(new DataEvent(this, 1));

		_colorsResynchronized = true;
	}

	public boolean isResynchronized()
	{
		return _colorsResynchronized;
	}

	/**
	 * @return The colour of rows of this severity, or null when the server defines none
	 */
	public Color getColor(int severity, boolean acknowledged)
	{
		Color[] colors = (Color[]) _colors.get(new Integer(severity));

		if (colors == null)
			return null;
		return colors[acknowledged ? 1 : 0];
	}

	/**
	 * Sets the row's "_backgroundColor" and "_flashOnColor" from its Severity and Acknowledged
	 * values. A row without them, or of a severity without a colour, is left as it is.
	 */
	public void setRowColors(Nova row)
	{
		try
		{
			int severity = ((Number) row.getProperty("Severity")).intValue();
			boolean acknowledged = ((Number) row.getProperty("Acknowledged"))
					.intValue() != 0;
			Color background = getColor(severity, acknowledged);

			if (background == null)
				return;

			int grey = 255 - _brightness / 257;

			row.setProperty("_backgroundColor", background);
			row.setProperty("_flashOnColor", new Color(
					(background.getRed() + grey) / 2,
					(background.getGreen() + grey) / 2,
					(background.getBlue() + grey) / 2));
		}
		catch (Exception e)
		{
			ClientLogger.log(3, "ColorManager", "setRowColors", e.toString());
		}
	}

	public void preferenceChangePerformed(PreferenceChangeEvent event)
	{
		setBrightness(((Integer) event.getNewValue()).intValue());
		fireDataEvent(new DataEvent(this, 0));
	}

	/**
	 * A value outside 0..65535 (or a missing preference) counts as 65535, as the flashing
	 * preferences panel shows it.
	 */
	protected void setBrightness(int brightness)
	{
		_brightness = (brightness < 0 || brightness > 65535) ? 65535 : brightness;
	}
}
