package com.velvedex.wave.applets.ael.comms;

import com.velvedex.ncw.applet.utility.ClientLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Sends the applets' requests to the server they were loaded from: the code base's protocol,
 * host and port, with the web context prefix before each request path. The session cookie and
 * the locale go with every request. It never throws: a failed exchange is a response whose code
 * is not 200.
 */
public class CommunicationManager
{
  private static CommunicationManager _instance = null;

  private static final int CONNECT_TIMEOUT = 10000;

  private static final int READ_TIMEOUT = 120000;

  private URL _codeBase;

  private String _uriPrefix;

  private String _cookie = null;

  private Locale _locale = null;

  protected CommunicationManager()
  {
  }

  /**
   * Creates the manager on first use; every call sets the server to talk to.
   */
  public static synchronized CommunicationManager getInstance(URL codeBase, String uriPrefix)
  {
    if (_instance == null)
      _instance = new CommunicationManager();
    _instance._codeBase = codeBase;
    _instance._uriPrefix = uriPrefix == null ? "" : uriPrefix;
    return _instance;
  }

  public static synchronized CommunicationManager getInstance()
  {
    return _instance;
  }

  /**
   * @param cookie
   *            sent as the Cookie header of every request; null sends none
   */
  public void setCookie(String cookie)
  {
    _cookie = cookie;
  }

  /**
   * @param locale
   *            sent as the Accept-Language header of every request
   */
  public void setLocale(Locale locale)
  {
    _locale = locale;
  }

  public HttpCommunicationResponse commsEventPerformed(CommunicationRequest request)
  {
    HttpURLConnection connection = null;
    try {
      URL url = new URL(_codeBase.getProtocol(), _codeBase.getHost(), _codeBase.getPort(),
        _uriPrefix + request.getPath());
      ClientLogger.log(3, "CommunicationManager", "commsEventPerformed", request + " " + url);
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(CONNECT_TIMEOUT);
      connection.setReadTimeout(READ_TIMEOUT);
      connection.setUseCaches(false);
      if (_cookie != null)
        connection.setRequestProperty("Cookie", _cookie);
      if (_locale != null)
        connection.setRequestProperty("Accept-Language", _locale.toLanguageTag());
      if (request.isPost()) {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
        ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
        out.writeObject(request.getData());
        out.close();
      }
      int code = connection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK) {
        ClientLogger.log(1, "CommunicationManager", "commsEventPerformed", request + " answered " + code);
        return new HttpCommunicationResponse(code, null);
      }
      // the body is read whole, so that the connection is free when the caller parses it
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0)
        body.write(buffer, 0, n);
      in.close();
      return new HttpCommunicationResponse(code, new ByteArrayInputStream(body.toByteArray()));
    } catch (Exception e) {
      ClientLogger.log(0, "CommunicationManager", "commsEventPerformed", request + " failed: " + e);
      return new HttpCommunicationResponse(HttpCommunicationResponse.NO_CONNECTION, null);
    } finally {
      if (connection != null)
        connection.disconnect();
    }
  }
}
