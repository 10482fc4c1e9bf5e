/*
 * Keeps an ordered in-memory list of top-level comments for one content id, each with an optional
 * list of replies, and keeps it in step with the server. Loading calls fetch one pinned comment,
 * pages of top-level comments keyed by the last loaded id, and more replies under a root. Write
 * calls add, delete or like a comment and patch the local list once the server confirms. Results
 * go back through Callback, and getComments and getCommentItems hand out copies built from the
 * list, the latter flattened into recycler rows. A pinned comment fetched before the first page is
 * held in topComment and kept at the front when page one arrives.
 */
package com.iqiyi.mall.rainbow.presenter;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.article.AddCommentBean;
import com.iqiyi.mall.rainbow.beans.article.AddCommentReq;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.beans.article.CommentLikeBean;
import com.iqiyi.mall.rainbow.beans.article.CommentLikeReq;
import com.iqiyi.mall.rainbow.beans.article.CommentListBean;
import com.iqiyi.mall.rainbow.beans.article.CommentListReq;
import com.iqiyi.mall.rainbow.beans.article.CommentReq;
import com.iqiyi.mall.rainbow.beans.article.SubCommentListReq;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.article.item.CommentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.MoreSubCommentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.NoCommentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.SeparatorItemView;
import com.iqiyi.mall.rainbow.ui.article.item.SubCommentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.SubSeparatorItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class CommentPresenter extends BasePresenter {
    /**
     * Set by getCommentFromServer and inserted at index 0; the list loader treats a last element
     * identical to it as "nothing paged yet". On a first-page response it re-adds this bean at the
     * front and then clears the field.
     */
    private CommentBean topComment;
    private String contentId;
    /**
     * Top-level comments in display order, with index 0 possibly the pinned comment; replies live
     * in each bean's subList. It is changed only inside network callbacks and read by the getters
     * and lookups.
     */
    private final ArrayList<CommentBean> comments = new ArrayList<>();
    /**
     * Starts from the server's commentNum, then goes up by one on a local top-level add and down
     * by one on a top-level delete. At zero, getCommentItems shows only the empty-state row.
     */
    private int commentCount;
    private boolean hasMoreComments;
    /**
     * Page number sent with list requests; it is reset to 1 whenever the request starts from last
     * id 0 and is raised after each successful list response.
     */
    private int commentPageNo = 1;

    public CommentPresenter(String contentId) {
        this.contentId = contentId;
    }

    /**
     * A blank id reports success with nothing loaded, so a caller can go on to load the list in
     * the same way either way.
     */
    public void getCommentFromServer(String commentId, Callback callback) {
        if (!WeightedStringUtils.isNotBlank(commentId)) {
            if (callback != null) callback.onFinished(true, false, null);
            return;
        }
        CommentReq req = new CommentReq(commentId);
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getComment(req).enqueue(new RetrofitCallback<BaseResponse<CommentBean>>() {
            @Override
            public void onResponse(Response<BaseResponse<CommentBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    topComment = response.body().getData();
                    // The pinned comment goes to the front even if pages are already loaded; the
                    // dedupe below then drops the copy of it that a page may hold.
                    comments.add(0, topComment);
                    removeRepeatTopComment();
                    if (callback != null) callback.onFinished(true, false, null);
                } else {
                    if (callback != null) callback.onFinished(false, false, result.code);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(e);
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    /**
     * Walks from the end down to index 1 so a removal never shifts an index still to be visited,
     * and index 0 is never removed. Example: [A, B, A] removes index 2 and leaves [A, B]. Only
     * top-level beans are compared, not replies.
     */
    private void removeRepeatTopComment() {
        if (comments.size() > 1) {
            for (int i = comments.size() - 1; i >= 1; i--) {
                if (DataUtil.equals(comments.get(i).id, comments.get(0).id)) comments.remove(i);
            }
        }
    }

    public void getCommentsFromServer(Callback callback) {
        long lastId = 0L;
        // The identity check keeps lastId at 0 when the only or last item is the still-pending
        // pinned comment, so the request asks for the first page instead of paging after it.
        if (comments != null && !comments.isEmpty() && comments.get(comments.size() - 1) != topComment) {
            lastId = DataUtil.parseLong(comments.get(comments.size() - 1).id);
        }
        // An empty list, a list holding only the pending top comment, or a last id that parses to
        // 0, restarts paging from page 1 and makes the response replace the list rather than
        // extend it.
        if (lastId == 0L) {
            commentPageNo = 1;
        }
        // The first-page flag must be captured in a final local for the anonymous callback, since
        // it decides whether the response replaces or extends the list.
        final long lid = lastId;
        // Ids and page go as strings; for example, with last loaded id 1024 on page 3 the request
        // carries "1024" and "3".
        CommentListReq req = new CommentListReq(contentId, lastId + "", commentPageNo + "");
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getComments(req).enqueue(new RetrofitCallback<BaseResponse<CommentListBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentListBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    // The page number advances on any successful result, even when the body
                    // carries no data.
                    commentPageNo++;
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        if (lid == 0) {
                            comments.clear();
                            if (topComment != null) {
                                comments.add(topComment);
                                topComment = null;
                            }
                        }
                        if (response.body().getData().list != null)
                            comments.addAll(response.body().getData().list);
                        // A first page can hold the pinned comment again, so the copy after index
                        // 0 is removed.
                        removeRepeatTopComment();
                        if (comments != null) {
                            // Stamps every reply, in old and new comments alike, with its parent's
                            // id as rootId, which addComment later reads to find where a reply
                            // belongs.
                            for (int i = 0; i < comments.size(); i++) {
                                CommentBean c = comments.get(i);
                                if (c.subList != null) {
                                    for (int j = 0; j < c.subList.size(); j++) {
                                        c.subList.get(j).rootId = c.id;
                                    }
                                }
                            }
                        }
                        commentCount = DataUtil.parseInt(response.body().getData().commentNum);
                        // A leftNum of "5" gives true and "0" gives false; when the body has no
                        // data the previous value is reported.
                        hasMoreComments = DataUtil.parseInt(response.body().getData().leftNum) > 0;
                    }
                    if (callback != null)
                        callback.onFinished(true, hasMoreComments, null);
                } else {
                    if (callback != null)
                        callback.onFinished(false, false, result.code);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(e);
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    /**
     * The root is found by the recursive lookup over comments and replies; an unknown root reports
     * success without a request. Paging uses the id of the last loaded reply, or 0 when none are
     * loaded.
     */
    public void getSubCommentsFromServer(String rootId, Callback callback) {
        CommentBean c = getComment(rootId, comments);
        if (c == null) {
            if (callback != null) callback.onFinished(true, false, null);
            return;
        }
        long lastId = 0L;
        if (c.subList != null && !c.subList.isEmpty()) {
            lastId = DataUtil.parseLong(c.subList.get(c.subList.size() - 1).id);
        }
        final CommentBean comment = c;
        SubCommentListReq req = new SubCommentListReq(contentId + "", rootId, lastId + "");
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getSubComments(req).enqueue(new RetrofitCallback<BaseResponse<CommentListBean>>() {
            @Override
            public void onResponse(Response<BaseResponse<CommentListBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        // The reply list is created lazily so the first batch can be appended.
                        if (comment.subList == null) {
                            comment.subList = new ArrayList<>();
                        }
                        if (response.body().getData().list != null)
                            comment.subList.addAll(response.body().getData().list);
                        if (comment.subList.size() > 0) {
                            for (int i = 0; i < comment.subList.size(); i++) {
                                comment.subList.get(i).rootId = comment.id;
                            }
                        }
                        // The stored leftNum also drives the result below: any value other than
                        // "0" is reported as more replies remaining.
                        comment.leftNum = response.body().getData().leftNum;
                    }
                    if (callback != null)
                        callback.onFinished(true, !DataUtil.equals(comment.leftNum, "0"), null);
                } else {
                    if (callback != null)
                        callback.onFinished(false, false, result.code);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(e);
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    /**
     * A blank parentId posts a top-level comment. A non-blank one must match a comment or reply
     * already loaded here, else the call fails at once without a request.
     */
    public void addComment(final String parentId, final String content, Callback callback) {
        if (WeightedStringUtils.isNotBlank(parentId) && getComment(parentId, comments) == null) {
            if (callback != null) callback.onFinished(false, false, null);
            return;
        }
        AddCommentReq commentReq;
        if (WeightedStringUtils.isNotBlank(parentId)) {
            commentReq = new AddCommentReq(contentId, parentId, content);
        } else {
            commentReq = new AddCommentReq(contentId, content);
        }
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).addComment(commentReq).enqueue(new RetrofitCallback<BaseResponse<AddCommentBean>>() {
            @Override
            public void onResponse(Response<BaseResponse<AddCommentBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                // Success needs both a passing check and the response's res flag set; the message
                // from the check is passed to the callback either way.
                if (result.isSucess && response.body() != null && response.body().getData() != null && response.body().getData().res) {
                    // The new bean is built locally: only icon and nick name come from the
                    // response, the rest from the request and the current user, and no id is set
                    // here.
                    CommentBean addComment = new CommentBean();
                    addComment.icon = response.body().getData().icon;
                    addComment.nickName = response.body().getData().nickName;
                    addComment.passport = UserInfoGetter.getInstance().getUserId();
                    addComment.parentId = parentId;
                    addComment.contentId = contentId;
                    addComment.content = content;
                    addComment.showTime = DataUtil.formatUpdateTime(System.currentTimeMillis());
                    // A top-level comment goes to the front and raises the total count.
                    if (!WeightedStringUtils.isNotBlank(parentId)) {
                        commentCount++;
                        comments.add(0, addComment);
                    } else {
                        // The parent is looked up again because the list may have changed while
                        // the request was in flight.
                        CommentBean dest = getComment(parentId, comments);
                        addComment.parentNickName = dest.nickName;
                        // A level "1" parent is itself the root; otherwise the reply inherits the
                        // parent's rootId. Example: replying to a reply whose rootId is "7" puts
                        // the new reply at the front of comment 7's subList.
                        if (DataUtil.equals(dest.level, "1")) addComment.rootId = parentId;
                        else addComment.rootId = dest.rootId;
                        // If the root is no longer loaded, the reply is not added locally, but
                        // success is still reported.
                        if ((dest = getComment(addComment.rootId, comments)) != null) {
                            if (dest.subList == null) dest.subList = new ArrayList<>();
                            dest.subList.add(0, addComment);
                        }
                    }
                    if (callback != null) callback.onFinished(true, false, result.toastMsg);
                } else {
                    if (callback != null) callback.onFinished(false, false, result.toastMsg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(e);
                if (callback != null)
                    callback.onFinished(false, false, result.toastMsg);
            }
        });

    }

    /**
     * Callers must pass a non-null callback, since it is used without a check. Searches from the
     * end; a top-level match is removed, lowers the total count and stops the search.
     */
    public void deleteComment(String commentId, final Callback callback) {
        CommentReq req = new CommentReq(commentId);
        final String id = commentId;
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).deleteComment(req).enqueue(new RetrofitCallback<BaseResponse<String>>() {
            @Override
            public void onResponse(Response<BaseResponse<String>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    for (int i = comments.size() - 1; i >= 0; i--) {
                        CommentBean c = comments.get(i);
                        if (DataUtil.equals(c.id, id)) {
                            comments.remove(i);
                            commentCount--;
                            break;
                        }
                        // A reply match is removed and its parent's subNum string lowered, for
                        // example "3" becomes "2". That break leaves only the reply loop, so
                        // scanning continues over earlier top-level comments.
                        if (c.subList != null) {
                            for (int j = c.subList.size() - 1; j >= 0; j--) {
                                if (DataUtil.equals(c.subList.get(j).id, id)) {
                                    c.subList.remove(j);
                                    c.subNum = (DataUtil.parseInt(c.subNum) - 1) + "";
                                    break;
                                }
                            }
                        }
                    }
                    callback.onFinished(true, false, null);
                } else {
                    callback.onFinished(false, false, null);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(e);
                callback.onFinished(false, false, result.code);
            }
        });
    }

    /**
     * The bean to update is found among top-level comments and replies; a like value of "1" sets
     * it liked and the count is copied as sent. A comment not loaded here still reports success.
     */
    public void setCommentLike(final String comId, final Callback callback) {
        CommentLikeReq req = new CommentLikeReq(comId);
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).setCommentLike(req).enqueue(new RetrofitCallback<BaseResponse<CommentLikeBean>>() {
            @Override
            public void onResponse(Response<BaseResponse<CommentLikeBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess && response.body() != null && response.body().getData() != null) {
                    CommentBean comment = getComment(comId, comments);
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
            public void onFailure(Throwable e) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(e);
                if (callback != null) callback.onFinished(false, false, result.code);
            }
        });
    }

    /**
     * Clones each non-null entry into a new list, so adding or removing entries in the result
     * leaves this presenter's list untouched.
     */
    public ArrayList<CommentBean> getComments() {
        ArrayList<CommentBean> result = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) != null)
                result.add((CommentBean) comments.get(i).clone());
        }
        return result;
    }

    /**
     * Flattens the list into rows. A comment with two loaded replies and subNum "5" gives:
     * comment, separator, reply, sub-separator, reply, "more" row, sub-separator. A comment with
     * no reply list gives comment and separator only.
     */
    public ArrayList<BaseRvItemInfo> getCommentItems() {
        final ArrayList<BaseRvItemInfo> result = new ArrayList<>();
        // The check is on the total count, not the list, so a count of zero shows the single
        // empty-state row even if comments are loaded.
        if (commentCount > 0) {
            for (int i = 0; i < comments.size(); i++) {
                CommentBean c = (CommentBean) comments.get(i).clone();
                result.add(new BaseRvItemInfo(c, CommentItemView.class));
                result.add(new BaseRvItemInfo(SeparatorItemView.class));
                if (c.subList != null) {
                    for (int j = 0; j < c.subList.size(); j++) {
                        // The rootId is set again here so each reply row can name its root.
                        c.subList.get(j).rootId = c.id;
                        result.add(new BaseRvItemInfo(c.subList.get(j), SubCommentItemView.class));
                        if (j != c.subList.size() - 1)
                            result.add(new BaseRvItemInfo(SubSeparatorItemView.class));
                    }
                    // The "more" row carries the parent bean and appears only while the server's
                    // reply count exceeds the replies loaded.
                    if (DataUtil.parseInt(c.subNum) > c.subList.size()) {
                        result.add(new BaseRvItemInfo(c, MoreSubCommentItemView.class));
                    }
                    result.add(new BaseRvItemInfo(SubSeparatorItemView.class));
                }
            }
        } else {
            result.add(new BaseRvItemInfo(NoCommentItemView.class));
        }
        return result;
    }

    /**
     * Depth-first: each comment is checked before its replies, and the first match wins. A blank
     * id or a null list returns null, which ends the recursion at beans with no replies.
     */
    private CommentBean getComment(String id, List<CommentBean> comments) {
        CommentBean result = null;
        if (WeightedStringUtils.isNotBlank(id) && comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                if (DataUtil.equals(comments.get(i).id, id)) {
                    return comments.get(i);
                }
                result = getComment(id, comments.get(i).subList);
                if (result != null) return result;
            }
        }
        return result;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * The hasMore flag is only computed by the two list loaders; object holds an error code, a
     * toast message, or null.
     */
    public interface Callback {
        void onFinished(boolean success, boolean hasMore, Object object);
    }
}
