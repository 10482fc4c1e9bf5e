/*
 * Row that renders an HTML string in a WebView inset by 20 on the left and right. The margins are
 * set once when the view is created. Each bind with non-null data reloads the page from that
 * string.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1108, spanCount = 1)
public class WebViewItemView extends BaseRvItemView {
    private WebView webView;
    private RelativeLayout rl_container;

    public WebViewItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_webview;
    }

    @Override
    protected void initView(Context context, View v) {
        rl_container = (RelativeLayout) v.findViewById(R.id.rl_container);
        webView = (WebView) v.findViewById(R.id.webView);
        setLeftMargin(webView, 20, 1);
        setRightMargin(webView, 20, 1);
    }

    @Override
    protected void setView() {
        // The bound data must be a String, because any other non-null type fails the cast. Null
        // data leaves the previously loaded page in place.
        if (getData() != null) {
            // The markup is loaded inline with no base URL, so relative links and images
            // inside it cannot resolve.
            webView.loadDataWithBaseURL(null, (String)getData(),
                    "text/html", "UTF-8", null);
        }
    }
}
