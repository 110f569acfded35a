// Part of the stand-in for the event-list server, which cannot be had here (see README).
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
 * Stand-in for the event-list server's entity paths.
 * <ul>
 * <li>Entities/?entity=E1&amp;datasource=D1&amp;entity=E2&amp;datasource=D2... answers a transaction with one
 * "entity" Nova per pair: entity, datasource, displayName, viewName Strings; statusCode Integer (0
 * ok, 1 unknown entity, filter or data source, or failed SQL); topped Boolean (rows cut at the
 * limit); topNSupported Boolean (true); topNLimit Integer (0 no limit); topNRefresh Integer (1);
 * total Integer (rows sent); unToppedTotal Long (rows matching the filter). Its child 0 is a "rows"
 * Nova of "row" Novas, ordered by Serial, each carrying the non-null columns of the data source's
 * status table (Integer, Long or String) named as the columns. The rows are SELECT * FROM the status
 * table WHERE the filter's condition, as written in the data.
 * <li>TransientEntity/?filter=F&amp;view=V&amp;datasource=D registers an entity of that filter, view and
 * data source in the entities table (named transientN; the same three give the same entity) and
 * answers a transaction with an "entity" Nova whose "entity" property is its name.
 * </ul>
 */
public class EntityHandler implements HttpHandler
{
  private EventServer _server;

  public EntityHandler(EventServer server)
  {
    _server = server;
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    Map query = EventServer.query(exchange);
    Nova transaction = new Nova("transaction");
    try
    {
      if (exchange.getHttpContext().getPath().endsWith("/TransientEntity/"))
        transaction.addNova(register((String) query.get("filter"), (String) query.get("view"),
          (String) query.get("datasource")));
      else
      {
        Vector entities = (Vector) query.get("entity[]");
        Vector sources = (Vector) query.get("datasource[]");
        for (int i = 0; entities != null && i < entities.size(); i++)
          transaction.addNova(entity((String) entities.elementAt(i),
            sources != null && i < sources.size() ? (String) sources.elementAt(i) : null));
      }
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
    EventServer.reply(exchange, transaction);
  }

  private Nova register(String filter, String view, String datasource) throws SQLException
  {
    String name;
    synchronized (_server.getConnection())
    {
      Vector known = ConfigHandler.select(_server, "SELECT name FROM entities WHERE name LIKE 'transient%'"
        + " AND filter = ? AND view = ? AND datasource = ?", filter, view, datasource);
      if (known.size() > 0)
        name = (String) ((Map) known.elementAt(0)).get("name");
      else
      {
        name = "transient" + (ConfigHandler.select(_server, "SELECT name FROM entities WHERE name LIKE 'transient%'")
          .size() + 1);
        _server.update("INSERT INTO entities VALUES (?, ?, ?, ?, ?, 0)", name, filter, filter, view, datasource);
      }
    }
    Nova entity = new Nova("entity");
    entity.setProperty("entity", name);
    return entity;
  }

  private Nova entity(String name, String datasource) throws SQLException
  {
    String displayName = name;
    String view = "";
    int status = 1;
    int limit = 0;
    long matching = 0;
    Nova rows = new Nova("rows");
    Vector found = ConfigHandler.select(_server, "SELECT e.displayName, e.view, e.topNLimit, f.condition, d.statusTable"
      + " FROM entities e, filters f, datasources d WHERE e.name = ? AND f.name = e.filter"
      + " AND d.name = COALESCE(?, e.datasource)", name, datasource);
    if (found.size() > 0)
    {
      Map config = (Map) found.elementAt(0);
      displayName = (String) config.get("displayName");
      view = (String) config.get("view");
      limit = config.get("topNLimit") == null ? 0 : ((Integer) config.get("topNLimit")).intValue();
      try
      {
        Vector all = ConfigHandler.select(_server, "SELECT * FROM " + config.get("statusTable") + " WHERE "
          + config.get("condition") + " ORDER BY Serial");
        matching = all.size();
        for (int i = 0; i < all.size() && (limit <= 0 || i < limit); i++)
        {
          Map values = (Map) all.elementAt(i);
          Nova row = new Nova("row");
          for (Iterator j = values.keySet().iterator(); j.hasNext();)
          {
            String column = (String) j.next();
            if (values.get(column) != null)
              row.setProperty(column, values.get(column));
          }
          rows.addNova(row);
        }
        status = 0;
      }
      catch (SQLException e)
      {
        System.out.println("Entity " + name + ": " + e.getMessage());
      }
    }
    Nova entity = new Nova("entity");
    entity.setProperty("entity", name);
    entity.setProperty("datasource", datasource);
    entity.setProperty("displayName", displayName);
    entity.setProperty("viewName", view);
    entity.setProperty("statusCode", new Integer(status));
    entity.setProperty("topped", Boolean.valueOf(limit > 0 && matching > limit));
    entity.setProperty("topNSupported", Boolean.TRUE);
    entity.setProperty("topNLimit", new Integer(limit));
    entity.setProperty("topNRefresh", new Integer(1));
    entity.setProperty("total", new Integer(rows.getNovaCount()));
    entity.setProperty("unToppedTotal", new Long(matching));
    entity.addNova(rows);
    return entity;
  }
}
