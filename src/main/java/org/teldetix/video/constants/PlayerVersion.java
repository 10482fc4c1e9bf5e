/*
 * Holds build and version numbers and can rebuild versionCode from a major version.
 */
package org.teldetix.video.constants;

public class PlayerVersion
{
  public static int buildNumber = 1459;

  public static String versionName = "12.9.5";

  public static String versionCodeString = "1459.0.1295";

  public static int versionCode = 1459;

  public static void setVersionCode(int majorVersion)
  {
    // Joins the decimal digits, not a sum: major 12 gives "12000" + "1459", which is 120001459.
    // Results above the int range make parseInt throw NumberFormatException.
    versionCode = Integer.parseInt(String.valueOf(majorVersion * 1000) + buildNumber);
  }
}
