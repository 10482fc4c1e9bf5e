/*
 * Holds the client id and brand as mutable static strings shared across the process.
 */
package app.reminder.event;

public class ClientConfig {
    public static String clientId = "vcclient";

    public static String brand = "videoco";
}
