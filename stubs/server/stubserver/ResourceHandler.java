// Part of the stand-in for the event-list server, which cannot be had here (see README).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.velvedex.wave.utility.ResourceBundleSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/**
 * Stand-in for the event-list server's resource bundle loader. ResourceBundleLoader?BundleName=NAME
 * answers a serialized ResourceBundleSource built from the data directory's NAME.properties, or 404
 * when there is no such file.
 */
public class ResourceHandler implements HttpHandler
{
  public void handle(HttpExchange exchange) throws IOException
  {
    String name = (String) EventServer.query(exchange).get("BundleName");
    File file = new File(System.getProperty("server.data", "stubs/server/data"), name + ".properties");
    if (name == null || !file.isFile())
    {
      EventServer.send(exchange, 404, "text/plain", new byte[0]);
      return;
    }
    InputStream in = new FileInputStream(file);
    try
    {
      EventServer.reply(exchange, new ResourceBundleSource(new PropertyResourceBundle(in)));
    }
    finally
    {
      in.close();
    }
  }
}
