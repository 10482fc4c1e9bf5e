/*
 * Owns the product-detail popups: the live entry badge, live list, bottom bar, SKU picker and
 * coupon tip. Each view is created lazily against the fragment's page or bottom view and reused
 * afterwards. Every show method reads the shared productInfo at call time, so setProductInfo must
 * come first to show current data. Show methods refresh a view's data and animate it in only when
 * it is not already showing, and dismiss methods act only on a showing view.
 */
package com.iqiyi.mall.rainbow.ui.product.detail;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.ui.product.item.ProductLiveItemView;
import com.iqiyi.mall.rainbow.util.local.LocalCartManager;

import java.util.ArrayList;

public class ProductPopupManager {
    /**
     * Supplies the context, the page container and the bottom container for every popup.
     */
    private BaseRvFragment fragment;
    
    private ProductLiveEnterView liveEnterView;
    private LiveListView liveListView;
    private ProductBottomView bottomView;
    private ProductSkuListView skuListView;
    private CouponView tipView;
    
    /**
     * The data the show and refresh methods push into the popups; it may still be null before
     * setProductInfo.
     */
    private UiProductInfo productInfo;
    
    public ProductPopupManager(BaseRvFragment fragment){
        this.fragment = fragment;
    }
    
    public void setProductInfo(UiProductInfo productInfo) {
        this.productInfo = productInfo;
    }
    
    public void dismissLiveEnter(){
        if(liveEnterView != null && liveEnterView.isShowing()){
            liveEnterView.dismissWithAnimation();
        }
    }

    public void dismissLiveList(){
        if(liveListView != null && liveListView.isShowing()){
            liveListView.dismissWithAnimation();
        }
    }
    
    public void dismissSkuList(){
        if(skuListView != null && skuListView.isShowing()){
            skuListView.dismissWithAnimation();
        }
    }
    
    /**
     * Replaces any bottom bar already held with a new instance against the fragment's bottom view.
     */
    public void createBottomView(){
        bottomView = new ProductBottomView(fragment, fragment.getBottomView());
    }
    
    //是否有正在显示的Popup
    public boolean dismissAnyPopup(){
        // Closes at most one popup per call, checking in the order SKU list, coupon tip, live
        // list; the live entry badge is never counted. Returns true when one was closed, so each
        // call peels off one layer.
        if(skuListView != null && skuListView.isShowing()){
            dismissSkuList();
            return true;
        }else if(tipView != null && tipView.isShowing()){
            dismissTip();
            return true;
        }else if(liveListView != null && liveListView.isShowing()){
            dismissLiveList();
            return true;
        }
        return false;
    }
    
    //刷新Tip
    public void updateTipState(){
        if(tipView != null && tipView.isShowing()){
            // Reloads the coupons of a visible tip, passing 0 to loadCoupons; a hidden tip is left
            // as is.
            tipView.loadCoupons(0);
        }
    }
    
    public void showBottomView(){
        if(bottomView == null){
            bottomView = new ProductBottomView(fragment, fragment.getBottomView());
        }
        // Pushes productInfo on every call, even when it is still null.
        bottomView.setProductInfo(productInfo);
        if(bottomView != null && !bottomView.isShowing()){
            bottomView.show();
        }
    }
    
    public void showLiveEnter(){
        if(liveEnterView == null){
            liveEnterView = new ProductLiveEnterView(fragment, fragment.getPageView());
        }
        // With no productInfo, null is passed, which makes setLiveData stop any cover cycle and
        // show no cover.
        if(productInfo != null){
            liveEnterView.setLiveData(productInfo.liveList);
        }else{
            liveEnterView.setLiveData(null);
        }
        if(liveEnterView != null && !liveEnterView.isShowing()){
            liveEnterView.showWithAnimation();
        }
    }
    
    public void showLiveList(){
        if(liveListView == null){
            liveListView = new LiveListView(fragment, fragment.getPageView());
        }
        ArrayList<BaseRvItemInfo> list = new ArrayList<>();
        // productInfo is read without a null check here, so showLiveList needs setProductInfo to
        // have run with a non-null value.
        if(productInfo.liveList != null) {
            for (int i = 0; i < productInfo.liveList.size(); i ++){
                list.add(new BaseRvItemInfo(productInfo.liveList.get(i), ProductLiveItemView.class));
            }
        }
        liveListView.setData(list);
        if(liveListView != null && !liveListView.isShowing()){
            liveListView.showWithAnimation();
        }
    }
    
    public void showShareDialog(){
        // Opens nothing when there is no product or no share target; otherwise copies title,
        // description, URL, image and weibo title into the dialog.
        if(productInfo == null || productInfo.shareTarget == null) {
            return;
        }
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        shareInfo.title = productInfo.shareTarget.getBizParams().getTitle();
        shareInfo.discription = productInfo.shareTarget.getBizParams().getDescription();
        shareInfo.url = productInfo.shareTarget.getBizParams().getUrl();
        shareInfo.thumbUrl = productInfo.shareTarget.getBizParams().getImage();
        shareInfo.webotitle = productInfo.shareTarget.getBizParams().getWeibotitle();
        new ShareDialog.Builder(fragment.getContext())
                .setShareInfo(shareInfo)
                .justShowShareItems()
                .setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                    @Override
                    public boolean onItemClick(ShareDialog dialog, int itemPosition) {
                        return false;
                    }
                })
                .show();
    }
    
    public void showSkuList(){
        if(skuListView == null){
            skuListView = new ProductSkuListView(fragment, fragment.getPageView());
        }
        // Binds current data before the sheet animates in, so it never appears with stale options.
        refreshSkuList();
        if(!skuListView.isShowing()){
            skuListView.showWithAnimation();
        }
    }
    
    public void refreshSkuList(){
        // A no-op until showSkuList has created the sheet once.
        if(skuListView == null){
            return;
        }
        skuListView.bindProductInfo(productInfo);
        skuListView.updateView();
    }
    
    public void setBuyCount(int count) {
        if(bottomView != null) {
            // For a user who is not logged in, the given count is replaced by the local cart
            // total.
            if(!UserInfoGetter.getInstance().hasLogin()) {
                count = LocalCartManager.getInstance().getTotalNum();
            }
            bottomView.setBuyCount(count);
        }
    }
    
    public void showToast(String text, boolean success){
        // Builds a custom centred toast whose icon is chosen by success: the success image when
        // true, the error image otherwise.
        Toast toast = new Toast(fragment.getContext());
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.view_product_detail_toast, null);
        TextView textView = view.findViewById(R.id.textView);
        ImageView imageView = view.findViewById(R.id.imageView);
        textView.setText(text);
        imageView.setImageResource(success?R.mipmap.ic_product_detail_toast_success : R.mipmap.ic_product_detail_toast_error);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
    
    public void showTip(String tip){
        if(tipView == null){
            tipView = new CouponView(fragment, fragment.getPageView());
            // The product id is set only when the view is created. Later calls keep the first id.
            tipView.setProductId(tip);
        }
        // Unlike the product id, the product info is refreshed on every call.
        tipView.setProductInfo(productInfo);
        if(!tipView.isShowing()){
            tipView.showWithAnimation();
        }
    }
    
    public void dismissTip(){
        if(tipView != null && tipView.isShowing()){
            tipView.dismissWithAnimation();
        }
    }
}
