/*
 * Holds the string tags for full and half play modes.
 */
package org.teldetix.video.constants;

public class PlayTypeConstants
{
  public static String fullPly = "full_ply";
  public static String halfPly = "half_ply";
}
