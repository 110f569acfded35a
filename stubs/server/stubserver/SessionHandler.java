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
 * Stand-in for the event-list server's session paths. GET Hello/ and GET UserProperties answer a
 * transaction holding a "session" Nova (username) whose child 0 is the "preferences" Nova: the
 * user's properties from the users table, as Strings. license_band is always "0": the licence source
 * refuses, whatever the data or a POST says. POST UserProperties stores each entry of the posted Map
 * as the user's property (a null value removes it).
 */
public class SessionHandler implements HttpHandler
{
  private EventServer _server;

  public SessionHandler(EventServer server)
  {
    _server = server;
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    String user = _server.getUser();
    try
    {
      if ("POST".equals(exchange.getRequestMethod()))
      {
        Map posted = EventServer.readPost(exchange);
        synchronized (_server.getConnection())
        {
          for (Iterator i = posted.entrySet().iterator(); i.hasNext();)
          {
            Map.Entry entry = (Map.Entry) i.next();
            _server.update("DELETE FROM users WHERE name = ? AND property = ?", user, entry.getKey());
            if (entry.getValue() != null)
              _server.update("INSERT INTO users VALUES (?, ?, ?)", user, entry.getKey(),
                String.valueOf(entry.getValue()));
          }
        }
        EventServer.send(exchange, 200, "text/plain", new byte[0]);
        return;
      }
      Nova preferences = new Nova("preferences");
      Vector rows = ConfigHandler.select(_server, "SELECT property, \"value\" FROM users WHERE name = ?", user);
      for (int i = 0; i < rows.size(); i++)
      {
        Map row = (Map) rows.elementAt(i);
        preferences.setProperty((String) row.get("property"), row.get("value"));
      }
      preferences.setProperty("license_band", "0");
      Nova session = new Nova("session");
      session.setProperty("username", user);
      session.addNova(preferences);
      Nova transaction = new Nova("transaction");
      transaction.addNova(session);
      EventServer.reply(exchange, transaction);
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
  }
}
