package com.velvedex.wave.uicomponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * A frame that can flash its title to draw attention while it is iconified.
 */
public class SmartFrame extends JFrame
{
    private Timer _flashTimer;
    private String _flashTitle;
    private String _shownTitle;
    private int _flashCount;

    public SmartFrame(String title)
    {
	super(title);
    }

    /**
     * Blanks and restores the title every interval ms until the frame is restored to its normal
     * state or hidden. The title is changed through Frame's own setTitle, so subclasses that
     * override setTitle are not involved; a title set meanwhile becomes the one restored.
     */
    public void flashTitleBar(int interval)
    {
	if (_flashTimer != null)
	    return;
	_flashTitle = getTitle();
	_shownTitle = _flashTitle;
	_flashCount = 0;
	_flashTimer = new Timer(interval, new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    flashStep();
		}
	    });
	_flashTimer.start();
    }

    private void flashStep()
    {
	String current = getTitle();
	if (current != null && !current.equals(_shownTitle))
	    _flashTitle = current;
	_flashCount++;
	if (getState() == NORMAL || !isVisible())
	{
	    _flashTimer.stop();
	    _flashTimer = null;
	    _shownTitle = _flashTitle;
	}
	else
	{
	    _shownTitle = (_flashCount % 2 == 1) ? "" : _flashTitle;
	}
	super.setTitle(_shownTitle);
    }
}
