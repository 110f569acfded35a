package com.velvedex.wave.identity;

/**
 * The product's name, version and licence, as shown in the about box.
 */
public class Identity
{
  private Identity()
  {
  }

  public static String getProduct()
  {
    return "Wave";
  }

  public static String getVersion()
  {
    return "1.0";
  }

  public static String getRelease()
  {
    return "1.0.0";
  }

  public static String getLicenceVersion()
  {
    return "1.0";
  }

  public static String getVendor()
  {
    return "Velvedex";
  }
}
