/*
 * A named click callback: ClickEventManager calls handleClick and removes listeners by matching
 * this name.
 */
package app.webview.helper;

public abstract class ClickEvent {


    private String name = "";


    public ClickEvent(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }


    public abstract void handleClick();

}
