/*
 * Drives the recommendation tab: it asks HomeContentPresenter for the first page or the next page,
 * then rebuilds the whole waterfall list in updateContent from the presenter's banner, label and
 * content lists and from PublishPresenter's tasks. Refresh and load-more each have a flag, so a
 * second request of the same kind is dropped while one is in flight. A result that arrives while
 * the list scrolls, or any pause of the fragment, only sets pendingUpdate; the rebuild then runs
 * when scrolling goes idle or on the next onResume. errorCode, cacheHit and hasMore carry the last
 * callback's outcome into each rebuild.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.beans.content.UiLabelInfo;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.presenter.HomeContentPresenter;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.sdks.tracker.EventTracker;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BaseContentCardView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.ContentBannerView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.LabelGroupView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.LabelItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.PublishItemView;

import java.util.ArrayList;

/**
 * @desc ContentTabFragment中推荐Tab的Fragment
 */
public class ContentFragment extends BaseRvFragment {

	/**
	 * The presenter is bound to this fragment in onAttach, before attachData can issue any
	 * request.
	 */
	private final HomeContentPresenter presenter = new HomeContentPresenter();

	public static ContentFragment newInstance() {
		return new ContentFragment();
	}

	@Override
	protected String tag() {
		return "ContentFragment";
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		presenter.onAttached(this);
	}

	@Override
	protected RecyclerViewType recyclerViewType() {
		return RecyclerViewType.WATERFALL;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every onPause sets pendingUpdate, so each return to the foreground rebuilds the list
		// from the presenter's current data, whether or not a result came in meanwhile.
		if (pendingUpdate) {
			pendingUpdate = false;
			updateContent(true, hasMore);
		}
		EventTracker.trackPage(EventTracker.PAGE_CONTENT, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		pendingUpdate = true;
	}

	@Override
	public void showNoNetworkToast() {
		showToast(getString(R.string.common_no_network_toast));
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);

		StatusBarUtil.setStatusBarIcon(getActivity(), true, true);
		getPageView().setBackgroundResource(R.color.white);
		// Horizontal padding with clipToPadding off lets cards scroll through the padded edges.
		getRecyclerView().setPadding(getUiPx(5), getUiPx(0), getUiPx(5), 0);
		getRecyclerView().setClipToPadding(false);
		setClipChildren(false);

		// Both pull directions stay off until updateContent has rendered content and decides which
		// ones to enable.
		setCanPullUp(false);
		setCanPullDown(false);
		setOnRefreshListener(new PullBaseView.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				// With no network the pull indicator is ended at once, because no request is made
				// and so no callback would end it.
				if (!DeviceUtil.isNetworkConnected()) {
					showNoNetworkToast();
					onHeaderRefreshComplete();
				} else {
					refreshData();
				}
			}

			@Override
			public void onFooterRefresh() {
				if (!DeviceUtil.isNetworkConnected()) {
					showNoNetworkToast();
					onFooterRefreshComplete();
				} else {
					loadMore();
				}
			}
		});
		getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {

			@Override
			public void onRvScrollStateChanged(RecyclerView rv, int newState) {
				// Any state other than idle, such as dragging or settling, counts as scrolling and
				// makes updateContent defer.
				scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
				logDebug("onRvScrollStateChanged:isScrolling = " + scrolling);
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						if (pendingUpdate) {
							pendingUpdate = false;
							updateContent(true, hasMore);
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onRvScrolled(RecyclerView recyclerView, int dx, int dy) {
				logDebug("onRvScrolled:dy = " + dy);
			}
		});

	}

	@Override
	protected void attachData(ArrayList<BaseRvItemInfo> infos) {
		logDebug("attachData()");
		// The passed list is ignored; offline the first load shows the no-network page, otherwise
		// the loading view and a refresh.
		if (!DeviceUtil.isNetworkConnected()) {
			showNoNetWorkUI(null);
			return;
		}
		showLoading();
		refreshData();
	}

	//----------------------- 页面状态记录 ----------------------
	/**
	 * 是否正在刷新
	 */
	private boolean refreshing = false;

	/**
	 * 是否正在加载更多
	 */
	private boolean loadingMore = false;

	/**
	 * 是否还有更多内容
	 */
	private boolean hasMore = true;

	/**
	 * 列表是否在滚动
	 */
	private boolean scrolling;

	/**
	 * 页面处于不可见状态时暂存数据，页面可见时更新内容
	 */
	private boolean pendingUpdate;

	/**
	 * Number of items a refresh keeps; items past this index are dropped before the first page is
	 * requested.
	 */
	private final int pageSize = 20;
	private String errorCode;
	private boolean cacheHit;

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		logDebug("refresh:isRefreshing = " + refreshing);
		if (refreshing) return;
		refreshing = true;

		// Example: with 35 items, indexes 34 down to 20 are removed and updateViewByPosition(20,
		// 15) is called, so only the first 20 stay while the new page loads. Removing from the end
		// keeps the indexes still to visit valid.
		int oldSize = getInfos().size();
		for (int i = getInfos().size() - 1; i >= pageSize; i--) {
			getInfos().remove(i);
		}
		if (oldSize > pageSize) {
			updateViewByPosition(pageSize, oldSize - pageSize);
		}

		HomeContentPresenter.Callback callback = new HomeContentPresenter.Callback() {
			@Override
			public void onFinished(boolean success, boolean cache, boolean more, Object data) {
				// Succeeded publish tasks are removed first, so the rebuild lists only the tasks
				// that remain in PublishPresenter.
				PublishPresenter.getInstance().removeSuccessTasks();
				// On failure the callback's data is the error code string; a success clears it.
				errorCode = success ? null : (String) data;
				cacheHit = cache;
				hasMore = more;
				updateContent(success, more);
				// The refresh guard is released only once the presenter answers; until then every
				// further refresh call returns early.
				refreshing = false;
			}
		};

		presenter.getFirstContentListFromServer(callback);

	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		logDebug("loadMore: isLoadingMore = " + loadingMore);
		if (loadingMore) return;
		loadingMore = true;

		HomeContentPresenter.Callback callback = new HomeContentPresenter.Callback() {
			@Override
			public void onFinished(boolean success, boolean cache, boolean more, Object data) {
				logDebug("getContentListFromServer:onFinished Success = " + success);
				// loadMore leaves cacheHit untouched, so its rebuild reuses the last refresh's
				// choice about hiding the loading view.
				loadingMore = false;
				errorCode = success ? null : (String) data;
				hasMore = more;
				updateContent(success, more);
			}
		};

		presenter.getContentListFromServer(callback);

	}


	/**
	 * 更新内容
	 */
	private void updateContent(boolean success, boolean more) {
		logDebug("update: isScrolling = " + scrolling);

		// A result served from cache leaves the loading view shown; only a non-cached result hides
		// it.
		if (!cacheHit) {
			hideLoading();
		}

		// While scrolling the result is only recorded, and the pull indicators keep running until
		// the deferred rebuild completes them.
		if (scrolling) {
			pendingUpdate = true;
			hasMore = more;
			return;
		}

		onHeaderRefreshComplete();
		onFooterRefreshComplete();

		// List order: banner block, label group, publish tasks, content cards, then the optional
		// no-more footer.
		ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
		final ArrayList<UiBannerInfo> bannerList = presenter.getBannerList();
		if (bannerList != null && bannerList.size() > 0) {
			infos.add(new BaseRvItemInfo(bannerList, ContentBannerView.class));
		}

		final ArrayList<UiLabelInfo> labelList = presenter.getLabelList();
		if (labelList != null && labelList.size() > 0) {
			final ArrayList<Object> label = new ArrayList<>();
			for (int i = 0; i < labelList.size(); i++) {
				// Each label item keeps its index within the group.
				label.add(new BaseRvItemInfo(labelList.get(i), LabelItemView.class, i));
			}
			infos.add(new BaseRvItemInfo(label, LabelGroupView.class));
		}

		final ArrayList<HomeContentItem> contentList = presenter.getContentList();
		final ArrayList<BaseRvItemInfo> waterfallItems = BaseContentCardView.createWaterfallCards(this, contentList);

		if (waterfallItems != null) {
			final ArrayList<UiPublishTask> publishTaskList = PublishPresenter.getInstance().getPublishTasks();
			if (waterfallItems != null && publishTaskList != null && publishTaskList.size() > 0) {
				// Inserting task i at index i keeps the tasks in order ahead of the cards; e.g. 2
				// tasks and 5 cards give task0, task1, card0 to card4.
				for (int i = 0; i < publishTaskList.size(); i++) {
					waterfallItems.add(i, new BaseRvItemInfo(publishTaskList.get(i), PublishItemView.class, i));
				}
			}
			infos.addAll(waterfallItems);
		}

		// With no content the error page (when a code is set) or the empty page is shown and both
		// pulls are disabled, yet the banner and label blocks built above are still passed to
		// updateData.
		if (presenter.isContentEmpty()) {
			if (errorCode != null) {
				showErrorUI(errorCode);
			} else {
				showEmptyUI("");
			}
			setCanPullUp(false);
			setCanPullDown(false);
		} else {
			// "408" and any other non-empty code except "999" give the timeout toast, while "999"
			// gives the no-network toast; the existing list stays visible in every case.
			if (TextUtils.equals(errorCode, "408")) {
				showTimeOutToast();
			} else if (TextUtils.equals(errorCode, "999")) {
				showNoNetworkToast();
			} else if (!TextUtils.isEmpty(errorCode)) {
				showTimeOutToast();
			}
			// Pull-up follows the more flag from the presenter; without more, the no-more footer
			// marks the end.
			setCanPullUp(more);
			setCanPullDown(true);
			if (!more) {
				infos.add(new BaseRvItemInfo(NoMoreItemView.class));
			}
		}

		updateData(infos);

	}

	@Override
	public void obtainMessage(int what, Object obj, BaseUiFragment.RvCallBack call) {
		super.obtainMessage(what, obj, call);
		switch (what) {
			// obj is a position in the presenter's content list, and the like state is toggled:
			// likeStatus 1 sends false, any other value sends true. The caller's callback runs
			// before the list is rebuilt.
			case 1002: {
				if (obj != null) {
					final ArrayList<HomeContentItem> datas = presenter.getContentList();
					final int pos = (Integer) obj;
					final HomeContentItem info = datas.get(pos);
					final boolean like = info.likeStatus != 1;
					presenter.setLike(info.contentId, like, new HomeContentPresenter.Callback() {
						@Override
						public void onFinished(boolean success, boolean cache, boolean more, Object data) {
							if (call != null) call.OnFinished(1002, null);
							updateContent(success, hasMore);
						}
					});
				}
				break;
			}
			case 1003: {
				// Rebuilds the list from data the presenter already holds, with no request.
				updateContent(true, hasMore);
				break;
			}
			default:
				break;
		}
	}

}
