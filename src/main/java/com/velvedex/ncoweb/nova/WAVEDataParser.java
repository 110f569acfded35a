package com.velvedex.ncoweb.nova;

/**
 * Parser for the data that the server sends. The replies arrive as serialized Nova trees, so
 * there is nothing left to parse on this side.
 */
public class WAVEDataParser
{
  public WAVEDataParser()
  {
  }
}
