package com.velvedex.wave.applets.ael;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.WarningMessages;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;
import com.velvedex.wave.uicomponents.ProgressWindow;
import com.velvedex.wave.utility.Utility;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A progress bar for displaying messages about loading/saving of filters etc.
 * this can be used as a progress bar for saving etc. or it can be set to be
 * updated by MessageEvents
 *
 * @see  ProgressWindow
 * @see  MessageListener
 * @see  MessageEvent
 */
public class AELProgressWindow extends ProgressWindow implements MessageListener
{
    /**
     * The one shared window, created lazily by getInstance.
     */
    protected static AELProgressWindow _instance = null;
    protected static Window _myWindow = null;

    /**
     * When the last visibility change queued takes effect.
     */
    protected long _lastChange = 0;

    /**
     * constructor. ProgressWindow is a singleton, it cannot be instantiated
     * externally - calls must be made to AELProgressWindow.getInstance().
     */
    protected AELProgressWindow(String label, String msg)
    {
	super(label, msg);
	Utility.appletDebug(1, "D0024", DebugMessages.D0024);
	try
	{
	    ImageIcon icon = (ImageIcon) ResourceManager.loadIcon(this, Resources.SMALL_LOGO_ICON_STRING);
	    this.setIconImage(icon.getImage());
	}
	catch (Exception e)
	{
	    Object[] args = { e.getMessage() };
	    WarningMessages.println("W0034", WarningMessages.W0034, args);
	}
    }

    /**
     * @return  an instance of the ProgressWindow to be used..
     */
    public static synchronized AELProgressWindow getInstance(String label, String msg)
    {
	// Only the first call's label and message are used. Later calls reuse the existing window and
	// just show and raise it.
	if (_instance == null)
	{
	    _instance = new AELProgressWindow(label, msg);
	}

	if (_instance != null)
	{
		ClientLogger.log(3,
			 "AELProgressWindow", "getInstance",
			 "passed BEFORE AELProgressWindow.setVisible(true)");

		// This only queues the change, which takes effect after a delay of 2 seconds or more, and
		// raises the window then. The window may still be hidden when toFront runs and this
		// method returns.
		_instance.setVisible(true);

	        ClientLogger.log(3,
			 "AELProgressWindow", "getInstance",
			 "passed AFTER AELProgressWindow.setVisible(true)");
		_instance.toFront();
		
		ClientLogger.log(3,
			 "AELProgressWindow", "getInstance",
			 "passed AELProgressWindow.toFront");
	}
	return _instance;
    }

    /**
     * update the progress bar value and message string.
     *
     * @param  val  the new value for the bar
     * @param  message  the new message to display on the bar
     */
    public void updateBar(int val, String message)
    {
	// Raises the shared _instance. This assumes the window was created through getInstance.
	super.updateBar(val, message);
	// always bring the window to the front
	_instance.toFront();
    }

    /**
     * update the progress bar message only and bring the window to the front.
     *
     * @param  message  the new message to display on the bar
     */
    public void updateBar(String message)
    {
	super.updateBar(message);
	// always bring the window to the front
	_instance.toFront();
    }

    /**
     * MessageListener interface. Shows the received message on the bar.
     */
    public void messageReceived(MessageEvent e)
    {
	// Changes only the message text; the bar value is left as it was.
	updateBar(e.getMessage());
    }

    // shows or hides the window later on the event thread, after a short delay

    public void setVisible(final boolean value)
    {
    // For debugging only
    ClientLogger.log(3,
		 "AELProgressWindow", "super.setVisible",
		 "passed BEFORE AELProgressWindow.setVisible");

    // Queued on the Swing event thread, so this returns at once. The log lines below run before
    // the window actually changes.
    SwingUtilities.invokeLater(new Runnable()
	    {
		public void run()
		{
		    showProgressWindow(value);
		}
	    });
		// For debugging only
	ClientLogger.log(3,
			 "AELProgressWindow", "super.setVisible",
			 "passed AFTER AELProgressWindow.setVisible");	
       
	 if (value) {
		ClientLogger.log(3,
				 "AELProgressWindow", "setVisible",
				 "Making AELProgressWindow visible.");
	      } else {
		ClientLogger.log(3,
				 "AELProgressWindow", "setVisible",
				 "Making AELProgressWindow invisible.");
	      }    
    }

    private synchronized void showProgressWindow(final boolean value)
    {
    	
    	ClientLogger.log(3,
	 			 "AELProgressWindow", "showProgressWindow",
	 			 "passed BEFORE AELProgressWindow.showProgressWindow");
     // A timer makes the change on the event thread 2 seconds after this call or after the change
     // before it, whichever is later; the event thread meanwhile goes on painting and taking
     // input. A window shown is raised then.
     long now = System.currentTimeMillis();
     _lastChange = Math.max(now, _lastChange) + 2000;
     Timer timer = new Timer((int) (_lastChange - now), new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    AELProgressWindow.super.setVisible(value);
		    if (value)
			toFront();
		}
	    });
     timer.setRepeats(false);
     timer.start();
     
     ClientLogger.log(3,
		 			 "AELProgressWindow", "showProgressWindow",
		 			 "passed AFTER AELProgressWindow.showProgressWindow");
    }
}
