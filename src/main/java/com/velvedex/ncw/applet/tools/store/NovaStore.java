package com.velvedex.ncw.applet.tools.store;

import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps one configuration Nova per data source and finds its children by their "name".
 */
public class NovaStore {

  /**
   * @param nova the data source's configuration, null to drop it
   */
  protected void set(String dataSource, Nova nova) {
    if (nova == null) {
      _byDataSource.remove(dataSource);
    }
    else {
      _byDataSource.put(dataSource, nova);
    }
  }

  /**
   * @return the data source's child Nova of the given name, or null
   */
  protected Nova find(String dataSource, String name) {
    Nova nova = (Nova) _byDataSource.get(dataSource);
    if (nova == null) {
      return null;
    }
    Enumeration children = nova.getNova();
    while (children.hasMoreElements()) {
      Nova child = (Nova) children.nextElement();
      try {
        if (child.getProperty("name").equals(name)) {
          return child;
        }
      }
      catch (NoSuchItemException e) {
        // not a named entry
      }
    }
    return null;
  }

  protected Hashtable _byDataSource = new Hashtable();
}
