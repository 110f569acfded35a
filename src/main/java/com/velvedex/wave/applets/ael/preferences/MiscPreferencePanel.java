/*
 * Builds the preferences panel for event-window toggles, the event list font, and the date/time
 * display format with its time zone. init creates three bordered sections and seeds each control
 * from saved values read through _preferenceManager. User edits arrive through actionPerformed and
 * the three document callbacks, which pass new values to addPreferenceToUpdateList rather than
 * applying them directly. _simpleDateFormat and _date are shared by the time zone combo box, the
 * sample label and setExampleTimePattern, so pattern changes show in the sample. Every handler
 * relies on fields that init creates, so init must have run first.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.wave.applets.ael.common.CustomDateFormat;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.uicomponents.DateDocument;
import com.velvedex.wave.uicomponents.ItemSensitiveLabel;
import com.velvedex.wave.uicomponents.TimeZoneComboBox;
import com.velvedex.wave.utility.TimeZoneConstants;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class MiscPreferencePanel extends PreferencePanel implements ActionListener, DocumentListener
{

	/**
	 * Each label and mnemonic is looked up once, at class initialisation, with the third argument
	 * as the fallback. The label strings also serve as action commands, so actionPerformed matches
	 * against these same localised values.
	 */
	static String		MISC_STRING				= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.eventwindow.label", "Event Window");
	static String		SHOW_COLORS_STRING		= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.showcolors.label", "Show Colors");
	static char			SHOW_COLORS_MNEMONIC	= ResourceManager.getCharResource(MiscPreferencePanel._resourceBundle, "preferences.misc.showcolors.mnemonic", 'c');
	static String		SHOW_SUMMARY_BAR_STRING	= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.showsummarybar.label", "Show Distribution Summary Bar");
	static char			SHOW_SUMMARY_BAR_MNEMONIC = ResourceManager.getCharResource(MiscPreferencePanel._resourceBundle, "preferences.misc.showsummarybar.mnemonic", 's');
	static String		SHOW_TOOLBAR_STRING		= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.showtoolbar.label", "Show Toolbar");
	static char			SHOW_TOOLBAR_MNEMONIC	= ResourceManager.getCharResource(MiscPreferencePanel._resourceBundle, "preferences.misc.showtoolbar.mnemonic", 't');

	static String		COLORS_STRING				= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.colors.label", "Colors");
	static String		FONT_STRING					= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.eventlist.font.label", "Event List Font");
	static String		DATE_FORMAT_STRING			= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.dateformat.label", "Date Format");
	static String		DATETIME_FORMAT_LONG_STRING	= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.timedatelongformat.label", "Long");
	static String		DATETIME_FORMAT_SHORT_STRING = ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.timedateshortformat.label", "Short");
	static String		CUSTOM_TIME_STRING			= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.timeascustom.label", "Custom");
	static String		EXAMPLE_TIME_STRING			= ResourceManager.getStringResource(MiscPreferencePanel._resourceBundle, "preferences.misc.exampletime.label", "Sample:");

	/**
	 * Used both as the preference key for the zone and as the combo box action command that routes
	 * events to the time zone branch.
	 */
	static String		TIMEZONE_STRING				= "timezone";
	static String		TIMEZONE_UPDATED			= "ael_user_properties_timezone_updated";

	/**
	 * One mutable formatter for the panel; applyPattern in setExampleTimePattern changes it for
	 * every holder, including the time zone combo box.
	 */
	protected CustomDateFormat _simpleDateFormat = null;
	/**
	 * Captured once in init, so the sample always formats the same instant rather than the current
	 * time.
	 */
	protected Date _date;

	/**
	 * Its selection alone decides whether the custom format field is editable and whether typed
	 * text is stored.
	 */
	protected AbstractButton _customTimeRadioButton;
	protected JTextField _customTimeFormatField;
	protected ItemSensitiveLabel _customTimeExample;
	protected TimeZoneComboBox _timeZoneCombo;
	/**
	 * Kept only so updateUI can enable or disable these checkboxes later.
	 */
	protected JCheckBox _showToolBar;
	protected JCheckBox _showSummaryBar;

	public MiscPreferencePanel(PreferenceManager preferenceManager) {
		super(preferenceManager);
		init();
	}

	protected void init() {
		// This starting pattern is used only for the sample label's first text and the combo box's
		// construction; the saved format replaces it below.
		_simpleDateFormat = new CustomDateFormat("dd/MM/yy H:mm:ss", getLocale());
		_date = new Date();

		super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		int pad = 7;

		setBorder( BorderFactory.createEmptyBorder( pad, pad, pad, pad ) );

		// Main checkbox panel
		JPanel eventPanel = new JPanel();
		// Three rows, one per checkbox added below.
		eventPanel.setLayout(new GridLayout(3, 1));
		eventPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MISC_STRING), BorderFactory.createEmptyBorder(0, pad, 0, pad)));

		JCheckBox cb = new JCheckBox(SHOW_COLORS_STRING);
		cb.setMnemonic(SHOW_COLORS_MNEMONIC);
		cb.setActionCommand(SHOW_COLORS_STRING);
		cb.addActionListener(this);

		// The key given here is the same one actionPerformed writes when this checkbox's command
		// arrives.
		initialiseCheckBoxPreference(cb, "ael_user_properties_show_colors");
		eventPanel.add(cb);

		cb = new JCheckBox(SHOW_SUMMARY_BAR_STRING);
		cb.setMnemonic(SHOW_SUMMARY_BAR_MNEMONIC);
		cb.setActionCommand(SHOW_SUMMARY_BAR_STRING);
		cb.addActionListener(this);

		initialiseCheckBoxPreference(cb, "ael_user_properties_show_summarybar");
		eventPanel.add(cb);

		_showSummaryBar = cb;

		cb = new JCheckBox(SHOW_TOOLBAR_STRING);
		cb.setMnemonic(SHOW_TOOLBAR_MNEMONIC);
		cb.setActionCommand(SHOW_TOOLBAR_STRING);
		cb.addActionListener(this);

		initialiseCheckBoxPreference(cb, "ael_user_properties_show_toolbar");
		eventPanel.add(cb);

		_showToolBar = cb;

		// Event Font panel
		FontPreferencePanel eventFontPanel = new FontPreferencePanel(FONT_STRING, "ael_user_properties_eventlist_font_name",
				"ael_user_properties_eventlist_font_size", _preferenceManager, this);

//		  Date format panel
		JPanel datePanel = new JPanel();
		datePanel.setLayout(new BoxLayout(datePanel, BoxLayout.Y_AXIS));
		datePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(DATE_FORMAT_STRING),
				BorderFactory.createEmptyBorder(0, pad, 0, pad)));

//		  Advanced date panel
		JPanel advancedDatePanel = new JPanel();
		advancedDatePanel.setLayout(new BoxLayout(advancedDatePanel, BoxLayout.Y_AXIS));

		JPanel dateSelectionPanel = new JPanel();
		dateSelectionPanel.setLayout(new BoxLayout(dateSelectionPanel, BoxLayout.X_AXIS));

		_customTimeFormatField = new JTextField();

		Document doc = new DateDocument();
		_customTimeFormatField.setDocument(doc);

		_customTimeFormatField.setPreferredSize(new Dimension(150, 20));
		_customTimeFormatField.setMaximumSize(new Dimension(400, 20));
		_customTimeFormatField.addActionListener(this);

		// retrieve saved preferences
		String savedTimeZone = _preferenceManager.getStringValue(TIMEZONE_STRING);
		boolean timezoneUpdated = _preferenceManager.getBooleanValue(TIMEZONE_UPDATED);
		// A saved zone that has an entry in the mapping is replaced by the mapped value; one
		// without an entry passes through unchanged, and null or empty then falls back to
		// GMT+00:00.
		savedTimeZone = TimeZoneConstants.getMapping().get(savedTimeZone) == null ? savedTimeZone : TimeZoneConstants.getMapping().get(savedTimeZone).toString();
		if(savedTimeZone == null || savedTimeZone.length() == 0)
			savedTimeZone = "GMT+00:00";

		// The combo box shares the formatter and date with the example label, which listens to it.
		_timeZoneCombo = new TimeZoneComboBox(_simpleDateFormat, _date, savedTimeZone, timezoneUpdated);

		// get various screen properties
		int screenWidth = (int)SCREEN_SIZE.getWidth();
		// The maximum keeps the preferred height but allows up to the screen width, so the
		// vertical BoxLayout stretches the combo only horizontally. For example, a preferred size
		// of 200x22 gives a minimum of 100x22.
		int compPreferredHeight = (int)_timeZoneCombo.getPreferredSize().getHeight();
		int compPreferredWidth = (int)_timeZoneCombo.getPreferredSize().getWidth();

		_timeZoneCombo.setMaximumSize(new Dimension(screenWidth, compPreferredHeight));
		_timeZoneCombo.setMinimumSize(new Dimension(compPreferredWidth/2, compPreferredHeight));
		_timeZoneCombo.setActionCommand(TIMEZONE_STRING);
		_timeZoneCombo.addActionListener(this);

		dateSelectionPanel.add(_customTimeFormatField);
		dateSelectionPanel.add(Box.createHorizontalStrut(pad));
		dateSelectionPanel.add(_timeZoneCombo);

		// Example time panel
		JPanel exampleDatePane = new JPanel();
		exampleDatePane.setLayout(new BoxLayout(exampleDatePane, BoxLayout.X_AXIS));

		JLabel label = new JLabel(EXAMPLE_TIME_STRING);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		// Shows the starting pattern until a saved format is applied below.
		_customTimeExample = new ItemSensitiveLabel(_simpleDateFormat.format(_date));

		//listen for changes in the time zone
		_timeZoneCombo.addItemListener(_customTimeExample);

		exampleDatePane.add(label);
		exampleDatePane.add(Box.createHorizontalStrut(pad));
		exampleDatePane.add(_customTimeExample);
		exampleDatePane.add(Box.createHorizontalGlue());

		advancedDatePanel.add(dateSelectionPanel);
		advancedDatePanel.add(exampleDatePane);

		// date format radio buttons
		JPanel dateTimePanel = new JPanel(new GridLayout(1, 3));

		JRadioButton rb = new JRadioButton(DATETIME_FORMAT_SHORT_STRING);

		rb.setActionCommand(DATETIME_FORMAT_SHORT_STRING);
		rb.addActionListener(this);

		// Holds "short", "long" or a custom pattern string; any other value is treated as custom.
		String timeFormat = _preferenceManager.getStringValue("ael_user_properties_timeformat");

		if (timeFormat.equals("short"))
		{
			rb.setSelected(true);
			setExampleTimePattern("short");
		}

		ButtonGroup bg = new ButtonGroup();

		bg.add(rb);
		dateTimePanel.add(rb);

		rb = new JRadioButton(DATETIME_FORMAT_LONG_STRING);

		rb.setActionCommand(DATETIME_FORMAT_LONG_STRING);
		rb.addActionListener(this);

		if (timeFormat.equals("long"))
		{
			rb.setSelected(true);
			setExampleTimePattern("long");
		}

		dateTimePanel.add(rb);
		bg.add(rb);

		_customTimeRadioButton = new JRadioButton(CUSTOM_TIME_STRING);

		_customTimeRadioButton.setActionCommand(CUSTOM_TIME_STRING);
		_customTimeRadioButton.addActionListener(this);

		// The custom radio is first seeded from its own boolean key, but the format check below
		// takes precedence and selects it whenever the saved format is neither short nor long.
		initialiseCheckBoxPreference(_customTimeRadioButton, "ael_user_properties_customtime");
		dateTimePanel.add(_customTimeRadioButton);

		bg.add(_customTimeRadioButton);

		datePanel.add(dateTimePanel);
		datePanel.add(advancedDatePanel);

		// For "short" or "long" the field stays empty and disabled. Otherwise the saved pattern
		// fills the field and drives the sample.
		if (timeFormat.equals("long") || timeFormat.equals("short"))
			_customTimeFormatField.setEnabled(false);
		else
		{
			_customTimeRadioButton.setSelected(true);

			_customTimeFormatField.setText(timeFormat);
			setExampleTimePattern(timeFormat);
		}

		// Registered only after setText above, so filling the field during construction does not
		// fire customTimeChanged and queue a timeformat update.
		doc.addDocumentListener(this);

		// Assemble
		add(eventPanel);
		add(Box.createVerticalStrut(10));
		add(eventFontPanel);
		add(Box.createVerticalStrut(10));
		add(datePanel);
		add(Box.createVerticalGlue());

		// Final sync of the field's enabled state with the custom radio's selection.
		updateControls();
	}

	/**
	 * Routes by source type first, then by action command. Buttons cover the checkboxes and
	 * radios, combos cover the font and time zone selectors, and the remaining source registered
	 * here is the custom format field when Enter is pressed.
	 */
	public void actionPerformed(ActionEvent ae) {
		String ac = ae.getActionCommand();
		Object src = ae.getSource();

		if (src instanceof AbstractButton)
		{
			AbstractButton btn = (AbstractButton) src;

			if (ac.equals(SHOW_COLORS_STRING)) {
				addPreferenceToUpdateList("ael_user_properties_show_colors", new Boolean(btn.isSelected()));
			}
			else if (ac.equals(SHOW_SUMMARY_BAR_STRING)) {
				addPreferenceToUpdateList("ael_user_properties_show_summarybar", new Boolean(btn.isSelected()));
			}
			else if (ac.equals(SHOW_TOOLBAR_STRING)) {
				addPreferenceToUpdateList("ael_user_properties_show_toolbar", new Boolean(btn.isSelected()));
			}
			else if (ac.equals(DATETIME_FORMAT_SHORT_STRING)) {
				storeDateTimePattern("short");
			}
			else if (ac.equals(DATETIME_FORMAT_LONG_STRING)) {
				storeDateTimePattern("long");
			}
			else if (ac.equals(CUSTOM_TIME_STRING)) {
				// Stores whatever the field holds, then enables the field now that custom is
				// selected.
				storeCustomDateTimePattern();
				updateControls();
			}
		}
		else if (src instanceof JComboBox)
		{
			JComboBox combo = (JComboBox) src;
			if (ac.equals("ael_user_properties_eventlist_font_name")) {
				addPreferenceToUpdateList("ael_user_properties_eventlist_font_name", (String) combo.getSelectedItem());
			}
			else if (ac.equals("ael_user_properties_eventlist_font_size")) {
				// Font size combo items are Integers, unlike the String items of the name and zone
				// combos.
				addPreferenceToUpdateList("ael_user_properties_eventlist_font_size", (Integer) combo.getSelectedItem());
			}
			else if(ac.equals(TIMEZONE_STRING)) {
				addPreferenceToUpdateList(TIMEZONE_STRING, (String) combo.getSelectedItem());
				// Flags the zone as chosen by the user. This flag is read back in init and
				// passed to the combo box.
				addPreferenceToUpdateList(TIMEZONE_UPDATED, true);
			}
		}
		else
		{
			storeCustomDateTimePattern();
		}
	}

	protected void updateControls() {
		_customTimeFormatField.setEnabled(_customTimeRadioButton.isSelected());
	}

	protected void storeCustomDateTimePattern() {
		// Without this guard, storeDateTimePattern's setText would fire document events and
		// overwrite the "short" or "long" value just stored with the expanded pattern text.
		if (!_customTimeRadioButton.isSelected())
			return;

		String text = _customTimeFormatField.getText();

		// An empty field stores nothing, so clearing it leaves the previous format in place.
		if (text != null && !text.equals(""))
			addPreferenceToUpdateList("ael_user_properties_timeformat", text);
	}

	/**
	 * Stores the named style, shows it in the sample, then copies the pattern the formatter
	 * reports into the field, so switching to Custom starts from that pattern. The setText
	 * triggers customTimeChanged, whose store step returns early because Custom is not selected.
	 */
	protected void storeDateTimePattern(String pattern) {
		addPreferenceToUpdateList("ael_user_properties_timeformat", pattern);
		setExampleTimePattern(pattern);
		_customTimeFormatField.setText(_simpleDateFormat.toPattern());
		updateControls();
	}

	/**
	 * All three document callbacks funnel into customTimeChanged, so any edit to the field has the
	 * same effect.
	 */
	public void changedUpdate(DocumentEvent e) {
		customTimeChanged();
	}

	public void insertUpdate(DocumentEvent e) {
		customTimeChanged();
	}

	public void removeUpdate(DocumentEvent e) {
		customTimeChanged();
	}

	protected void customTimeChanged() {
		// The event is built from the preference manager's value before this edit is stored below,
		// and it carries that same value as both old and new.
		if ( _listeners != null )
		{
			String val = _preferenceManager.getStringValue( "ael_user_properties_timeformat" );

			PreferenceChangeEvent event = new PreferenceChangeEvent( this, "ael_user_properties_timeformat", val, val );

			for ( int i = 0; i < _listeners.size(); i++ )
			{
				PreferenceChangeListener listener = (PreferenceChangeListener) _listeners.get( i );

				listener.preferenceChangePerformed( event );
			}
		}

		String text = _customTimeFormatField.getText();

		if (text != null)
		{
			// The sample is refreshed even when Custom is not selected, for example during the
			// setText from storeDateTimePattern, which reapplies the same pattern.
			setExampleTimePattern(text);
			storeCustomDateTimePattern();
		}

	}

	/**
	 * Only formatting is inside the try; if formatting the date throws, the method calls itself
	 * with "short" so the sample still shows a value.
	 */
	protected void setExampleTimePattern(String pattern) {
		_simpleDateFormat.applyPattern(pattern);

		try
		{
			_customTimeExample.setText(_simpleDateFormat.format(_date));
		}
		catch (IllegalArgumentException e)
		{
			setExampleTimePattern("short");
		}
	}

	/**
	 * Changes only whether the checkboxes can be used, not their selected state or any stored
	 * preference.
	 */
	public void updateUI(AELSettings settings) {
		_showSummaryBar.setEnabled(settings.isShowSummaryBar());
		if (_showToolBar != null)
			_showToolBar.setEnabled(settings.isShowToolBar());
	}


}
