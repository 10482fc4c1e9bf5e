/*
 * A back-popup listener for a web page. Showing the popup sends one delivery record through
 * DeliverHelper, and so does clicking it. Closing and dismissing do nothing.
 */
package app.webview.helper;

import android.content.Context;
import android.view.View;

import org.velreren.context.back.listener.BackPopupListener;
import org.velreren.video.module.deliver.exbean.DeliverExBean;
import stats.deliver.api.impl.DeliverHelper;

public class WebViewBackListener implements BackPopupListener {

    private Context appContext;

    private String url = "";

    private String title = "";

    private String pageType = "";

    private String source = "";

    /**
     * Keeps the application context rather than the given one, so the listener does not hold an
     * activity alive; context must not be null.
     */
    public WebViewBackListener(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onShow() {
        // A new bean is built for each event, so every show and every click produces its own
        // delivery.
        DeliverExBean exBean = new DeliverExBean();
        DeliverHelper.deliverData(appContext, exBean);
    }

    @Override
    public void onClick(View view) {
        DeliverExBean exBean = new DeliverExBean();
        DeliverHelper.deliverData(appContext, exBean);
    }

    @Override
    public void onCloseClick(View view) {

    }

    @Override
    public void onDismiss() {

    }
}
