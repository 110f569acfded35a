package com.velvedex.ncoweb.nova;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class NovaTest
{
  /** SessionManager falls back to a preference's default only when getProperty throws */
  @Test
  void missingPropertyThrows() throws Exception
  {
    Nova prefs = new Nova("preferences");
    prefs.setProperty("ael_user_type", null);
    assertEquals(null, prefs.getProperty("ael_user_type"));
    assertThrows(NoSuchItemException.class, () -> prefs.getProperty("license_band"));
  }

  /** Freeze keeps a private copy of the rows: changes to the copy must not reach the original */
  @Test
  void copyIsIndependent() throws Exception
  {
    Nova rows = new Nova("rows");
    Nova row = new Nova("row");
    row.setProperty("Serial", Integer.valueOf(1));
    rows.addNova(row);

    Nova copy = rows.copy();
    copy.getNovaAt(0).setProperty("Serial", Integer.valueOf(2));
    copy.addNova(new Nova("row"));

    assertEquals(1, rows.getNovaCount());
    assertEquals(Integer.valueOf(1), rows.getNovaAt(0).getProperty("Serial"));
    assertEquals(2, copy.getNovaCount());
    assertEquals("rows", copy.getType());
  }
}
