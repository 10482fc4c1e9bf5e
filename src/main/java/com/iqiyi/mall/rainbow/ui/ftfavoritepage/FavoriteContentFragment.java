/*
 * Shows the user's favourited content as a paged list. Refresh, attachData and the login and
 * logout notifications all reload page 1, while loadMore asks for the page after pageIndex.
 * loadData fetches a page through fetchFavouritesTypeOne, and handleContentResult turns each
 * Favourites entry into a UiContentInfo row for PublishedContentItemView. It appends those rows to
 * the inherited itemInfos, which page 1 replaces. A like-status notification changes the liked
 * flag and count of the matching row in place and redraws only that row.
 */
package com.iqiyi.mall.rainbow.ui.ftfavoritepage;

import android.graphics.Color;
import android.view.View;

import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.UserContentListFragment;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowerFavouritesBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.PublishedContentItemView;

import java.util.ArrayList;

public class FavoriteContentFragment extends UserContentListFragment {

  public FavoriteContentFragment() {
  }

  public static FavoriteContentFragment newInstance() {
    return new FavoriteContentFragment();
  }

  @Override
  protected void loadMore() {
    // pageIndex changes only when a valid favourite-content response arrives, so a failed request
    // does not skip a page; after page 2 has loaded, this asks for page 3.
    loadData(pageIndex + 1);
  }

  @Override
  public void refresh() {
    loadData(1);
  }

  @Override
  protected void attachData(ArrayList<BaseRvItemInfo> infos) {
    // The passed infos are ignored; the list is always rebuilt from the server, starting at page
    // 1.
    loadData(1);
  }

  @Override
  public void didReceivedNotification(int id, Object... args) {
    super.didReceivedNotification(id, args);
    if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
      loadData(1);
    } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
      loadData(1);
    } else if (id == R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS) {
      // args must be a String content id followed by a non-null Boolean, because the Boolean is
      // unboxed when passed to the boolean parameter.
      String contentId = (String) args[0];
      Boolean liked = (Boolean) args[1];
      updateLikeStatus(contentId, liked);
    }
  }

  /**
   * Scans the shown rows in order and stops at the first whose UiContentInfo id matches, so only
   * one row changes. Each row's data is cast to UiContentInfo.
   */
  private void updateLikeStatus(String contentId, boolean liked) {
    if (contentId == null || StringUtils.isEmpty(contentId) || getInfos() == null || getInfos().size() <= 0) {
      return;
    }

    for (int i = 0; i < getInfos().size(); i++) {
      BaseRvItemInfo info = getInfos().get(i);
      UiContentInfo contentInfo = (UiContentInfo) info.getData();
      if (contentInfo != null) {
        if (contentId.equals(contentInfo.id)) {
          contentInfo.liked = liked;
          // The count moves by exactly one per call; a row at 5 likes becomes 6 when liked and 4
          // when unliked.
          if (liked) {
            contentInfo.likedCount++;
          } else {
            contentInfo.likedCount--;
          }
          // i is both the index in getInfos() and the adapter position, so only this row is
          // rebound.
          updateViewByPosition(i);
          break;
        }
      }
    }
  }

  public void loadData(final int page) {

    // The loading indicator is shown only for a first-page load; success hides it.
    if (page == 1) {
      showLoading();
    }

    // The page number is sent as a string, and the callback receives page as its final copy, so
    // the result is handled as that page.
    UserHomePresenter.fetchFavouritesTypeOne(rainbowerId, page + "", new BasePresenter.OnRequestDataListener<RainbowerFavouritesBean>() {
      @Override
      public void returnDataSuccess(RainbowerFavouritesBean data) {
        hideLoading();
        handleContentResult(data, page);
      }

      @Override
      public void returnDataFailed(String errorCode, String errorMsg) {
        onLoadFailed(errorCode, errorMsg);
      }
    });
  }

  @Override
  protected void initView(View rootView) {
    super.initView(rootView);

    setBackgroundColor(getResources().getColor(R.color.white));

    // Gives the list a horizontal inset of 5 UI units on each side, converted with getUiPx.
    getRecyclerView().getView().setPadding(getUiPx(5.0f), 0, getUiPx(5.0f), 0);
    getRecyclerView().setBackgroundColor(Color.WHITE);
  }

  /**
   * clearCache is the page number that was requested, and a value of 1 means the displayed list is
   * replaced rather than extended. A null bean, or one that is not favourite content, produces no
   * rows and leaves hasMore false, which turns off pull-up loading.
   */
  public void handleContentResult(RainbowerFavouritesBean contentBean, int clearCache) {

    boolean hasMore = false;

    ArrayList<BaseRvItemInfo> tmpInfos = new ArrayList<>();
    ArrayList<BaseRvItemInfo> filtedItemInfos = new ArrayList<>();

    if (contentBean != null && contentBean.isFavorContent()) {

      // pageIndex is recorded here, only for a usable response, and loadMore reads it.
      pageIndex = clearCache;
      hasMore = contentBean.hasMore();

      for (int i = 0; i < contentBean.getFavourites().size(); i++) {

        Favourites favourites = contentBean.getFavourites().get(i);

        UiContentInfo tmp = new UiContentInfo();

        tmp.type = UiContentInfo.Type.PLAYBACK;
        tmp.id = favourites.getContentId();
        // parseInt throws NumberFormatException on an empty or non-numeric liked or dispNum.
        // totalTime, width and height are parsed only when non-empty.
        if (!StringUtils.isEmpty(favourites.getTotalTime())) {
          tmp.duration = Integer.parseInt(favourites.getTotalTime());
        }
        tmp.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
        // Only a liked value of "1" counts as liked; "0" or any other number means not liked.
        tmp.liked = Integer.parseInt(favourites.getLiked()) == 1;
        if (!StringUtils.isEmpty(favourites.getImgWidth())) {
          tmp.width = Integer.parseInt(favourites.getImgWidth());
        }
        if (!StringUtils.isEmpty(favourites.getImgHeight())) {
          tmp.height = Integer.parseInt(favourites.getImgHeight());
        }

        // Videos narrower than 4:3 are shown in 9:16
        if (favourites.isVideo() && tmp.width != 0 && tmp.height != 0 && (float) tmp.width * 1.0f / (float) tmp.height < 1.3333334f) {
          tmp.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
        }

        // These checks run in order. If none of them matches, mContentSubType keeps whatever
        // UiContentInfo starts with.
        if (favourites.isPlaybackVideo()) {
          tmp.mContentSubType = UiContentInfo.ContentSubType.LIVE_PLAYBACK;
        } else if (favourites.isUploadedVideo()) {
          tmp.mContentSubType = UiContentInfo.ContentSubType.UPLOADED_VIDEO;
        } else if (favourites.isImgTxt()) {
          tmp.mContentSubType = UiContentInfo.ContentSubType.IMGTXT;
        }
        tmp.imgUrl = favourites.getImgUrl();
        // The same dispNum value fills both likedCount and liveCount.
        tmp.likedCount = Integer.parseInt(favourites.getDispNum());
        tmp.liveCount = Integer.parseInt(favourites.getDispNum());
        tmp.nickname = favourites.getNickName();
        tmp.target = favourites.getTarget();
        tmp.title = favourites.getTitle();

        tmp.userAvatar = favourites.getUserAvatar();
        tmp.role = favourites.getRole();

        tmp.isMoreImages = favourites.isMoreImages();
        tmp.isDeleted = favourites.isDeleted();

        // The position stored is i, this item's index within its own page rather than within the
        // whole list.
        BaseRvItemInfo baseRvItemInfo = new BaseRvItemInfo(tmp, PublishedContentItemView.class, i);
        filtedItemInfos.add(baseRvItemInfo);
      }
    }

    // Both pull indicators are stopped on every outcome, so a refresh or load-more gesture never
    // stays spinning.
    onHeaderRefreshComplete();
    onFooterRefreshComplete();

    setCanPullUp(hasMore);

    if (filtedItemInfos.size() > 0) {
      tmpInfos.addAll(filtedItemInfos);
      // The NoMoreItemView footer is added after the rows of the last page only.
      if (!hasMore) {
        BaseRvItemInfo fooTer = new BaseRvItemInfo(NoMoreItemView.class);
        tmpInfos.add(fooTer);
      }

      if (clearCache == 1) {
        itemInfos.clear();
      }
      itemInfos.addAll(tmpInfos);
    } else {
      // An empty page after the first leaves the list untouched, while an empty first page clears
      // it and shows the empty state.
      if (clearCache == 1) {
        itemInfos.clear();
        showNoCollectedPosts();
      }
    }

    // The second argument tells showItems whether this was a first-page reload.
    showItems(itemInfos, clearCache == 1);

  }

}
