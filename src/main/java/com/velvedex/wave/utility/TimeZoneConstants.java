package com.velvedex.wave.utility;

import java.time.ZoneId;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps the legacy three-letter zone names that older settings may hold (EST, PST, ECT...) to
 * the TimeZone ids they stand for. A HashMap, so get(null) answers null.
 */
public class TimeZoneConstants
{
  private static HashMap _mapping = null;

  private TimeZoneConstants()
  {
  }

  public static synchronized Map getMapping()
  {
    if (_mapping == null) {
      _mapping = new HashMap();
      Iterator entries = ZoneId.SHORT_IDS.entrySet().iterator();
      while (entries.hasNext()) {
        Map.Entry entry = (Map.Entry) entries.next();
        String id = (String) entry.getValue();
        // fixed offsets such as "-05:00" are written as TimeZone custom ids
        if (id.startsWith("+") || id.startsWith("-"))
          id = "GMT" + id;
        _mapping.put(entry.getKey(), id);
      }
    }
    return _mapping;
  }
}
