/*
 * Drives the followed tab. A refresh first checks login: when logged out it shows a login overlay,
 * and when logged in it asks HomeFollowPresenter for the first page, while load-more asks for the
 * next page. Both success paths rebuild the list from the presenter in updateContent, and both
 * failures go to showLoadError. The list shows either a recommend-bloggers block, when the
 * presenter has recommendations, or the followed-bloggers row with content cards and paging. Login
 * and logout notifications toggle the overlay, and a result that arrives during a scroll waits in
 * pendingUpdate until the list goes idle.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.home.HomeFollowCollection;
import com.iqiyi.mall.rainbow.beans.home.HomeUser;
import com.iqiyi.mall.rainbow.beans.home.RecommendUsers;
import com.iqiyi.mall.rainbow.presenter.HomeFollowPresenter;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BaseContentCardView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BloggerGroupView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BloggerItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.MyBloggerItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoFollowedItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.RecommendBloggerGroupView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.RecommendBloggerItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.RecommendChangeItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc ContentTabFragment中关注Tab的Fragment
 */
public class FollowedFragment extends BaseRvFragment implements NotificationUtil.NotificationCenterDelegate {

	@Override
	public void didReceivedNotification(int id, Object... args) {
		// A login refreshes at once; a logout only shows the overlay, which also empties the list.
		if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
			hideLoginView();
			refreshData();
		} else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
			showLoginView();
		}
	}

	@Override
	protected RecyclerViewType recyclerViewType() {
		return RecyclerViewType.WATERFALL;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		presenter.onAttached(this);
	}

	/**
	 * The passed list is ignored; the first load is an ordinary refresh, login check included.
	 */
	@Override
	protected void attachData(ArrayList<BaseRvItemInfo> infos) {
		refreshData();
	}

	/**
	 * The observers added here are removed in unRegisterNotifications for the same two event ids.
	 */
	@Override
	protected void registerNotifications() {
		super.registerNotifications();
		NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
		NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
	}

	@Override
	protected void unRegisterNotifications() {
		super.unRegisterNotifications();
		NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
		NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		getRecyclerView().setBackgroundResource(R.color.white);
		getRecyclerView().setPadding(getUiPx(5), getUiPx(0), getUiPx(5), 0);
		getRecyclerView().setClipToPadding(false);
		setClipChildren(false);

		// Pulling stays off until updateContent enables it. Unlike the recommendation tab, no
		// network check is made before a refresh or load-more.
		setCanPullDown(false);
		setCanPullUp(false);

		setOnRefreshListener(new PullBaseView.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				loadMore();
			}
		});

		getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {

			@Override
			public void onRvScrollStateChanged(RecyclerView rv, int newState) {
				// Any non-idle state defers rebuilds; going idle runs a single deferred rebuild.
				scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						if (pendingUpdate) {
							pendingUpdate = false;
							updateContent();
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
	public void onResume() {
		super.onResume();
	}

	// ------------------------- 页面状态记录 ---------------------
	private HomeFollowPresenter presenter = new HomeFollowPresenter();
	/**
	 * 列表是否在滚动
	 */
	private boolean scrolling = false;
	/**
	 * 列表滚动时暂存数据，滚动停止时更新内容
	 */
	private boolean pendingUpdate = false;

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// When logged out no request is made, and showLoginView empties the list.
		if (!UserInfoGetter.getInstance().hasLogin()) {
			showLoginView();
		} else {
			presenter.loadFirstPage(new BasePresenter.OnRequestDataListener<HomeFollowCollection>() {
				@Override
				public void returnDataSuccess(HomeFollowCollection result) {
					// A callback is dropped once the fragment is no longer valid, so no view is
					// touched after it is gone.
					if (!isFragmentValid()) return;
					updateContent();
				}

				@Override
				public void returnDataFailed(String code, String msg) {
					if (!isFragmentValid()) return;
					showLoadError(code, msg);
				}
			});
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		presenter.loadNextPage(new BasePresenter.OnRequestDataListener<HomeFollowCollection>() {
			@Override
			public void returnDataSuccess(HomeFollowCollection result) {
				if (!isFragmentValid()) return;
				updateContent();
			}

			@Override
			public void returnDataFailed(String code, String msg) {
				if (!isFragmentValid()) return;
				showLoadError(code, msg);
			}
		});
	}


	/**
	 * 更新内容
	 */
	private void updateContent() {
		// The loading view is hidden even when the rebuild is deferred; the pull indicators keep
		// running until the deferred rebuild.
		hideLoading();
		if (scrolling) {
			pendingUpdate = true;
			return;
		}

		onHeaderRefreshComplete();
		onFooterRefreshComplete();

		final ArrayList<BaseRvItemInfo> infos = new ArrayList<>();

		//有推荐列表时表示没有已关注
		final ArrayList<HomeUser> recommendFollowedList = presenter.getRecommendList();
		// With recommendations the list is a no-followed notice, the recommend group and a
		// change-batch item; content cards and paging are left out and pull-up is disabled.
		if (!isNullOrEmpty(recommendFollowedList)) {
			infos.add(new BaseRvItemInfo(NoFollowedItemView.class));
			final ArrayList<Object> list = new ArrayList<>();
			for (int i = 0; i < recommendFollowedList.size(); i++) {
				list.add(new BaseRvItemInfo(recommendFollowedList.get(i), RecommendBloggerItemView.class, i));
			}
			infos.add(new BaseRvItemInfo(list, RecommendBloggerGroupView.class));
			infos.add(new BaseRvItemInfo(RecommendChangeItemView.class));
			setCanPullUp(false);
		} else {
			//whether there are followed bloggers
			final ArrayList<HomeUser> followedUserList = presenter.getFollowedList();
			if (!isNullOrEmpty(followedUserList)) {
				final ArrayList<Object> list = new ArrayList<>();
				for (int i = 0; i < followedUserList.size(); i++) {
					// The first followed user gets MyBloggerItemView and the rest get
					// BloggerItemView; e.g. 3 users give My, Blogger, Blogger, each keeping its
					// index.
					if (i == 0) {
						list.add(new BaseRvItemInfo(followedUserList.get(i), MyBloggerItemView.class, i));
					} else {
						list.add(new BaseRvItemInfo(followedUserList.get(i), BloggerItemView.class, i));
					}
				}
				infos.add(new BaseRvItemInfo(list, BloggerGroupView.class));
			}

			final ArrayList<HomeContentItem> contentList = presenter.getContentList();
			final ArrayList<BaseRvItemInfo> contentItems = BaseContentCardView.createWaterfallCards(this, contentList);
			if (contentItems != null) {
				infos.addAll(contentItems);
			}

			// With no further pages a no-more footer closes the list and pull-up is turned off.
			if (presenter.hasMore()) {
				setCanPullUp(true);
			} else {
				infos.add(new BaseRvItemInfo(NoMoreItemView.class));
				setCanPullUp(false);
			}

		}


		// Pull-down is enabled after every completed rebuild in either branch.
		updateData(infos);
		setCanPullDown(true);
	}

	//------------------ 未登录显示 -----------------
	private View loginView;

	/**
	 * The overlay is inflated once against containerView without attaching and then added by hand;
	 * later calls only make it visible again. Clearing the items and calling updateView leaves
	 * nothing behind it.
	 */
	private void showLoginView() {
		if (loginView == null) {
			loginView = getLayoutInflater().inflate(R.layout.layout_content_login_view, containerView, false);
			((TextView) loginView.findViewById(com.iqiyi.mall.R.id.tv_login)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityRouter.launchSmsLoginActivity(getActivity());
				}
			});
			containerView.addView(loginView);
		}
		loginView.setVisibility(View.VISIBLE);
		getInfos().clear();
		updateView();
	}

	private void hideLoginView() {
		// Hiding keeps the overlay in the container for reuse.
		if (loginView != null) loginView.setVisibility(View.GONE);
	}

	private boolean isNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	@Override
	public void obtainMessage(int what, Object obj, BaseUiFragment.RvCallBack call) {
		super.obtainMessage(what, obj, call);
		switch (what) {
			// obj is a position in the presenter's content list, and the like state is toggled:
			// likeStatus 1 sends false, any other value sends true. Success and failure both
			// notify the caller and rebuild, so the item shows whatever state the presenter holds
			// afterwards.
			case 1002: {
				if (obj != null) {
					final ArrayList<HomeContentItem> datas = presenter.getContentList();
					final int pos = (Integer) obj;
					final HomeContentItem info = datas.get(pos);
					final boolean like = info.likeStatus != 1;
					presenter.setLike(info.contentId, like, new BasePresenter.OnRequestDataListener<String>() {
						@Override
						public void returnDataSuccess(String result) {
							if (call != null) call.OnFinished(1002, null);
							updateContent();
						}

						@Override
						public void returnDataFailed(String code, String msg) {
							if (call != null) call.OnFinished(1002, null);
							updateContent();
						}
					});
				}
				break;
			}
			case 1004: {
				// Requests another batch of recommended users and rebuilds on success; a failure
				// goes through showLoadError.
				presenter.changeRecommend(new BasePresenter.OnRequestDataListener<RecommendUsers>() {
					@Override
					public void returnDataSuccess(RecommendUsers result) {
						updateContent();
					}

					@Override
					public void returnDataFailed(String code, String msg) {
						showLoadError(code, msg);
					}
				});
				break;
			}
		}
	}

	/**
	 * @param code
	 * @param msg
	 * @desc 错误处理
	 */
	private void showLoadError(String code, String msg) {
		// The pull indicators end first, so a failed pull does not keep spinning. With an empty
		// list a blank code gives the empty page and any other code the error page; when items are
		// shown, msg is only toasted and the list stays.
		onHeaderRefreshComplete();
		onFooterRefreshComplete();
		if (getInfos() == null || getInfos().isEmpty()) {
			if (TextUtils.isEmpty(code)) {
				showEmptyUI("");
			} else {
				showErrorUI(code);
			}
		} else {
			showToast(msg);
		}
	}

	public static FollowedFragment newInstance() {
		return new FollowedFragment();
	}

	@Override
	protected String tag() {
		return "FollowedFragment";
	}
}
