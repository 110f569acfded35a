package com.velvedex.wave.uicomponents;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for a date pattern field. Every printable character of a date pattern (letters,
 * digits, spaces and punctuation) is accepted; control characters such as tabs and line breaks
 * are dropped.
 */
public class DateDocument extends PlainDocument
{
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
	if (str == null)
	    return;
	StringBuffer accepted = new StringBuffer();
	for (int i = 0; i < str.length(); i++)
	{
	    char c = str.charAt(i);
	    if (!Character.isISOControl(c))
		accepted.append(c);
	}
	super.insertString(offset, accepted.toString(), a);
    }
}
