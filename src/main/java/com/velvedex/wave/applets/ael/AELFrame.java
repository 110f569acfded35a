package com.velvedex.wave.applets.ael;

import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;
import com.velvedex.wave.uicomponents.SmartFrame;

/**
 * A frame whose title shows its base title followed by the text of the
 * last message it received.
 *
 * @see SmartFrame
 */
public class AELFrame extends SmartFrame implements MessageListener
{
    protected String _baseTitle;

    public AELFrame(String title)
    {
	super(title);
	_baseTitle = title;
    }

    public void setTitle(String title)
    {
	_baseTitle = title;
	super.setTitle(_baseTitle);
    }

    public void messageReceived(MessageEvent me)
    {
	// Uses the superclass setTitle so _baseTitle is kept; base "Events: " with message "Loading"
	// shows "Events: Loading".
	super.setTitle(_baseTitle + me.getMessage());
    }

}
