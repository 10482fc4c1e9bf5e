/*
 * Static entry point for font sizing. It lazily creates one shared default provider and delegates
 * tier and key lookups to it, so every caller sees the same cached tier.
 */
package org.velreren.context.font;

/**
 * 字体管理
 */
public class FontUtils {

    public static float getFontSize(String key) {
        return getProvider().getSize(key);
    }

    /**
     * Declared volatile so the double-checked creation in getProvider publishes a fully built
     * provider to other threads.
     */
    private static volatile FontSizeProvider provider = null;

    private static FontSizeProvider getProvider() {
        if (provider == null) {
            synchronized (FontUtils.class) {
                if (provider == null) {
                    provider = new DefaultFontSizeProvider();
                }
            }
        }
        return provider;
    }

    public static FontSizeType getFontSizeType() {
        return getProvider().getSizeType();
    }

    /**
     * Returns one of three caller values by the current tier; for example, (13, 15, 17) gives 15
     * under LARGE.
     */
    public static float pickByFontSize(float s, float l, float xl) {
        FontSizeType sizeType = getFontSizeType();
        switch (sizeType) {
            case STANDARD:
            default:
                return s;
            case LARGE:
                return l;
            case EXTRALARGE:
                return xl;
        }
    }

    public enum FontSizeType {
        STANDARD,
        LARGE,
        EXTRALARGE
    }
}
