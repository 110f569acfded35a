// Part of the stand-in for the event-list server, which cannot be had here (see README).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;

/**
 * Stand-in for the event-list server, which cannot be had here. It listens on loopback, keeps its
 * events and configuration in an in-memory H2 database loaded at start from the SQL files in
 * stubs/server/data (in name order), and answers every request path that the applets send, each
 * reply computed from that database. Sign-in is not rebuilt: the session cookie is accepted as it
 * is and the user named by the server.user setting is the one answered for.
 * <p>
 * Settings (system properties): server.port (default 8080, 0 for a free port), server.user
 * (default admin), server.data (default stubs/server/data).
 */
public class EventServer
{
  /**
   * The web application's context: the applets' codebase is CONTEXT + "/classes/"
   */
  public static final String CONTEXT = "/ael";

  private static int _count = 0;

  private HttpServer _http;

  private Connection _connection;

  private String _user;

  private int _port;

  /**
   * Creates a server on the given port (0 for a free one) answering for the given user, and loads
   * its database. It does not listen until start().
   */
  public EventServer(int port, String user) throws Exception
  {
    _port = port;
    _user = user;
    _connection = DriverManager.getConnection("jdbc:h2:mem:events" + (++_count)
      + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", "");
    File[] files = new File(System.getProperty("server.data", "stubs/server/data")).listFiles();
    Arrays.sort(files);
    for (int i = 0; i < files.length; i++)
    {
      if (files[i].getName().endsWith(".sql"))
        update("RUNSCRIPT FROM '" + files[i].getPath().replace('\\', '/') + "'");
    }
  }

  public synchronized void start() throws IOException
  {
    _http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _port), 0);
    _port = _http.getAddress().getPort();
    SessionHandler session = new SessionHandler(this);
    context("/_tb37b/ael/Hello/", session);
    context("/UserProperties", session);
    context("/_tb37b/ResourceBundleLoader", new ResourceHandler());
    ConfigHandler config = new ConfigHandler(this);
    context("/_tb37b/ael/Conversions/", config);
    context("/_tb37b/ael/Views/", config);
    context("/_tb37b/ael/Colors/", config);
    context("/_tb37b/ael/Filters/", config);
    EntityHandler entity = new EntityHandler(this);
    context("/_tb37b/ael/Entities/", entity);
    context("/_tb37b/ael/TransientEntity/", entity);
    ToolHandler tool = new ToolHandler(this);
    context("/_tb37b/ael/Menus/", tool);
    context("/_tb37b/ael/Tools/Run/", tool);
    DetailHandler detail = new DetailHandler(this);
    context("/_tb37b/ael/Tools/AlertSummary", detail);
    context("/_tb37b/ael/Tools/Journal/", detail);
    context("/", new PageHandler());
    _http.setExecutor(Executors.newCachedThreadPool());
    _http.start();
    System.out.println("Event server stand-in on " + getUrl() + " for user " + _user);
  }

  private void context(String path, final HttpHandler handler)
  {
    _http.createContext(CONTEXT + path, new HttpHandler()
    {
      public void handle(HttpExchange exchange) throws IOException
      {
        try
        {
          handler.handle(exchange);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
        finally
        {
          exchange.close();
        }
      }
    });
  }

  /**
   * Stops listening; the database stays until close().
   */
  public synchronized void stop()
  {
    if (_http != null)
      _http.stop(0);
    _http = null;
  }

  /**
   * Stops listening and drops the database.
   */
  public synchronized void close() throws SQLException
  {
    stop();
    _connection.close();
  }

  public int getPort()
  {
    return _port;
  }

  public String getUser()
  {
    return _user;
  }

  /**
   * @return the address of the web application, e.g. http://127.0.0.1:8080/ael
   */
  public String getUrl()
  {
    return "http://127.0.0.1:" + _port + CONTEXT;
  }

  /**
   * The database connection; statements on it are serialised by synchronising on it.
   */
  public Connection getConnection()
  {
    return _connection;
  }

  /**
   * Runs one statement that the server writes itself, its values bound as parameters.
   */
  public int update(String sql, Object... values) throws SQLException
  {
    synchronized (_connection)
    {
      PreparedStatement statement = _connection.prepareStatement(sql);
      try
      {
        for (int i = 0; i < values.length; i++)
          statement.setObject(i + 1, values[i]);
        return statement.executeUpdate();
      }
      finally
      {
        statement.close();
      }
    }
  }

  /**
   * @return the query string's parameters, decoded; a name given several times keeps them all in
   *         a Vector under name + "[]" as well as its first value under the name
   */
  public static Map query(HttpExchange exchange) throws IOException
  {
    Map map = new LinkedHashMap();
    String query = exchange.getRequestURI().getRawQuery();
    if (query == null)
      return map;
    String[] pairs = query.split("&");
    for (int i = 0; i < pairs.length; i++)
    {
      int eq = pairs[i].indexOf('=');
      String name = URLDecoder.decode(eq < 0 ? pairs[i] : pairs[i].substring(0, eq), "UTF-8");
      String value = eq < 0 ? "" : URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
      if (!map.containsKey(name))
        map.put(name, value);
      Vector all = (Vector) map.get(name + "[]");
      if (all == null)
        map.put(name + "[]", all = new Vector());
      all.addElement(value);
    }
    return map;
  }

  /**
   * @return the Map that the applets POST, serialized, or an empty one
   */
  public static Map readPost(HttpExchange exchange) throws IOException
  {
    try
    {
      ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(exchange.getRequestBody()));
      return (Map) in.readObject();
    }
    catch (ClassNotFoundException e)
    {
      throw new IOException(e);
    }
  }

  /**
   * Sends an object, serialized, with code 200.
   */
  public static void reply(HttpExchange exchange, Object reply) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(reply);
    out.close();
    send(exchange, 200, "application/x-java-serialized-object", bytes.toByteArray());
  }

  public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException
  {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    if (body.length > 0)
    {
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
    }
  }

  public static void main(String[] args) throws Exception
  {
    EventServer server = new EventServer(Integer.getInteger("server.port", 8080).intValue(),
      System.getProperty("server.user", "admin"));
    server.start();
  }
}
