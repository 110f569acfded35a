package com.velvedex.ncw.applet.utility;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * A RepaintManager that reports, as warnings, the repaints and invalidations asked for off the
 * event dispatch thread, where Swing components must not be touched.
 */
public class EDTDebugRepaintManager extends RepaintManager
{
  public EDTDebugRepaintManager()
  {
  }

  public synchronized void addInvalidComponent(JComponent component)
  {
    checkThread(component, "invalidate");
    super.addInvalidComponent(component);
  }

  public void addDirtyRegion(JComponent component, int x, int y, int w, int h)
  {
    checkThread(component, "repaint");
    super.addDirtyRegion(component, x, y, w, h);
  }

  private void checkThread(JComponent component, String what)
  {
    if (SwingUtilities.isEventDispatchThread())
      return;
    StackTraceElement[] stack = new Throwable().getStackTrace();
    // the first frame outside Swing and this class is the caller that broke the rule
    String caller = "";
    for (int i = 0; i < stack.length; i++) {
      String name = stack[i].getClassName();
      if (!name.startsWith("javax.swing.") && !name.startsWith("java.awt.")
          && !name.equals(EDTDebugRepaintManager.class.getName())) {
        caller = stack[i].toString();
        break;
      }
    }
    ClientLogger.log(1, "EDTDebugRepaintManager", what, "off the event thread, "
      + component.getClass().getName() + " from " + caller);
  }
}
