package com.velvedex.wave.uicomponents;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window with a message and a progress bar (0 to 100). The update methods may be called
 * from any thread; the window changes on the event thread.
 */
public class ProgressWindow extends JFrame
{
    protected JProgressBar _bar;
    protected JLabel _message;

    /**
     * @param label the window title
     * @param msg the first message
     */
    protected ProgressWindow(String label, String msg)
    {
	super(label);
	// The bar and text are set directly: subclasses override updateBar and may not be ready
	// while this constructor runs.
	_bar = new JProgressBar(0, 100);
	_bar.setStringPainted(true);
	_message = new JLabel(msg);
	JPanel pane = new JPanel(new BorderLayout(0, 5));
	pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	pane.add(_message, BorderLayout.NORTH);
	pane.add(_bar, BorderLayout.CENTER);
	getContentPane().add(pane);
	setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	setSize(350, 100);
	CenterParc.centerOnScreen(this);
    }

    /**
     * Sets the bar value and the message.
     */
    public void updateBar(int value, String message)
    {
	setBar(value, message);
    }

    /**
     * Sets the message and leaves the bar value as it is.
     */
    public void updateBar(String message)
    {
	setBar(-1, message);
    }

    // value -1 keeps the bar value
    private void setBar(final int value, final String message)
    {
	SwingUtilities.invokeLater(new Runnable()
	    {
		public void run()
		{
		    if (value >= 0)
			_bar.setValue(value);
		    _message.setText(message);
		}
	    });
    }
}
