package com.velvedex.wave.uicomponents;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for a field that holds a whole number: only digits can be entered. An insert with
 * any other character is refused as a whole and beeps.
 */
public class IntDocument extends PlainDocument
{
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
	if (str == null)
	    return;
	for (int i = 0; i < str.length(); i++)
	{
	    if (!Character.isDigit(str.charAt(i)))
	    {
		Toolkit.getDefaultToolkit().beep();
		return;
	    }
	}
	super.insertString(offset, str, a);
    }
}
