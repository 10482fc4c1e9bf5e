/*
 * Base class for the fixed-width cards of a two-column content waterfall, plus static helpers that
 * turn feed data into those cards. createWaterfallCards maps each HomeContentItem by its type code
 * to a card view class. For live and playback items it first converts the data through
 * parseUiContentInfo and reads their selected state from a fragment-scoped ItemIdSetViewModel.
 * Subclasses must call initView through super, which sizes the card body and applies the margins
 * before they look up their own views.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.ui.contentpage.ItemIdSetViewModel;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;

import java.util.ArrayList;

public abstract class BaseContentCardView extends BaseRvItemView {

    public static final float DEFAULT_CONTENT_CARD_WIDTH = 172.5f;

    protected ViewGroup rl_body;

    public BaseContentCardView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    public static ArrayList<BaseRvItemInfo> createWaterfallCards(Fragment fragment, ArrayList<HomeContentItem> datas) {
        // Returns null, not an empty list, when there is no data or the fragment is missing or not
        // visible, so callers must check for null.
        if (datas == null || datas.isEmpty() || fragment == null || !fragment.isVisible()) {
            return null;
        }
        // One view model instance is scoped to the fragment and looked up once per call. Its
        // isSelected result becomes isSetLiking for live and playback cards.
        ItemIdSetViewModel itemIdSetViewModel = ViewModelProviders.of(fragment).get(ItemIdSetViewModel.class);
        ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            HomeContentItem data = datas.get(i);
            switch (data.type) {
                case 3://图文
                    // The third argument is the item's index in datas. Items of unknown type are
                    // skipped without renumbering, so these indices can have gaps.
                    itemInfos.add(new BaseRvItemInfo(data, RichTextItemView.class, i));
                    break;
                case 6://直播
                    // Live and playback cards receive a UiContentInfo as their data, while every
                    // other card type receives the raw HomeContentItem.
                    itemInfos.add(new BaseRvItemInfo(parseUiContentInfo(data, itemIdSetViewModel.isSelected(data.contentId)), LiveItemView.class, i));
                    break;
                case 2://回放
                    itemInfos.add(new BaseRvItemInfo(parseUiContentInfo(data, itemIdSetViewModel.isSelected(data.contentId)), PlaybackItemView.class, i));
                    break;
                case 1://商品
                    itemInfos.add(new BaseRvItemInfo(data, ContentProductItemView.class, i));
                    break;
                case 4://单人号
                    itemInfos.add(new BaseRvItemInfo(data, SingleUserItemView.class, i));
                    break;
                case 5://多人号
                    itemInfos.add(new BaseRvItemInfo(data, MultiUserItemView.class, i));
                    break;
                case 7://海报
                    itemInfos.add(new BaseRvItemInfo(data, PosterItemView.class, i));
                    break;
                case 8:
                    itemInfos.add(new BaseRvItemInfo(data, RecommendTagItemView.class, i));
                    break;
                // An unknown type code produces no card.
                default:
                    break;
            }
        }
        return itemInfos;
    }

    public static String getViewCountMsg(Context context, long viewCount) {
        String viewCountMsg;
        // Counts up to 9999 are shown as they are. Larger counts pass the whole ten-thousands and
        // one truncated decimal digit to the 10k string. For example, 123456 passes 12 and 3,
        // because 123456 / 1000 = 123 and 123 % 10 = 3.
        if (viewCount <= 9999) {// < 1w
            viewCountMsg = context.getString(R.string.content_item_view_count, viewCount);
        } else {
            viewCountMsg = context.getString(R.string.content_item_view_count_10k, viewCount / 10000, (viewCount / 1000) % 10);
        }
        return viewCountMsg;
    }

    private static UiContentInfo parseUiContentInfo(HomeContentItem itemData, boolean selectedStatus) {
        if (itemData == null) {
            return null;
        }
        UiContentInfo uiContentInfo = new UiContentInfo();
        uiContentInfo.title = itemData.title;
        uiContentInfo.imgUrl = itemData.image;
        // Only live and playback items get a type. For live, likeNum goes into liveCount. For
        // playback, likeNum goes into likedCount and duration is also copied. Any other type
        // leaves these fields unset.
        switch (itemData.type) {
            case 6:
                //直播
                uiContentInfo.type = UiContentInfo.Type.LIVE;
                uiContentInfo.liveCount = itemData.likeNum;
                break;
            case 2:
                //回放
                uiContentInfo.type = UiContentInfo.Type.PLAYBACK;
                uiContentInfo.likedCount = itemData.likeNum;
                uiContentInfo.duration = itemData.duration;
                break;
            default:
                break;
        }
        uiContentInfo.id = itemData.contentId;
        uiContentInfo.target = itemData.target;
        uiContentInfo.nickname = itemData.nickName;
        uiContentInfo.userAvatar = itemData.icon;
        // The scale type starts as 4:3 and switches to 9:16 only when both image sizes are nonzero
        // and width/height is below 4/3. For example, 900x1600 gives 0.5625, so it becomes 9:16. A
        // zero size skips the comparison and keeps 4:3.
        uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
        uiContentInfo.liked = itemData.likeStatus == 1;
        int w = itemData.imgWidth, h = itemData.imgHeight;
        if (w != 0 && h != 0 && w * 1.0f / h < 4 * 1.0f / 3) {
            uiContentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
        }
        uiContentInfo.mUserRole = Rainbower.getRole(itemData.role);
        uiContentInfo.replay = itemData.subType == 1;
        uiContentInfo.isSetLiking = selectedStatus;
        return uiContentInfo;
    }

    @CallSuper
    @Override
    protected void initView(Context context, View view) {
        rl_body = view.findViewById(R.id.rl_body);
        // Only layouts that contain rl_body get the fixed card width, but every card gets margins
        // of 5 UI units.
        if (rl_body != null) {
            setWidth(rl_body, DEFAULT_CONTENT_CARD_WIDTH, 2);
        }
        setMargins(view, getUiPx(5));
    }
}
