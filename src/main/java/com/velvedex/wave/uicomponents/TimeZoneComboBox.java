package com.velvedex.wave.uicomponents;

import java.awt.event.ItemEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComboBox;

/**
 * A combo of time-zone ids. Selecting a zone sets it on the shared date format before the item
 * listeners hear of it, so a listening ItemSensitiveLabel shows the sample date in that zone.
 */
public class TimeZoneComboBox extends JComboBox
{
    protected SimpleDateFormat _format;
    protected Date _date;

    /**
     * @param format the date format shared with the sample label
     * @param date the sample date
     * @param zoneId the zone to select; added to the list when it is not a listed id
     * @param timezoneUpdated false selects the JVM's default zone instead of zoneId
     */
    public TimeZoneComboBox(SimpleDateFormat format, Date date, String zoneId, boolean timezoneUpdated)
    {
	_format = format;
	_date = date;
	String[] ids = TimeZone.getAvailableIDs();
	Arrays.sort(ids);
	for (int i = 0; i < ids.length; i++)
	    addItem(ids[i]);

	if (!timezoneUpdated || zoneId == null)
	    zoneId = TimeZone.getDefault().getID();
	if (Arrays.binarySearch(ids, zoneId) < 0)
	    insertItemAt(zoneId, 0);
	setSelectedItem(zoneId);
	applyZone(zoneId);
    }

    /**
     * @return the sample date formatted in the selected zone
     */
    public String getSampleText()
    {
	return _format.format(_date);
    }

    protected void fireItemStateChanged(ItemEvent e)
    {
	if (e.getStateChange() == ItemEvent.SELECTED)
	    applyZone((String) e.getItem());
	super.fireItemStateChanged(e);
    }

    private void applyZone(String zoneId)
    {
	// The pattern is applied again after the zone, as the date format's other users do.
	String pattern = _format.toPattern();
	_format.setTimeZone(TimeZone.getTimeZone(zoneId));
	_format.applyPattern(pattern);
    }
}
