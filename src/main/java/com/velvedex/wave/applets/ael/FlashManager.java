package com.velvedex.wave.applets.ael;

import com.klg.jclass.table.TableDataModel;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.wave.applets.ael.data.RowCacheManager;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeEvent;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeListener;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Drives the flashing of the event lists' flashing rows. While flashing is enabled and a
 * registered table shows a flashing row, the flash phase turns on and off every flash-time
 * milliseconds and the tables are repainted; the cell renderer draws a flashing row in its flash
 * colour (which the brightness preference sets) while flashNow() is true.
 */
public class FlashManager implements ActionListener, PreferenceChangeListener {

  protected static FlashManager _instance = null;

  protected static boolean _flashOn = false;

  protected Vector _tables = new Vector();

  protected boolean _flashEnabled;

  protected Timer _timer;

  protected FlashManager() {
    PreferenceManager pm = PreferenceManager.getInstance();
    _flashEnabled = pm.addBooleanPreferenceListener(
      "ael_user_properties_flash_enabled", this);
    int time = pm.addIntegerPreferenceListener("ael_user_properties_flash_time", this);
    _timer = new Timer(flashTime(time), this);
  }

  public static synchronized FlashManager getInstance() {
    if (_instance == null)
      _instance = new FlashManager();
    return _instance;
  }

  /**
   * @return true in the "on" phase of the flash
   */
  public static boolean flashNow() {
    return _flashOn;
  }

  public void addTable(ListTableEx table) {
    if (!_tables.contains(table))
      _tables.add(table);
  }

  public void removeTable(ListTableEx table) {
    _tables.remove(table);
  }

  /**
   * Starts flashing if it is enabled, not running, and some table shows a flashing row.
   */
  public void maybeStartFlashing() {
    if (_flashEnabled && !_timer.isRunning() && hasFlashingRows())
      _timer.start();
  }

  /**
   * Timer tick: the next phase, or the end of flashing when it was disabled or no flashing row is
   * left.
   */
  public void actionPerformed(ActionEvent e) {
    if (!_flashEnabled || !hasFlashingRows()) {
      _timer.stop();
      _flashOn = false;
    } else {
      _flashOn = !_flashOn;
    }
    repaintTables();
  }

  public void preferenceChangePerformed(PreferenceChangeEvent event) {
    if (event.getName().equals("ael_user_properties_flash_enabled")) {
      _flashEnabled = ((Boolean) event.getNewValue()).booleanValue();
      maybeStartFlashing();
    } else if (event.getName().equals("ael_user_properties_flash_time")) {
      _timer.setDelay(flashTime(((Integer) event.getNewValue()).intValue()));
    }
  }

  protected boolean hasFlashingRows() {
    RowCacheManager rowCacheManager = RowCacheManager.getInstance();
    Object[] tables = _tables.toArray();
    for (int t = 0; t < tables.length; t++) {
      TableDataModel dm = ((ListTableEx) tables[t]).getDataSource();
      if (!(dm instanceof NovaJCDataSource))
        continue;
      NovaJCDataSource ds = (NovaJCDataSource) dm;
      for (int i = 0; i < ds.getNumRows(); i++) {
        if (rowCacheManager.isRowFlashing(null, ds.getRowNova(i)))
          return true;
      }
    }
    return false;
  }

  protected void repaintTables() {
    Object[] tables = _tables.toArray();
    for (int t = 0; t < tables.length; t++)
      ((ListTableEx) tables[t]).repaint();
  }

  // a time outside the preferences panel's 400..1000 ms counts as 400
  protected int flashTime(int time) {
    return (time < 400 || time > 1000) ? 400 : time;
  }
}
