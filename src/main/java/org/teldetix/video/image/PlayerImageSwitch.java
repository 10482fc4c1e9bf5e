/*
 * isEnabled throws a NullPointerException on every call instead of returning a value.
 */
package org.teldetix.video.image;

public class PlayerImageSwitch {
    public boolean isEnabled()
    {
        throw null;
    }
}
