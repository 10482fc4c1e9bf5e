/*
 * Shows the tag's latest content in the same way as the hot tab, backed by the model's latestList.
 * When the hosting activity is the one a publish was last started from, unfinished publish tasks
 * are placed at the head of the list. On resume, the list is re-rendered while that publish is not
 * finished, so task rows stay current.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail.e;

import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailLatestBean;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BaseContentCardView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.PublishItemView;

import java.util.ArrayList;

public class TagLatestFragment extends TagListBaseFragment {

    public TagLatestFragment() {
    }

    public TagLatestFragment(String cashId) {
        super(cashId);
    }

    public static TagLatestFragment newInstance(String tagId) {
        return new TagLatestFragment(tagId);
    }

    @Override
    protected void renderList() {
        // hasMore is read from the model's total only; publish task rows do not affect paging.
        boolean hasMore = model.hasMoreLatest();
        ArrayList<BaseRvItemInfo> items = BaseContentCardView.createWaterfallCards(this, getContentList());
        if (items == null) {
            items = new ArrayList<>();
        }

        // unfinished publish tasks started from this activity are shown at the top
        ArrayList<UiPublishTask> taskList = PublishPresenter.getInstance().getPublishTasks();
        // The activity is matched by its simple class name against the name PublishPresenter
        // recorded.
        if (taskList != null && taskList.size() > 0 &&
                getActivity().getClass().getSimpleName().equals(PublishPresenter.getInstance().getLastPublishActivity())) {
            // Unfinished tasks are inserted at the top in task list order, and tasks with
            // status SUCCESS are skipped.
            int insertIndex = 0;
            // insertIndex counts only the inserted tasks, so they keep the task list's order. The
            // index passed to each row is its position in the full task list. For example, with
            // tasks [A (SUCCESS), B, C], B goes to slot 0 with index 1 and C goes to slot 1 with
            // index 2.
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).getStatus() != UiPublishTask.Status.SUCCESS) {
                    items.add(insertIndex++, new BaseRvItemInfo(taskList.get(i), PublishItemView.class, i));
                }
            }
        }

        onFooterRefreshComplete();
        onHeaderRefreshComplete();
        setCanPullUp(hasMore);

        // Publish task rows count as items here. A tag with no content but a pending task
        // therefore shows the list, not the empty state.
        if (items.size() > 0) {
            hideErrorUI();
            if (!hasMore) {
                items.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            showEmptyUI("还没有任何内容哦...");
        }

        updateData(items);
    }

    @Override
    protected void requestData(boolean needClean) {

        // Checks only the cached content, so the spinner shows even when publish task rows are
        // present.
        if (model.getLatestList().isEmpty()) {
            showLoading();
        }

        model.loadLatest(needClean, tagId, new BasePresenter.OnRequestDataListener<TagDetailLatestBean>() {
            @Override
            public void returnDataSuccess(TagDetailLatestBean data) {
                hideLoading();

                renderList();
            }

            @Override
            public void returnDataFailed(String code, String msg) {
                handleLoadFailure(code, msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the current caches without a network request, so task rows reflect the
        // latest publish state on return.
        if (getActivity().getClass().getSimpleName().equals(PublishPresenter.getInstance().getLastPublishActivity())
                && !PublishPresenter.getInstance().isPublishFinished()) {
            renderList();
        }
    }

    @Override
    protected ArrayList<HomeContentItem> getContentList() {
        return model.getLatestList();
    }

}
