// Part of the stand-in for the event-list server, which cannot be had here (see README).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.velvedex.ncoweb.nova.Nova;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the event-list server's menu configuration and tool runs (data in tools.sql).
 * <ul>
 * <li>GET Menus/?datasource=D: a transaction with two "operation" Novas. The first, type "menus"
 * (datasource D), holds a "menu" Nova (name) per configured menu ("alerts", "tools" and their
 * submenus), whose children in order are "tool" (name, label), "submenu" (name of another "menu")
 * and "separator" Novas; tools that D does not have are left out, so are submenus that keep no
 * tool of D, and so is a separator without an entry before and after it. The second, type "tools"
 * (datasource D), holds a "tool" Nova per tool of D: name, label, kind ("SQL" or "URL") and, for a
 * URL tool, url (the address with {Field} placeholders).
 * <li>POST Tools/Run/ with a Map: "tool" (name), "datasource" and "serials" (a Vector of the
 * selected rows' Serials). The tool's SQL runs as written once per selected row still in the data
 * source's status table, each $selected_rows.Field bound to that row's field. Reply: a transaction
 * with a "toolresult" Nova: tool, executed Boolean (false, and nothing run, for a tool D does not
 * have, a URL tool, or a READ_ONLY user).
 * </ul>
 */
public class ToolHandler implements HttpHandler
{
  private static final Pattern SELECTED_ROWS = Pattern.compile("\\$selected_rows\\.(\\w+)");

  private EventServer _server;

  public ToolHandler(EventServer server)
  {
    _server = server;
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    Nova transaction = new Nova("transaction");
    try
    {
      if (exchange.getHttpContext().getPath().endsWith("/Menus/"))
        menus(transaction, (String) EventServer.query(exchange).get("datasource"));
      else
        transaction.addNova(run(EventServer.readPost(exchange)));
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
    EventServer.reply(exchange, transaction);
  }

  private void menus(Nova transaction, String dataSource) throws SQLException
  {
    Nova tools = new Nova("operation");
    tools.setProperty("type", "tools");
    tools.setProperty("datasource", dataSource);
    Hashtable labels = new Hashtable();
    Vector rows = ConfigHandler.select(_server, "SELECT name, label, kind, command FROM tools WHERE datasource = ?",
      dataSource);
    for (int i = 0; i < rows.size(); i++)
    {
      Map row = (Map) rows.elementAt(i);
      Nova tool = new Nova("tool");
      tool.setProperty("name", row.get("name"));
      tool.setProperty("label", row.get("label"));
      tool.setProperty("kind", row.get("kind"));
      if ("URL".equals(row.get("kind")))
        tool.setProperty("url", row.get("command"));
      tools.addNova(tool);
      labels.put(row.get("name"), row.get("label"));
    }

    Nova menus = new Nova("operation");
    menus.setProperty("type", "menus");
    menus.setProperty("datasource", dataSource);
    Hashtable byName = new Hashtable();
    Nova separator = null; // added only between two entries of its menu
    rows = ConfigHandler.select(_server, "SELECT menu, kind, name FROM menus ORDER BY menu, position");
    Hashtable kept = new Hashtable(); // menus with a tool of D, directly or in a kept submenu
    for (int size = -1; size != kept.size(); )
    {
      size = kept.size();
      for (int i = 0; i < rows.size(); i++)
      {
        Map row = (Map) rows.elementAt(i);
        if ("tool".equals(row.get("kind")) && labels.containsKey(row.get("name"))
          || "submenu".equals(row.get("kind")) && kept.containsKey(row.get("name")))
          kept.put(row.get("menu"), Boolean.TRUE);
      }
    }
    for (int i = 0; i < rows.size(); i++)
    {
      Map row = (Map) rows.elementAt(i);
      Nova menu = (Nova) byName.get(row.get("menu"));
      if (menu == null)
      {
        byName.put(row.get("menu"), menu = new Nova("menu"));
        menu.setProperty("name", row.get("menu"));
        menus.addNova(menu);
        separator = null;
      }
      Nova entry = new Nova((String) row.get("kind"));
      if (row.get("name") != null)
        entry.setProperty("name", row.get("name"));
      if ("tool".equals(row.get("kind")))
      {
        if (!labels.containsKey(row.get("name")))
          continue;
        entry.setProperty("label", labels.get(row.get("name")));
      }
      else if ("separator".equals(row.get("kind")))
      {
        separator = menu.getNovaCount() > 0 ? entry : null;
        continue;
      }
      else if ("submenu".equals(row.get("kind")) && !kept.containsKey(row.get("name")))
        continue;
      if (separator != null)
        menu.addNova(separator);
      separator = null;
      menu.addNova(entry);
    }
    transaction.addNova(menus);
    transaction.addNova(tools);
  }

  private Nova run(Map request) throws SQLException
  {
    Nova result = new Nova("toolresult");
    result.setProperty("tool", request.get("tool"));
    result.setProperty("executed", Boolean.FALSE);
    Vector tools = ConfigHandler.select(_server, "SELECT kind, command FROM tools WHERE datasource = ? AND name = ?",
      request.get("datasource"), request.get("tool"));
    if (tools.isEmpty() || ConfigHandler.isReadOnly(_server) || !"SQL".equals(((Map) tools.elementAt(0)).get("kind")))
      return result;

    String statusTable = ConfigHandler.statusTable(_server, (String) request.get("datasource"));
    String command = (String) ((Map) tools.elementAt(0)).get("command");
    Vector serials = (Vector) request.get("serials");
    for (int i = 0; i < serials.size(); i++)
    {
      Vector rows = ConfigHandler.select(_server, "SELECT * FROM " + statusTable + " WHERE Serial = ?",
        serials.elementAt(i));
      if (rows.isEmpty())
        continue;
      Map row = (Map) rows.elementAt(0);
      Vector values = new Vector();
      Matcher matcher = SELECTED_ROWS.matcher(command);
      while (matcher.find())
        values.addElement(row.get(matcher.group(1)));
      _server.update(matcher.replaceAll("?"), values.toArray());
    }
    result.setProperty("executed", Boolean.TRUE);
    return result;
  }
}
