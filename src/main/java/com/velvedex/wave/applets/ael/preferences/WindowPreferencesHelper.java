/*
 * Window bounds and maximized state are stored in a named preference whose value is an
 * InnerProperties holding "left", "top", "width", "height" and "state". Restoring reads those
 * entries and falls back to the defaults held in the properties when the window was maximized, is
 * at least as large as the screen, or would sit within 20 pixels of being off screen. The fallback
 * size is then centred. Saving writes the current bounds, replaces them with defaults when the
 * frame is maximized, and sends the preference through PreferenceManager only when the properties
 * report a change.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.uicomponents.CenterParc;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Helper functions to save and restore preference information for a window.
 */
public class WindowPreferencesHelper
{
    /**
     * Keep the window at least 20 pixels inside the screen edges.
     */
    private static final int MIN_EDGE_DISTANCE = 20;


    /**
     * Restore the given preference and window.
     *
     * @param preferenceName Name of the preference to restore.
     * @param frame The window to restore.
     */
    public static void restoreWindowPreferences(String preferenceName,
                                                JFrame frame)
    {
        PreferenceManager pm = PreferenceManager.getInstance();
        Preference preference = pm.getPreference(preferenceName);
        // The named preference must exist, and its value must be an InnerProperties.
        InnerProperties ip = (InnerProperties) preference.getValue();

        ClientLogger.log(3,
                         WindowPreferencesHelper.class.getName(),
                         "restoreWindowPreferences",
                         preferenceName + ": " + ip);

        boolean defaultSizeAndPosition = false;

        int savedX = 0;
        int savedY = 0;
        int savedWidth = 0;
        int savedHeight = 0;

        boolean maximized = false;
        String state = ip.getAsString("state");

        // A maximized window is restored at default size, centred, and then maximized, so leaving
        // maximized state returns to the default bounds.
        if ("maximized".equals(state))
        {
            maximized = true;
            defaultSizeAndPosition = true;
        }
        else
        {
            savedX = ip.getAsInteger("left");
            savedY = ip.getAsInteger("top");
            savedWidth = ip.getAsInteger("width");
            savedHeight = ip.getAsInteger("height");

            Dimension currScreen = frame.getToolkit().getScreenSize();

            // A width or height at least as large as the screen forces defaults. For example, a
            // saved width of 1920 on a 1920-wide screen is too big.
            if (savedWidth >= currScreen.width ||
                savedHeight >= currScreen.height)
            {
                defaultSizeAndPosition = true;

                ClientLogger.log(3,
                                 WindowPreferencesHelper.class.getName(),
                                 "restoreWindowPreferences", preferenceName +
                                 ": default size.");
            }

            int savedRight = savedX + savedWidth;
            int savedBottom = savedY + savedHeight;

            // Each edge must leave at least 20 pixels on screen. On a 1920x1080 screen, left 1905
            // (1905 >= 1900) or a right edge at 15 (<= 20) forces defaults. Either coordinate
            // equal to -99999 does too.
            if (savedRight <= MIN_EDGE_DISTANCE ||
                savedX >= currScreen.width - MIN_EDGE_DISTANCE ||
                savedBottom <= MIN_EDGE_DISTANCE ||
                savedY >= currScreen.height - MIN_EDGE_DISTANCE ||
                savedX == -99999 ||
                savedY == -99999)
            {
                defaultSizeAndPosition = true;

                ClientLogger.log(3,
                                 WindowPreferencesHelper.class.getName(),
                                 "restoreWindowPreferences", preferenceName +
                                 ": default location.");
            }
        }

        if (defaultSizeAndPosition)
        {
            resetSizeAndPosition(ip);

            // Only width and height are re-read, because a default window is centred and savedX
            // and savedY are not used.
            savedWidth = ip.getAsInteger("width");
            savedHeight = ip.getAsInteger("height");
        }

        frame.setSize(savedWidth, savedHeight);
        // Copying the size into the preferred size keeps pack() from shrinking or growing the
        // frame to its content's own preferred size.
        frame.setPreferredSize(frame.getSize());
        frame.pack();

        if (defaultSizeAndPosition)
        {
            CenterParc.centerOnScreen(frame);
        }
        else
        {
            frame.setLocation(savedX, savedY);
        }

        if (maximized)
        {
            // Maximizing comes last, after size and position are set, so the default bounds remain
            // as the unmaximized bounds.
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
    }


    /**
     * Save the current size and position of the frame with the given
     * preference name.
     *
     * @param preferenceName Name of the preference to save.
     * @param frame The window to save.
     */
    public static void saveWindowPreferences(String preferenceName,
                                             JFrame frame)
    {
        PreferenceManager pm = PreferenceManager.getInstance();
        Preference preference = pm.getPreference(preferenceName);
        InnerProperties ip = (InnerProperties) preference.getValue();

        Rectangle frameBounds = frame.getBounds();

        ip.set("left", frameBounds.x);
        ip.set("top", frameBounds.y);
        ip.set("width", frameBounds.width);
        ip.set("height", frameBounds.height);

        // Both the horizontal and vertical maximize bits must be set, so a frame maximized in one
        // direction only is saved as "normal".
        if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) ==
            Frame.MAXIMIZED_BOTH)
        {
            // The bounds just written are replaced with defaults, so a maximized frame never
            // stores full-screen bounds.
            resetSizeAndPosition(ip);

            ip.set("state", "maximized");
        }
        else
        {
            ip.set("state", "normal");
        }

        ClientLogger.log(3,
                         WindowPreferencesHelper.class.getName(),
                         "saveWindowPreferences",
                         preferenceName + ": " + ip);

        // Nothing is sent unless the properties report a change since they were last saved.
        if (ip.isDirty())
        {
            pm.savePreferences(new String[] { preferenceName });
        }
    }


    /**
     * Reset the size and position with default values.  The default values
     * are contained in the InnerProperties.
     *
     * @param ip properties to reset.
     */
    private static void resetSizeAndPosition(InnerProperties ip)
    {
        // Resets the four bound entries to the defaults held in the properties, and leaves "state"
        // untouched.
        ip.reset(new String[] { "left", "top", "width", "height" });
    }
}
