package stubserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvedex.ncoweb.nova.Nova;

import java.io.ObjectInputStream;
import java.net.URL;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The Entities reply: rows computed from the database at each request, the top-N figures, and
 * status 1 for an entity the server does not know.
 */
class EntityRepliesTest
{
  @Test
  void entityRowsFollowTheDatabaseAndTheLimit() throws Exception
  {
    EventServer server = new EventServer(0, "admin");
    server.start();
    try
    {
      String path = server.getUrl() + "/_tb37b/ael/Entities/?entity=Critical&datasource=NCOMS"
        + "&entity=TopFive&datasource=NCOMS&entity=Nothing&datasource=NCOMS";
      int critical = get(path).getNovaAt(0).getNovaAt(0).getNovaCount();
      server.update("INSERT INTO alerts.status (Serial, Node, Severity) VALUES (?, ?, ?)", 500, "new-node", 5);

      Nova reply = get(path);
      Nova rows = reply.getNovaAt(0).getNovaAt(0);
      assertEquals(critical + 1, rows.getNovaCount());
      assertEquals("new-node", rows.getNovaAt(critical).getProperty("Node"));
      assertEquals(Integer.valueOf(500), rows.getNovaAt(critical).getProperty("Serial"));
      Nova top = reply.getNovaAt(1);
      assertEquals(Boolean.TRUE, top.getProperty("topped"));
      assertEquals(Integer.valueOf(5), top.getProperty("total"));
      assertEquals(5, top.getNovaAt(0).getNovaCount());
      ResultSet count = server.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM alerts.status");
      count.next();
      assertEquals(Long.valueOf(count.getLong(1)), top.getProperty("unToppedTotal"));
      assertEquals(Integer.valueOf(1), reply.getNovaAt(2).getProperty("statusCode"));
    }
    finally
    {
      server.close();
    }
  }

  private static Nova get(String url) throws Exception
  {
    ObjectInputStream in = new ObjectInputStream(new URL(url).openStream());
    try
    {
      return (Nova) in.readObject();
    }
    finally
    {
      in.close();
    }
  }
}
