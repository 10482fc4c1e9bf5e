/*
 * Contract for resolving the current size tier and a numeric font size for a named key.
 */
package org.velreren.context.font;

public interface FontSizeProvider {
    FontUtils.FontSizeType getSizeType();
    float getSize(String key);
}
