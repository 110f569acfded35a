// Stand-in for the event-list server: its alert details and journal paths (shapes in the class comment).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.velvedex.ncoweb.nova.Nova;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Stand-in for the event-list server's alert details and journal paths.
 * <p>
 * GET /_tb37b/ael/Tools/AlertSummary?serials=1,2&datasource=D answers a transaction Nova whose
 * child 0 (the alert data) has "datasource" String and "iswriteable" Boolean (false for a
 * READ_ONLY user) and, for each asked Serial found in D's status table, an "alert" Nova with
 * "Serial" Integer and the children "fieldData", "detailData" and "journalData", each a "columns"
 * Nova of "visualEntry" Novas (fieldName, fieldTitle, fieldType Integer, columnWidth Integer)
 * then a "rows" Nova of "row" Novas:
 * <ul>
 * <li>fieldData: one row per column of the status row: "field" (column name), "value" (Integer,
 * Long or String; "" for null) and "fieldType" (0 integer, 1 date in epoch seconds, 2 string);
 * <li>detailData: "Name" and "Detail" of the details table, by Sequence;
 * <li>journalData: "Chrono" (epoch seconds), "UserName" and "Text" of the journal table, newest
 * first.
 * </ul>
 * The details and journal tables sit in the schema of D's status table (alerts.details,
 * alerts.journal for alerts.status).
 * <p>
 * POST /_tb37b/ael/Tools/Journal/ with a Map {serial Integer, datasource String, text String}
 * stores a journal entry by the server's user at the current time and answers as AlertSummary for
 * that one Serial; 403 for a READ_ONLY user, 404 for an unknown data source or Serial.
 */
public class DetailHandler implements HttpHandler
{
  private EventServer _server;

  public DetailHandler(EventServer server)
  {
    _server = server;
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    try
    {
      if ("POST".equals(exchange.getRequestMethod()))
      {
        Map data = EventServer.readPost(exchange);
        String dataSource = (String) data.get("datasource");
        Integer serial = (Integer) data.get("serial");
        String table = statusTable(dataSource);
        if (!isWriteable())
          EventServer.send(exchange, 403, "text/plain", new byte[0]);
        else if (table == null || alert(table, serial) == null)
          EventServer.send(exchange, 404, "text/plain", new byte[0]);
        else
        {
          _server.update("INSERT INTO " + schema(table) + "journal (Serial, Chrono, UserName, Text) VALUES (?, ?, ?, ?)",
            serial, Long.valueOf(System.currentTimeMillis() / 1000), _server.getUser(), data.get("text"));
          EventServer.reply(exchange, summary(dataSource, table, new String[] { serial.toString() }));
        }
        return;
      }
      Map query = EventServer.query(exchange);
      String dataSource = (String) query.get("datasource");
      String table = statusTable(dataSource);
      String serials = (String) query.get("serials");
      if (table == null || serials == null)
        EventServer.send(exchange, 404, "text/plain", new byte[0]);
      else
        EventServer.reply(exchange, summary(dataSource, table, serials.split(",")));
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
  }

  private Nova summary(String dataSource, String table, String[] serials) throws SQLException
  {
    Nova alertData = new Nova("alertData");
    alertData.setProperty("datasource", dataSource);
    alertData.setProperty("iswriteable", Boolean.valueOf(isWriteable()));
    for (int i = 0; i < serials.length; i++)
    {
      Nova alert = alert(table, Integer.valueOf(serials[i].trim()));
      if (alert != null)
        alertData.addNova(alert);
    }
    Nova transaction = new Nova("transaction");
    transaction.addNova(alertData);
    return transaction;
  }

  /**
   * @return the alert Nova of the Serial, or null when the status table has no such row
   */
  private Nova alert(String table, Integer serial) throws SQLException
  {
    Connection connection = _server.getConnection();
    synchronized (connection)
    {
      Nova fieldRows = new Nova("rows");
      PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE Serial = ?");
      try
      {
        statement.setObject(1, serial);
        ResultSet rs = statement.executeQuery();
        if (!rs.next())
          return null;
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++)
        {
          Object value = rs.getObject(i);
          int type = meta.getColumnType(i);
          Nova row = new Nova("row");
          row.setProperty("field", meta.getColumnName(i));
          row.setProperty("value", value == null ? "" : value);
          row.setProperty("fieldType", Integer.valueOf(value == null ? 2 : type == Types.BIGINT ? 1 : type == Types.INTEGER ? 0 : 2));
          fieldRows.addNova(row);
        }
      }
      finally
      {
        statement.close();
      }

      Nova alert = new Nova("alert");
      alert.setProperty("Serial", serial);
      alert.addNova(data("fieldData", columns(new String[] { "field", "Field", "2", "value", "Value", "2" }), fieldRows));
      alert.addNova(data("detailData", columns(new String[] { "Name", "Name", "2", "Detail", "Detail", "2" }),
        rows("SELECT Name, Detail FROM " + schema(table) + "details WHERE Serial = ? ORDER BY Sequence", serial)));
      alert.addNova(data("journalData", columns(new String[] { "Chrono", "Time", "1", "UserName", "User", "2", "Text", "Text", "2" }),
        rows("SELECT Chrono, UserName, Text FROM " + schema(table) + "journal WHERE Serial = ? ORDER BY Chrono DESC", serial)));
      return alert;
    }
  }

  private static Nova data(String type, Nova columns, Nova rows)
  {
    Nova data = new Nova(type);
    data.addNova(columns);
    data.addNova(rows);
    return data;
  }

  /**
   * @param spec fieldName, fieldTitle, fieldType of each column in turn
   */
  private static Nova columns(String[] spec)
  {
    Nova columns = new Nova("columns");
    for (int i = 0; i < spec.length; i += 3)
    {
      Nova column = new Nova("visualEntry");
      column.setProperty("fieldName", spec[i]);
      column.setProperty("fieldTitle", spec[i + 1]);
      column.setProperty("fieldType", Integer.valueOf(spec[i + 2]));
      column.setProperty("columnWidth", Integer.valueOf(20));
      columns.addNova(column);
    }
    return columns;
  }

  /**
   * @return a "rows" Nova of one "row" per result row, each column a property of its name
   */
  private Nova rows(String sql, Integer serial) throws SQLException
  {
    Nova rows = new Nova("rows");
    PreparedStatement statement = _server.getConnection().prepareStatement(sql);
    try
    {
      statement.setObject(1, serial);
      ResultSet rs = statement.executeQuery();
      ResultSetMetaData meta = rs.getMetaData();
      while (rs.next())
      {
        Nova row = new Nova("row");
        for (int i = 1; i <= meta.getColumnCount(); i++)
          row.setProperty(meta.getColumnName(i), rs.getObject(i));
        rows.addNova(row);
      }
    }
    finally
    {
      statement.close();
    }
    return rows;
  }

  /**
   * @return the status table of the data source, or null for an unknown one
   */
  private String statusTable(String dataSource) throws SQLException
  {
    return (String) single("SELECT statusTable FROM datasources WHERE name = ?", dataSource);
  }

  /**
   * @return "alerts." for "alerts.status"
   */
  private static String schema(String table)
  {
    return table.substring(0, table.indexOf('.') + 1);
  }

  private boolean isWriteable() throws SQLException
  {
    return !"READ_ONLY".equals(single("SELECT \"value\" FROM users WHERE name = ? AND property = 'ael_user_type'", _server.getUser()));
  }

  private Object single(String sql, String value) throws SQLException
  {
    Connection connection = _server.getConnection();
    synchronized (connection)
    {
      PreparedStatement statement = connection.prepareStatement(sql);
      try
      {
        statement.setString(1, value);
        ResultSet rs = statement.executeQuery();
        return rs.next() ? rs.getObject(1) : null;
      }
      finally
      {
        statement.close();
      }
    }
  }
}
