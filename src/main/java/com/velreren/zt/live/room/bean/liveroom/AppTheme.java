/*
 * AppTheme starts with its defaults set by the field initializers, and deserialization overwrites
 * only the keys the reply holds. So a partial theme mixes server colours with these defaults.
 * Every getter returns a field as it is, with no conversion. The two string fields have no default
 * and stay null when the server leaves them out. btColor1 is the only field holding more than one
 * colour, and its getter returns the stored array itself.
 */
package com.velreren.zt.live.room.bean.liveroom;

/**
 * Colours of the room's theme (ARGB ints; btColor1 is a gradient). Fields the server leaves out
 * keep the dark default palette below.
 */
public class AppTheme {
    /**
     * The leading FF byte is full alpha, so every default colour is opaque.
     */
    private int txtColor1 = 0xFFEEEEEE;
    private int txtColor2 = 0xFFBBBBBB;
    private int txtColor3 = 0xFF888888;
    private int btTxtColor1 = 0xFFFFFFFF;
    private int btTxtColor2 = 0xFFEEEEEE;
    private int btTxtColor3 = 0xFF888888;
    private int bgColor1 = 0xFF1A1A1A;
    private int bgColor2 = 0xFF262626;
    private int bgColor3 = 0xFF333333;
    private int bgColor4 = 0xFF404040;
    private int btColor2 = 0xFF555555;
    private int btColor3 = 0xFF666666;
    private int btColor4 = 0xFF444444;
    private int btColor5 = 0xFF777777;
    private int brandColor = 0xFFFF3366;
    private int warnTxtColor = 0xFFFFAA00;
    private int lineColor = 0xFF3A3A3A;
    /**
     * Two stops by default; the server may send a different number of stops, and the length is not
     * checked here.
     */
    private int[] btColor1 = {0xFFFF3366, 0xFFFF7A45};
    /**
     * Kept as the string the server sent and never parsed into an int here, unlike the colour
     * fields above.
     */
    private String starNameTxtColorRGB;
    private String playBGPic;

    public int getTxtColor1() {
        return txtColor1;
    }

    public int getTxtColor2() {
        return txtColor2;
    }

    public int getTxtColor3() {
        return txtColor3;
    }

    public int getBtTxtColor1() {
        return btTxtColor1;
    }

    public int getBtTxtColor2() {
        return btTxtColor2;
    }

    public int getBtTxtColor3() {
        return btTxtColor3;
    }

    public int getBgColor1() {
        return bgColor1;
    }

    public int getBgColor2() {
        return bgColor2;
    }

    public int getBgColor3() {
        return bgColor3;
    }

    public int getBgColor4() {
        return bgColor4;
    }

    public int getBtColor2() {
        return btColor2;
    }

    public int getBtColor3() {
        return btColor3;
    }

    public int getBtColor4() {
        return btColor4;
    }

    public int getBtColor5() {
        return btColor5;
    }

    public int getBrandColor() {
        return brandColor;
    }

    public int getWarnTxtColor() {
        return warnTxtColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Returns the stored array, not a copy, so writing into it changes the theme for every reader.
     */
    public int[] getBtColor1() {
        return btColor1;
    }

    public String getStarNameTxtColorRGB() {
        return starNameTxtColorRGB;
    }

    public String getPlayBGPic() {
        return playBGPic;
    }
}
