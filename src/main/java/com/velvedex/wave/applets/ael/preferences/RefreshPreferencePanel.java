/*
 * A single preference tab edits the refresh time in seconds. The typed value is checked and queued
 * for update when the window's Apply or Save button fires actionPerformed. Every edit to the field
 * notifies the panel's listeners, which in the preferences window enables Apply and Save. Invalid
 * input beeps and puts a valid value back into the field.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.uicomponents.IntDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RefreshPreferencePanel extends PreferencePanel implements
	ActionListener, DocumentListener
{
	protected static String TIME_STRING =
		ResourceManager.getStringResource(_resourceBundle,
			"preferences.refresh.time.label", "Time (secs)");

	// Minimum refresh time. Any smaller than this then
	// defaults to this value.
	static final int MIN_REFRESH_TIME = 10;

	protected JTextField _refreshTextField;

	/**
	 * Server-supplied minimum, raised to at least MIN_REFRESH_TIME in init().
	 */
	protected int _minimumRefreshRate = MIN_REFRESH_TIME;

	// The refresh time last shown or stored by this panel.
	protected int _initialValue = 0;

	public RefreshPreferencePanel(PreferenceManager preferenceManager)
	{
		super(preferenceManager);
		init();
	}

	protected void init()
	{
		super.setLayout(new BorderLayout());

		// To space things out...
		int pad = 7;
		setBorder(BorderFactory.createEmptyBorder(pad * 2, pad, pad, pad));

		JPanel timePane = new JPanel();
		timePane.setLayout(new BoxLayout(timePane, BoxLayout.X_AXIS));

		JLabel label = new JLabel(TIME_STRING);
		label.setAlignmentX(2.0F);
		timePane.add(label);
		timePane.add(Box.createHorizontalStrut(5));

		_refreshTextField = new JTextField();
		_refreshTextField.setMaximumSize(new Dimension(400, 20));
		IntDocument document = new IntDocument();
		_refreshTextField.setDocument(document);

		timePane.add(_refreshTextField);

		_initialValue = _preferenceManager.getIntegerValue
			("ael_user_properties_refresh_time");

		// A stored value below 10 is shown as 10. For example, a stored 4 appears as "10", and
		// _initialValue becomes 10.
		_initialValue = (_initialValue >= MIN_REFRESH_TIME) ?
			_initialValue : MIN_REFRESH_TIME;

		_refreshTextField.setText(new Integer(_initialValue).toString());

		_minimumRefreshRate =
			_preferenceManager.getIntegerValue("ael_user_properties_minimum_refresh_time");
		// For example, a stored minimum of 0 becomes 10, while 30 stays 30.
		_minimumRefreshRate =
			(_minimumRefreshRate >= MIN_REFRESH_TIME) ?
			_minimumRefreshRate : MIN_REFRESH_TIME;

		// The listener is attached after the initial setText, so filling the field does not enable
		// Apply and Save.
		document.addDocumentListener(this);

		add(timePane, BorderLayout.NORTH);

	}

	/**
	 * Runs when the Apply or Save button is pressed, because the preferences window registers this
	 * panel on both.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		storeRefreshPreference();
	}

	/**
	 * Layout changes are ignored, so init() installs BorderLayout through super.setLayout, and no
	 * later call can replace it.
	 */
	public void setLayout(LayoutManager layout)
	{}

	/**
	 * Empty text, unparsable text, or a number below 10 or below _minimumRefreshRate is rejected
	 * and restored. A value equal to the last stored one is skipped. For example, with a minimum
	 * of 30, "20" is restored, "45" is queued, and a second Apply with "45" does nothing.
	 */
	public void storeRefreshPreference()
	{
		String text = _refreshTextField.getText();

		if (text == null || text.length() == 0)
		{
			restoreValidTime();
			return;
		}
		try
		{
			int i = Integer.parseInt(text);

			if (i < MIN_REFRESH_TIME || i < _minimumRefreshRate)
			{
				restoreValidTime();
				return;
			}

			if (i == _initialValue)
			{
				return;
			}

			addPreferenceToUpdateList("ael_user_properties_refresh_time",
									  new Integer(i));

			// Updating _initialValue stops repeated Apply or Save presses from queuing the same
			// value again.
			_initialValue = i;
		}
		catch (Exception e)
		{
			restoreValidTime();
		}
	}

	// Beeps and puts the stored refresh time, raised to the minimum, back into the field.
	protected void restoreValidTime()
	{
		Toolkit.getDefaultToolkit().beep();

		// The stored value is raised to the minimum. For example, stored 15 with minimum 30 puts
		// "30" back into the field.
		final int time = Math.max(_preferenceManager.
			getIntegerValue("ael_user_properties_refresh_time"), _minimumRefreshRate);

		// The field update is queued on the event thread. Setting the text fires document events,
		// so pokeListeners runs and Apply and Save become enabled again.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_refreshTextField.setText(new Integer(time).toString());
			}
		});
	}

	// DocumentListener implementation
	public void changedUpdate(DocumentEvent e)
	{
		pokeListeners();
	}

	public void insertUpdate(DocumentEvent e)
	{
		pokeListeners();
	}

	public void removeUpdate(DocumentEvent e)
	{
		pokeListeners();
	}

	// Tells the listeners that the refresh field was edited.
	protected void pokeListeners()
	{
		if (_listeners != null)
		{
			// The event carries the stored value as both old and new values, not the typed text,
			// so listeners learn only that an edit happened.
			Integer val = new Integer(_preferenceManager.getIntegerValue
									  ("ael_user_properties_refresh_time"));
			PreferenceChangeEvent event =
				new PreferenceChangeEvent(
				this, "ael_user_properties_refresh_time",
				val, val);
			for (int i = 0; i < _listeners.size(); i++)
			{
				PreferenceChangeListener listener =
					(PreferenceChangeListener)_listeners.get(i);
				listener.preferenceChangePerformed(event);
			}
		}

	}

}
