/*
 * Runs a product detail page that issues two presenter requests, one for product detail and one
 * for the live list, which share one callback, and renders only when both have answered. Rendering
 * turns productInfo into recycler row descriptors and refreshes the bottom bar and popups through
 * ProductPopupManager. Popups and item views report user actions as integer codes to
 * obtainMessage, which routes them to sku selection, cart, purchase, coupon and live-entry
 * handling. Each sku value carries two separate choice flags: `selected` for the inline groups on
 * the page and `skuMenuSelected` for the popup sku list. findSelectedSku resolves either set of
 * flags to one sku, and updateSellOutStates marks the popup values that cannot lead to a sku in
 * stock. productInfo is replaced on every load and mutated in place by clicks, and the title bar
 * cross-fades and the header video plays or pauses as the list scrolls.
 */
package com.iqiyi.mall.rainbow.ui.product;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.beans.product.UiShopInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuPropInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuValueInfo;
import com.iqiyi.mall.rainbow.presenter.ProductDetailPresenter;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;
import com.iqiyi.mall.rainbow.ui.product.comment.ProductCommentView;
import com.iqiyi.mall.rainbow.ui.product.detail.ProductPopupManager;
import com.iqiyi.mall.rainbow.ui.product.item.CouponTipsItemView;
import com.iqiyi.mall.rainbow.ui.product.item.DetailTipsItemView;
import com.iqiyi.mall.rainbow.ui.product.item.ProductInfoItemView;
import com.iqiyi.mall.rainbow.ui.product.item.ShopItemView;
import com.iqiyi.mall.rainbow.ui.product.item.SkuGroupView;
import com.iqiyi.mall.rainbow.ui.product.item.SkuImageItemView;
import com.iqiyi.mall.rainbow.ui.product.item.SkuSelectedItemView;
import com.iqiyi.mall.rainbow.ui.product.item.SkuTextItemView;
import com.iqiyi.mall.rainbow.ui.product.item.WebViewItemView;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.iqiyi.mall.rainbow.util.local.LocalCartManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商品详情页
 */
public class ProductDetailFragment extends BaseRvFragment {

    /**
     * Dark and white versions of the favourite toggle, inflated in setupTitleBar and always
     * updated together by updateFavouriteIcon; they are null until initView has run.
     */
    ImageView favouriteIcon;
    ImageView favouriteWhiteIcon;
    private UiProductInfo productInfo;
    private String itemId;
    /**
     * Passed through unchanged to the detail request, local and server cart adds, and order
     * submission.
     */
    private String odtrk;
    /**
     * Result of the most recent failed request in the current load; it is reset to null by
     * loadData and read by renderProduct to pick the error page.
     */
    private String errorCode;
    /**
     * Counts answered requests in the current load; rendering waits for 2 because loadData issues
     * exactly two requests.
     */
    private int requestCount;
    /**
     * Set in onPause so that onResume reloads only when returning to the page, not on the first
     * resume after attachData has already loaded.
     */
    private boolean paused;
    private final ProductDetailPresenter presenter = new ProductDetailPresenter();
    private final ProductPopupManager actionHelper = new ProductPopupManager(this);
    /**
     * Purchase count, starting at 1 and overwritten by message 1106; used for both cart adds and
     * order submission.
     */
    private int quantity = 1;
    /**
     * When true, the live entry is never shown (see case 1115), and the flag is copied onto
     * productInfo on each render.
     */
    private boolean fromLive = false;
    /**
     * Remembers why the sku list was opened: true for purchase (1107), false for cart (1104).
     * checkSkuSelectedAndBuy uses it to continue with the right action after the user confirms.
     */
    private boolean pendingBuyNow = false;
    /**
     * Drops a second loadData while both requests of the previous one are still outstanding; it is
     * cleared once the second answer arrives.
     */
    private boolean isRequesting = false;

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> rawDataList) {
        // Reads launch parameters before the first load, which passes ui=true so that loading and
        // no-network states take the whole page instead of a toast.
        this.itemId = getStringParams("KEY_ITEM_ID");
        this.odtrk = getStringParams("KEY_ODTRK");
        this.fromLive = getBoolParams("KEY_FROM_LIVE");
        loadData(true);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setBackgroundColor(Color.WHITE);
        StatusBarUtil.setStatusBarIcon(getActivity(), true, true);
        ((RelativeLayout.LayoutParams) getBodyView().getLayoutParams()).addRule(RelativeLayout.ABOVE, getBottomView().getId());
        setupTitleBar();
        actionHelper.createBottomView();

        // The recycler header gets a top margin of dip2px(9).
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) getRecyclerView().getHeader().getLayoutParams();
        headerParams.topMargin = dip2px(9);

        // Pull-down refresh reloads quietly (ui=false); pulling at the footer does nothing because
        // the page has no further data to page in.
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                loadData(false);
            }

            @Override
            public void onFooterRefresh() {

            }
        });

        // Keeps the cart badge in step with sku count update events; onDestroy removes this
        // observer.
        NotificationUtil.getInstance().addObserver(skuUpdateObserver, R.id.EVENT_ID_SKUNUM_BY_UPDATE_SUCCESS);
    }

    @Override
    public void obtainMessage(int what, Object object) {
        super.obtainMessage(what, object);
        // Several cases below dereference productInfo, so they rely on a load having produced it.
        switch (what) {
            case 1101:
                actionHelper.dismissSkuList();
                break;
            case 1102:
                if (object != null) {
                    onSkuValueClicked((UiSkuValueInfo) object, false);
                }
                break;
            case 1103:
                if (object != null) {
                    onSkuValueClicked((UiSkuValueInfo) object, true);
                }
                break;
            case 1104:
                // Cart path: if a sku choice is still needed, the sku list opens in cart mode;
                // otherwise the current sku is added straight away.
                if (hasUnselectedSkuProp()) {
                    pendingBuyNow = false;
                    actionHelper.showSkuList();
                } else {
                    addToShoppingCart();
                }
                break;
            case 1105:
                // Confirm from the sku list: the choices made in the list are validated before the
                // cart add or purchase goes ahead.
                checkSkuSelectedAndBuy();
                break;
            case 1106:
                if (object != null) {
                    // The object is unboxed as an Integer, and a null object keeps the previous
                    // quantity.
                    quantity = (int) object;
                }
                break;
            case 1107:
                // Purchase path: login comes first, then the same sku check as the cart path but
                // in purchase mode, else direct order submission with the resolved sku id.
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(getActivity());
                } else if (hasUnselectedSkuProp()) {
                    pendingBuyNow = true;
                    actionHelper.showSkuList();
                } else {
                    ActivityNavigator.openProductSubmit(context, getSelectedSkuId(), quantity, odtrk);
                }
                break;
            case 1108:
                actionHelper.showTip(itemId);
                break;
            case 1109:
                actionHelper.dismissTip();
                break;
            case 1110:
                if (object != null) {
                    int position = (int) object;
                    // Marks the coupon at the given index as received ("1") in memory and reopens
                    // the tip popup so it shows the new state without a reload; the index must lie
                    // within couponList.
                    productInfo.couponList.get(position).hasReceived = "1";
                    actionHelper.showTip(itemId);
                }
                break;
            case 1111:
                actionHelper.updateTipState();
                break;
            case 1112:
                // Preview requires login, and it is skipped silently while no product data is
                // loaded.
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(getActivity());
                } else if (productInfo != null) {
                    ActivityNavigator.openProductPreview(getContext(), productInfo.mainImage, productInfo.title, productInfo.price, itemId);
                }
                break;
            case 1113:
                loadData(false);
                break;
            case 1114:
                if (object != null) {
                    boolean show = (boolean) object;
                    if (show) {
                        actionHelper.showLiveList();
                    } else {
                        actionHelper.dismissLiveList();
                    }
                }
                break;
            case 1115:
                // The live entry is handled only when the product has live entries, the page was
                // not opened from live, and isItemShowing(1101) holds; otherwise the message is
                // ignored.
                if (productInfo.liveList == null || productInfo.liveList.size() == 0 || fromLive || !isItemShowing(1101)) {
                    break;
                }
                if (object != null) {
                    boolean attach = (boolean) object;
                    if (attach) {
                        // Showing is posted to the page view so it runs on a later turn of the UI
                        // thread instead of inside the current callback.
                        getPageView().post(new Runnable() {
                            @Override
                            public void run() {
                                actionHelper.showLiveEnter();
                            }
                        });
                    } else {
                        actionHelper.dismissLiveEnter();
                    }
                }

                break;

        }
    }

    @Override
    public boolean onBackPressed() {
        // Back press is consumed in order: close any popup, then leave full-screen video in the
        // header row, and only then fall back to the default behaviour.
        if (actionHelper != null && actionHelper.dismissAnyPopup()) {
            return true;
        }
        BaseRvItemView itemView = getAdapter().getItemView(0);
        if (itemView instanceof ProductInfoItemView) {
            ProductInfoItemView productInfoItemView = (ProductInfoItemView) itemView;
            if (productInfoItemView.exitFullScreenVideo()) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the player obtained through RBWPlayerViewBuilder and unregisters the observer
        // added in initView.
        RBWPlayerViewBuilder.Builder(getContext()).destory();
        NotificationUtil.getInstance().removeObserver(skuUpdateObserver, R.id.EVENT_ID_SKUNUM_BY_UPDATE_SUCCESS);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes data on return from the background; the first resume is skipped because
        // attachData already loaded.
        if (paused) {
            loadData(false);
            paused = false;
        }
        // Sends a page-view event on every resume, including the first.
        PingbackSender.sendCustomEvent(PingbackSender.zyGoodsDetailsPage, (Map) null);

        // Resumes the header video only while the first row is attached and its top lies above
        // -getUiPx(375). For example, if that is 1000 px, a top at -600 plays the video and a top
        // at -1200 does not.
        BaseRvItemView itemView = getAdapter().getItemView(0);
        if (itemView != null && itemView.isAttached() && itemView.getLocationYInScreen() > -getUiPx(375)) {
            if(itemView instanceof ProductInfoItemView){
                ProductInfoItemView productInfoItemView = (ProductInfoItemView) itemView;
                productInfoItemView.playVideo();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback when the page is no longer visible; the player may not exist yet, hence
        // the null check.
        RBWPlayerView playerView = RBWPlayerViewBuilder.Builder(getContext()).getPlayerView();
        if (playerView != null) {
            playerView.onStop();
        }
    }

    /**
     * Puts a custom title into the title view and drops the body's BELOW rule, so the list extends
     * up under the title bar, which then floats over the header row.
     */
    private void setupTitleBar() {
        showTitleView();
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_product_detail_title, getTitleView(), true);
        RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) getBodyView().getLayoutParams();
        bodyParams.removeRule(RelativeLayout.BELOW);
        RelativeLayout titleLayout = contentView.findViewById(R.id.rl_title);
        RelativeLayout titleTransLayout = contentView.findViewById(R.id.rl_titleTrans);
        View backView = contentView.findViewById(R.id.iv_back);
        ImageView shareView = contentView.findViewById(R.id.iv_share);
        favouriteIcon = contentView.findViewById(R.id.iv_favourite);
        favouriteWhiteIcon = contentView.findViewById(R.id.iv_favouriteWhite);
        // Icons start in the unfavourited state until renderProduct applies the loaded value.
        updateFavouriteIcon(false);

        titleTransLayout.setAlpha(1f);
        titleLayout.setAlpha(1f);
        titleLayout.setOnClickListener(null);
        // Cross-fades the two title layers from the first row's on-screen top: titleLayout's alpha
        // is computed and titleTransLayout always gets the complement.
        getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {
            @Override
            public void onRvScrolled(RecyclerView recyclerView, int dx, int dy) {

                BaseRvItemView itemView = getAdapter().getItemView(0);
                if (itemView == null) {
                    titleLayout.setAlpha(1f);
                } else {
                    int y = itemView.getLocationYInScreen();
                    // A positive top means the first row still starts below the screen top, so the
                    // opaque title is hidden; a detached first row has scrolled away, so the title
                    // is fully opaque.
                    if (y > 0) {
                        titleLayout.setAlpha(0f);
                    } else if(!itemView.isAttached()){
                        titleLayout.setAlpha(1f);
                    }else {
                        // Alpha grows linearly over getUiPx(80+107) pixels of scroll. For example,
                        // if that is 374 px, a top at -187 gives 0.5, and a top at -374 or beyond
                        // gives at least 1, which pauses the header video; anything lower plays
                        // it.
                        float alpha = (-y) * 1.0f / ProductDetailFragment.this.getUiPx(80+107);
                        titleLayout.setAlpha(alpha);
                        if (itemView instanceof ProductInfoItemView) {
                            ProductInfoItemView productInfoItemView = (ProductInfoItemView) itemView;
                            if (alpha >= 1f) {
                                productInfoItemView.pauseVideo();
                            } else {
                                productInfoItemView.playVideo();
                            }
                        }
                    }
                }
                // The title layers always sum to full opacity, so one fades in exactly as the
                // other fades out.
                titleTransLayout.setAlpha(1f - titleLayout.getAlpha());
            }

            @Override
            public void onRvScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        backView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                ProductDetailFragment.this.getActivity().finish();
            }
        });

        shareView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                actionHelper.showShareDialog();
            }
        });

        // Toggling favourite is ignored before data is loaded, and it needs a network connection
        // and login. The icon is disabled while the request runs so repeated taps cannot send
        // overlapping toggles, and it is re-enabled in the callback on both success and failure.
        favouriteIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                if (productInfo == null) {
                    return;
                }
                if (!DeviceUtil.isNetworkConnected()) {
                    showToast(getString(R.string.common_no_network_toast));
                    return;
                }
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(getActivity());
                    return;
                }
                favouriteIcon.setEnabled(false);
                // Requests the opposite of the current state; the local flag flips only after the
                // server reports success.
                presenter.setFavourites(itemId, !productInfo.isFavourite, new ProductDetailPresenter.Callback() {
                    @Override
                    public void onFinished(boolean success, Object result) {
                        if (success) {
                            productInfo.isFavourite = !productInfo.isFavourite;
                            updateFavouriteIcon(productInfo.isFavourite);
                        } else {
                            String errorCode = (String) result;
                            // Error code "408" gets the timeout toast; any other failure gets a
                            // message naming the attempted action.
                            if (DataUtil.equals(errorCode, "408")) {
                                showTimeOutToast();
                            } else {
                                // On failure isFavourite still holds the old value, so false means
                                // adding failed ("收藏失败") and true means removing failed
                                // ("取消收藏失败").
                                String toast = !productInfo.isFavourite ? "收藏失败" : "取消收藏失败";
                                showToast(toast);
                            }
                        }
                        favouriteIcon.setEnabled(true);
                    }
                });
            }
        });
    }

    private void updateFavouriteIcon(boolean isFavourite) {
        favouriteIcon.setImageResource(isFavourite ? R.mipmap.ic_product_detail_liked_dark : R.mipmap.ic_product_detail_unlike_dark);
        favouriteWhiteIcon.setImageResource(isFavourite ? R.mipmap.ic_product_detail_liked_white : R.mipmap.ic_product_detail_unlike_white);
    }

    /**
     * ui=true is used for the first load and shows full-page loading and no-network states;
     * ui=false is used for refreshes and reports problems with a toast.
     */
    private void loadData(boolean ui) {
        if (!DeviceUtil.isNetworkConnected()) {
            if (ui) {
                showNoNetWorkUI(null);
            } else {
                // Both refresh indicators are completed so a pull-down started offline does not
                // keep spinning.
                showNoNetworkToast();
                onHeaderRefreshComplete();
                onFooterRefreshComplete();
            }
            return;
        }
        if (ui) {
            showLoading();
        }
        // A load already in progress absorbs this call, and its own completion renders the page.
        if(isRequesting){
            return;
        }
        isRequesting = true;
        // Counters are reset per load, so a stale count from an earlier load cannot trigger
        // rendering early.
        requestCount = 0;
        errorCode = null;
        ProductDetailPresenter.Callback callback = new ProductDetailPresenter.Callback() {
            // Belongs to this callback instance, which both requests share, so it stays true if
            // either request fails.
            private boolean failed;

            @Override
            public void onFinished(boolean success, Object result) {
                // Answers may arrive in either order. For example, if the detail request succeeds
                // and the live list fails, failed becomes true and errorCode takes the live
                // result. renderProduct(false, true) still shows the product whenever the
                // presenter holds one.
                ProductDetailFragment.this.requestCount++;
                failed |= !success;
                if (isFragmentValid()) {
                    // A success leaves any earlier failure code in place, so the page reports the
                    // last failure.
                    errorCode = success ? errorCode : (String) result;
                    if (requestCount == 2) {
                        renderProduct(!failed, true);
                    }
                }
                // Cleared even when the fragment is no longer valid, so a later load is not
                // blocked forever.
                if (requestCount == 2) {
                    isRequesting = false;
                }
            }
        };
        presenter.getProductDetailFromServer(itemId, odtrk, callback);
        presenter.getLiveList(itemId, callback);
    }

    /**
     * Validates the popup choices (skuMenuSelected): every non-null property with a value list
     * must have one chosen value. For example, properties Color and Size with nothing chosen
     * produce the toast "请选择 Color Size".
     */
    private void checkSkuSelectedAndBuy() {
        ArrayList<UiSkuPropInfo> unSelectPropList = new ArrayList<>();
        for (int i = 0; i < productInfo.skuPropList.size(); i++) {
            UiSkuPropInfo info = productInfo.skuPropList.get(i);
            if (info != null && info.valueList != null) {
                boolean isSelected = false;
                for (int j = 0; j < info.valueList.size(); j++) {
                    if (info.valueList.get(j) != null && info.valueList.get(j).skuMenuSelected) {
                        isSelected = true;
                        break;
                    }
                }
                if (!isSelected) {
                    unSelectPropList.add(info);
                }
            }
        }
        if (unSelectPropList.size() != 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("请选择");
            for (int i = 0; i < unSelectPropList.size(); i++) {
                sb.append(" ").append(unSelectPropList.get(i).name);
            }
            ToastUtils.showText(getContext(), sb.toString());
        } else {
            // The resolved sku comes from productInfo.selectedSkuInfo, which onSkuValueClicked set
            // from the popup flags.
            actionHelper.dismissSkuList();
            if(pendingBuyNow){
                ActivityNavigator.openProductSubmit(context, getSelectedSkuId(), quantity, odtrk);
            }else{
                addToShoppingCart();
            }

        }
    }

    /**
     * A logged-out user's sku goes to LocalCartManager, and the badge shows its local total. A
     * logged-in user's add goes to the server, whose result is the new cart total as an Integer; a
     * failure or a null result shows the failure toast.
     */
    private void addToShoppingCart() {
        if (!UserInfoGetter.getInstance().hasLogin()) {
            if(LocalCartManager.getInstance().addSku(getSelectedSkuId(), String.valueOf(quantity), odtrk)){
                onAddedToCart(LocalCartManager.getInstance().getTotalNum());
            }else {
                String msg = getContext().getResources().getString(R.string.add_to_shopping_cart_fail);
                actionHelper.showToast(msg, false);
            }
            return;
        }
        presenter.addToShoppingCart(getSelectedSkuId(), quantity, odtrk, new ProductDetailPresenter.Callback() {
            @Override
            public void onFinished(boolean success, Object result) {
                // The answer is dropped if the fragment has gone, since the toast and badge need a
                // live view.
                if (isFragmentValid()) {
                    if (success && result != null) {
                        int cartSum = (int) result;
                        onAddedToCart(cartSum);
                    } else {
                        String msg = getContext().getResources().getString(R.string.add_to_shopping_cart_fail);
                        actionHelper.showToast(msg, false);
                    }
                }
            }
        });
    }

    /**
     * Stores the total on productInfo so that later re-renders, which set the badge from
     * shoppingCartNum, keep it.
     */
    void onAddedToCart(int cartSum){
        productInfo.shoppingCartNum = cartSum;
        actionHelper.setBuyCount(cartSum);
        String msg = getContext().getResources().getString(R.string.add_to_shopping_cart_success);
        actionHelper.showToast(msg, true);
    }

    /**
     * success means both requests succeeded. haveData=true takes fresh data from the presenter,
     * while false re-renders the current productInfo after an inline sku click. The whole row list
     * is rebuilt each time and replaces the adapter's data.
     */
    private void renderProduct(boolean success, boolean haveData) {
        hideLoading();
        ArrayList<BaseRvItemInfo> itemInfoList = new ArrayList<>();
        if (haveData) {
            productInfo = presenter.getProductInfo();
        }
        actionHelper.setProductInfo(productInfo);
        if (productInfo != null) {
            productInfo.isFromLive = this.fromLive;
            // The header row receives productInfo.clone() rather than the shared object.
            itemInfoList.add(new BaseRvItemInfo(productInfo.clone(), ProductInfoItemView.class));
            boolean hasSku = false;
            // Inline sku groups appear only for single-sale-colour products. Each non-null
            // property with a value list adds a group row and then a row with its currently
            // selected value, which is null when none is selected.
            if (hasSingleSaleColorProp()) {
                for (int prop = 0; prop < productInfo.skuPropList.size(); prop++) {
                    if (productInfo.skuPropList.get(prop) == null) {
                        continue;
                    }
                    if (productInfo.skuPropList.get(prop).valueList == null) {
                        continue;
                    }
                    hasSku = true;
                    ArrayList<BaseRvItemInfo> skuItemList = new ArrayList<>();
                    String propValue = null;
                    for (int value = 0; value < productInfo.skuPropList.get(prop).valueList.size(); value++) {
                        // Each value row gets its own clone; products with sku icons use image
                        // rows, others use text rows.
                        UiSkuValueInfo skuValueInfo = (UiSkuValueInfo) productInfo.skuPropList.get(prop).valueList.get(value).clone();
                        if (skuValueInfo != null) {
                            if (skuValueInfo.selected) {
                                propValue = skuValueInfo.value;
                            }
                            if (productInfo.hasSkuIcon) {
                                skuItemList.add(new BaseRvItemInfo(skuValueInfo, SkuImageItemView.class));
                            } else {
                                skuItemList.add(new BaseRvItemInfo(skuValueInfo, SkuTextItemView.class));
                            }
                        }
                    }
                    itemInfoList.add(new BaseRvItemInfo(skuItemList, SkuGroupView.class));
                    itemInfoList.add(new BaseRvItemInfo(propValue, SkuSelectedItemView.class));
                }
            }
            if (productInfo.couponCount > 0) {
                // Tells the coupon row whether sku rows come before it: "1" if they do, "0" if
                // not.
                itemInfoList.add(new BaseRvItemInfo(hasSku ? "1" : "0", productInfo, CouponTipsItemView.class));
            }
            UiShopInfo shopInfo = productInfo.shopInfo;
            if (shopInfo != null) {
                itemInfoList.add(new BaseRvItemInfo(shopInfo, ShopItemView.class));
            }
            ProductCommentBean comment = productInfo.commentsList;
            // The comment bean gets the item id before the comment row is built from productInfo.
            if (comment != null) {
                comment.itemId = itemId;
            }
            // The comment row is added even when commentsList is null.
            itemInfoList.add(new BaseRvItemInfo(productInfo, ProductCommentView.class));

            // Non-blank details add a tips header row followed by a web view row with the details.
            if (WeightedStringUtils.isNotBlank(productInfo.details)) {
                itemInfoList.add(new BaseRvItemInfo(DetailTipsItemView.class));
                itemInfoList.add(new BaseRvItemInfo(productInfo.details, WebViewItemView.class));
            }
            actionHelper.showBottomView();
            actionHelper.setBuyCount(productInfo.shoppingCartNum);
            updateFavouriteIcon(productInfo.isFavourite);
            // With no live entries the live entry is hidden here; it is shown only through message
            // 1115.
            if (productInfo.liveList == null || productInfo.liveList.size() == 0) {
                actionHelper.dismissLiveEnter();
            }
            setCanPullDown(true);
        } else {
            // No product: both requests succeeding gives the empty page, error code "408" gives
            // the error page with that code, and any other failure gives the generic response
            // error page.
            actionHelper.dismissLiveEnter();
            if (success) {
                showEmptyUI("");
            } else if (DataUtil.equals(errorCode, "408")) {
                showErrorUI(errorCode);
            } else {
                showErrorResponeseUI("");
            }
        }
        // Runs on every path, so a failed load clears old rows and always stops the refresh
        // indicators.
        updateData(itemInfoList);
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
    }

    /**
     * Prefers the resolved sku's kid and falls back to the product's defaultSkuId when no full
     * combination has been chosen.
     */
    private String getSelectedSkuId() {
        UiSkuInfo skuInfo = productInfo.selectedSkuInfo;
        return skuInfo != null ? skuInfo.kid : (productInfo != null ? productInfo.defaultSkuId : null);
    }

    /**
     * Within the clicked value's property (matched by pid), the clicked value (matched by vid) is
     * toggled and its siblings are cleared, so a property has at most one choice. For example,
     * with A selected, clicking A leaves nothing selected and clicking B selects only B. Only the
     * first matching property is processed.
     */
    private void onSkuValueClicked(UiSkuValueInfo skuValueInfo, boolean inSkuMenu) {
        for (int i = 0; i < productInfo.skuPropList.size(); i++) {
            if (skuValueInfo.pid.equals(productInfo.skuPropList.get(i).pid)) {
                for (int j = 0; j < productInfo.skuPropList.get(i).valueList.size(); j++) {
                    UiSkuValueInfo info = productInfo.skuPropList.get(i).valueList.get(j);
                    if (skuValueInfo.vid.equals(info.vid)) {
                        if (inSkuMenu) {
                            productInfo.skuPropList.get(i).valueList.get(j).skuMenuSelected = !skuValueInfo.skuMenuSelected;
                        } else {
                            productInfo.skuPropList.get(i).valueList.get(j).selected = !skuValueInfo.selected;
                        }
                    } else {
                        if (inSkuMenu) {
                            productInfo.skuPropList.get(i).valueList.get(j).skuMenuSelected = false;
                        } else {
                            productInfo.skuPropList.get(i).valueList.get(j).selected = false;
                        }
                    }
                }
                break;
            }
        }
        // Re-resolves the sku from the flag set that belongs to where the click came from.
        productInfo.selectedSkuInfo = findSelectedSku(inSkuMenu);
        // Popup clicks refresh the sold-out marks and the list in place; inline clicks rebuild the
        // page rows from the updated productInfo.
        if (inSkuMenu) {
            updateSellOutStates();
            actionHelper.refreshSkuList();
        } else {
            renderProduct(true, false);
        }

    }

    /**
     * args[0] must be an Integer cart count; it is applied straight to the buy badge.
     */
    NotificationUtil.NotificationCenterDelegate skuUpdateObserver = (id, args) -> actionHelper.setBuyCount((Integer) args[0]);

    /**
     * Inline sku groups and inline selection checks apply only when both flags are true.
     */
    private boolean hasSingleSaleColorProp() {
        return productInfo.isSingleSaleProp && productInfo.hasColorProp;
    }

    /**
     * Decides whether the sku list must open before a cart add or purchase. It is false with no
     * properties, or with a single property of at most one value. It is always true for products
     * that are not single-sale-colour. Otherwise it is true only when some property with a value
     * list has no inline selection.
     */
    private boolean hasUnselectedSkuProp() {
        if (productInfo == null || productInfo.skuPropList == null || productInfo.skuPropList.size() <= 0) {
            return false;
        }
        if (productInfo.skuPropList.size() == 1
                && productInfo.skuPropList.get(0) != null
                && productInfo.skuPropList.get(0).valueList != null
                && productInfo.skuPropList.get(0).valueList.size() <= 1) {
            return false;
        }
        if (!hasSingleSaleColorProp()) {
            return true;
        }
        boolean hasUnselectSku = false;
        for (int prop = 0; prop < productInfo.skuPropList.size(); prop++) {
            ArrayList<UiSkuValueInfo> valueList = productInfo.skuPropList.get(prop).valueList;
            if (valueList == null) {
                continue;
            }
            boolean isSelectedSku = false;
            for (int value = 0; value < valueList.size(); value++) {
                if (valueList.get(value) != null && valueList.get(value).selected) {
                    isSelectedSku = true;
                    break;
                }
            }
            if (!isSelectedSku) {
                hasUnselectSku = true;
                break;
            }
        }
        return hasUnselectSku;
    }

    /**
     * Collects one chosen value per property from either the inline or the popup flags; any
     * property with a value list but no choice empties the collection.
     */
    private UiSkuInfo findSelectedSku(boolean inSkuMenu) {
        if (productInfo == null || productInfo.skuPropList == null || productInfo.skuPropList.size() <= 0) {
            return null;
        }
        ArrayList<UiSkuValueInfo> selectValueList = new ArrayList<>();
        if (!inSkuMenu) {
            for (int i = 0; i < productInfo.skuPropList.size(); i++) {
                ArrayList<UiSkuValueInfo> valueList = productInfo.skuPropList.get(i).valueList;
                if (valueList == null) {
                    continue;
                }
                boolean isSelected = false;
                for (int j = 0; j < valueList.size(); j++) {
                    if (valueList.get(j) != null && valueList.get(j).selected) {
                        selectValueList.add(valueList.get(j));
                        isSelected = true;
                        break;
                    }
                }
                if (!isSelected) {
                    selectValueList.clear();
                    break;
                }
            }
        } else {
            for (int i = 0; i < productInfo.skuPropList.size(); i++) {
                ArrayList<UiSkuValueInfo> valueList = productInfo.skuPropList.get(i).valueList;
                if (valueList == null) {
                    continue;
                }
                boolean isSelected = false;
                for (int j = 0; j < valueList.size(); j++) {
                    if (valueList.get(j) != null && valueList.get(j).skuMenuSelected) {
                        selectValueList.add(valueList.get(j));
                        isSelected = true;
                        break;
                    }
                }
                if (!isSelected) {
                    selectValueList.clear();
                    break;
                }
            }
        }
        // Returns the first sku all of whose values appear among the chosen ones, compared by
        // non-blank vid. For example, with Red and M chosen, a sku [Red, M] matches and [Red, L]
        // fails on L. Chosen values need not all be on the sku, and null comes back when nothing
        // matches.
        for (int i = 0; i < productInfo.skuList.size(); i++) {
            if (productInfo.skuList.get(i) == null) {
                continue;
            }
            ArrayList<UiSkuValueInfo> valueList = productInfo.skuList.get(i).valueList;
            if (valueList == null) {
                continue;
            }

            boolean isFound = true;
            for (int j = 0; j < valueList.size(); j++) {
                boolean isMatched = false;
                for (int k = 0; k < selectValueList.size(); k++) {
                    if (valueList.get(j) == null || selectValueList.get(k) == null) {
                        continue;
                    }
                    String vid1 = valueList.get(j).vid;
                    String vid2 = selectValueList.get(k).vid;
                    if (WeightedStringUtils.isNotBlank(vid1) && WeightedStringUtils.isNotBlank(vid2) && vid1.equals(vid2)) {
                        isMatched = true;
                        break;
                    }
                }
                if (!isMatched) {
                    isFound = false;
                    break;
                }
            }
            if (isFound) {
                return productInfo.skuList.get(i);
            }
        }
        return null;
    }

    // A value is sold out when no sku with stock matches it combined with the other current selections
    private void updateSellOutStates() {
        // Only popup flags are read here, and isSellOut is rewritten for every value on each call.
        if (productInfo == null || productInfo.skuPropList == null || productInfo.skuPropList.size() <= 0) {
            return;
        }
        ArrayList<UiSkuValueInfo> selectValueList = new ArrayList<>();

        // Takes the first popup-chosen value from each property as the current selection.
        for (int i = 0; i < productInfo.skuPropList.size(); i++) {
            ArrayList<UiSkuValueInfo> valueList = productInfo.skuPropList.get(i).valueList;
            if (valueList == null) {
                continue;
            }
            for (int j = 0; j < valueList.size(); j++) {
                if (valueList.get(j) != null && valueList.get(j).skuMenuSelected) {
                    selectValueList.add(valueList.get(j));
                    break;
                }
            }
        }

        // Clears every mark before recomputing, so values freed by a changed selection become
        // available again.
        for (int i = 0; i < productInfo.skuPropList.size(); i++) {
            ArrayList<UiSkuValueInfo> valueList = productInfo.skuPropList.get(i).valueList;
            if (valueList == null) {
                continue;
            }
            for (int j = 0; j < valueList.size(); j++) {
                valueList.get(j).isSellOut = false;
            }
        }

        // For each value v, the candidate is the current selection with its own property's choice
        // replaced by v, or with v appended if that property has none. For example, with Red and M
        // chosen, testing L gives [Red, L] and testing Blue gives [Blue, M].
        for (int i = 0; i < productInfo.skuPropList.size(); i++) {
            ArrayList<UiSkuValueInfo> curSelectValueList = new ArrayList<>();
            curSelectValueList.addAll(selectValueList);
            ArrayList<UiSkuValueInfo> propValueList = productInfo.skuPropList.get(i).valueList;
            if (propValueList == null) {
                continue;
            }
            for (int j = 0; j < propValueList.size(); j++) {
                if (propValueList.get(j) == null) {
                    continue;
                }
                boolean isFound = false;
                for (int k = 0; k < curSelectValueList.size(); k++) {
                    if (productInfo.skuPropList.get(i) == null) {
                        continue;
                    }
                    if (productInfo.skuPropList.get(i).pid.equals(curSelectValueList.get(k).pid)) {
                        curSelectValueList.set(k, propValueList.get(j));
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    curSelectValueList.add(propValueList.get(j));
                }

                // v stays available only if some sku contains every candidate value and has
                // quantity above 0. For example, if [Red, L] exists only with quantity 0, L is
                // marked sold out while Red is chosen.
                boolean isOut = true;
                for (int k = 0; k < productInfo.skuList.size(); k++) {
                    if (productInfo.skuList.get(k) == null) {
                        continue;
                    }
                    ArrayList<UiSkuValueInfo> skuValueList = productInfo.skuList.get(k).valueList;
                    if (skuValueList == null) {
                        continue;
                    }

                    boolean skuHasSelection = true;
                    for (int l = 0; l < curSelectValueList.size(); l++) {
                        boolean isMatched = false;
                        for (int m = 0; m < skuValueList.size(); m++) {
                            if (skuValueList.get(m) == null || curSelectValueList.get(l) == null) {
                                continue;
                            }
                            String vid1 = skuValueList.get(m).vid;
                            String vid2 = curSelectValueList.get(l).vid;
                            if (WeightedStringUtils.isNotBlank(vid1) && WeightedStringUtils.isNotBlank(vid2) && vid1.equals(vid2)) {
                                isMatched = true;
                                break;
                            }
                        }
                        if (!isMatched) {
                            skuHasSelection = false;
                            break;
                        }
                    }
                    if (skuHasSelection) {
                        if (productInfo.skuList.get(k).quantity > 0) {
                            isOut = false;
                            break;
                        }
                    }
                }

                propValueList.get(j).isSellOut = isOut;
            }
        }
    }
}
