package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.ncw.applet.utility.ClientLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is responsible for parsing the properties string and 
 * setting the properties values.
 */
public class InnerProperties implements java.io.Serializable
{
  private Map properties;
  private String defaultValues;
  private boolean isDirty;
  
  /**
   * Construct an instance of <code>InnerProperties</code> with the
   * given properties and default values.
   * @param properties the properties.
   * @param defaultValues the default property values. Used for reseting
   * properties to their default values.
   */
  public InnerProperties(String properties, String defaultValues)
  {
    this.defaultValues = defaultValues;
    // properties must not be null. The default values are kept unparsed and parsed again on every
    // reset.
    this.properties = parse(properties);
  }
  
  /**
   * Parse the given properties.
   * @param properties the property String.
   * @return a <code>Map</code> containing the parsed properties.
   */
  private Map parse(String properties)
  {
    Map map = new HashMap();
    
    /* split the property String into its individual properties */
    String[] innerProperties = properties.split(Character.toString(','));
    
    for (int i = 0; i < innerProperties.length; i++)
    {
      /* split each name=value pair */
      String[] nameValuePair = innerProperties[i].split(Character.toString('='));
      // Only entries with exactly one '=' are kept. For example, "a=1, b, c=2=3" yields only a=1.
      // Because split drops trailing empty parts, "a=" is dropped as well. Names and values are
      // trimmed, and a repeated name keeps its last value.
      if (nameValuePair.length == 2)
      {
        String name = nameValuePair[0].trim();
        String value = nameValuePair[1].trim();
        map.put(name, value);
      }
    }
    
    return map;
  }
  
  /**
   * Get the given property value as an <code>int</code>
   * @param propertyName the property name.
   * @return the property value, or <code>Integer.MIN_VALUE</code> if it
   * is not a valid integer.
   */
  public int getAsInteger(String propertyName)
  {
    int value = Integer.MIN_VALUE;
    try
    {
      // A missing name passes null to parseInt, which throws NumberFormatException. That case is
      // logged the same way and returns MIN_VALUE.
      value = Integer.parseInt((String)this.properties.get(propertyName));
    }
    catch (NumberFormatException e)
    {
      ClientLogger.log(0,
                       InnerProperties.class.getName(), 
                       "getAsInteger",
                       "Error while getting value for " + propertyName + " property.");
      ClientLogger.logException(e);
    }
    return value;
  }
  
  /**
   * Get the given property value as a <code>String</code>
   * @param propertyName the property name.
   * @return the property value, or <code>null</code> if it is not set.
   */
  public String getAsString(String propertyName)
  {
    return (String)this.properties.get(propertyName);
  }
  
  public void set(String name, int value)
  {
    set(name, Integer.toString(value));
  }
  
  public void set(String name, String value)
  {
    String oldValue = (String)this.properties.get(name);
    // Only a new name or a changed value sets the flag. Writing an equal value never clears it.
    if (oldValue == null || (oldValue != null && !oldValue.equals(value)))
    {
      isDirty = true;
    }
    this.properties.put(name, value);
  }
  
  public boolean isDirty()
  {
    ClientLogger.log(3,
                     InnerProperties.class.getName(), 
                     "isDirty",
                     "isDirty=" + isDirty);
    return this.isDirty;
  }
  
  public void resetDirty()
  {
    this.isDirty = false;
    ClientLogger.log(3,
                     InnerProperties.class.getName(), 
                     "resetDirty",
                     "isDirty=false");
  }

  /**
   * Reset the given properties to their default values.
   * @param propertyNames the names of the properties to reset.
   */
  public void reset(String[] propertyNames)
  {
    Map defaultProperties = parse(this.defaultValues);
    for (int i = 0; i < propertyNames.length; i++)
    {
      // A name absent from the defaults is stored with a null value. The object is marked dirty
      // even if nothing changed.
      this.properties.put(propertyNames[i], defaultProperties.get(propertyNames[i]));
    }
    
    ClientLogger.log(3,
                     InnerProperties.class.getName(), 
                     "reset",
                     "reset to: " + toString());
    this.isDirty = true;
  }
  
  /**
   * Create a String representation of this object.
   * @return the string representation.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    boolean first = true;
    // HashMap order applies, so entries are not in input order. The ", " separators are trimmed
    // away by parse, so the output can be parsed back.
    for (Iterator i = this.properties.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)i.next();
      if (!first)
      {
        buf.append(',');
        buf.append(' ');
      }
      buf.append(entry.getKey());
      buf.append('=');
      buf.append(entry.getValue());
      first = false;
    }
    
    return buf.toString();
  }
}
