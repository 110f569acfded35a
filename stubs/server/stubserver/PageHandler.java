// Part of the stand-in for the event-list server, which cannot be had here (see README).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the event-list server's pages: serves the pages that hold the applets, the
 * stubs/server/data/*.html files (read at each request), for any path under /ael/ naming one;
 * "/ael/" is index.html. Every other path is 404.
 */
public class PageHandler implements HttpHandler
{
  public void handle(HttpExchange exchange) throws IOException
  {
    String name = exchange.getRequestURI().getPath().substring(EventServer.CONTEXT.length() + 1);
    if (name.length() == 0)
      name = "index.html";
    File page = new File(System.getProperty("server.data", "stubs/server/data"), name);
    if (!name.matches("[\\w-]+\\.html") || !page.isFile())
      EventServer.send(exchange, 404, "text/plain", new byte[0]);
    else
      EventServer.send(exchange, 200, "text/html; charset=UTF-8", Files.readAllBytes(page.toPath()));
  }
}
