package com.velvedex.ncoweb.nova;

/**
 * Thrown when a Nova holds no property of the name asked for.
 */
public class NoSuchItemException extends Exception
{
  public NoSuchItemException()
  {
  }

  public NoSuchItemException(String message)
  {
    super(message);
  }
}
