/*
 * Builds the share content from the live room's channels and shows a ShareDialog with the report
 * item hidden. A weibo channel supplies the weibo title, or, if its title is empty, a string built
 * from the anchor's nickname and the program name. A qq channel copies the first channel's title
 * and description, the page URL and the cover. A non-empty URL gets a source query parameter
 * appended. The remaining callbacks do nothing, and getJumpData returns null.
 */
package com.iqiyi.mall.rainbow.ui.live;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LiveRoomCallback;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

/**
 * 分享处理回调
 */
public class ShareHandler implements LiveRoomCallback  {
    @Override
    public void share(ScreenMode screenMode, final FragmentActivity activity, ShareInfo item) {
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        // Channels are matched by name. If several share a name, the last one processed sets the
        // fields.
        for (int i = 0; i < item.getChannels().size(); i++) {
            if ("weibo".equals(item.getChannels().get(i).getChannel())) {
                if (!StringUtils.isEmpty(item.getChannels().get(i).getTitle())){
                    shareInfo.webotitle = item.getChannels().get(i).getTitle();
                }else {
                    shareInfo.webotitle = activity.getString(R.string.live_share_weibo_title, LiveRoomManager.getInstance().getAnchorInfo().getNickName(), LiveRoomManager.getInstance().getProgramInfo().getProgramName());
                }
            } else if ("qq".equals(item.getChannels().get(i).getChannel())) {
                shareInfo.discription = item.getChannels().get(0).getDescription();
                shareInfo.title = item.getChannels().get(0).getTitle();
                shareInfo.url = item.getPageUrl();
                shareInfo.thumbUrl = item.getCover();

                // An empty URL is left as it is. Otherwise source=fourtry is appended after any
                // existing query parameters.
                if (!StringUtils.isEmpty(shareInfo.url)) {
                    Uri uri = Uri.parse(shareInfo.url);
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("source", "fourtry");
                    shareInfo.url = builder.toString();
                    LogUtils.DebugTick(shareInfo.url);
                }
            }
        }

        // The dialog is shown even when no channel matched, in which case the share fields stay
        // unset.
        new ShareDialog.Builder(activity)
                .showItem(ShareDialog.ITEM_REPORT, false)
                .setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                    @Override
                    public boolean onItemClick(ShareDialog dialog, int item) {
                        // The report item opens an H5 page keyed by the current qp id. All other items fall
                        // through to the dialog's own handling.
                        if (item == ShareDialog.ITEM_REPORT) {
                            ActivityNavigator.openH5(activity, String.valueOf(LiveRoomManager.getInstance().getQpId()), true);
                        }
                        return false;
                    }
                })
                .setShareInfo(shareInfo).show();
    }

    @Override
    public BizJumpData getJumpData() {
        // No jump data is supplied to the live room.
        return null;
    }

    /**
     * Rank lists, info events and flags are received but ignored.
     */
    @Override
    public void showRankList(Context context, RankList rankList) {

    }

    @Override
    public void onInfo(Context context, String type) {

    }

    @Override
    public void onFlag(Context context, boolean b) {

    }
}
