/*
 * Static helpers that pack arguments into a Bundle or an ARouter Postcard under fixed string keys
 * and open a routed screen by its "/app/..." path. Most go through ActivityRouter; the image
 * browser builds its Postcard directly, and the cart, product-submit and preview helpers build an
 * H5 URL first. Several entry points are thin wrappers that fill in defaults and delegate to one
 * full method, as in the image-browser and local-media-select chains. No state is kept between
 * calls. The extra keys must match what the receiving screen reads, so renaming a key here breaks
 * that screen silently.
 */
package com.iqiyi.mall.rainbow.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.ViewUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;
import com.iqiyi.mall.rainbow.imagecache.PublishDraftData;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftItem;
import com.iqiyi.mall.rainbow.ui.tag.BlurBuilder;
import com.iqiyi.mall.rainbow.util.local.LocalCartManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class ActivityNavigator {
    public static void openUserHomepage(Context context, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id", userId);
        // The user id goes under the lowercase "key_rainbower_id" key, which openRainbowFans and
        // openFavorites also use.
        ActivityRouter.launchActivity(context, "/app/FT_ACTIVITY_USER_HOMEPAGE", bundle);
    }

    public static void openRainbowFans(Context context, String userId,int rainfandstype, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id",userId);
        bundle.putString("KEY_BROWE_TITLE",title);
        // rainfandstype tells the fans screen which list to show, and title is shown with it; both
        // go under the KEY_BROWE_* keys.
        bundle.putInt("KEY_BROWE_TYPE",rainfandstype);
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_RAINBOW_FANS", bundle);
    }

    public static void openTopicPage(Context context) {
        // The screen enters with the slide-up animation and the old one stays still (no_anim). It
        // gets an empty Bundle rather than null.
        ActivityRouter.launchActivityNOResult(context, "/app/ACTIVITY_TOPIC",
                R.anim.slide_up_from_bottom, R.anim.no_anim,
                null, new Bundle());
    }

    public static void openFlutterPage(Context context, String pageName, Map<String, String> extras) {
        Bundle bundle = new Bundle();
        bundle.putString("pageName", pageName);

        Bundle bundleParams = new Bundle();
        // A null or empty extras map still gives an empty nested "pageParams" Bundle, so the
        // Flutter host always finds that key. Each map entry becomes one string extra.
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, String> stringStringEntry : extras.entrySet()) {
                bundleParams.putString(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        bundle.putBundle("pageParams", bundleParams);

        ActivityRouter.launchActivity(context, "/app/ACTIVITY_FLUTTER", bundle);
    }

    public static void openShoppingCart(Context context) {
        // LocalCartManager adds the locally stored SKUs to the cart URL, so items added while
        // offline show in the web cart. The URL is passed as the path argument of the H5 route,
        // with no Bundle.
        String url = LocalCartManager.getInstance().withLocalSkus(RBWNetConfig.SHOPPING_CART_URL);
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_H5", url, null);
    }

    /////////////// Image Browser ///////////////////////////////////////////////////////////////////
    public static void browseImages(Activity context, int position, ArrayList<String> images, String from, ViewUtils.ViewInfoBean viewInfo) {
        // Calls run browseImages → browseImagesWithText → showImageBrowser. The wrappers fill in
        // null texts and imageType 0.
        browseImagesWithText(context, position, images, null, from, viewInfo);
    }

    public static void browseImagesWithText(Activity context, int position, ArrayList<String> images, ArrayList<String> texts, String from, ViewUtils.ViewInfoBean viewInfo) {
        showImageBrowser(context, 0, position, images, texts, from, viewInfo);
    }

    /**
     * These are the for-result versions of the two wrappers above; requestCode is passed through
     * to showImageBrowserForResult.
     */
    public static void browseImagesAt(Activity context, int position, ArrayList<String> images, String from, ViewUtils.ViewInfoBean viewInfo, int requestCode) {
        browseImagesWithTextAt(context, position, images, null, from, viewInfo, requestCode);
    }

    public static void browseImagesWithTextAt(Activity context, int position, ArrayList<String> images, ArrayList<String> texts, String from, ViewUtils.ViewInfoBean viewInfo, int requestCode) {
        showImageBrowserForResult(context, 0, position, images, texts, from, viewInfo, requestCode);
    }

    public static void showImageBrowser(Activity context, int imageType, int position, ArrayList<String> images, ArrayList<String> texts, String from, ViewUtils.ViewInfoBean viewInfo) {
        // A null or empty list returns without opening anything and without telling the caller.
        if (images == null || images.isEmpty()) {
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/app/ACTIVITY_IMAGE_BROWSE");
        postcard.withInt("IMAGE_TYPE", imageType);
        postcard.withInt("IMAGE_POS", position);
        postcard.withStringArrayList("IMAGE_LIST", images);
        // texts may be null, which is how the no-caption wrappers call it.
        postcard.withStringArrayList("TEXT_LIST", texts);
        postcard.withString("IMAGE_FROM", from);
        // When viewInfo is null, no IMAGE_INFO_* extras are set, so the browser gets no
        // source-view bounds to animate from.
        if (viewInfo != null) {
            postcard.withInt("IMAGE_INFO_X", viewInfo.x);
            postcard.withInt("IMAGE_INFO_Y", viewInfo.y);
            postcard.withInt("IMAGE_INFO_WIDTH", viewInfo.width);
            postcard.withInt("IMAGE_INFO_HEIGHT", viewInfo.height);
        }
        postcard.navigation(context);
    }

    /**
     * Same extras as showImageBrowser; only the final navigation call differs. Keep the two key
     * sets the same when editing either one.
     */
    public static void showImageBrowserForResult(Activity context, int imageType, int position, ArrayList<String> images, ArrayList<String> texts, String from, ViewUtils.ViewInfoBean viewInfo, int requestCode) {
        if (images == null || images.isEmpty()) {
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/app/ACTIVITY_IMAGE_BROWSE");
        postcard.withInt("IMAGE_TYPE", imageType);
        postcard.withInt("IMAGE_POS", position);
        postcard.withStringArrayList("IMAGE_LIST", images);
        postcard.withStringArrayList("TEXT_LIST", texts);
        postcard.withString("IMAGE_FROM", from);
        if (viewInfo != null) {
            postcard.withInt("IMAGE_INFO_X", viewInfo.x);
            postcard.withInt("IMAGE_INFO_Y", viewInfo.y);
            postcard.withInt("IMAGE_INFO_WIDTH", viewInfo.width);
            postcard.withInt("IMAGE_INFO_HEIGHT", viewInfo.height);
        }
        // Passing requestCode to navigation starts the browser for a result, so the calling
        // Activity receives it in onActivityResult.
        postcard.navigation(context, requestCode);
    }

    /////////////// Product //////////////////////////////////////////////////////////////////////
    public static void openProductDetail(Context context, String iteamId, String odtrk, boolean fromLive) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ITEM_ID", iteamId);
        bundle.putString("KEY_ODTRK", odtrk);
        // fromLive marks a product detail opened from a live stream, alongside the odtrk tracking
        // value.
        bundle.putBoolean("KEY_FROM_LIVE", fromLive);
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_PRODUCT_DETAIL", bundle);
    }

    /////////////// Feed Detail //////////////////////////////////////////////////////////////////
    public static void openFeedDetail(Context context, String contentId, String commentId) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_ID", contentId);
        // commentId is sent as is, whether or not it is null.
        bundle.putString("KEY_COMMENT_ID", commentId);
        ActivityRouter.launchActivity(context, "/app/FT_ACTIVITY_FEED_DETAIL", bundle);
    }

    /////////////// Publish /////////////////////////////////////////////////////////////////////
    public static void openPublish(Context context, PublishDraftData draftData) {
        Bundle bundle = new Bundle();
        // The keys do not follow the field names: isOriginal is stored under KEY_MEDIA_VIDEO,
        // isVideo under KEY_MEDIA_EDIT, and title under KEY_MEDIA_FROM_ACTIVITY. The publish
        // screen reads these keys.
        bundle.putParcelableArrayList("KEY_MEDIA",draftData.mediaList);
        bundle.putBoolean("KEY_MEDIA_VIDEO",draftData.isOriginal);
        bundle.putBoolean("KEY_MEDIA_EDIT",draftData.isVideo);
        bundle.putParcelable("KEY_MEDIA_TOPIC",draftData.topic);
        bundle.putParcelable("KEY_MEDIA_TAG_INFO",draftData.tag);
        bundle.putString("KEY_MEDIA_FROM_ACTIVITY", draftData.title);
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_PUBLISH", bundle);
    }

    /**
     * Opens the same publish route as openPublish but fills it from a saved draft. The draft-box
     * route path is set as the source activity, and draftId travels on its own key.
     */
    public static void openDraftBox(Context context, String draftId, DraftItem draft) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_MEDIA", draft.medias);
        bundle.putBoolean("KEY_MEDIA_VIDEO", draft.checked);
        bundle.putString("KEY_CONTENT", draft.content);
        bundle.putBoolean("KEY_MEDIA_VIDEO", draft.checked);
        bundle.putString("KEY_MEDIA_FROM_ACTIVITY", "/app/FT_ACTIVITY_DRAFT_BOX");
        bundle.putString("KEY_DRAFT_STATUS", draft.status);
        bundle.putParcelableArrayList("KEY_SELECTED_TOPIC_LIST", draft.topics);
        bundle.putString("KEY_DRAFT_ID", draftId);
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_PUBLISH", bundle);
    }

    public static void openProductSubmit(Context context, String itemId, int sellType, String odtrk) {
        // The sku string is "itemId:sellType". For example, itemId "123", sellType 1 and odtrk "x"
        // give "...?items=123:1&source=2&odtrk=x&mallType=8". source and mallType are fixed.
        String skuInfo = itemId + ":" + sellType;
        String itemUrl = RBWNetConfig.PRODUCT_SUBMIT_URL + "?items=" + skuInfo + "&source=2&odtrk=" + odtrk + "&mallType=8";
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_H5", itemUrl, null);
    }

    /////////////// 举报 /////////////////////////////////////////////////////////////////////
    public static void openReport(Activity context, String id, boolean itemComment) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", id);
        // KEY_TYPE is "2" when reporting an item comment and "1" otherwise.
        bundle.putString("KEY_TYPE", itemComment ? "2" : "1");
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_REPORT", bundle);
    }

    /////////////// Preview //////////////////////////////////////////////////////////////////
    public static void openProductPreview(Context context, String imgUrl, String title, String desc,
                                          String itemId) {
        String isNotBlankUrl = "https://cserver.shop.example/mobile/app.html?entry=zhanyan-goods-detail";
        // Blank fields become "" so URLEncoder.encode never receives null.
        imgUrl = WeightedStringUtils.isNotBlank(imgUrl) ?  imgUrl: "";
        title = WeightedStringUtils.isNotBlank(title) ?  title: "";
        desc = WeightedStringUtils.isNotBlank(desc) ? desc: "";
        itemId = WeightedStringUtils.isNotBlank(itemId) ? itemId : "";
        // If encoding throws, the exception is only printed and the plain entry URL set above is
        // opened without preview parameters. Each value is UTF-8 encoded, and the item link is
        // built from itemId before it is encoded.
        try {
            isNotBlankUrl = "https://cserver.shop.example/mobile/app.html?entry=zhanyan-goods-detail" +
                    "&preview_item_img=" + URLEncoder.encode(imgUrl, "utf-8") +
                    "&preview_item_title=" + URLEncoder.encode(title, "utf-8") +
                    "&preview_item_desc=" + URLEncoder.encode(desc, "utf-8") +
                    "&preview_item_url=" + URLEncoder.encode("https://mall.shop.example/item/" + itemId, "utf-8") +
                    "&preview_item_type=" + URLEncoder.encode("商品", "utf-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_H5", isNotBlankUrl,null);
    }

    public static void openMain(Context context) {
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_MAIN");
    }

    public static void openMainWithPath(Context context, String path, Bundle bundle) {
        // Same main route as openMain, with a path and Bundle for the main screen to pass on or
        // act on.
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_MAIN", path, bundle);
    }

    /////////////// Tag //////////////////////////////////////////////////////////////////
    public static void openTagAdd(Activity context) {
        // The current activity is captured before the tag-add screen is launched over it. Calling
        // it after the launch would capture the wrong screen.
        BlurBuilder.captureActivity(context);
        ActivityRouter.launchActivityNOResult(context, "/app/ACTIVITY_TAG_ADD",
                R.anim.slide_up_from_bottom, R.anim.no_anim,
                null, null);
    }

    /////////////// Select //////////////////////////////////////////////////////////////////
    public static void openLocalMediaSelect(Context context, ArrayList<LocalMediaInfo> selected) {
        // Forwards to the full method with no tag and an empty source string.
        openLocalMediaSelectFull(context, selected, null, "");
    }

    public static void openLocalMediaSelectForTag(Context context, TagInfoBean tag, String fromActivity) {
        // Forwards to the full method with no preselected media.
        openLocalMediaSelectFull(context, null, tag, fromActivity);
    }

    public static void openLocalMediaSelectFull(Context context, ArrayList<LocalMediaInfo> selected,
                                                TagInfoBean tagInfo, String from) {
        Bundle bundle = new Bundle();
        // The media list and the tag are added only when non-null. The source string is always
        // added, even when empty.
        if (selected != null) {
            bundle.putParcelableArrayList("KEY_SELECTED_MEDIAS", selected);
        }
        if (tagInfo != null) {
            bundle.putParcelable("KEY_MEDIA_TAG_INFO", tagInfo);
        }
        bundle.putString("KEY_MEDIA_FROM_ACTIVITY", from);
        ActivityRouter.launchActivityNOResult(context, "/app/ACTIVITY_LOCAL_MEDIA_SELECT",
                R.anim.slide_up_from_bottom, R.anim.no_anim, null, bundle);
    }

    /**
     * Wraps the selection in a new draft and sets selectedCount to -1. For a non-video draft,
     * openMediaTagEditor passes that value as the last argument of launchActivityForResult.
     */
    public static void openMediaPublishEditor(Activity context, ArrayList<LocalMediaInfo> selected, boolean isVideo, int position) {
        PublishDraftData draft = new PublishDraftData(selected, false, isVideo);
        draft.position = position;
        draft.selectedCount = -1;
        openMediaTagEditor(context, draft);
    }

    public static void openMediaTagEditor(Activity context, PublishDraftData draft) {
        Bundle bundle = new Bundle();
        // The same local variable is reused: first mediaList goes to KEY_SELECTED_MEDIAS, then
        // selectedMedia goes to KEY_LAST_SELECTED_MEDIAS. Each is added only if non-null.
        ArrayList<LocalMediaInfo> selected = draft.mediaList;
        if (selected != null) {
            bundle.putParcelableArrayList("KEY_SELECTED_MEDIAS", selected);
        }
        selected = draft.selectedMedia;
        if (selected != null) {
            bundle.putParcelableArrayList("KEY_LAST_SELECTED_MEDIAS", selected);
        }
        bundle.putInt("KEY_MEDIA_POSITION", draft.position);
        bundle.putBoolean("KEY_MEDIA_EDIT", draft.isVideo);
        bundle.putString("KEY_MEDIA_FROM_ACTIVITY", draft.title);

        TagInfoBean tag = draft.tag;
        if (tag != null) {
            bundle.putParcelable("KEY_MEDIA_TAG_INFO", tag);
        }
        // A video draft opens with the slide-up animation and no result. An image draft goes
        // through launchActivityForResult with draft.selectedCount as its last argument.
        if (draft.isVideo) {
            ActivityRouter.launchActivityNOResult(context, "/app/ACTIVITY_LOCAL_MEDIA_TAG_ADD",
                    R.anim.slide_up_from_bottom, R.anim.no_anim, null, bundle);
        } else {
            ActivityRouter.launchActivityForResult(context, "/app/ACTIVITY_LOCAL_MEDIA_TAG_ADD", null, bundle, draft.selectedCount);
        }
    }

    public static void openLikesMessages(Context context, int tab) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TYPE", tab);
        ActivityRouter.launchActivity(context, "/app/ACTIVITY_MSG_LIKES", bundle);
    }

    public static void openH5(Context context, String url, boolean hasTitlebar) {
        // Uses 200 as the default value for the result argument.
        openH5ForResult(context, url, hasTitlebar, 200);
    }

    public static void openH5ForResult(Context context, String url, boolean hasTitlebar, int result) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasTitlebar", hasTitlebar);
        bundle.putString("url", url);
        bundle.putBoolean("H5_BGTRANSPARENT", false);
        // The URL is passed both in the Bundle under "url" and as the route argument. A
        // transparent background is always turned off here.
        ActivityRouter.launchActivityForResult(context, "/app/ACTIVITY_H5", url,bundle, result);
    }

    public static void openFavorites(Context context, String rainbowId,int index) {
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id",rainbowId);
        // index chooses which tab the favorites screen opens on.
        bundle.putInt("KEY_FT_FAVOR_ACTIVITY_DEFAULT_TAB",index);
        ActivityRouter.launchActivity(context, "/app/FT_ACTIVITY_FAVORITE",bundle);
    }
}
