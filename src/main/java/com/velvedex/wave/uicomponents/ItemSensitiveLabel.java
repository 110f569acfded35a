package com.velvedex.wave.uicomponents;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

/**
 * A label that shows a sample date and follows the selection of a TimeZoneComboBox: when a zone
 * is selected, the label shows the combo's shared sample date in that zone.
 */
public class ItemSensitiveLabel extends JLabel implements ItemListener
{
    public ItemSensitiveLabel(String text)
    {
	super(text);
    }

    public void itemStateChanged(ItemEvent e)
    {
	if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() instanceof TimeZoneComboBox)
	{
	    setText(((TimeZoneComboBox) e.getSource()).getSampleText());
	}
    }
}
