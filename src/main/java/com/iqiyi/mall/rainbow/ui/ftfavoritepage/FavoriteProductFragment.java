/*
 * Shows the user's favourited products as a paged list that has its own favourite toggle. Pages
 * come from fetchFavouritesTypeTwo and are stored in a presenter kept by this fragment. Each row's
 * position is an index into presenter.getFavourites(). A collection-button message (1002) looks up
 * that entry, asks the presenter to flip its favourite state, and on success rebuilds every row
 * from the presenter's list. Reloads and paging follow the same page-1-replaces rule as the
 * content tab.
 */
package com.iqiyi.mall.rainbow.ui.ftfavoritepage;

import android.graphics.Color;
import android.view.View;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.UserContentListFragment;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowerFavouritesBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.FavorProductItemView;

import java.util.ArrayList;

public class FavoriteProductFragment extends UserContentListFragment {
  public FavoriteProductFragment() {
  }

  /**
   * Holds the favourites across pages; row positions and obtainMessage lookups both index into its
   * list.
   */
  UserHomePresenter presenter = new UserHomePresenter();

  public static FavoriteProductFragment newInstance() {
    return new FavoriteProductFragment();
  }

  @Override
  protected void loadMore() {
    loadData(pageIndex + 1);
  }

  @Override
  public void refresh() {
    loadData(1);
  }

  @Override
  protected void attachData(ArrayList<BaseRvItemInfo> infos) {
    loadData(1);
  }

  @Override
  public void didReceivedNotification(int id, Object... args) {
    super.didReceivedNotification(id, args);
    if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
      LogUtils.DebugTick();
      // Reloads from the first page, replacing the displayed rows.
      loadData(1);
    } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
      LogUtils.DebugTick();
      loadData(1);
    }
  }

  public void loadData(final int page) {

    if (page == 1) {
      showLoading();
    }

    UserHomePresenter.fetchFavouritesTypeTwo(rainbowerId, page + "", new BasePresenter.OnRequestDataListener<RainbowerFavouritesBean>() {
      @Override
      public void returnDataSuccess(RainbowerFavouritesBean data) {
        hideLoading();
        handleProductResult(data, page);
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

    getRecyclerView().getView().setPadding(0, 0, 0, 0);
    getRecyclerView().setBackgroundColor(Color.WHITE);
  }

  public void handleProductResult(RainbowerFavouritesBean contentBean, int clearCache) {

    // A null response leaves hasMore true, so pull-up loading stays enabled after it.
    boolean hasMore = (contentBean != null) ? contentBean.hasMore() : true;

    ArrayList<BaseRvItemInfo> tmpInfos = new ArrayList<>();
    // This local list hides the inherited itemInfos, which is why the displayed list is written as
    // this.itemInfos below.
    ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();
    if (contentBean != null && contentBean.isFavorProduct()) {

      pageIndex = clearCache;
      // Page 1 passes true to setFavourites. offset is the stored count minus this page's count;
      // for example, 20 stored and 10 received numbers these rows 10 to 19, which match their
      // indices in the presenter list when the page sits at its end.
      presenter.setFavourites(contentBean.getFavourites(), clearCache == 1);
      int offset = presenter.getFavourites().size() - contentBean.getFavourites().size();

      for (int i = 0; i < contentBean.getFavourites().size(); i++) {
        Favourites tmp = contentBean.getFavourites().get(i);
        BaseRvItemInfo baseRvItemInfo = new BaseRvItemInfo(tmp, FavorProductItemView.class, offset + i);
        itemInfos.add(baseRvItemInfo);
      }
    }

    onHeaderRefreshComplete();
    onFooterRefreshComplete();

    setCanPullUp(hasMore);

    // An empty page after the first leaves the list unchanged, while an empty first page clears it
    // and shows the empty-products state.
    if (itemInfos.size() > 0) {
      tmpInfos.addAll(itemInfos);
      if (!hasMore) {
        BaseRvItemInfo fooTer = new BaseRvItemInfo(NoMoreItemView.class);
        tmpInfos.add(fooTer);
      }

      if (clearCache == 1) {
        this.itemInfos.clear();
      }
      this.itemInfos.addAll(tmpInfos);
    } else {
      if (clearCache == 1) {
        this.itemInfos.clear();
        showNoCollectedProducts();
      }
    }

    showItems(this.itemInfos, clearCache == 1);

  }

  @Override
  public void obtainMessage(int id, Object obj) {

    super.obtainMessage(id, obj);
    // 1002: collection button clicked, obj is the item position
    if (id == 1002 && obj != null) {
      // obj is unboxed to int and used as an index into the presenter's list, so it must be within
      // that list's size.
      int position = (int) obj;

      Favourites favourites = presenter.getFavourites().get(position);

      // isCollect is true when this click adds a favourite; it is used only to choose the failure
      // message.
      final boolean isCollect = !favourites.isFavourite();
      presenter.toggleFavourite(favourites.getId(), !favourites.isFavourite(), new BasePresenter.OnRequestDataListener<Boolean>() {

        @Override
        public void returnDataSuccess(Boolean data) {
          // Rebuilds every row from the presenter's current list rather than patching the clicked
          // row.
          refreshItems(presenter.getFavourites());
        }

        @Override
        public void returnDataFailed(String errorCode, String errorMsg) {

          // For codes 408 and 999 the server message is shown; for any other failure a fixed
          // message is shown, saying either "favourite failed" or "unfavourite failed".
          if ("408".equals(errorCode) || "999".equals(errorCode)) {
            showToast(errorMsg);
          } else if (isCollect) {
            showToast("收藏失败");
          } else {
            showToast("取消收藏失败");
          }

        }

      });
    }
  }

  /**
   * A null or empty list leaves the rows as they are. Positions run from 0 to n-1, and no
   * NoMoreItemView footer is added here.
   */
  private void refreshItems(ArrayList<Favourites> list) {
    if (list != null && list.size() > 0) {
      ArrayList<BaseRvItemInfo> tmpInfos = new ArrayList<>();
      ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();
      for (int i = 0; i < list.size(); i++) {
        Favourites favourites = list.get(i);
        BaseRvItemInfo info = new BaseRvItemInfo(favourites, FavorProductItemView.class, i);
        itemInfos.add(info);
      }
      tmpInfos.addAll(itemInfos);
      updateData(tmpInfos);
    }
  }

}
