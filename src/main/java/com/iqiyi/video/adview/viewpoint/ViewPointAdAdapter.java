/*
 * Binds pause-time product ads to list rows: each row shows a rounded poster, a price pair, a
 * description, an optional tip icon and an action button. The caller fills the adapter through
 * setAds, and getView then reads each ad's ViewPointAdData to set the row's views. Because rows
 * are recycled, every visibility and text is set again on each bind. A button click reads the ad
 * back from the button's tag, reports the click, and either opens the registration plugin or a web
 * container, depending on the same showPrice flag that hid the prices.
 */
package com.iqiyi.video.adview.viewpoint;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pingback.AdPingbackSender;
import com.iqiyi.video.adview.pingback.AdPingbackSenderImpl;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.ImageLoadListener;
import com.iqiyi.video.adview.view.img.ImageLoadResult;
import com.iqiyi.video.adview.view.img.options.ImageOptionsBuilder;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.utils.BaseUtils;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 定帧广告 适配器
 */
public class ViewPointAdAdapter extends BaseAdapter {
    /**
     * Set only when the constructor gets a non-null context; it is used both to inflate rows and
     * to open the web container on click.
     */
    private Context context;
    /**
     * Owned by the adapter and filled only through setAds; it stays null if the constructor
     * returned early, which getCount and getItem check for.
     */
    private List<CupidAD<ViewPointAdData>> ads;
    /**
     * A single sender shared by every row's click; it is reset before each send.
     */
    private AdPingbackSender eventDispatcher;
    private PlayerApi player;
    /**
     * Stays null if the font file cannot be loaded, and getView then keeps the layout's own font.
     */
    private Typeface typeface;

    /**
     * A null context leaves every field unset, so the adapter reports zero rows.
     */
    public ViewPointAdAdapter(Context con, PlayerApi player) {
        if (con == null) {
            return;
        }
        this.context = con;
        this.player = player;
        ads = new ArrayList<>();
        eventDispatcher = new AdPingbackSenderImpl();
        loadTypeface();
    }

    @Override
    public int getCount() {
        return ads == null ? 0 : ads.size();
    }

    @Override
    public Object getItem(int position) {
        return (ads != null && ads.size() > position) ? ads.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取定帧广告并显示
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows whose ad is missing are returned unchanged without being bound.
        if (getItem(position) == null) {
            return convertView;
        }
        final CupidAD item = (CupidAD) getItem(position);
        if (item == null) {
            return convertView;
        }
        final ViewPointAdData viewPointAdData = (ViewPointAdData) item.getCreativeObject();
        PlayerLog.verbose("PLAY_SDK_AD_VIEW_POINT", "ViewPointADAdapter", ", getView. ViewPointAD:", viewPointAdData, "");
        ViewHolder holder;
        // Views are looked up once when a row is inflated and cached in the tag, so a recycled row
        // skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_pause_view_point_tips, parent, false);
            holder = new ViewHolder();
            holder.poster = (AdDraweView) convertView.findViewById(R.id.ad_pause_view_point_poster);
            holder.discountedPrice = (TextView) convertView.findViewById(R.id.ad_pause_view_point_discounted_price);
            holder.price = (TextView) convertView.findViewById(R.id.ad_pause_view_point_price);
            holder.tipIcon = (ImageView) convertView.findViewById(R.id.ad_view_point_text);
            holder.description = (TextView) convertView.findViewById(R.id.ad_pause_view_point_description);
            holder.shoppingCartButton = (TextView) convertView.findViewById(R.id.shopingCartFont);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (typeface != null) {
            holder.discountedPrice.setTypeface(typeface);
            holder.price.setTypeface(typeface);
        }

        if (viewPointAdData != null) {

            // The check is on the exact string "false"; any other value, including null, shows the
            // prices.
            if ("false".equals(viewPointAdData.getShowPrice())) {
                //如果该字段为false,那么不展示价格
                holder.discountedPrice.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                holder.shoppingCartButton.setText(viewPointAdData.getButtonText());
            } else {
                holder.discountedPrice.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.VISIBLE);

                //按钮按接口的字段显示
                if (!BaseUtils.isEmpty(viewPointAdData.getButtonText())) {
                    holder.shoppingCartButton.setText(viewPointAdData.getButtonText());
                } else {
                    holder.shoppingCartButton.setText(R.string.view_point_ad_shopping_cart_font);
                }
            }
            AdDraweView poster = holder.poster;
            String imageUrl = viewPointAdData.getImageUrl();
            // The listener runs after loading finishes, by which time the row may hold a different
            // ad; it only clears the poster background.
            final ViewHolder capturedHolder =  holder;

            ImageLoadListener imageLoadlistener = new ImageLoadListener() {
                @Override
                public void onSuccess(ImageLoadResult result) {
                    if (capturedHolder != null && capturedHolder.poster != null) {
                        capturedHolder.poster.setBackground(null);
                    }
                }

                @Override
                public void onFail(int reason) {
                    if(DebugLog.isDebug()){
                        DebugLog.logError("ViewPointADAdapter", "onFail:" + reason);
                    }
                }
            };

            ImageOptionsBuilder imageOptionsBuilder = new ImageOptionsBuilder();
            // Gives the poster a corner radius of 10.
            imageOptionsBuilder.setRoundRadius(10);
            poster.loadImage(imageUrl, imageLoadlistener,imageOptionsBuilder.build());
            holder.tipIcon.setVisibility(viewPointAdData.isShowTipIcon() ? View.VISIBLE : View.GONE);
            holder.description.setText(viewPointAdData.getDescription());
            // Example: price "99" and discounted "59" gives "￥59" here and a struck-through "￥99"
            // below. With only price "99" this shows "￥99" and the struck-through view stays
            // empty.
            if (!BaseUtils.isEmpty(viewPointAdData.getDiscountedPrice())){
                holder.discountedPrice.setText("￥" + viewPointAdData.getDiscountedPrice());
            } else if (!BaseUtils.isEmpty(viewPointAdData.getPrice())) {
                holder.discountedPrice.setText("￥" + viewPointAdData.getPrice());
            } else {
                holder.discountedPrice.setText("");
            }

            // The original price is shown only when both values exist, so a lone price is never
            // struck through.
            if (!BaseUtils.isEmpty(viewPointAdData.getPrice()) && !BaseUtils.isEmpty(viewPointAdData.getDiscountedPrice())) {
                holder.price.setText("￥" + viewPointAdData.getPrice());
            } else {
                holder.price.setText("");
            }
            // OR-ing the flag is idempotent, so binding the same recycled view again does not
            // change it.
            holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        // The click handler reads the ad from this tag rather than from position, and the listener
        // is replaced on every bind.
        holder.shoppingCartButton.setTag(item);
        holder.shoppingCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CupidAD cupidAD = (CupidAD) v.getTag();
                if (cupidAD == null) {
                    return;
                }

                // These two steps run before the branch, so both the registration jump and the web
                // container are reported as clicks.
                CupidAdUtils.getAndSaveFV(cupidAD.getClickThroughUrl());

                CupidAdEventReporter.reportEvent(cupidAD.getAdId(), AdEvent.AD_EVENT_CLICK);
                if (cupidAD.getCreativeObject() != null && "false".equals(((ViewPointAdData) cupidAD.getCreativeObject()).getShowPrice())) {
                    //如果该字段为false,跳转注册页
                    CupidRegistrationParams cupidRegistrationParams = new CupidRegistrationParams();
                    if (cupidAD.getClickThroughUrl() != null) {
                        PlayerLog.verbose("ViewPointADAdapter", "onJumpToPlugin. clickThroughUrl: ", cupidAD.getClickThroughUrl());
                        cupidRegistrationParams.setRegistrationUrl(cupidAD.getClickThroughUrl());
                    }
                    cupidRegistrationParams.setType(4106);
                    if (cupidAD.getTunnel() != null) {
                        cupidRegistrationParams.setTunnel(cupidAD.getTunnel());
                    }
                    AdsUtilsHelper.onJumpToPlugin(cupidRegistrationParams);
                } else {
                    // With no creative object, an empty URL is passed to the web container.
                    String url = (cupidAD.getCreativeObject() != null ? ((ViewPointAdData) cupidAD.getCreativeObject()).getUrl() : "");
                    PlayerLog.verbose("ViewPointADAdapter", "openAdWebviewContainer. url:", url);
                    WebviewTool.openAdWebviewContainer(context, url, null);
                }
                // 发送点击pingback
                eventDispatcher.reset();
                PlayerInfo playerInfo = null;
                if (player != null) {
                    playerInfo = player.getPlayerInfo();
                }
                eventDispatcher.send(CupidAdUtils2.createPingbackData(item, 102, playerInfo, 10), true);
            }
        });

        return convertView;
    }


    /**
     * A null list is ignored, which keeps the current rows; otherwise the items are copied into
     * the adapter's own list and the view is refreshed.
     */
    public void setAds(List<CupidAD<ViewPointAdData>> adList) {
        if (adList != null) {
            ads.clear();
            ads.addAll(adList);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views that one inflated row looks up, so that recycling can reuse them.
     */
    public class ViewHolder {
        //海报
        AdDraweView poster;
        //折扣价格
        TextView discountedPrice;
        //原价
        TextView price;
        //购物车按钮
        TextView shoppingCartButton;
        ImageView tipIcon;
        //介绍
        TextView description;
    }

    /**
     * 加载系统字体
     */
    private void loadTypeface() {
        // If creation throws, only a debug log is written and typeface stays null.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile("/system/fonts/DroidSansFallback.ttf");
            } catch (Exception e) {
                PlayerLog.debug("PLAY_SDK", "ViewPointADAdapter Failed to create from file " + e.getMessage());
            }
        }
    }
}
