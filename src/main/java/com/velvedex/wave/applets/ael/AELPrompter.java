/*
 * An applet whose entry points pass notices about deleted or updated filters, a filter resync or
 * changed views to the filter or view manager singleton, then refresh all entities through resync.
 * Each handler sets _isExecuting while it runs, and isExecuting reports it. A manager whose
 * getInstance returns null is skipped. Apart from that the applet only shows a label and logs its
 * lifecycle calls.
 */
package com.velvedex.wave.applets.ael;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.data.EntityManager;
import com.velvedex.wave.applets.ael.filter.FilterManager;
import com.velvedex.wave.applets.ael.view.ViewManager;

import javax.swing.JApplet;
import javax.swing.JLabel;

public class AELPrompter extends JApplet
{
    /**
     * True while a handler or resync is running; callers poll it through isExecuting.
     */
    protected boolean _isExecuting = false;

    public void init()
    {
	ClientLogger.log(2, "AELPrompter init()");
	getContentPane().add(new JLabel("AELPrompter"));
    }

    public void start()
    {
	ClientLogger.log(2, "AELPrompter Started..");
    }

    public void stop()
    {
	ClientLogger.log(2, "AELPrompter Stopped..");
    }

    public void filterDeleted(String filter)
    {
	ClientLogger.log(2, "AELPrompter.filterDeleted(" + filter + ")");
	_isExecuting = true;
	FilterManager filterManager = FilterManager.getInstance();
	if (filterManager != null)
	    filterManager.filterDeleted(filter);
	resync();
	_isExecuting = false;
    }

    public void filterUpdated(String filter)
    {
	_isExecuting = true;
	ClientLogger.log(2, "AELPrompter.filterUpdated(" + filter + ")");
	FilterManager filterManager = FilterManager.getInstance();
	if (filterManager != null)
	    filterManager.filterUpdated(filter);
	resync();
	_isExecuting = false;
    }
    
    public void resyncFilters()
    {
	_isExecuting = true;
	ClientLogger.log(2, "AELPrompter.filtersUpdated()");
	FilterManager filterManager = FilterManager.getInstance();
	if (filterManager != null)
	    filterManager.resync();
	resync(); 
	_isExecuting = false;
    }
    
    public void viewsUpdated()
    {
	_isExecuting = true;
	ClientLogger.log(2, "AELPrompter.viewsUpdated()");
	ViewManager viewManager = ViewManager.getInstance();
	if (viewManager != null)
	    viewManager.resync();
	resync();
	_isExecuting = false;
    }

    public boolean isExecuting()
    {
	return _isExecuting;
    }

    /**
     * Last step of every handler: refreshes all entities from the entity manager singleton, doing
     * nothing when there is none.
     */
    public void resync()
    {
	_isExecuting = true;
	EntityManager entityManager = EntityManager.getInstance();
	if (entityManager != null)
	    entityManager.resyncAll();
	_isExecuting = false;
    }
}
