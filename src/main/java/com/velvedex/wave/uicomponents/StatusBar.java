package com.velvedex.wave.uicomponents;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A row of text panes. Pane 0 shows the messages it receives; it is the one that stretches.
 */
public class StatusBar extends JPanel implements MessageListener
{
    protected JLabel[] _panes;

    public StatusBar(int numPanes)
    {
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	_panes = new JLabel[numPanes];
	for (int i = 0; i < numPanes; i++)
	{
	    _panes[i] = new JLabel(" ");
	    _panes[i].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
								   BorderFactory.createEmptyBorder(0, 3, 0, 3)));
	    add(_panes[i]);
	}
	if (numPanes > 0)
	    _panes[0].setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    }

    /**
     * Shows the text in pane 0.
     */
    public void setText(String text)
    {
	setText(text, 0);
    }

    /**
     * Shows the text (null shows nothing) in the given pane, on the event thread, where every
     * text is queued so that they show in the order they are given.
     */
    public void setText(final String text, final int pane)
    {
	SwingUtilities.invokeLater(new Runnable()
	    {
		public void run()
		{
		    _panes[pane].setText((text == null || text.length() == 0) ? " " : text);
		}
	    });
    }

    /**
     * Sets the preferred width of a pane in pixels.
     */
    public void setPaneWidth(int pane, int width)
    {
	Dimension size = _panes[pane].getPreferredSize();
	_panes[pane].setPreferredSize(new Dimension(width, size.height));
    }

    /**
     * Shows the message in pane 0.
     */
    public void messageReceived(MessageEvent e)
    {
	setText(e.getMessage());
    }
}
