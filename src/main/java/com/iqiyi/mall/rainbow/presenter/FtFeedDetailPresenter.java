/*
 * Holds the state of one feed's detail page: the feed item, a list of top-level comments with
 * nested replies, and a pinned comment. It also drives the requests that fill and change that
 * state. Each request is enqueued through Retrofit; its response handler first changes the shared
 * FeedDetailInfo and then reports through Callback.onFinished. getFeedDetailItem and
 * getCommentItems turn the state into RecyclerView rows. getFeedDetail has to succeed before
 * addComment, setLike or getCommentItems run, because they read feedItemData. A pinned comment is
 * loaded by getCommentFromServer and is merged into the list when the first page from
 * getCommentsFromServer arrives.
 */
package com.iqiyi.mall.rainbow.presenter;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.article.AddCommentBean;
import com.iqiyi.mall.rainbow.beans.article.AddCommentReq;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.beans.article.CommentLikeBean;
import com.iqiyi.mall.rainbow.beans.article.CommentLikeReq;
import com.iqiyi.mall.rainbow.beans.article.CommentListBean;
import com.iqiyi.mall.rainbow.beans.article.CommentListReq;
import com.iqiyi.mall.rainbow.beans.article.CommentReq;
import com.iqiyi.mall.rainbow.beans.article.FavouriteReq;
import com.iqiyi.mall.rainbow.beans.article.SubCommentListReq;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedDetailInfo;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;
import com.iqiyi.mall.rainbow.beans.video.LikeReq;
import com.iqiyi.mall.rainbow.net.FtRequest;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.fourtry.community.itemview.CommentItemDarkView;
import com.iqiyi.mall.rainbow.ui.fourtry.community.itemview.CommentTipsItemDarkView;
import com.iqiyi.mall.rainbow.ui.fourtry.community.itemview.FeedDetailItemView;
import com.iqiyi.mall.rainbow.ui.fourtry.community.itemview.MoreSubCommentItemDarkView;
import com.iqiyi.mall.rainbow.ui.fourtry.community.itemview.NoCommentItemDarkView;
import com.iqiyi.mall.rainbow.ui.fourtry.community.itemview.SubCommentItemDarkView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One instance serves one content id. The id is given to the constructor and is used for the list
 * requests.
 */
public class FtFeedDetailPresenter extends BasePresenter {

    /**
     * The only store of page data. The field is final and never replaced, so every method and
     * every response handler works on the same object.
     */
    private final FeedDetailInfo feedDetailInfo = new FeedDetailInfo();
    //一般评论
    private int commentPageNo = 1;
    /**
     * Pinned comment that has not yet been merged into the first page. getCommentFromServer sets
     * it, and getCommentsFromServer clears it once page 1 has arrived.
     */
    private CommentBean topComment;

    /**
     * Stays set after topComment is cleared, so removeRepeatTopComment can still find the pinned
     * entry on later pages.
     */
    private String topCommentId;

    /**
     * Used by the comment list and sub-comment requests. addComment reads the content id from
     * feedItemData instead.
     */
    private long contentId;

    /**
     * Set from the server's leftNum after each comment page. It decides whether getCommentItems
     * appends the end marker.
     */
    private boolean hasMoreComments;

    public FtFeedDetailPresenter(String contentId) {
        this.contentId = DataUtil.parseLong(contentId);
    }

    /**
     * Depth-first search by id across top-level comments and all nested subLists. It returns the
     * first match, or null when the id is blank, the list is null or nothing matches. Example: for
     * [A{sub:[B]}, C], searching for B finds no match at A, recurses into A's subList, finds B and
     * stops before reaching C.
     */
    private CommentBean getComment(String commentId, List<CommentBean> comments) {
        if (!WeightedStringUtils.isNotBlank(commentId) || comments == null) return null;
        CommentBean comment = null;
        for (int i = 0; i < comments.size(); i++) {
            // A non-matching comment is searched through its replies, so a match at any depth ends
            // the outer loop.
            if (DataUtil.equals(comments.get(i).id, commentId))
                comment = comments.get(i);
            else
                comment = getComment(commentId, comments.get(i).subList);

            if (comment != null) break;
        }
        return comment;
    }

    /**
     * The first entry with the pinned comment's id, or index 0 when none is found, is kept. Any later
     * entry with the same id is removed, walking from the end so a removal never shifts an index
     * still to be checked.
     */
    private void removeRepeatTopComment() {
        if (feedDetailInfo.comments.size() > 1) {
            int head = 0;
            // When topCommentId is null, head stays 0, so duplicates of the first entry are
            // removed instead.
            for (int i = 0; topCommentId != null && i < feedDetailInfo.comments.size(); i++) {
                if (DataUtil.equals(feedDetailInfo.comments.get(i).id, topCommentId)) {
                    head = i;
                    break;
                }
            }
            for (int i = feedDetailInfo.comments.size() - 1; i > head; i--) {
                // Example: [P, X, P] with topCommentId P gives head 0; i=2 matches P and is
                // removed, leaving [P, X].
                if (DataUtil.equals(feedDetailInfo.comments.get(i).id, feedDetailInfo.comments.get(head).id)) {
                    feedDetailInfo.comments.remove(i);
                }
            }
        }
    }

    /**
     * A blank parentId posts a top-level comment; otherwise the new comment is a reply to
     * parentId. On success, a local copy is added to the list so the page can refresh without
     * refetching.
     */
    public void addComment(final String parentId, final String content, final Callback callback) {
        // Reads feedItemData, so the feed detail must already be loaded.
        final long contentId = DataUtil.parseLong(feedDetailInfo.feedItemData.contentId);
        // A reply to a comment that is not held locally fails at once with no request sent. This
        // guarantees that the success path can find the parent again.
        if (WeightedStringUtils.isNotBlank(parentId) && getComment(parentId, feedDetailInfo.comments) == null) {
            if (callback != null) callback.onFinished(false, false, null);
            return;
        }

        Call<BaseResponse<AddCommentBean>> call = WeightedStringUtils.isNotBlank(parentId) ?
                RBWNetApiManager.getInstance().getApi(RBWNetApi.class).addComment(new AddCommentReq(contentId + "", parentId, content)) :
                RBWNetApiManager.getInstance().getApi(RBWNetApi.class).addComment(new AddCommentReq(contentId + "", content));
        call.enqueue(new RetrofitCallback<BaseResponse<AddCommentBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<AddCommentBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                // Success also needs the server's res flag to be true; a successful HTTP result
                // alone is not enough.
                if (checkResult.isSucess && response.body() != null && response.body().getData() != null && response.body().getData().res) {
                    // Built from the response's avatar and nickname plus the current user and the
                    // posted text, to match what the server stored.
                    CommentBean comment = new CommentBean();
                    comment.icon = response.body().getData().icon;
                    comment.nickName = response.body().getData().nickName;
                    comment.passport = UserInfoGetter.getInstance().getUserId();
                    comment.parentId = parentId;
                    comment.contentId = feedDetailInfo.feedItemData.contentId;

                    comment.content = content;
                    comment.showTime = DataUtil.formatUpdateTime(System.currentTimeMillis());
                    if (feedDetailInfo.comments == null) feedDetailInfo.comments = new ArrayList<>();
                    // A top-level comment raises commentCount by one and goes to the front of the
                    // list.
                    if (!WeightedStringUtils.isNotBlank(parentId)) {
                        feedDetailInfo.commentCount += 1;
                        feedDetailInfo.comments.add(0, comment);
                    } else {
                        CommentBean parentComment = getComment(parentId, feedDetailInfo.comments);
                        comment.parentNickName = parentComment.nickName;
                        // A parent at level "1" is itself the root. A deeper parent passes on its
                        // own rootId, which the comment loaders set on every reply. So all replies
                        // are kept one level under their root.
                        if (DataUtil.equals(parentComment.level, "1")) {
                            comment.rootId = parentId;
                        } else {
                            comment.rootId = parentComment.rootId;
                        }
                        // The reply goes to the front of the root's subList. Neither commentCount
                        // nor the root's subNum is changed for replies.
                        CommentBean rootComment = getComment(comment.rootId, feedDetailInfo.comments);
                        if (rootComment != null) {
                            if (rootComment.subList == null) rootComment.subList = new ArrayList<>();
                            rootComment.subList.add(0, comment);
                        }
                    }
                    if (callback != null) {
                        // The server's toast message is passed as data.
                        callback.onFinished(true, false, checkResult.toastMsg);
                    }
                } else {
                    if (callback != null) callback.onFinished(false, false, checkResult.toastMsg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                if (callback != null) callback.onFinished(false, false, checkResult.toastMsg);
            }
        });
    }

    /**
     * Resets the feed and comment content for a reload. The pinned comment, page number and
     * hasMoreComments keep their values.
     */
    public void clearData() {
        if (feedDetailInfo != null) {
            feedDetailInfo.feedItemData = null;
            feedDetailInfo.commentCount = 0;
            feedDetailInfo.comments.clear();
        }
    }

    /**
     * The callback is called without a null check here, so callers must pass one.
     */
    public void deleteComment(final String commentId, final Callback callback) {
        CommentReq req = new CommentReq(commentId);
        Call<BaseResponse<String>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).deleteComment(req);
        call.enqueue(new RetrofitCallback<BaseResponse<String>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<String>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    // Scans from the end. A top-level match is removed and lowers commentCount.
                    // Otherwise the comment's replies are searched, and a match there is removed
                    // and lowers subNum by one, for example "3" to "2". The inner break only
                    // leaves the reply loop.
                    for (int i = feedDetailInfo.comments.size() - 1; i >= 0; i--) {
                        CommentBean commentBean = feedDetailInfo.comments.get(i);
                        if (DataUtil.equals(commentBean.id, commentId)) {
                            feedDetailInfo.comments.remove(i);
                            feedDetailInfo.commentCount = feedDetailInfo.commentCount - 1;
                            break;
                        } else if (commentBean.subList != null) {
                            for (int j = commentBean.subList.size() - 1; j >= 0; j--) {
                                if (DataUtil.equals(commentBean.subList.get(j).id, commentId)) {
                                    commentBean.subList.remove(j);
                                    commentBean.subNum = (DataUtil.parseInt(commentBean.subNum) - 1)+"";
                                    break;
                                }
                            }
                        }
                    }
                    // Data is null on success and on a failed response; a network failure passes
                    // the error code.
                    callback.onFinished(true, false, null);
                } else {
                    callback.onFinished(false, false, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                callback.onFinished(false, false, checkResult.code);
            }


        });
    }

    /**
     * 从服务器上获取置顶评论
     */
    public void getCommentFromServer(String commentId, final Callback callback) {
        // A blank id means there is no pinned comment. It is reported as success without a
        // request, and topComment stays null.
        if (!WeightedStringUtils.isNotBlank(commentId)) {
            if (callback != null)
                callback.onFinished(true, false, null);
            return;
        }
        CommentReq req = new CommentReq(commentId);
        Call<BaseResponse<CommentBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getComment(req);
        call.enqueue(new RetrofitCallback<BaseResponse<CommentBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    if (feedDetailInfo != null) {
                        if (feedDetailInfo.comments == null) feedDetailInfo.comments = new ArrayList<>();
                        topComment = response.body().getData();
                        if (topComment != null) {
                            // The pinned comment is put at the front now and is also kept in
                            // topComment, so the first comment page can put it back at the front.
                            topCommentId = topComment.id;
                            feedDetailInfo.comments.add(0, topComment);
                        }
                    }
                    // Removes any copy of the pinned comment that was already in the list.
                    removeRepeatTopComment();
                    if (callback != null) callback.onFinished(true, false, null);
                } else {
                    if (callback != null)
                        callback.onFinished(false, false, checkResult.code);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    callback.onFinished(false, false, checkResult.code);
                }
            }


        });
    }

    /**
     * Row order: a count header; then each top-level comment followed by its replies and, when
     * needed, a "more replies" row; then an end marker once no pages are left. A deleted feed
     * gives an empty list. A count of 0 gives only the header and an empty-state row, whatever the
     * list holds.
     */
    public ArrayList<BaseRvItemInfo> getCommentItems() {
        ArrayList<BaseRvItemInfo> items = new ArrayList<>();
        FeedDetailInfo feedDetailInfo = getFeedDetailInfoFromCache();
        if (feedDetailInfo.feedItemData.isDelete()) return items;
        items.add(new BaseRvItemInfo(Integer.valueOf(feedDetailInfo.commentCount), CommentTipsItemDarkView.class));
        if (feedDetailInfo.commentCount > 0) {
            for (int i = 0; i < feedDetailInfo.comments.size(); i++) {
                // Each top-level comment is cloned before it is handed to a row.
                CommentBean comment = (CommentBean) feedDetailInfo.comments.get(i).clone();
                items.add(new BaseRvItemInfo(comment, CommentItemDarkView.class));
                if (comment.subList != null) {
                    for (int j = 0; j < comment.subList.size(); j++) {
                        // Sets rootId on each reply so a row can reply under the right root.
                        comment.subList.get(j).rootId = comment.id;
                        items.add(new BaseRvItemInfo(comment.subList.get(j), SubCommentItemDarkView.class));
                    }
                    // Example: subNum "5" with 2 replies loaded adds a row for loading the other
                    // 3.
                    if (DataUtil.parseInt(comment.subNum) > comment.subList.size())
                        items.add(new BaseRvItemInfo(comment, MoreSubCommentItemDarkView.class));
                }
            }
            if (!hasMoreComments) {
                items.add(new BaseRvItemInfo("THE END", NoMoreItemView.class));
            }
        } else {
            items.add(new BaseRvItemInfo(NoCommentItemDarkView.class));
        }
        return items;
    }

    /**
     * 获取一般评论
     */
    public void getCommentsFromServer(final Callback callback) {
        // The id of the last held comment is the paging cursor. An empty or null list gives 0,
        // as does a pinned comment still waiting for the first page, which also restarts paging at
        // page 1.
        long lastCommentId = 0;
        // A pinned comment waiting for page 1 forces cursor 0, so the first page is asked for from
        // the start.
        if (feedDetailInfo.comments != null && !feedDetailInfo.comments.isEmpty() && (topComment == null || commentPageNo > 1)) {
            lastCommentId = DataUtil.parseLong(feedDetailInfo.comments.get(feedDetailInfo.comments.size() - 1).id);
        }
        if (lastCommentId == 0) commentPageNo = 1;
        CommentListReq req = new CommentListReq(contentId + "", lastCommentId + "", commentPageNo + "");
        Call<BaseResponse<CommentListBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getComments(req);
        call.enqueue(new RetrofitCallback<BaseResponse<CommentListBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentListBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    // Raised before the body is handled, so the first successful page leaves it at
                    // 2.
                    commentPageNo++;
                    if (response != null && response.body() != null
                            && response.body().getData() != null) {
                        if (feedDetailInfo.comments == null)
                            feedDetailInfo.comments = new ArrayList<>();
                        // Page number 2 here means the first page has just arrived. The pinned
                        // comment goes to the front, and the dedup below removes the earlier copy
                        // and any copy in the server's list.
                        if (commentPageNo == 2 && topComment != null) {
                            feedDetailInfo.comments.add(0, topComment);
                            topComment = null;
                        }
                        if (response.body().getData().list != null)
                            feedDetailInfo.comments.addAll(response.body().getData().list);
                        removeRepeatTopComment();
                        if (feedDetailInfo.comments != null) {
                            // Gives every loaded reply its top-level comment's id as rootId.
                            // addComment relies on this when replying to a reply.
                            for (int i = 0; i < feedDetailInfo.comments.size(); i++) {
                                CommentBean comment = feedDetailInfo.comments.get(i);
                                if (comment.subList != null) {
                                    for (int j = 0; j < comment.subList.size(); j++)
                                        comment.subList.get(j).rootId = comment.id;
                                }
                            }
                        }
                        // The server's total replaces the local count, including any changes made
                        // by addComment or deleteComment.
                        feedDetailInfo.commentCount = DataUtil.parseInt(response.body().getData().commentNum);
                        hasMoreComments = DataUtil.parseInt(response.body().getData().leftNum) > 0;
                    }
                    if (callback != null)
                        callback.onFinished(true, hasMoreComments, null);
                } else {
                    if (callback != null) {
                        callback.onFinished(false, false, checkResult.code);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    callback.onFinished(false, false, checkResult.code);
                }
            }


        });
    }

    /**
     * Fetches the feed item and stores it as feedItemData. On failure, the toast message is passed
     * as data.
     */
    public void getFeedDetail(String feedId, final Callback callback) {
        FtRequest request = new FtRequest();
        request.setContentId(feedId);
        Call<BaseResponse<FeedItemData>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getContentByContentID(request);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(new BasePresenter.OnRequestDataListener<FeedItemData>() {
            @Override
            public void returnDataSuccess(FeedItemData data) {
                feedDetailInfo.feedItemData = data;
                if (callback != null) callback.onFinished(true, false, null);
            }

            @Override
            public void returnDataFailed(String code, String toastMsg) {
                if (callback != null) callback.onFinished(false, false, toastMsg);
            }
        }));
    }

    /**
     * Returns the live shared object, not a copy, so callers see every later change.
     */
    public FeedDetailInfo getFeedDetailInfoFromCache() {
        return feedDetailInfo;
    }

    /**
     * A single row that shows the feed item itself.
     */
    public ArrayList<BaseRvItemInfo> getFeedDetailItem() {
        ArrayList<BaseRvItemInfo> items = new ArrayList<>();
        FeedDetailInfo feedDetailInfo = getFeedDetailInfoFromCache();
        items.add(new BaseRvItemInfo(feedDetailInfo.feedItemData, FeedDetailItemView.class));
        return items;
    }

    /**
     * 获取二级评论
     */
    public void getSubCommentsFromServer(final String commentId, final Callback callback) {
        final CommentBean comment = getComment(commentId, feedDetailInfo.comments);
        if (comment == null) {
            if (callback != null) callback.onFinished(true, false, null);
            return;
        }
        // The id of the last reply held is the paging cursor, or 0 when no replies are loaded.
        long lastSubCommentId = 0;
        if (comment.subList != null && !comment.subList.isEmpty()) {
            lastSubCommentId = DataUtil.parseLong(comment.subList.get(comment.subList.size() - 1).id);
        }
        SubCommentListReq req = new SubCommentListReq(contentId + "", commentId, lastSubCommentId + "");
        Call<BaseResponse<CommentListBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getSubComments(req);
        call.enqueue(new RetrofitCallback<BaseResponse<CommentListBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentListBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    if (response != null && response.body() != null
                            && response.body().getData() != null) {
                        // New replies are appended after those already held, and rootId is set on
                        // all of them.
                        if (comment.subList == null) comment.subList = new ArrayList<>();
                        if (response.body().getData().list != null)
                            comment.subList.addAll(response.body().getData().list);
                        if (comment.subList.size() > 0) {
                            for (int i = 0; i < comment.subList.size(); i++) {
                                comment.subList.get(i).rootId = comment.id;
                            }
                        }
                        // leftNum is kept on the comment. The callback reports more data whenever
                        // it is not "0". If the body has no data, the previous leftNum is used.
                        comment.leftNum = response.body().getData().leftNum;
                    }
                    if (callback != null)
                        callback.onFinished(true, !DataUtil.equals(comment.leftNum, "0"), null);
                } else {
                    if (callback != null) {
                        callback.onFinished(false, false, checkResult.code);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    callback.onFinished(false, false, checkResult.code);
                }
            }


        });
    }

    /**
     * Sends a like request for a comment. The server's answer decides the final state: like
     * becomes true only for "1", and likeNum is copied over. The local comment is updated only
     * when getComment finds it.
     */
    public void setCommentLike(final String commentId, final Callback callback) {
        Call<BaseResponse<CommentLikeBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).setCommentLike(new CommentLikeReq("" + commentId));
        call.enqueue(new RetrofitCallback<BaseResponse<CommentLikeBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentLikeBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess && response.body() != null && response.body().getData() != null) {
                    CommentBean comment = getComment(commentId, feedDetailInfo.comments);
                    if (comment != null) {
                        comment.like = DataUtil.equals(response.body().getData().like, "1");
                        comment.likeNum = response.body().getData().likeNum;
                    }
                    if (callback != null) callback.onFinished(true, false, null);
                } else {
                    if (callback != null) callback.onFinished(false, false, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                if (callback != null) callback.onFinished(false, false, checkResult.code);
            }
        });
    }

    /**
     * Favourites the content id passed in, not necessarily the loaded feed; addLike is sent as "1"
     * or "0". The callback is called without a null check, so it must not be null.
     */
    public void setFavourite(final String contentId, boolean addLike, final Callback callback) {
        Call<BaseResponse> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).setFavourite(new FavouriteReq(contentId, addLike ? "1" : "0"));
        call.enqueue(new RetrofitCallback<BaseResponse>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    callback.onFinished(true, false, null);
                } else {
                    callback.onFinished(false, false, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                callback.onFinished(false, false, checkResult.code);
            }


        });
    }

    /**
     * Likes or unlikes the loaded feed; addLike is sent as "1" or "0". The double cast through the
     * raw Callback type lets a callback typed for BaseResponse<String> be passed to a Call of raw
     * BaseResponse. Generic types are erased at runtime, so the handler receives the same
     * response.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setLike(boolean addLike, final Callback callback) {
        LikeReq req = new LikeReq();
        req.setContentId(feedDetailInfo.feedItemData.contentId);
        req.setStatus(addLike ? "1" : "0");
        Call<BaseResponse> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).contentLike(req);
        call.enqueue((retrofit2.Callback<BaseResponse>) (retrofit2.Callback) new RetrofitCallback<BaseResponse<String>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<String>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    if (callback != null) callback.onFinished(true, false, null);
                } else {
                    if (callback != null) callback.onFinished(false, false, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                if (callback != null) callback.onFinished(false, false, checkResult.code);
            }
        });
    }

    /**
     * hasMoreData is true only from the comment and reply paging methods. data is null, a toast
     * message or an error code, depending on the method and on the outcome.
     */
    public interface Callback {
        void onFinished(boolean success, boolean hasMoreData, Object data);
    }
}
