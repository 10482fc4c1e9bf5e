/*
 * Holds colour strings and a numeric style type for a download button, with two preset factory
 * methods. Each call returns a new, mutable instance.
 */
package app.download.webview;

public class ButtonStyle
{
    public int styleType;

    public String bgColor;

    public String textColor;

    public String buttonColor;

    public String highlightColor;

    public String subTextColor;

    /**
     * Leaves subTextColor null, unlike nightStyle, so readers of that field must handle null.
     */
    public static ButtonStyle defaultStyle()
    {
        ButtonStyle buttonStyle = new ButtonStyle();
        buttonStyle.bgColor = "#f5f5f5";
        buttonStyle.buttonColor = "#23D41E";
        buttonStyle.textColor = "#333333";
        buttonStyle.highlightColor = "#FFFFFF";
        buttonStyle.styleType = 2;
        return buttonStyle;
    }


    /**
     * Sets styleType 1, where defaultStyle sets 2.
     */
    public static ButtonStyle nightStyle()
    {
        ButtonStyle buttonStyle = new ButtonStyle();
        buttonStyle.bgColor = "#F5F7FA";
        buttonStyle.buttonColor = "#23DE68";
        buttonStyle.textColor = "#FFFFFF";
        buttonStyle.highlightColor = "#FFFFFF";
        buttonStyle.subTextColor = "#222222";
        buttonStyle.styleType = 1;
        return buttonStyle;
    }
}
