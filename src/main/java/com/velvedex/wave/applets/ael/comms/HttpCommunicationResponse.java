package com.velvedex.wave.applets.ael.comms;

import java.io.InputStream;

/**
 * The server's answer to a CommunicationRequest: the HTTP response code (-1 when the server
 * could not be reached or the exchange broke) and, for a 200 answer, the body.
 */
public class HttpCommunicationResponse
{
  public static final int NO_CONNECTION = -1;

  private int _responseCode;

  private InputStream _inputStream;

  public HttpCommunicationResponse(int responseCode, InputStream inputStream)
  {
    _responseCode = responseCode;
    _inputStream = inputStream;
  }

  public int getResponseCode()
  {
    return _responseCode;
  }

  /**
   * @return the body, or null when there is none
   */
  public InputStream getInputStream()
  {
    return _inputStream;
  }
}
