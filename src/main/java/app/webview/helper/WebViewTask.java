/*
 * An abstract unit of work; subclasses put their action in execute.
 */
package app.webview.helper;

public abstract class WebViewTask {

    public abstract void execute();
}
