/*
 * Holds one mutable static tag shared by every reader.
 */
package org.velreren.android.coreplayer.bigcore;

public class CoreConstants {
    public static String defaultTag = "";
}
