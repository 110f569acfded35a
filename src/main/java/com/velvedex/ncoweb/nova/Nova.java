package com.velvedex.ncoweb.nova;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A node of the data trees that the server and the applets exchange: a type, named properties
 * and an ordered list of child nodes. The server sends its replies as serialized Nova trees.
 */
public class Nova implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The type of this node
   */
  private String _type;

  /**
   * The named properties, in the order they were set
   */
  private LinkedHashMap _properties = new LinkedHashMap();

  /**
   * The child nodes, in order
   */
  private Vector _children = new Vector();

  /**
   * Creates a new empty <code>Nova</code> of the given type
   *
   * @param type
   *            The node type
   */
  public Nova(String type)
  {
    _type = type;
  }

  public String getType()
  {
    return _type;
  }

  public int getNovaCount()
  {
    return _children.size();
  }

  public Nova getNovaAt(int index)
  {
    return (Nova) _children.elementAt(index);
  }

  /**
   * @return the children, in order
   */
  public Enumeration getNova()
  {
    return _children.elements();
  }

  public void addNova(Nova nova)
  {
    _children.addElement(nova);
  }

  /**
   * @return the property's value
   * @throws NoSuchItemException
   *             when the node has no property of that name
   */
  public Object getProperty(String name) throws NoSuchItemException
  {
    if (!_properties.containsKey(name))
      throw new NoSuchItemException("No property " + name + " in " + _type);
    return _properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    _properties.put(name, value);
  }

  /**
   * @return the property names, in the order they were set
   */
  public Iterator getPropertyNames()
  {
    return _properties.keySet().iterator();
  }

  /**
   * @return a copy of this node and of all its children; property values are shared
   */
  public Nova copy()
  {
    Nova copy = new Nova(_type);
    copy._properties.putAll(_properties);
    for (int i = 0; i < _children.size(); i++)
      copy._children.addElement(getNovaAt(i).copy());
    return copy;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    append(buffer, "");
    return buffer.toString();
  }

  private void append(StringBuffer buffer, String indent)
  {
    buffer.append(indent).append(_type).append(' ').append(_properties).append('\n');
    for (int i = 0; i < _children.size(); i++)
      getNovaAt(i).append(buffer, indent + "  ");
  }
}
