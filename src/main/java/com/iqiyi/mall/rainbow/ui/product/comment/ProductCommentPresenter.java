/*
 * Fetches product comments one page at a time through the app's Retrofit API and passes the parsed
 * page, or null, to a callback. The page counter is kept between calls. It is sent with each
 * request and advanced only after an HTTP-successful response, so after a failure the next request
 * asks for the same page.
 */
package com.iqiyi.mall.rainbow.ui.product.comment;

import android.util.Log;

import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentsReq;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;

import retrofit2.Response;

class ProductCommentPresenter {
    /**
     * Next page to request; setPage resets it, for example to 0 for a fresh start.
     */
    private int page = 1;

    public void setPage(int page) {
        this.page = page;
    }

    public interface CommentCallback{
        void onResult(ProductCommentBean productCommentBean);
    }

    public void loadComments(String itemId, CommentCallback callback){
        ProductCommentsReq req = new ProductCommentsReq(itemId,String.valueOf(page));
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getProductComments(req).enqueue(new RetrofitCallback<BaseResponse<ProductCommentBean>>() {
            @Override
            public void onFailure(Throwable t) {
                Log.e(getClass().getSimpleName(),"onFailure = " + t.getMessage());
                // A network failure reports null, so callers handle it the same way as an empty
                // result.
                callback.onResult(null);
            }

            @Override
            public void onResponse(Response<BaseResponse<ProductCommentBean>> response) {
                if (response.isSuccessful()) {
                    // The increment comes before the body null check, so a successful response
                    // with no body still advances the page.
                    page++;
                    if(response.body() != null){
                        callback.onResult(response.body().getData());
                        return;
                    }
                }
                // Non-2xx responses and successful responses with a null body both end here with
                // null.
                callback.onResult(null);
            }
        });
    }
}
