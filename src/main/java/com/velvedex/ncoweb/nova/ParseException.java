package com.velvedex.ncoweb.nova;

/**
 * Thrown when data received from the server cannot be parsed into Nova form.
 * Unchecked, so that it can be caught after the I/O failures of a request.
 */
public class ParseException extends RuntimeException
{
  public ParseException()
  {
  }

  public ParseException(String message)
  {
    super(message);
  }
}
