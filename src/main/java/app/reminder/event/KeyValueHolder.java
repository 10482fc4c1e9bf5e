/*
 * Plain holder of four public string fields, with no behaviour of its own.
 */
package app.reminder.event;

public class KeyValueHolder {
    public String key;
    public String value;
    public String label;
    public String extra;
}
