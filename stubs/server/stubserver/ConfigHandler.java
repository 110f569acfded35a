// Part of the stand-in for the event-list server, which cannot be had here (see README).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.velvedex.ncoweb.nova.Nova;

import java.awt.Color;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the event-list server's configuration paths, each reply a transaction with one
 * "operation" Nova whose "type" names it:
 * <ul>
 * <li>Conversions/: "conversions"; a "datasourceconversions" Nova (datasource) per data source
 * holding "conversion" Novas (colname String, value Integer, conversion String).
 * <li>Views/: "views"; every view as a "view" and as a "userview" Nova (viewName) with a "columns"
 * child of "visualEntry" Novas (fieldName, fieldTitle, dataJustify, titleJustify Strings,
 * columnWidth, fieldType Integers) in position order; then "fielddescriptors" with a "datasource"
 * Nova (name) per data source holding a "field" Nova (name, type Integer: 0 INT, 1 BIGINT dates, 2
 * otherwise) per column of its status table.
 * <li>Colors/: "colors"; a "color" Nova per severity (severity Integer, unacknowledged and
 * acknowledged java.awt.Color).
 * <li>Filters/: "filters"; a "filter" Nova per filter (name, description Strings).
 * </ul>
 */
public class ConfigHandler implements HttpHandler
{
  private EventServer _server;

  public ConfigHandler(EventServer server)
  {
    _server = server;
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    String path = exchange.getHttpContext().getPath();
    Nova operation = new Nova("operation");
    try
    {
      if (path.endsWith("/Conversions/"))
      {
        operation.setProperty("type", "conversions");
        Vector sources = select(_server, "SELECT name FROM datasources ORDER BY name");
        for (int i = 0; i < sources.size(); i++)
        {
          Nova source = new Nova("datasourceconversions");
          String name = (String) ((Map) sources.elementAt(i)).get("name");
          source.setProperty("datasource", name);
          addNovas(source, "conversion", select(_server, "SELECT colname, \"value\", conversion FROM conversions"
            + " WHERE datasource = ? ORDER BY colname, \"value\"", name));
          operation.addNova(source);
        }
      }
      else if (path.endsWith("/Views/"))
      {
        operation.setProperty("type", "views");
        Vector views = select(_server, "SELECT name FROM views ORDER BY name");
        for (int i = 0; i < views.size(); i++)
        {
          String name = (String) ((Map) views.elementAt(i)).get("name");
          Nova columns = new Nova("columns");
          addNovas(columns, "visualEntry", select(_server, "SELECT fieldName, fieldTitle, columnWidth, fieldType,"
            + " dataJustify, titleJustify FROM viewcolumns WHERE view = ? ORDER BY position", name));
          Nova view = new Nova("view");
          view.setProperty("viewName", name);
          view.addNova(columns);
          operation.addNova(view);
          view = new Nova("userview");
          view.setProperty("viewName", name);
          view.addNova(columns.copy());
          operation.addNova(view);
        }
        operation.addNova(fieldDescriptors());
      }
      else if (path.endsWith("/Colors/"))
      {
        operation.setProperty("type", "colors");
        Vector colors = select(_server, "SELECT * FROM colors ORDER BY severity");
        for (int i = 0; i < colors.size(); i++)
        {
          Map row = (Map) colors.elementAt(i);
          Nova color = new Nova("color");
          color.setProperty("severity", row.get("severity"));
          color.setProperty("unacknowledged", Color.decode((String) row.get("unacknowledged")));
          color.setProperty("acknowledged", Color.decode((String) row.get("acknowledged")));
          operation.addNova(color);
        }
      }
      else
      {
        operation.setProperty("type", "filters");
        addNovas(operation, "filter", select(_server, "SELECT name, description FROM filters ORDER BY name"));
      }
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
    Nova transaction = new Nova("transaction");
    transaction.addNova(operation);
    EventServer.reply(exchange, transaction);
  }

  /**
   * @return the "fielddescriptors" Nova: the column types of each data source's status table
   */
  private Nova fieldDescriptors() throws SQLException
  {
    Nova descriptors = new Nova("fielddescriptors");
    Vector sources = select(_server, "SELECT name, statusTable FROM datasources ORDER BY name");
    for (int i = 0; i < sources.size(); i++)
    {
      Map row = (Map) sources.elementAt(i);
      Nova source = new Nova("datasource");
      source.setProperty("name", row.get("name"));
      Connection connection = _server.getConnection();
      synchronized (connection)
      {
        Statement statement = connection.createStatement();
        try
        {
          ResultSetMetaData meta = statement.executeQuery("SELECT * FROM " + row.get("statusTable") + " WHERE 1=0")
            .getMetaData();
          for (int j = 1; j <= meta.getColumnCount(); j++)
          {
            Nova field = new Nova("field");
            field.setProperty("name", meta.getColumnLabel(j));
            int type = meta.getColumnType(j);
            field.setProperty("type", new Integer(type == Types.INTEGER ? 0 : type == Types.BIGINT ? 1 : 2));
            source.addNova(field);
          }
        }
        finally
        {
          statement.close();
        }
      }
      descriptors.addNova(source);
    }
    return descriptors;
  }

  /**
   * Adds to the parent one Nova of the given type per row, its properties the row's columns.
   */
  static void addNovas(Nova parent, String type, Vector rows)
  {
    for (int i = 0; i < rows.size(); i++)
    {
      Nova nova = new Nova(type);
      Map row = (Map) rows.elementAt(i);
      for (Iterator j = row.keySet().iterator(); j.hasNext();)
      {
        Object name = j.next();
        nova.setProperty((String) name, row.get(name));
      }
      parent.addNova(nova);
    }
  }

  /**
   * @return the status table of the data source, or null for an unknown one
   */
  static String statusTable(EventServer server, String dataSource) throws SQLException
  {
    Vector rows = select(server, "SELECT statusTable FROM datasources WHERE name = ?", dataSource);
    return rows.isEmpty() ? null : (String) ((Map) rows.elementAt(0)).get("statusTable");
  }

  /**
   * @return whether the server's user is a READ_ONLY user (its ael_user_type)
   */
  static boolean isReadOnly(EventServer server) throws SQLException
  {
    return !select(server, "SELECT name FROM users WHERE name = ? AND property = 'ael_user_type'"
      + " AND \"value\" = 'READ_ONLY'", server.getUser()).isEmpty();
  }

  /**
   * Runs a query, its values bound as parameters.
   *
   * @return one Map per row, from each column's name (as declared) to its value
   */
  static Vector select(EventServer server, String sql, Object... values) throws SQLException
  {
    Connection connection = server.getConnection();
    synchronized (connection)
    {
      PreparedStatement statement = connection.prepareStatement(sql);
      try
      {
        for (int i = 0; i < values.length; i++)
          statement.setObject(i + 1, values[i]);
        ResultSet result = statement.executeQuery();
        ResultSetMetaData meta = result.getMetaData();
        Vector rows = new Vector();
        while (result.next())
        {
          Map row = new LinkedHashMap();
          for (int i = 1; i <= meta.getColumnCount(); i++)
            row.put(meta.getColumnLabel(i), result.getObject(i));
          rows.addElement(row);
        }
        return rows;
      }
      finally
      {
        statement.close();
      }
    }
  }
}
