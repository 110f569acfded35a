package com.velvedex.wave.applets.ael.data;

import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.ncoweb.nova.ParseException;
import com.velvedex.wave.applets.ael.AELProgressWindow;
import com.velvedex.wave.applets.ael.common.ConversionSource;
import com.velvedex.wave.applets.ael.common.CustomDateFormat;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeEvent;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeListener;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.uicomponents.ProgressWindow;
import com.velvedex.wave.utility.TimeZoneConstants;
import com.velvedex.wave.utility.Utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ConversionManager extends DataManager implements ActionListener, PreferenceChangeListener, ConversionSource
{
	public static final String DEFAULT_DATE_FORMAT = "dd/MM/yy H:mm:ss";

	/**
	 * The singleton instance
	 */
	protected static ConversionManager _instance;

	/**
	 * The communication manager
	 */
	protected CommunicationManager _communicationManager = null;

	/**
	 * The data source specific set of converted column names
	 */
	private Map _dataSourceConvColNameMap;

	/**
	 * The data source specific conversion map (num => string)
	 */
	protected Map _dataSourceConversionMap = null;

	/**
	 * The date format, following timezone changes
	 */
	protected CustomDateFormat _dateFormat;

	/**
	 * Creates a new <code>ConversionManager</code> object
	 * 
	 * @param communicationManager
	 *            The communication manager
	 * @param progressWindow
	 *            The progress window
	 * @param locale
	 *            The locale
	 */
	protected ConversionManager(CommunicationManager communicationManager,
			ProgressWindow progressWindow, Locale locale)
	{
		Utility.appletDebug(0, "D0032", DebugMessages.D0032);

		progressWindow.updateBar(InfoMessages.I0006);

		_communicationManager = communicationManager;
		_dateFormat = new CustomDateFormat(DEFAULT_DATE_FORMAT, locale);
		_dataSourceConvColNameMap = new HashMap();
		_dataSourceConversionMap = Collections
				.synchronizedMap(new HashMap());

		resync();

		addMessageListener((AELProgressWindow) progressWindow);
	}

	/**
	 * Gets the singleton instance of the <code>ConversionManager</code>.
	 * <p>
	 * 
	 * @param communicationManager
	 *            The communication manager
	 * @param progressWindow
	 *            The progress bar window
	 * @param locale
	 *            The locale
	 * @return The ConversionManager singleton
	 */
	public static synchronized ConversionManager getInstance(
			CommunicationManager communicationManager,
			ProgressWindow progressWindow, Locale locale)
	{
		if (_instance == null)
		{
			_instance = new ConversionManager(communicationManager,
					progressWindow, locale);
			// follow Timezone's change
			// add _dateFormat as listener for timezone change.
			PreferenceManager pm = PreferenceManager.getInstance();

			String timeZoneID = pm.addStringPreferenceListener("timezone",
					_instance);

			boolean timeZoneUpdated = pm.getBooleanValue("ael_user_properties_timezone_updated");

			if (timeZoneUpdated == false)
			{
				timeZoneID = TimeZone.getDefault().getID();
			}
			else
			{
				timeZoneID = TimeZoneConstants.getMapping().get(timeZoneID) == null ? timeZoneID
						: TimeZoneConstants.getMapping().get(timeZoneID)
								.toString();
			}

			TimeZone timeZone = TimeZone.getTimeZone(timeZoneID);
			_instance._dateFormat.setTimeZone(timeZone);
			String pattern = pm.addStringPreferenceListener(
					"ael_user_properties_timeformat", _instance);

			_instance._dateFormat.applyPattern(pattern);
		}

		return _instance;
	}

	public void preferenceChangePerformed(PreferenceChangeEvent event)
	{
		if (event.getName().equals("ael_user_properties_timeformat"))
		{
			String value = (String) event.getNewValue();

			_dateFormat.applyPattern(value);
		}
		else if (event.getName().equals("timezone"))
		{
			String datePattern = _dateFormat.toPattern();
			String newTimeZoneID = (String) event.getNewValue();
			// The same mapping as at start-up.
			newTimeZoneID = TimeZoneConstants.getMapping().get(newTimeZoneID) == null ? newTimeZoneID
					: TimeZoneConstants.getMapping().get(newTimeZoneID).toString();
			TimeZone newTimeZone = TimeZone.getTimeZone(newTimeZoneID);

			_dateFormat.setTimeZone(newTimeZone);
			_dateFormat.applyPattern(datePattern);
		}
	}

	protected boolean _conversionsResynchronized = false;

	/**
	 * (Re)synchronize that local store of data with the server. Errors are reported via Messages
	 */
	public synchronized void resync()
	{
		boolean success = false;

		_conversionsResynchronized = false;

		Nova transaction = null;

		try
		{
			CommunicationRequest request = new CommunicationRequest(
					"/_tb37b/ael/Conversions/");

			HttpCommunicationResponse response = _communicationManager.commsEventPerformed(request);
			int respCode = response.getResponseCode();

			{
				Object[] args = { new Integer(respCode) };

				Utility.appletDebug(1, "D0033", DebugMessages.D0033, args);
			}

			if (respCode == HttpURLConnection.HTTP_OK)
			{
				InputStream is = response.getInputStream();

				if (is != null)
				{
					ObjectInputStream ois = new ObjectInputStream(
							new BufferedInputStream(is));

					transaction = (Nova) ois.readObject();

					ois.close();
					processTransaction(transaction);
					success = true;
				}
				else
					ErrorMessages.println("E0039", ErrorMessages.E0039);
			}
		}
		catch (ConnectException e)
		{
			Object[] args = { e.getMessage() };

			ErrorMessages.println("E0031", ErrorMessages.E0031, args);
		}
		catch (IOException e)
		{
			Object[] args = { e.getMessage() };

			ErrorMessages.println("E0032", ErrorMessages.E0032, args);
		}
		catch (ParseException e)
		{
			Object[] args = { e.getMessage() };

			ErrorMessages.println("E0033", ErrorMessages.E0033, args);
		}
		catch (Throwable e)
		{
			Object[] args = { e.getMessage() };

			ErrorMessages.println("E0032", ErrorMessages.E0032, args);
		}

		// Fire a data event. If success is false, there is no data
		if (success == false)
		{
			ErrorMessages.println("E0035", ErrorMessages.E0035);
			_dataSourceConversionMap.clear();
			_dataSourceConvColNameMap.clear();
			fireDataEvent(new DataEvent(this, 1));
		}
		else
		{
			fireDataEvent(new DataEvent(this, 0));
			fireMessageEvent(InfoMessages.I0014);
		}

		_conversionsResynchronized = true;
	}

	/**
	 * True if the data have been resynchronized, false otherwise.
	 * <p>
	 * 
	 * @return True or false
	 */
	public boolean isResynchronized()
	{
		return _conversionsResynchronized;
	}

	/**
	 * Process an AEL transaction containing zero or more conversions Nova objects. A "commands" Nova is handed to
	 * the dispatcher and followed by a new resync.
	 * <p>
	 * A "conversions" operation Nova contains one or more "datasourceconversions" Nova objects.
	 * <p>
	 * Each "datasourceconversions" Nova has a "datasource" property and contains conversion entries with the
	 * properties "colname", "value" and "conversion".
	 * 
	 * @param transaction
	 *            The AEL transaction object
	 */
	protected void processTransaction(Nova transaction)
			throws NoSuchItemException
	{
		for (int i = 0; i < transaction.getNovaCount(); i++)
		{
			Nova entries = transaction.getNovaAt(i);

			if (entries.getType().equals("commands"))
			{
				// Process the (one and only) command stored inside the
				// commands-nova-object in the transaction.
				_dispatcher.processCommand(entries);
				resync();
				return;
			}
			else if (entries.getType().equals("operation")
					&& entries.getProperty("type").equals("conversions"))
			{
				for (int j = 0; j < entries.getNovaCount(); j++)
				{
					Nova dataSourceConversions = entries.getNovaAt(j);

					if (dataSourceConversions.getType().equals(
							"datasourceconversions"))
					{
						String dataSourceName = (String) dataSourceConversions
								.getProperty("datasource");

						_dataSourceConversionMap.put(dataSourceName,
								dataSourceConversions);
						populateConvColNameMap(dataSourceName);
						Utility.appletDebug(3, "D0034",
								DebugMessages.D0034);
					}
				}
			}
		}
	}
	
    /**
     * Builds the internal structure that enables fast lookups of
     * field names for a specific data source 
     * @param dataSourceName The data source name
     */
    private void populateConvColNameMap(String dataSourceName) throws NoSuchItemException {
        assert dataSourceName != null : "Null dataSourceName";
        Nova conversionData = (Nova)_dataSourceConversionMap.get(dataSourceName);
        if (null == conversionData) return;
        Collection colNames = new HashSet();
        for (int i = 0; i < conversionData.getNovaCount(); i++)
        {
            Nova conversion = conversionData.getNovaAt(i);
            colNames.add(conversion.getProperty("colname"));
        }
        _dataSourceConvColNameMap.put(dataSourceName, colNames);
    }

	/**
	 * Handles an action notification by performing a resync.
	 * 
	 * @param ae
	 *            The action event instance
	 */
	public void actionPerformed(ActionEvent ae)
	{
		resync();
	}

	/**
	 * Gets the string representation of a value used by the specified column in the specified data source.
	 * 
	 * @param colName
	 *            The name of the column of interest
	 * @param value
	 *            The corresponding numeric value
	 * @param dataSourceName
	 *            The name of the datasource that contains the colName
	 * @return The string rep for the value, or null if the data source has no conversions. If the value isn't found,
	 *         just return the value.toString()
	 */
	public String getConversion(String colName, int value, String dataSourceName)
	{
		Nova conversionData = (Nova) _dataSourceConversionMap.get(dataSourceName);

		if (conversionData == null)
			return null;

		for (int i = 0; i < conversionData.getNovaCount(); i++)
		{
			Nova conversion = conversionData.getNovaAt(i);
			try
			{
				String entryColName = (String) conversion
						.getProperty("colname");
				Integer entryValue = (Integer) conversion.getProperty("value");
				String entryConversion = (String) conversion
						.getProperty("conversion");
				if (entryColName.equals(colName)
						&& entryValue.intValue() == value)
				{
					return entryConversion;
				}
			}
			catch (NoSuchItemException e)
			{
				Object[] args = { e.getMessage(), colName, new Integer(value) };

				ErrorMessages.println("E0036", ErrorMessages.E0036, args);
			}
			catch (Exception e)
			{
				Object[] args = { e.getMessage(), colName, new Integer(value) };
				ErrorMessages.println("E0037", ErrorMessages.E0037, args);
			}
		}
		return (new Integer(value)).toString();
	}

    /**
     * Predicates determines if the column is actually converted
     * @param colName The name of the column
     * @param dataSourceName The name of the datasource containing the colName
     * @return Whether the column is converted via the caching mechanism 
     */    
    public boolean columnIsConverted(String colName, String dataSourceName) {
        Collection colNames = (Collection)_dataSourceConvColNameMap.get(dataSourceName);
        if (null == colNames) return false;
        return colNames.contains(colName);
    }
    
    /**
     * Converts the passed in object if its column is converted, otherwise formats it as a date if its field type is a date type
     * @param ds The NovaJCDataSource
     * @param row The zero based row to consider
     * @param column The zero based column to consider
     * @param columnName The name of the column to consider 
     * @param object The original object
     * @param fieldTypeFromColumn Whether the field type is taken from the column definition rather than from the row
     * @param dataSourceName The name of the datasource that is being looked at
     * @return The converted object, or the original object if no conversion applies
     */
    public Object maybeGetConversion(NovaJCDataSource ds, int row, int column, String columnName, Object object, boolean fieldTypeFromColumn, String dataSourceName) {
        if (columnIsConverted(columnName, dataSourceName)) {
            int value = Integer.parseInt(object.toString());
            String conversion = getConversion(columnName, value, dataSourceName);
            if (null != conversion) object = conversion;
        } else {
            Object date = null;
            if (fieldTypeFromColumn) date = maybeGetColumnValueAsDate(column, object, ds);
            else date = maybeGetRowValueAsDate(row, object, ds);
            
            if (null != date) object = date;
        }
        return object;
    }

    /**
     * Formats the object as a date if necessary. Checks the field type from the column as defined upon initilisation of the grid
     * @param column The zero based column location
     * @param object The original object value from the data source.
     * @param nds The NovaJCDataSource
     * @return a Formatted object
     */        
    protected Object maybeGetColumnValueAsDate(int column, Object object, NovaJCDataSource nds) {
        // is a date
        try {    
            int fieldType = nds.getColumnType(column);
            if (fieldType != 4 && fieldType != 7
                    && fieldType != 8 && fieldType != 1) 
                
                return object;
                
            long time = Long.parseLong(object.toString());
            Date date = new Date(time * 1000);
            object = _dateFormat.format(date);
        } catch (Exception e) {}
        return object;
    }
    
    /**
     * Formats the object as a date if necessary. Checks the field type from the row content
     * @param row The zero based row location
     * @param object The original object value from the data source.
     * @param nds The NovaJCDataSource
     * @return a Formatted object     
     */    
    protected Object maybeGetRowValueAsDate(int row, Object object, NovaJCDataSource nds) {
        // is a date
        try {    
            Nova rowNova = nds.getRowNova(row);
            if (null == rowNova) return object;
            int fieldType = ((Integer)rowNova.getProperty("fieldType")).intValue();
            if (fieldType != 4 && fieldType != 7
                    && fieldType != 8 && fieldType != 1) 
                
                return object;
                
            long time = Long.parseLong(object.toString());
            Date date = new Date(time * 1000);
            return _dateFormat.format(date);            
        } catch (Exception e) {}
        return object;
    }
}
