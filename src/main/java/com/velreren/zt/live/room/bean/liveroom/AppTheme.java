package com.velreren.zt.live.room.bean.liveroom;

public class AppTheme {
    private String starNameTxtColorRGB;
    private String txtColor1;
    private String btTxtColor2;
    private String bgColor2;
    private String bgColor1;
    private String txtColor2;
    private String brandColor;
    private String txtColor3;
    private String warnTxtColor;
    private String btTxtColor1;
    private String btColor1;
    private String playBGPic;
    private String lineColor;
    private String bgColor3;
    private String bgColor4;
    private String btColor2;
    private String btColor4;
    private String btColor5;
    private String btTxtColor3;
    private String btColor3;

    public String getStarNameTxtColorRGB() {
        return starNameTxtColorRGB;
    }

    public String getTxtColor1() {
        return txtColor1;
    }

    public String getBtTxtColor2() {
        return btTxtColor2;
    }

    public String getBgColor2() {
        return bgColor2;
    }

    public String getBgColor1() {
        return bgColor1;
    }

    public String getTxtColor2() {
        return txtColor2;
    }

    public String getBrandColor() {
        return brandColor;
    }

    public String getTxtColor3() {
        return txtColor3;
    }

    public String getWarnTxtColor() {
        return warnTxtColor;
    }

    public String getBtTxtColor1() {
        return btTxtColor1;
    }

    public String getBtColor1() {
        return btColor1;
    }

    public String getPlayBGPic() {
        return playBGPic;
    }

    public String getLineColor() {
        return lineColor;
    }

    public String getBgColor3() {
        return bgColor3;
    }

    public String getBgColor4() {
        return bgColor4;
    }

    public String getBtColor2() {
        return btColor2;
    }

    public String getBtColor4() {
        return btColor4;
    }

    public String getBtColor5() {
        return btColor5;
    }

    public String getBtTxtColor3() {
        return btTxtColor3;
    }

    public String getBtColor3() {
        return btColor3;
    }

}
