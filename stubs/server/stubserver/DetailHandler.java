// Stand-in for the event-list server: its alert details and journal paths (shapes in the class comment).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.velvedex.ncoweb.nova.Nova;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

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
 * <li>journalData: "Entered" (epoch seconds), "UserName" and "Text" of the journal table, newest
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
        String table = ConfigHandler.statusTable(_server, dataSource);
        if (ConfigHandler.isReadOnly(_server))
          EventServer.send(exchange, 403, "text/plain", new byte[0]);
        else if (table == null || alert(table, serial) == null)
          EventServer.send(exchange, 404, "text/plain", new byte[0]);
        else
        {
          _server.update("INSERT INTO " + schema(table) + "journal (Serial, Entered, UserName, Text) VALUES (?, ?, ?, ?)",
            serial, Long.valueOf(System.currentTimeMillis() / 1000), _server.getUser(), data.get("text"));
          EventServer.reply(exchange, summary(dataSource, table, new String[] { serial.toString() }));
        }
        return;
      }
      Map query = EventServer.query(exchange);
      String dataSource = (String) query.get("datasource");
      String table = ConfigHandler.statusTable(_server, dataSource);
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
    alertData.setProperty("iswriteable", Boolean.valueOf(!ConfigHandler.isReadOnly(_server)));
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
    synchronized (_server.getConnection())
    {
      Vector found = ConfigHandler.select(_server, "SELECT * FROM " + table + " WHERE Serial = ?", serial);
      if (found.isEmpty())
        return null;
      Nova fieldRows = new Nova("rows");
      Map status = (Map) found.elementAt(0);
      for (Iterator i = status.keySet().iterator(); i.hasNext();)
      {
        String field = (String) i.next();
        Object value = status.get(field);
        Nova row = new Nova("row");
        row.setProperty("field", field);
        row.setProperty("value", value == null ? "" : value);
        row.setProperty("fieldType", Integer.valueOf(value instanceof Long ? 1 : value instanceof Integer ? 0 : 2));
        fieldRows.addNova(row);
      }

      Nova alert = new Nova("alert");
      alert.setProperty("Serial", serial);
      alert.addNova(data("fieldData", columns(new String[] { "field", "Field", "2", "value", "Value", "2" }), fieldRows));
      alert.addNova(data("detailData", columns(new String[] { "Name", "Name", "2", "Detail", "Detail", "2" }),
        rows("SELECT Name, Detail FROM " + schema(table) + "details WHERE Serial = ? ORDER BY Sequence", serial)));
      alert.addNova(data("journalData", columns(new String[] { "Entered", "Time", "1", "UserName", "User", "2", "Text", "Text", "2" }),
        rows("SELECT Entered, UserName, Text FROM " + schema(table) + "journal WHERE Serial = ? ORDER BY Entered DESC", serial)));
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
    ConfigHandler.addNovas(rows, "row", ConfigHandler.select(_server, sql, serial));
    return rows;
  }

  /**
   * @return "alerts." for "alerts.status"
   */
  private static String schema(String table)
  {
    return table.substring(0, table.indexOf('.') + 1);
  }
}
