package com.velvedex.wave.uicomponents;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal box showing the product, version and release text.
 */
public class AboutBox
{
    /**
     * Shows the text (lines separated by "\n") in a modal box with the given title, over parent.
     */
    public static void show(Component parent, String title, String text, Locale locale)
    {
	JOptionPane pane = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE);
	if (locale != null)
	    pane.setLocale(locale);
	JDialog dialog = pane.createDialog(parent, title);
	dialog.setVisible(true);
	dialog.dispose();
    }
}
