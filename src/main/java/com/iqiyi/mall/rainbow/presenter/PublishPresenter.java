/*
 * Keeps one shared, in-memory state for the publish flow: the queue of publish tasks, the topic
 * lists (search, default and chosen), the chosen products and the content-type choices, and it
 * sends the matching network requests. Each request method has two forms: one takes an
 * OnRequestDataListener and only forwards the Retrofit result, and one takes a Callback, updates
 * the stored lists from the result and then reports through onFinished. Most getters hand out
 * clones, so a caller that wants to change a selection has to go through the save or update
 * methods. Topic choices are kept in three places (selectedTopicInfos, defaultTopicInfos and
 * selectedMap), and saveTopicStatus and saveSelectedTopicInfo keep those in step.
 */
package com.iqiyi.mall.rainbow.presenter;

import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.publish.PreAuditReq;
import com.iqiyi.mall.rainbow.beans.publish.PublishBean;
import com.iqiyi.mall.rainbow.beans.publish.PublishGetProductsReq;
import com.iqiyi.mall.rainbow.beans.publish.PublishPicsReq;
import com.iqiyi.mall.rainbow.beans.publish.PublishVideoReq;
import com.iqiyi.mall.rainbow.beans.publish.SelectedProductsBean;
import com.iqiyi.mall.rainbow.beans.publish.TopicListBean;
import com.iqiyi.mall.rainbow.beans.publish.TopicListReq;
import com.iqiyi.mall.rainbow.beans.publish.UiContentTypeInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishProductInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class PublishPresenter extends BasePresenter {
    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches Holder, and class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class Holder {
        private static final PublishPresenter INSTANCE = new PublishPresenter();
    }

    public static PublishPresenter getInstance() {
        return PublishPresenter.Holder.INSTANCE;
    }

    private void logDebug(String msg) {
        LogUtils.d("PublishPresenter", msg);
    }

    /**
     * Only cleared and read (as clones) in the code shown here.
     */
    private final ArrayList<UiPublishProductInfo> productInfos = new ArrayList<>();
    /**
     * Replaced as a whole by getSelectedProducts (Callback form) and by saveSelectedProductInfos.
     */
    private final ArrayList<UiPublishProductInfo> selectedProductInfos = new ArrayList<>();
    /**
     * Page 1 of a Callback getTopicList replaces this list, and later pages append to it.
     */
    private final ArrayList<UiTopicInfo> searchTopicInfos = new ArrayList<>();
    /**
     * Filled by getDefaultTopicList; saveTopicStatus keeps its isSelected flags in step with the
     * user's choices.
     */
    private final ArrayList<UiTopicInfo> defaultTopicInfos = new ArrayList<>();
    /**
     * Newest choice first; entries whose isSelected is false are dropped on the next
     * saveSelectedTopicInfo call.
     */
    private final ArrayList<UiTopicInfo> selectedTopicInfos = new ArrayList<>();
    /**
     * Index 0 is the newest task, and it is the only one startPublish checks.
     */
    private final ArrayList<UiPublishTask> publishTasks = new ArrayList<>();
    /**
     * Topic id to its last-known selection flag; getSelectedTopicCount counts the true values.
     */
    private final HashMap<String, Boolean> selectedMap = new HashMap<>();
    /**
     * Built locally by getContentTypeListFromSever; updateContentTypeState keeps one entry
     * selected whose id matches.
     */
    private final ArrayList<UiContentTypeInfo> mContentTypeInfos = new ArrayList<UiContentTypeInfo>();
    // 最后一次发布的页面
    private String mLastPublishActivity;

    private PublishPresenter() {
    }

    public static interface Callback {
        /**
         * 当操作完成时的回调
         *
         * @param isSuccess true if the operation is successful.
         * @param msg       the result on success, or the error information on failure.
         */
        public void onFinished(boolean isSuccess, Object msg);
    }

    /**
     * Returns null for null input, so callers guard against null before calling addAll; price goes
     * through DataUtil.formatPrice, and the other fields are copied as they are.
     */
    private ArrayList<UiPublishProductInfo> parseUiPublishProductInfos(ArrayList<SelectedProductsBean.ProductBean> productBeans) {
        if (productBeans == null)
            return null;
        ArrayList<UiPublishProductInfo> resultList = new ArrayList<>();
        for (int i = 0; i < productBeans.size(); i++) {
            UiPublishProductInfo uiProductInfo = new UiPublishProductInfo();
            uiProductInfo.id = productBeans.get(i).itemId;
            uiProductInfo.title = productBeans.get(i).title;
            uiProductInfo.imageUrl = productBeans.get(i).thumbnail;
            uiProductInfo.price = DataUtil.formatPrice(productBeans.get(i).price);
            resultList.add(uiProductInfo);
        }
        return resultList;
    }

    /**
     * Returns null for null input; only id and title are copied, so isSelected keeps the
     * UiTopicInfo default.
     */
    private ArrayList<UiTopicInfo> parseUiTopicInfos(ArrayList<TopicListBean.TopicBean> topicBeans) {
        if (topicBeans == null)
            return null;
        ArrayList<UiTopicInfo> resultList = new ArrayList<>();
        for (int i = 0; i < topicBeans.size(); i++) {
            UiTopicInfo uiTopicInfo = new UiTopicInfo();
            uiTopicInfo.id = topicBeans.get(i).id;
            uiTopicInfo.title = topicBeans.get(i).title;
            resultList.add(uiTopicInfo);
        }
        return resultList;
    }

    /**
     * 发布预审核
     */
    public static void preAudit(PreAuditReq req, final OnRequestDataListener<Object> onRequestDataListener) {
        // Static and touches none of the presenter's lists; RetrofitCallbackWithStateNoCallback
        // delivers the outcome straight to the listener.
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).preAudit(req)
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(onRequestDataListener));
    }

    /**
     * Precondition: publishTasks is not empty (get(0) would throw otherwise). addTask is the only
     * caller here and inserts first, so the check looks at the task just added; older tasks are
     * not started here.
     */
    private void startPublish() {
        // 最前面的任务未在上传中时开始发布
        boolean isUpload = publishTasks.get(0).getStatus() == UiPublishTask.Status.UPLOADING;
        if (!isUpload) {
            publishTasks.get(0).start();
        }
    }

    /**
     * 新任务插入到列表最前面（下标0）并开始发布
     *
     * @param uiPublishTask 要发布的任务
     */
    public void addTask(String activityName, UiPublishTask uiPublishTask) {
        mLastPublishActivity = activityName;
        // Inserting at 0 makes the new task the head that startPublish inspects.
        publishTasks.add(0, uiPublishTask);
        startPublish();
    }

    /**
     * Resets only the topic, product and selection state; publishTasks, mContentTypeInfos and
     * mLastPublishActivity survive.
     */
    public void clear() {
        defaultTopicInfos.clear();
        selectedProductInfos.clear();
        productInfos.clear();
        searchTopicInfos.clear();
        selectedTopicInfos.clear();
        selectedMap.clear();
    }

    public ArrayList<UiContentTypeInfo> getContentTypeInfos() {
        ArrayList<UiContentTypeInfo> info = new ArrayList<>();
        for (int i = 0; i < mContentTypeInfos.size(); i++) {
            // Clones keep callers from changing the stored isSelected flags; selection changes go
            // through updateContentTypeState.
            info.add((UiContentTypeInfo) mContentTypeInfos.get(i).clone());
        }
        return info;
    }

    /**
     * 内容类型
     */
    public void getContentTypeListFromSever(int pageNo, Callback callback) {
        // Only pageNo 0 resets the list; any other value appends another full set, e.g. with 3
        // types, calls with 0 and then 1 leave 6 entries with ids "0","1","2","0","1","2".
        if (pageNo == 0) {
            mContentTypeInfos.clear();
        }

        // No request is made: entries come from the fixed UiContentTypeInfo.types array, the id is
        // the index as a string, and the first entry starts selected.
        for (int i = 0; i < UiContentTypeInfo.types.length; i++) {
            UiContentTypeInfo uiActorInfo = new UiContentTypeInfo();
            uiActorInfo.id = "" + i;
            uiActorInfo.title = UiContentTypeInfo.types[i];
            uiActorInfo.isSelected = false;
            if (i == 0) {
                uiActorInfo.isSelected = true;
            }
            mContentTypeInfos.add(uiActorInfo);
        }
    }

    public ArrayList<UiTopicInfo> getDefaultTopicInfos() {
        ArrayList<UiTopicInfo> infos = new ArrayList<>();
        for (int i = 0; i < defaultTopicInfos.size(); i++) {
            infos.add((UiTopicInfo) defaultTopicInfos.get(i).clone());
        }
        return infos;
    }

    /**
     * 获取默认话题数据
     *
     * @param pageNo   第几页
     * @param callback if callback == null, the result is ignored, otherwise the
     *                 default topic list is updated and callback.onFinished is
     *                 called when the loading is finished.
     */
    public void getDefaultTopicList(int pageNo, final Callback callback) {
        OnRequestDataListener<TopicListBean> onRequestDataListener = null;

        // With a null callback the request still goes out, but with a null listener, so the
        // response is dropped and defaultTopicInfos stays as it is.
        if (callback != null) {
            onRequestDataListener = new OnRequestDataListener<TopicListBean>() {
                @Override
                public void returnDataSuccess(TopicListBean successResponse) {
                    // A null response or topic list leaves the stored list untouched and is still
                    // reported as success.
                    if (successResponse != null && successResponse.topics != null) {
                        // Page 1 replaces the list and later pages append; note this check uses 1,
                        // while content types reset on 0.
                        if (pageNo == 1) {
                            defaultTopicInfos.clear();
                        }
                        defaultTopicInfos.addAll(parseUiTopicInfos(successResponse.topics));
                    }
                    // The msg argument here is always Boolean false; no has-next flag is passed.
                    callback.onFinished(true, false);
                }

                @Override
                public void returnDataFailed(String code, String errorMsg) {
                    callback.onFinished(false, errorMsg);
                }
            };
        }
        // An empty title asks the topic endpoint for its default, unfiltered list.
        getTopicList("", pageNo, onRequestDataListener);
    }

    /**
     * 返回最后一次发布的页面
     *
     * @return 类名
     */
    public String getLastPublishActivity() {
        return mLastPublishActivity;
    }

    public ArrayList<UiPublishProductInfo> getProductInfos() {
        ArrayList<UiPublishProductInfo> infos = new ArrayList<>();
        for (int i = 0; i < productInfos.size(); i++) {
            infos.add((UiPublishProductInfo) productInfos.get(i).clone());
        }
        return infos;
    }

    public ArrayList<UiPublishTask> getPublishTasks() {
        // Returns the live list, not a copy, so changes by the caller alter the task queue itself.
        return publishTasks;
    }

    public ArrayList<UiTopicInfo> getSearchTopicInfos() {
        ArrayList<UiTopicInfo> infos = new ArrayList<>();
        for (int i = 0; i < searchTopicInfos.size(); i++) {
            infos.add((UiTopicInfo) searchTopicInfos.get(i).clone());
        }
        return infos;
    }

    /**
     * 返回选择的话题列表
     *
     * @return 已经选择的话题列表
     */
    public ArrayList<UiTopicInfo> getSelectTopicInfos() {
        // Clones of selectedTopicInfos only, in stored order (newest first), including entries
        // whose flag is now false; compare getSelectedTopicInfos, which merges both lists.
        ArrayList<UiTopicInfo> infos = new ArrayList<>();
        for (int i = 0; i < selectedTopicInfos.size(); i++) {
            infos.add((UiTopicInfo) selectedTopicInfos.get(i).clone());
        }
        return infos;
    }

    /**
     * 返回当前选中的内容类型
     *
     * @return 选中的内容类型，没有时返回 null
     */
    public UiContentTypeInfo getSelectedContentType() {
        // Returns a clone of the first selected entry, or null when the list is empty or nothing
        // is selected.
        for (int i = 0; i < mContentTypeInfos.size(); i++) {
            if (mContentTypeInfos.get(i).isSelected) {
                return (UiContentTypeInfo) mContentTypeInfos.get(i).clone();
            }
        }
        return null;
    }

    public void getSelectedProducts(String packageId, final Callback callback) {
        OnRequestDataListener<SelectedProductsBean> onRequestDataListener = null;
        if (callback != null) {
            onRequestDataListener = new OnRequestDataListener<SelectedProductsBean>() {

                @Override
                public void returnDataFailed(String code, String errorMsg) {
                    callback.onFinished(false, errorMsg);
                }

                @Override
                public void returnDataSuccess(SelectedProductsBean successResponse) {
                    // Cleared before the null check, so a successful response without products
                    // leaves the selection empty.
                    selectedProductInfos.clear();
                    if (successResponse != null && successResponse.products != null) {
                        selectedProductInfos.addAll(parseUiPublishProductInfos(successResponse.products));
                    }
                    // As with default topics, msg is Boolean false on success.
                    callback.onFinished(true, false);
                }
            };
        }
        getSelectedProducts(packageId, onRequestDataListener);
    }

    /**
     * 返回已选话题的数量
     *
     * @return 已选话题的数量
     */
    public int getSelectedTopicCount() {
        int selectedCount = 0;
        // Counts only true values; a topic turned off through saveTopicStatus stays in the map as
        // false. E.g. {a:true, b:false, c:true} gives 2.
        for (String key : this.selectedMap.keySet()) {
            boolean selected = this.selectedMap.get(key);
            if (selected) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * 返回被选择的话题列表
     *
     * @return 被选择的话题列表
     */
    public ArrayList<UiTopicInfo> getSelectedTopicInfos() {
        // Merges selected topics from both lists, deduplicated by id. E.g. selected [A on, B off]
        // and default [A on, C on, D off] give [A, C]. The stored instances are returned, not
        // clones, so changing them changes presenter state.
        ArrayList<UiTopicInfo> infos = new ArrayList<>();
        HashMap<String, Boolean> isAddedMap = new HashMap<>();
        // 已选话题列表中的选中话题在最前面
        for (int i = 0; i < selectedTopicInfos.size(); i++) {
            if (selectedTopicInfos.get(i).isSelected) {
                infos.add(selectedTopicInfos.get(i));
                isAddedMap.put(selectedTopicInfos.get(i).id, true);
            }
        }
        // 默认话题列表中选中且尚未加入的话题放在后面
        for (int i = 0; i < defaultTopicInfos.size(); i++) {
            if (defaultTopicInfos.get(i).isSelected) {
                // Treats a missing id and a false value the same; only true is ever put, so in
                // practice this is a containsKey test.
                if (!isAddedMap.containsKey(defaultTopicInfos.get(i).id)
                        || !isAddedMap.get(defaultTopicInfos.get(i).id)) {
                    infos.add(defaultTopicInfos.get(i));
                    isAddedMap.put(defaultTopicInfos.get(i).id, true);
                }
            }
        }
        return infos;
    }

    public ArrayList<UiPublishProductInfo> getSelectedproductInfos() {
        ArrayList<UiPublishProductInfo> infos = new ArrayList<>();
        for (int i = 0; i < selectedProductInfos.size(); i++) {
            infos.add((UiPublishProductInfo) selectedProductInfos.get(i).clone());
        }
        return infos;
    }

    /**
     * 获取搜索的话题列表
     *
     * @param searchTitle 搜索的关键字
     * @param pageNo      该页数的数据，每页 20 条数据
     * @param callback    if callback == null, the result is ignored, otherwise
     *                    the search topic list is updated and callback.onFinished
     *                    is called with whether there is a next page on success,
     *                    or the error message on failure.
     */
    public void getTopicList(String searchTitle, int pageNo, final Callback callback) {
        OnRequestDataListener<TopicListBean> onRequestDataListener = null;

        if (callback != null) {
            onRequestDataListener = new OnRequestDataListener<TopicListBean>() {
                @Override
                public void returnDataSuccess(TopicListBean successResponse) {
                    if (successResponse != null && successResponse.topics != null) {
                        // Only page 1 clears the results; later pages append to build the paged
                        // search list.
                        if (pageNo == 1) {
                            searchTopicInfos.clear();
                        }
                        searchTopicInfos.addAll(parseUiTopicInfos(successResponse.topics));
                    }
                    // msg is true only when the server's hasNext string equals "1"; a null
                    // response or a null flag gives false.
                    callback.onFinished(true, successResponse != null && successResponse.hasNext != null
                            && successResponse.hasNext.equals("1"));
                }

                @Override
                public void returnDataFailed(String code, String errorMsg) {
                    callback.onFinished(false, errorMsg);
                }
            };
        }
        getTopicList(searchTitle, pageNo, onRequestDataListener);
    }

    /**
     * 返回是否图片或视频发布完成
     *
     * @return true 发布完成
     */
    public boolean isPublishFinished() {
        // An empty queue counts as finished; any task not in SUCCESS, including failed ones, gives
        // false.
        for (int i = 0; i < publishTasks.size(); i++) {
            if (publishTasks.get(i).getStatus() != UiPublishTask.Status.SUCCESS) {
                return false;
            }
        }
        return true;
    }


    public void publishPics(PublishPicsReq req, final Callback callback) {
        OnRequestDataListener<PublishBean> onRequestDataListener = null;
        if (callback != null) {
            onRequestDataListener = new OnRequestDataListener<PublishBean>() {
                @Override
                public void returnDataFailed(String code, String errorMsg) {
                    // On failure the error code string is passed as msg, not errorMsg.
                    callback.onFinished(false, code);
                }

                @Override
                public void returnDataSuccess(PublishBean successResponse) {
                    callback.onFinished(true, successResponse);
                }
            };
        }
        publishPics(req, onRequestDataListener);
    }

    /**
     * 发布视频
     *
     * @param callback if callback == null, directly do nothing, otherwise,
     *                 callback.onFinished will be called when the request is
     *                 finished. On success, isSuccess will be true and msg will
     *                 be the PublishBean, otherwise, isSuccess is false and msg
     *                 is an empty string.
     */
    public void publishVideo(PublishVideoReq req, final Callback callback) {
        OnRequestDataListener<PublishBean> onRequestDataListener = null;
        if (callback != null) {
            onRequestDataListener = new OnRequestDataListener<PublishBean>() {
                @Override
                public void returnDataFailed(String code, String errorMsg) {
                    // On failure msg is an empty string; both the code and the server message are
                    // dropped.
                    callback.onFinished(false, "");
                }

                @Override
                public void returnDataSuccess(PublishBean successResponse) {
                    callback.onFinished(true, successResponse);
                }
            };
        }
        publishVideo(req, onRequestDataListener);
    }

    public void removeSuccessTasks() {
        // Walks backwards so each remove(i) only shifts entries that have already been checked.
        for (int i = publishTasks.size() - 1; i >= 0; i--) {
            if (publishTasks.get(i).getStatus() == UiPublishTask.Status.SUCCESS) {
                publishTasks.remove(i);
            }
        }
    }

    public void saveSelectedProductInfos(ArrayList<UiPublishProductInfo> infos) {
        selectedProductInfos.clear();
        if (infos != null) {
            // Stores the caller's instances as they are; null simply clears the selection.
            selectedProductInfos.addAll(infos);
        }
    }

    /**
     * 保存新选择的话题
     *
     * @param uiTopicInfo 当前选中的话题
     */
    public void saveSelectedTopicInfo(UiTopicInfo uiTopicInfo) {
        if (uiTopicInfo != null) {
            uiTopicInfo.isSelected = true;
            // Membership uses UiTopicInfo.equals; the isSelected flag is set before this check, so
            // an entry already in the list is just marked on.
            if (!selectedTopicInfos.contains(uiTopicInfo)) {
                // 新选的在前面
                selectedTopicInfos.add(0, uiTopicInfo);
                // Adding to selectedMap only inside this branch means re-saving an existing topic
                // does not touch the map here.
                selectedMap.put(uiTopicInfo.id, uiTopicInfo.isSelected); // save into the map
            }
        }
        // Runs even for a null argument, so saveSelectedTopicInfo(null) just prunes topics that
        // saveTopicStatus turned off.
        if (selectedTopicInfos.size() > 0) {
            for (int i = selectedTopicInfos.size() - 1; i >= 0; i--) {
                if (!selectedTopicInfos.get(i).isSelected) {
                    selectedTopicInfos.remove(i);
                }
            }
        }
    }

    /**
     * 保存话题选择列表，记录状态
     *
     * @param uiTopicInfo 需要记录状态的话题
     */
    public void saveTopicStatus(UiTopicInfo uiTopicInfo) {
        if (uiTopicInfo != null) {
            // Records the flag first, so getSelectedTopicCount reflects the change even when the
            // id is in neither list.
            selectedMap.put(uiTopicInfo.id, uiTopicInfo.isSelected); // save into the map
            // save into the defaultTopicInfos too
            for (int i = defaultTopicInfos.size() - 1; i >= 0; i--) {
                if (DataUtil.equals(defaultTopicInfos.get(i).id, uiTopicInfo.id)) {
                    defaultTopicInfos.get(i).isSelected = uiTopicInfo.isSelected;
                }
            }
            for (int i = selectedTopicInfos.size() - 1; i >= 0; i--) {
                if (DataUtil.equals(selectedTopicInfos.get(i).id, uiTopicInfo.id)) {
                    selectedTopicInfos.get(i).isSelected = uiTopicInfo.isSelected;
                }
            }
        }
    }

    /**
     * 更新内容类型的选中状态。用于标记用户选择状态
     *
     * @param uiContentTypeInfo 当前选中的类型
     */
    public void updateContentTypeState(UiContentTypeInfo uiContentTypeInfo) {
        if (uiContentTypeInfo == null) {
            return;
        }
        // Ignores null or empty ids, so the current selection stays as it is.
        if (StringUtils.isEmpty(uiContentTypeInfo.id)) {
            return;
        }
        if (mContentTypeInfos.size() > 0) {
            // Single choice: each entry is cleared, then the entry whose id matches is set. E.g.
            // passing id "2" over ids "0","1","2" leaves only "2" selected; an id that matches
            // nothing leaves none selected.
            for (int i = 0; i < mContentTypeInfos.size(); i++) {
                mContentTypeInfos.get(i).isSelected = false;
                if (uiContentTypeInfo.id.equals(mContentTypeInfos.get(i).id)) {
                    mContentTypeInfos.get(i).isSelected = true;
                }
            }
        }
    }

    /**
     * 获取已选择的商品列表
     */
    public void getSelectedProducts(String packageId, final OnRequestDataListener<SelectedProductsBean> onRequestDataListener) {
        PublishGetProductsReq requestBean = new PublishGetProductsReq();
        requestBean.packageId = packageId;
        // A null listener still sends the request; the result is then discarded in both callbacks.
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getSelectedProducts(requestBean).enqueue(new RetrofitCallback<BaseResponse<SelectedProductsBean>>() {
            @Override
            public void onFailure(Throwable t) {
                if (onRequestDataListener != null) {
                    // CheckResponseUtil turns the thrown error into the code and message given to
                    // returnDataFailed.
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    onRequestDataListener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
                return;
            }

            @Override
            public void onResponse(Response<BaseResponse<SelectedProductsBean>> response) {
                // Success is decided by CheckResponseUtil, not by HTTP status alone; on success
                // the payload is response.body().getData().
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    if (onRequestDataListener != null) {
                        onRequestDataListener.returnDataSuccess(response.body().getData());
                    }
                } else {
                    if (onRequestDataListener != null) {
                        onRequestDataListener.returnDataFailed(checkResult.code, checkResult.errMsg);
                    }
                }
                return;
            }
        });
    }

    /**
     * 搜索话题列表
     */
    public void getTopicList(String title, int pageNo, final OnRequestDataListener<TopicListBean> onRequestDataListener) {

        // Page size is fixed at 20, matching the getTopicList Callback javadoc.
        TopicListReq topicListReq = new TopicListReq(title, pageNo, 20);
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getTopicList(topicListReq).enqueue(new RetrofitCallback<BaseResponse<TopicListBean>>() {
            @Override
            public void onFailure(Throwable t) {
                if (onRequestDataListener != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    onRequestDataListener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
                return;
            }

            @Override
            public void onResponse(Response<BaseResponse<TopicListBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    if (onRequestDataListener != null) {
                        onRequestDataListener.returnDataSuccess(response.body().getData());
                    }
                } else {
                    if (onRequestDataListener != null) {
                        onRequestDataListener.returnDataFailed(checkResult.code, checkResult.errMsg);
                    }
                }
                return;
            }
        });
    }

    /**
     * 发布图片
     */
    public void publishPics(PublishPicsReq requestBean, final OnRequestDataListener<PublishBean> onRequestDataListener) {
        // Same forwarding pattern as getTopicList: throwable or failed check goes to
        // returnDataFailed, otherwise the body's data goes to returnDataSuccess.
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).publishPics(requestBean).enqueue(new RetrofitCallback<BaseResponse<PublishBean>>() {
            @Override
            public void onFailure(Throwable t) {
                if (onRequestDataListener != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    onRequestDataListener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
                return;
            }

            @Override
            public void onResponse(Response<BaseResponse<PublishBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    if (onRequestDataListener != null) {
                        onRequestDataListener.returnDataSuccess(response.body().getData());
                    }
                } else {
                    if (onRequestDataListener != null) {
                        onRequestDataListener.returnDataFailed(checkResult.code, checkResult.errMsg);
                    }
                }
                return;
            }
        });
    }

    /**
     * 发布视频
     */
    public void publishVideo(PublishVideoReq requestBean, final OnRequestDataListener<PublishBean> onRequestDataListener) {

        // Same forwarding pattern as publishPics, against the video publish endpoint.
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).publishVideo(requestBean).enqueue(new RetrofitCallback<BaseResponse<PublishBean>>() {
            @Override
            public void onFailure(Throwable t) {
                if (onRequestDataListener != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    onRequestDataListener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
                return;
            }

            @Override
            public void onResponse(Response<BaseResponse<PublishBean>> response) {

                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    if (onRequestDataListener != null) {
                        onRequestDataListener.returnDataSuccess(response.body().getData());
                    }
                } else {
                    if (onRequestDataListener != null) {
                        onRequestDataListener.returnDataFailed(checkResult.code, checkResult.errMsg);
                    }
                }
                return;
            }
        });
    }
}
