/*
 * Checks that CommunicationManager sends GET and POST requests under its context path to a local
 * HttpServer, carrying the cookie and locale set on it, and that it reports failures as response
 * codes. Before each test, start() starts a fresh server whose one handler echoes the request back
 * as a serialized HashMap. It then calls getInstance with that server's code base, and stop()
 * shuts the server down after each test.
 */
package com.velvedex.wave.applets.ael.comms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommunicationManagerTest
{
  /**
   * The address asks for port 0, so the system picks a free port, which start() reads back to
   * build the code base.
   */
  private HttpServer _server;

  /**
   * getGoesToTheContextWithCookieAndLocale reaches the manager through the no-argument
   * getInstance() instead, and expects the same cookie and locale.
   */
  private CommunicationManager _manager;

  /** Answers /ctx/echo with a Map of the request's method, headers and posted Map */
  @BeforeEach
  void start() throws Exception
  {
    // A backlog of 0 lets HttpServer use the system default.
    _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    _server.createContext("/ctx/echo", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException
      {
        HashMap reply = new HashMap();
        reply.put("method", ex.getRequestMethod());
        reply.put("path", ex.getRequestURI().toString());
        reply.put("cookie", ex.getRequestHeaders().getFirst("Cookie"));
        reply.put("language", ex.getRequestHeaders().getFirst("Accept-Language"));
        // Only a POST carries a body to deserialize; the tests' GETs send none.
        if (ex.getRequestMethod().equals("POST")) {
          try {
            reply.put("posted", new ObjectInputStream(ex.getRequestBody()).readObject());
          } catch (ClassNotFoundException e) {
            // handle may only throw IOException, so the class lookup failure is wrapped.
            throw new IOException(e);
          }
        }
        // Serializing into memory first gives the exact length for sendResponseHeaders.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(reply);
        out.close();
        ex.sendResponseHeaders(200, bytes.size());
        ex.getResponseBody().write(bytes.toByteArray());
        ex.close();
      }
    });
    _server.start();
    // Requests for "/echo" are expected to arrive as "/ctx/echo", so paths are resolved against
    // the "/ctx" context, not against this /ctx/classes/ code base.
    URL codeBase = new URL("http://127.0.0.1:" + _server.getAddress().getPort() + "/ctx/classes/");
    _manager = CommunicationManager.getInstance(codeBase, "/ctx");
    _manager.setCookie("SESSION=abc");
    _manager.setLocale(Locale.UK);
  }

  @AfterEach
  void stop()
  {
    _server.stop(0);
  }

  /**
   * Asserting 200 first makes a failed request fail here, not with a null stream in the
   * ObjectInputStream.
   */
  private static Map read(HttpCommunicationResponse response) throws Exception
  {
    assertEquals(200, response.getResponseCode());
    return (Map) new ObjectInputStream(new BufferedInputStream(response.getInputStream())).readObject();
  }

  @Test
  void getGoesToTheContextWithCookieAndLocale() throws Exception
  {
    Map reply = read(CommunicationManager.getInstance()
      .commsEventPerformed(new CommunicationRequest("/echo?BundleName=x")));
    assertEquals("GET", reply.get("method"));
    assertEquals("/ctx/echo?BundleName=x", reply.get("path"));
    assertEquals("SESSION=abc", reply.get("cookie"));
    // Locale.UK is expected in Accept-Language as the tag en-GB.
    assertEquals("en-GB", reply.get("language"));
  }

  @Test
  void postSendsTheSerializedMap() throws Exception
  {
    HashMap prefs = new HashMap();
    prefs.put("ael_user_properties_refresh_time", "30");
    Map reply = read(_manager.commsEventPerformed(new CommunicationRequest(prefs, "/echo")));
    assertEquals("POST", reply.get("method"));
    // The Map survives the round trip through Java serialization in both directions.
    assertEquals(prefs, reply.get("posted"));
  }

  @Test
  void failuresAreResponseCodesNotExceptions()
  {
    // No context matches /nothing, so HttpServer itself answers 404.
    HttpCommunicationResponse missing = _manager.commsEventPerformed(new CommunicationRequest("/nothing"));
    assertEquals(404, missing.getResponseCode());
    assertNull(missing.getInputStream());

    // With the server stopped, the connection fails; the manager must still return a non-200 code
    // and a null stream instead of throwing.
    _server.stop(0);
    HttpCommunicationResponse gone = _manager.commsEventPerformed(new CommunicationRequest("/echo"));
    assertNotEquals(200, gone.getResponseCode());
    assertNull(gone.getInputStream());
  }
}
