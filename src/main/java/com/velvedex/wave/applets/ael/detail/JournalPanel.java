/*
 * Shows every entry of a JournalListModel in one read-only, word-wrapped text area, rebuilding the
 * whole text each time a model is set.
 */
package com.velvedex.wave.applets.ael.detail;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the journal entries of a JournalListModel as read-only text, one entry after the other.
 */
public class JournalPanel extends JPanel
{
  protected JTextArea _text;

  public JournalPanel(JournalListModel model)
  {
    super(new BorderLayout());
    _text = new JTextArea(10, 40);
    _text.setEditable(false);
    _text.setLineWrap(true);
    _text.setWrapStyleWord(true);
    add(new JScrollPane(_text), BorderLayout.CENTER);
    setModel(model);
  }

  public void setModel(JournalListModel model)
  {
    StringBuffer text = new StringBuffer();
    for (int row = 0; row < model.getNumRows(); row++)
    {
      // Every entry, including the last, ends with a blank line, which separates the entries.
      text.append(model.getEntry(row)).append("\n\n");
    }
    _text.setText(text.toString());
    // Moves the caret to the start, so the view opens scrolled to the first entry instead of the
    // end.
    _text.setCaretPosition(0);
  }
}
