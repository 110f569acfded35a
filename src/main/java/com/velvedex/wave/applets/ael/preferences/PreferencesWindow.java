/*
 * A single Swing frame collects the preference panels as tabs and lets the user apply, save, close
 * or get help. Each panel reports edits through preferenceChangePerformed, which turns on Apply
 * and Save. apply() pushes every shown tab's panel into effect, and save() applies first and then
 * sends the preference map to "/UserProperties" on a background thread. The notification and misc
 * panels, and the refresh panel when it is built, also listen to the Apply and Save buttons
 * directly. dispose() clears the shared instance so that the next getInstance call builds a new
 * window.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.help.HelpIDs;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.messages.WarningMessages;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.utils.HelpBroker;
import com.velvedex.wave.uicomponents.CenterParc;
import com.velvedex.wave.utility.Utility;

import java.applet.AppletContext;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class PreferencesWindow extends JFrame implements ActionListener,
		PreferenceChangeListener
{
	/**
	 * Bundle name used for every label, tooltip, mnemonic and icon name looked up below.
	 */
	static String _resourceBundle = "ael.uiresources";

	static String TITLE = ResourceManager
			.getStringResource(_resourceBundle, "preferences.label",
					"Preferences");

	/**
	 * The public tab titles are also the keys of _paneMap and the titles that setPaneVisible
	 * searches for, so they must match what was passed to addTab.
	 */
	public static String MONITOR_PREFERENCES_STRING = ResourceManager
			.getStringResource(_resourceBundle, "preferences.monitor.label",
					"Monitor Boxes");

	static String MONITOR_PREFERENCES_TOOLTIP_STRING = ResourceManager
			.getStringResource(_resourceBundle, "preferences.monitor.tooltip",
					"Edit monitor box preferences");

	public static String FLASH_PREFERENCES_STRING = ResourceManager
			.getStringResource(_resourceBundle, "preferences.flashing.label",
					"Flashing");

	static String FLASH_PREFERENCES_TOOLTIP_STRING = ResourceManager
			.getStringResource(_resourceBundle, "preferences.flashing.tooltip",
					"Edit flashing preferences");

	public static String REFRESH_PREFERENCES_STRING = ResourceManager
			.getStringResource(_resourceBundle, "preferences.refresh.label",
					"Refresh");

	static String REFRESH_PREFERENCES_TOOLTIP_STRING = ResourceManager
			.getStringResource(_resourceBundle, "preferences.refresh.tooltip",
					"Edit refresh preferences");

	public static String NOTIFICATION_PREFERENCES_STRING = ResourceManager
			.getStringResource(_resourceBundle,
					"preferences.notification.label", "Notifications");

	static String NOTIFICATION_PREFERENCES_TOOLTIP_STRING = ResourceManager
			.getStringResource(_resourceBundle,
					"preferences.notification.tooltip",
					"Edit notification preferences");

	public static String MISC_PREFERENCES_STRING = ResourceManager
			.getStringResource(_resourceBundle, "preferences.misc.label",
					"Misc");

	static String MISC_PREFERENCES_TOOLTIP_STRING = ResourceManager
			.getStringResource(_resourceBundle, "preferences.misc.tooltip",
					"Edit miscellaneous preferences");

	/**
	 * Each button label doubles as its action command, and actionPerformed routes events by
	 * comparing against these same strings.
	 */
	static String APPLY_STRING = ResourceManager.getStringResource(
			_resourceBundle, "preferences.apply.label", "Apply");

	static char APPLY_MNEMONIC = ResourceManager.getCharResource(
			_resourceBundle, "preferences.apply.mnemonic", 'a');

	static String SAVE_STRING = ResourceManager.getStringResource(
			_resourceBundle, "preferences.save.label", "Save");

	static char SAVE_MNEMONIC = ResourceManager.getCharResource(
			_resourceBundle, "preferences.save.mnemonic", 's');

	static String CLOSE_STRING = ResourceManager.getStringResource(
			_resourceBundle, "preferences.close.label", "Close");

	static char CLOSE_MNEMONIC = ResourceManager.getCharResource(
			_resourceBundle, "preferences.close.mnemonic", 'c');

	static String HELP_STRING = ResourceManager.getStringResource(
			_resourceBundle, "preferences.help.label", "Help");

	static char HELP_MNEMONIC = ResourceManager.getCharResource(
			_resourceBundle, "preferences.help.mnemonic", 'h');

	static String ICON_STRING = ResourceManager.getStringResource(
			_resourceBundle, "preferences.window.icon", "preferences.gif");

	/**
	 * Holds only the tabs currently shown, and apply() walks these tabs in display order.
	 */
	protected JTabbedPane _tabbedPane;

	protected PreferenceManager _preferenceManager;

	/**
	 * Shared window returned by getInstance until dispose() sets it back to null.
	 */
	protected static PreferencesWindow _instance = null;

	protected JButton _saveBtn = null;

	protected JButton _applyBtn = null;

	protected AppletContext _appletContext;

	/**
	 * Maps each built panel by its tab title, including panels whose tab was removed, so
	 * setPaneVisible can put them back.
	 */
	protected Map _paneMap = null;

	/**
	 * Kept as a field because updateUI forwards to this panel alone.
	 */
	protected MiscPreferencePanel _miscPanel;

	/**
	 * The applet context must be stored before init(), because init hands it to the notification
	 * panel.
	 */
	protected PreferencesWindow(PreferenceManager preferenceManager,
			String hostURLString, AppletContext ac)
	{
		super(TITLE);

		_preferenceManager = preferenceManager;
		_appletContext = ac;

		init();

		Utility.appletDebug(1, "D0023", DebugMessages.D0023);
	}


	/**
	 * Without an applet context, the notification panel is built with a null context.
	 */
	protected PreferencesWindow(PreferenceManager preferenceManager,
			String hostURLString)
	{
		super(TITLE);

		_preferenceManager = preferenceManager;
		_appletContext = null;

		init();

		Utility.appletDebug(1, "D0023", DebugMessages.D0023);
	}

	/**
	 * Only the first call creates the window, and later calls return it unchanged whatever
	 * arguments they pass. Both overloads share _instance, so the first one called decides whether
	 * an applet context is used.
	 */
	public static synchronized PreferencesWindow getInstance(
			PreferenceManager preferenceManager, String hostURLString)
	{
		if (_instance == null)
		{
			_instance = new PreferencesWindow(preferenceManager, hostURLString);
		}
		return _instance;
	}

	public static synchronized PreferencesWindow getInstance
		(PreferenceManager preferenceManager, String hostURLString,
		 AppletContext ac)
	{
		if (_instance == null)
		{
			_instance = new PreferencesWindow(preferenceManager, hostURLString,
											  ac);
		}

		return _instance;
	}

	protected void init()
	{
		try
		{
			// The icon is resolved relative to this class's package, and a missing resource just
			// leaves the default frame icon.
			URL imageUrl = getClass().getResource(ICON_STRING);

			if (imageUrl != null)
			{
				ImageIcon	ii = new ImageIcon(imageUrl);
				setIconImage(ii.getImage());
			}
		}
		catch (Exception e)
		{
			ClientLogger.log(0,
							 "PreferencesWindow.init() failed to set "
							 + "window icon");
		}

		// To space things out...
		int pad = 7;

		// The window is a vertical stack of the tabs, a 5-pixel gap and the button row, inside a
		// 7-pixel empty border.
		JPanel mainPane = new JPanel();
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
		mainPane.setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));

		_tabbedPane = new JTabbedPane();

		_paneMap = new HashMap();

		MonitorPreferencePanel monitorPanel = new MonitorPreferencePanel(
            _preferenceManager);

		_tabbedPane.addTab(MONITOR_PREFERENCES_STRING, null, monitorPanel,
						   MONITOR_PREFERENCES_TOOLTIP_STRING);
		monitorPanel.addPreferenceChangeListener(this);
		_paneMap.put(MONITOR_PREFERENCES_STRING, monitorPanel);

        // The refresh tab is built only when this preference is true. Otherwise _paneMap has no
        // refresh entry, and setPaneVisible cannot show one later.
        boolean showRefreshPane =_preferenceManager.getBooleanValue
            ("ael_user_properties_allow_custom_refresh");

        RefreshPreferencePanel refreshPanel = null;

        if (showRefreshPane)
        {
            refreshPanel = new RefreshPreferencePanel(_preferenceManager);
            _tabbedPane.addTab(REFRESH_PREFERENCES_STRING, null, refreshPanel,
                               REFRESH_PREFERENCES_TOOLTIP_STRING);
            refreshPanel.addPreferenceChangeListener(this);
            _paneMap.put(REFRESH_PREFERENCES_STRING, refreshPanel);
        }


        NotificationPreferencePanel notifPanel = null;

			// The notification panel is always built, so the unconditional listener registrations
			// further down always have a non-null panel.
			notifPanel = new NotificationPreferencePanel(_preferenceManager,
				_appletContext);

            _tabbedPane.addTab(NOTIFICATION_PREFERENCES_STRING, null,
                               notifPanel,
                               NOTIFICATION_PREFERENCES_TOOLTIP_STRING);
            notifPanel.addPreferenceChangeListener(this);
			_paneMap.put(NOTIFICATION_PREFERENCES_STRING, notifPanel);

		FlashPreferencePanel flashPanel = new FlashPreferencePanel(
            _preferenceManager);

		_tabbedPane.addTab(FLASH_PREFERENCES_STRING, null, flashPanel,
						   FLASH_PREFERENCES_TOOLTIP_STRING);

		flashPanel.addPreferenceChangeListener(this);
		_paneMap.put(FLASH_PREFERENCES_STRING, flashPanel);


		_miscPanel = new MiscPreferencePanel(_preferenceManager);
		_tabbedPane.addTab(MISC_PREFERENCES_STRING, null, _miscPanel,
						   MISC_PREFERENCES_TOOLTIP_STRING);
		_miscPanel.addPreferenceChangeListener(this);
		_paneMap.put(MISC_PREFERENCES_STRING, _miscPanel);

		JPanel btnPane = new JPanel();
		btnPane.setLayout(new BoxLayout(btnPane, BoxLayout.X_AXIS));

		_applyBtn = new JButton(APPLY_STRING);
		_applyBtn.setMnemonic(APPLY_MNEMONIC);
		_applyBtn.setActionCommand(APPLY_STRING);
		_applyBtn.addActionListener(this);
		// Apply and Save start disabled, and only preferenceChangePerformed turns them on.
		_applyBtn.setEnabled(false);
		btnPane.add(_applyBtn);
		btnPane.add(Box.createHorizontalGlue());

		_saveBtn = new JButton(SAVE_STRING);
		_saveBtn.setMnemonic(SAVE_MNEMONIC);
		_saveBtn.setActionCommand(SAVE_STRING);
		_saveBtn.addActionListener(this);
		_saveBtn.setEnabled(false);
		btnPane.add(_saveBtn);
		btnPane.add(Box.createHorizontalGlue());

		JButton closeBtn = new JButton(CLOSE_STRING);
		closeBtn.setMnemonic(CLOSE_MNEMONIC);
		closeBtn.setActionCommand(CLOSE_STRING);
		closeBtn.addActionListener(this);
		btnPane.add(closeBtn);
		btnPane.add(Box.createHorizontalGlue());

		JButton helpBtn = new JButton(HELP_STRING);
		helpBtn.setMnemonic(HELP_MNEMONIC);
		helpBtn.setActionCommand(HELP_STRING);
		helpBtn.addActionListener(this);
		btnPane.add(helpBtn);

		// The third argument true binds F1 to key release, and the binding fires anywhere in the
		// focused window with the HELP_STRING command.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
		helpBtn.registerKeyboardAction(this, HELP_STRING, ks,
									   JComponent.WHEN_IN_FOCUSED_WINDOW);

		mainPane.add(_tabbedPane);
		mainPane.add(Box.createVerticalStrut(5));
		mainPane.add(btnPane);
		getContentPane().add(mainPane);

        // These panels get the same Apply/Save action events as the window itself, letting them
        // store pending edits. The monitor and flash panels are not registered here.
        if (showRefreshPane && refreshPanel != null)
        {
            _applyBtn.addActionListener(refreshPanel);
            _saveBtn.addActionListener(refreshPanel);
        }

		_applyBtn.addActionListener(notifPanel);
		_applyBtn.addActionListener(_miscPanel);
		_saveBtn.addActionListener(notifPanel);
		_saveBtn.addActionListener(_miscPanel);

		try
		{
			// If pack() throws, a warning is logged and a fixed 300x450 size is used instead.
			pack();
		}
		catch (Exception e)
		{
			WarningMessages.println("W0009", WarningMessages.W0009);
			setSize(300, 450);
		}

		// Centring comes after sizing, because the position depends on the final window size.
		CenterParc.centerOnScreen(this);
	}

	public void actionPerformed(ActionEvent ae)
	{
		String ac = ae.getActionCommand();

		// Commands that match none of the four labels are ignored.
		if (ac.equals(CLOSE_STRING))
		{
			setVisible(false);
		}
		else
		if (ac.equals(APPLY_STRING))
		{
			apply();
		}
		else
		if (ac.equals(SAVE_STRING))
		{
			save();
		}
		else
		if (ac.equals(HELP_STRING))
		{
			help();
		}
	}

	/**
	 * Every tab component is cast to PreferencePanel, so any tab added to _tabbedPane must be one.
	 * Tabs removed by setPaneVisible are not applied. Only Apply is disabled afterwards, because
	 * the changes are not yet persisted.
	 */
	protected void apply()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		for (int i = 0; i < _tabbedPane.getTabCount(); i++)
		{
			PreferencePanel pp = (PreferencePanel)_tabbedPane.getComponent(i);
			pp.apply();
		}
		setCursor(Cursor.getDefaultCursor());
		_applyBtn.setEnabled(false);
	}

	protected void save()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Applying first ensures the map sent below holds the current values. The HTTP request
		// then runs on its own thread so the window does not block, and the cursor returns to
		// default as soon as the thread starts.
		apply();

		Thread worker = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Object[] msgParams =
						new Object[] { "/UserProperties" };
					Utility.appletDebug(0,
										"D0022",
										DebugMessages.D0022, msgParams);

					CommunicationRequest request = new
						CommunicationRequest(_preferenceManager.
											 getPreferencesMap(),
											 "/UserProperties");
					HttpCommunicationResponse response =
						CommunicationManager.getInstance().
						commsEventPerformed(request);

					int respCode = response.getResponseCode();
					// Save is disabled only on HTTP 200. Any other code logs E0020 and leaves Save
					// as it was, so the user can retry.
					if (respCode != HttpURLConnection.HTTP_OK)
					{
						Object[] params =
							new Object[] { "Response code:" + respCode };
						ErrorMessages.println("E0020", ErrorMessages.E0020,
											  params);
					}
					else
					{
						_saveBtn.setEnabled(false);
					}
				}
				catch (Exception e)
				{
					// Any failure in building or sending the request is logged and re-enables Save
					// for another attempt.
					Object[] args = new Object[] { e.getMessage() };
					ErrorMessages.println("E0021", ErrorMessages.E0021, args);
					_saveBtn.setEnabled(true);
					ClientLogger.logException(e);
				}
			}
		});
		worker.start();

        setCursor(Cursor.getDefaultCursor());
	}

	protected void help()
	{
		try
		{
			// Failure to open the help topic is reported as warning W0029 rather than propagated
			// to the button handler.
			HelpBroker.showTopic(HelpIDs.PREFERENCES_HELP_ID);
		}
		catch (Exception e)
		{
            Object[] args = new Object[] { e.getMessage() };
            WarningMessages
						 .println("W0029", WarningMessages.W0029, args);
		}
	}

	public void dispose()
	{
		super.dispose();
		// Clearing the shared instance makes the next getInstance build a fresh window with newly
		// created panels.
		_instance = null;
	}

	// PreferenceChangeListener implementation
	public void preferenceChangePerformed(PreferenceChangeEvent event)
	{
		// Any edit in any listening panel enables both buttons.
		_saveBtn.setEnabled(true);
		_applyBtn.setEnabled(true);
	}

	/**
	 * Removes a present tab when visible is false. It re-inserts a missing tab from _paneMap when
	 * visible is true, always at index 0 and with the title as tooltip. For example, hiding
	 * "Flashing" and showing it again makes it the first tab. An unknown title only logs an error.
	 */
	public void setPaneVisible(String title, boolean visible)
	{
		int index = _tabbedPane.indexOfTab(title);
		ClientLogger.log(2,
						 "PreferencesWindow.setPaneVisible() " + title
						 + visible);

		if (index != -1)
		{
			if (!visible)
			{
				_tabbedPane.removeTabAt(index);
			}
		}
		else
		{
			if (visible)
			{
				JPanel panel = (JPanel)_paneMap.get(title);

				if (panel != null)
				{
					_tabbedPane.insertTab(title, null, panel, title, 0);

					ClientLogger.log(2,
						 "PreferencesWindow.setPaneVisible() " + index);
				}
				else
				{
					ClientLogger.log(0,
						 "PreferencesWindow.setPaneVisible() panel null!");
				}
			}
		}
	}

	public void updateUI(AELSettings settings)
	{
		// Only the misc panel receives the new settings.
		_miscPanel.updateUI(settings);
	}
}
