/*
 * Loads one article and its comment threads over Retrofit and keeps them in a single cached
 * UiArticleInfo, which every request method reads and changes inside its asynchronous response
 * handler. Root comments are paged by the id of the last loaded comment plus a page counter, and
 * each root's sub comments are paged the same way. An optional pinned comment fetched by id is
 * placed first and de-duplicated. Like, favourite, follow, comment-like, add and delete calls
 * change the cache only after the server reports success, so the UI re-reads it through
 * getArticleInfoFromCache or getCommentItems afterwards. Outcomes reach the caller through
 * Callback.onFinished.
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
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.beans.article.ArticleReq;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.beans.article.CommentLikeBean;
import com.iqiyi.mall.rainbow.beans.article.CommentLikeReq;
import com.iqiyi.mall.rainbow.beans.article.CommentListBean;
import com.iqiyi.mall.rainbow.beans.article.CommentListReq;
import com.iqiyi.mall.rainbow.beans.article.CommentReq;
import com.iqiyi.mall.rainbow.beans.article.FavouriteReq;
import com.iqiyi.mall.rainbow.beans.article.SubCommentListReq;
import com.iqiyi.mall.rainbow.beans.article.UiArticleInfo;
import com.iqiyi.mall.rainbow.beans.content.ContentReq;
import com.iqiyi.mall.rainbow.beans.video.LikeReq;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.article.item.CommentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.CommentTipsItemView;
import com.iqiyi.mall.rainbow.ui.article.item.MoreSubCommentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.NoArticleCommentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.SeparatorItemView;
import com.iqiyi.mall.rainbow.ui.article.item.SubCommentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.SubSeparatorItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ArticlePresenter extends BasePresenter {

    /**
     * The single shared cache. The reference is final and never replaced; response handlers change
     * its article, comments and commentCount in place.
     */
    private final UiArticleInfo articleInfo = new UiArticleInfo();
    /**
     * Parsed once from the constructor argument and turned back into a string for the article,
     * comment list and sub comment requests. addComment uses the loaded article's own contentId
     * instead.
     */
    private long contentId;
    /**
     * Starts at 1 and is incremented after each successful comments page. It goes back to 1
     * whenever the cached comment list is empty. It reads exactly 2 right after the first page
     * succeeds, which is when the pinned comment is inserted.
     */
    private int commentPageNo = 1;
    /**
     * Set from leftNum of the latest comments page and reported to the caller. If a successful
     * response has no data, the previous value is reported again.
     */
    private boolean hasMoreComments;
    /**
     * The pinned comment from getCommentFromServer. It is held until the first comments page
     * arrives, then re-inserted at the front and cleared.
     */
    private CommentBean topComment;

    public ArticlePresenter(String contentId) {
        this.contentId = DataUtil.parseLong(contentId);
    }

    /**
     * Only the first element of the returned list becomes the article. hasMore is always reported
     * as false.
     */
    public void getArticleFromServer(Callback callback) {
        // The comment list is emptied before the request, so the next getCommentsFromServer sends
        // cursor 0 and restarts at page 1.
        articleInfo.comments = new ArrayList<>();
        ArticleReq param = new ArticleReq(contentId + "");
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getArticle(param).enqueue(new RetrofitCallback<BaseResponse<List<ArticleBean>>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<List<ArticleBean>>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    if (response != null) {
                        if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                            articleInfo.article = response.body().getData().get(0);
                        }
                    }
                    if (callback != null) {
                        // Success is reported even when the data list is empty; in that case the
                        // previously cached article, possibly none, stays in place.
                        callback.onFinished(true, false, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinished(false, false, result.code);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    /**
     * The cursor is the id of the last cached comment. For example, cached ids [5, 9] send
     * commentId 9 with the stored page number, and an empty list sends 0 with page 1. New comments
     * are appended, so the order of calls decides the order in the list.
     */
    public void getCommentsFromServer(Callback callback) {
        long commentId = 0;
        if (articleInfo.comments != null && !articleInfo.comments.isEmpty()) {
            commentId = DataUtil.parseLong(articleInfo.comments.get(articleInfo.comments.size() - 1).id);
        }
        // Without a cursor this is a fresh load, so paging restarts from the first page.
        if (commentId == 0) {
            commentPageNo = 1;
        }
        CommentListReq param = new CommentListReq(contentId + "", commentId + "", commentPageNo + "");
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getComments(param).enqueue(new RetrofitCallback<BaseResponse<CommentListBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentListBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    // Incremented before the pinned check, so the check below sees 2 only for the
                    // first successful page.
                    commentPageNo++;
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        if (articleInfo.comments == null) {
                            articleInfo.comments = new ArrayList<>();
                        }
                        // The pinned comment goes in front of the first page
                        if (commentPageNo == 2 && topComment != null) {
                            articleInfo.comments.add(0, topComment);
                            // Cleared so that later pages do not insert the pinned comment again.
                            topComment = null;
                        }
                        if (response.body().getData().list != null) {
                            articleInfo.comments.addAll(response.body().getData().list);
                        }
                        // The pinned comment may also appear inside a page. For example, [P, A, P,
                        // B] becomes [P, A, B], keeping only the copy at index 0.
                        removeRepeatTopComment();
                        if (articleInfo.comments != null) {
                            // Tags every sub comment with its root's id. addComment relies on this
                            // rootId to find where a reply to a sub comment belongs.
                            for (int i = 0; i < articleInfo.comments.size(); i++) {
                                CommentBean rootComment = articleInfo.comments.get(i);
                                if (rootComment.subList != null) {
                                    for (int j = 0; j < rootComment.subList.size(); j++) {
                                        rootComment.subList.get(j).rootId = rootComment.id;
                                    }
                                }
                            }
                        }
                        // The server's total replaces any local count, including increments made
                        // by addComment.
                        articleInfo.commentCount = DataUtil.parseInt(response.body().getData().commentNum);
                        // For example, leftNum "3" gives true. This flag is what the callback
                        // receives as hasMore.
                        hasMoreComments = DataUtil.parseInt(response.body().getData().leftNum) > 0;
                    }
                    if (callback != null) {
                        callback.onFinished(true, hasMoreComments, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinished(false, false, result.code);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    // Removes later copies of the first comment from the list
    private void removeRepeatTopComment() {
        // Walks backwards so that each removal does not shift entries still to be checked, and
        // index 0 itself is never compared or removed. Callers make sure the comments list exists
        // first.
        if (articleInfo.comments.size() > 1) {
            for (int i = articleInfo.comments.size() - 1; i >= 1; i--) {
                if (DataUtil.equals(articleInfo.comments.get(i).id, articleInfo.comments.get(0).id)) {
                    articleInfo.comments.remove(i);
                }
            }
        }
    }

    /**
     * The parent may sit anywhere in the comment tree. If it is not found, success with no more
     * items is reported and no request is sent. The cursor is the id of the parent's last loaded
     * sub comment, or 0 when none are loaded.
     */
    public void getSubCommentsFromServer(String parentId, Callback callback) {
        final CommentBean parent = getComment(parentId, articleInfo.comments);
        if (parent == null) {
            if (callback != null) {
                callback.onFinished(true, false, null);
            }
            return;
        }
        long commentId = 0;
        if (parent.subList != null && !parent.subList.isEmpty()) {
            commentId = DataUtil.parseLong(parent.subList.get(parent.subList.size() - 1).id);
        }
        SubCommentListReq param = new SubCommentListReq(contentId + "", parentId, commentId + "");
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getSubComments(param).enqueue(new RetrofitCallback<BaseResponse<CommentListBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentListBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    // This local flag hides the field of the same name, so loading sub comments
                    // leaves the root-level paging state unchanged.
                    boolean hasMoreComments;
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        if (parent.subList == null) {
                            parent.subList = new ArrayList<>();
                        }
                        if (response.body().getData().list != null) {
                            // New sub comments are appended after the ones already loaded, in the
                            // order the server returns them.
                            parent.subList.addAll(response.body().getData().list);
                        }
                        if (parent.subList.size() > 0) {
                            for (int i = 0; i < parent.subList.size(); i++) {
                                // All sub comments, including earlier ones, are re-tagged with the
                                // parent's id as their root.
                                parent.subList.get(i).rootId = parent.id;
                            }
                        }
                        // Stored on the parent so that later has-more checks can use it. If the
                        // response had no data, the parent's previous leftNum is used instead.
                        parent.leftNum = response.body().getData().leftNum;
                    }
                    if (callback != null) {
                        // Any value other than the string "0" counts as more. For example, "2"
                        // gives true and "0" gives false.
                        hasMoreComments = !DataUtil.equals(parent.leftNum, "0");
                        callback.onFinished(true, hasMoreComments, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinished(false, false, result.code);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    // Searches the comments and their sub comments recursively by id
    private CommentBean getComment(String commentId, List<CommentBean> commentList) {
        // Depth first: each entry is matched by id, and otherwise its subList is searched before
        // moving on. For example, id "7" stored under root "3" is found while recursing into root
        // 3's subList, and the loop stops at that first match. A blank id or a null list gives
        // null.
        CommentBean comment = null;
        if (WeightedStringUtils.isNotBlank(commentId) && commentList != null) {
            for (int i = 0; i < commentList.size(); i++) {
                if (DataUtil.equals(commentList.get(i).id, commentId)) {
                    comment = commentList.get(i);
                } else {
                    comment = getComment(commentId, commentList.get(i).subList);
                }
                if (comment != null) {
                    break;
                }
            }
        }
        return comment;
    }

    public UiArticleInfo getArticleInfoFromCache() {
        // Callers get whatever UiArticleInfo.clone returns rather than the cached reference
        // itself.
        return (UiArticleInfo) articleInfo.clone();
    }

    /**
     * Flattens the cache into recycler rows. For example, with commentCount 2 and one root that
     * has 2 loaded subs and subNum "5", the rows are: tips, comment, separator, sub,
     * sub-separator, sub, more, sub-separator.
     */
    public ArrayList<BaseRvItemInfo> getCommentItems() {
        ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();
        UiArticleInfo uiArticleInfo = getArticleInfoFromCache();
        // The tips row carries the total count as its data.
        itemInfos.add(new BaseRvItemInfo(uiArticleInfo.commentCount, CommentTipsItemView.class));
        // When the count is 0, only the empty placeholder row follows, even if comments are cached
        // locally.
        if (uiArticleInfo.commentCount > 0) {
            for (int i = 0; i < uiArticleInfo.comments.size(); i++) {
                CommentBean rootComment = uiArticleInfo.comments.get(i);
                itemInfos.add(new BaseRvItemInfo(rootComment, CommentItemView.class));
                itemInfos.add(new BaseRvItemInfo(SeparatorItemView.class));
                if (rootComment.subList != null) {
                    for (int j = 0; j < rootComment.subList.size(); j++) {
                        rootComment.subList.get(j).rootId = rootComment.id;
                        itemInfos.add(new BaseRvItemInfo(rootComment.subList.get(j), SubCommentItemView.class));
                        // Sub separators go between subs only; the last sub gets none here.
                        if (j != rootComment.subList.size() - 1) {
                            itemInfos.add(new BaseRvItemInfo(SubSeparatorItemView.class));
                        }
                    }
                    // The "more" row appears only when the server's total of sub comments is
                    // greater than the number already loaded.
                    if (DataUtil.parseInt(rootComment.subNum) > rootComment.subList.size()) {
                        itemInfos.add(new BaseRvItemInfo(rootComment, MoreSubCommentItemView.class));
                    }
                    // Closes every root whose subList is not null, even an empty one.
                    itemInfos.add(new BaseRvItemInfo(SubSeparatorItemView.class));
                }
            }
        } else {
            itemInfos.add(new BaseRvItemInfo(NoArticleCommentItemView.class));
        }
        return itemInfos;
    }

    /**
     * Fetches one comment to pin at the top. A blank id reports success without sending a request.
     * If this runs before the first comments page, the stored topComment is inserted again when
     * that page arrives, and the de-duplication keeps a single copy at the front.
     */
    public void getCommentFromServer(String commentId, Callback callback) {
        if (!WeightedStringUtils.isNotBlank(commentId)) {
            if (callback != null) {
                callback.onFinished(true, false, null);
            }
            return;
        }
        CommentReq commentReq = new CommentReq(commentId);
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getComment(commentReq).enqueue(new RetrofitCallback<BaseResponse<CommentBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    if (articleInfo != null) {
                        if (articleInfo.comments == null) {
                            articleInfo.comments = new ArrayList<>();
                        }
                        // Kept in the field as well, so that getCommentsFromServer can put it back
                        // at the front after the first page loads.
                        topComment = response.body().getData();
                        articleInfo.comments.add(0, topComment);
                    }
                    removeRepeatTopComment();
                    if (callback != null) {
                        callback.onFinished(true, false, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinished(false, false, result.code);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    /**
     * The article must already be loaded, because its contentId is read here and again in the
     * response. A blank parentId posts a root comment. A parentId that is not in the cached tree
     * reports failure with null data and sends no request.
     */
    public void addComment(String parentId, String content, final Callback callback) {
        final long contentId = DataUtil.parseLong(articleInfo.article.contentId);
        if (WeightedStringUtils.isNotBlank(parentId) && getComment(parentId, articleInfo.comments) == null) {
            if (callback != null) {
                callback.onFinished(false, false, null);
            }
            return;
        }
        Call<BaseResponse<AddCommentBean>> call;
        if (WeightedStringUtils.isNotBlank(parentId)) {
            call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).addComment(new AddCommentReq(contentId + "", parentId, content));
        } else {
            call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).addComment(new AddCommentReq(contentId + "", content));
        }
        call.enqueue(new RetrofitCallback<BaseResponse<AddCommentBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<AddCommentBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                // The comment counts as added only when the payload's res flag is true as well.
                if (result.isSucess && response.body() != null && response.body().getData() != null && response.body().getData().res) {
                    CommentBean comment = new CommentBean();
                    comment.icon = response.body().getData().icon;
                    comment.nickName = response.body().getData().nickName;
                    comment.passport = UserInfoGetter.getInstance().getUserId();
                    comment.parentId = parentId;
                    comment.contentId = articleInfo.article.contentId;
                    comment.content = content;
                    comment.showTime = DataUtil.formatUpdateTime(System.currentTimeMillis());
                    if (articleInfo.comments == null) {
                        articleInfo.comments = new ArrayList<>();
                    }
                    // Root comments go to the front of the list and raise the local count by one.
                    if (!WeightedStringUtils.isNotBlank(parentId)) {
                        articleInfo.commentCount++;
                        articleInfo.comments.add(0, comment);
                    } else {
                        CommentBean parentComment = getComment(parentId, articleInfo.comments);
                        comment.parentNickName = parentComment.nickName;
                        // A level "1" parent is itself a root, so the reply attaches under it.
                        // Otherwise the parent's tagged rootId is used. For example, a reply to
                        // sub S whose rootId is "3" goes to the front of root 3's subList.
                        if (DataUtil.equals(parentComment.level, "1")) {
                            comment.rootId = parentId;
                        } else {
                            comment.rootId = parentComment.rootId;
                        }
                        CommentBean rootComment = getComment(comment.rootId, articleInfo.comments);
                        if (rootComment != null) {
                            if (rootComment.subList == null) {
                                rootComment.subList = new ArrayList<>();
                            }
                            rootComment.subList.add(0, comment);
                        }
                    }
                    if (callback != null) {
                        callback.onFinished(true, false, null);
                    }
                } else {
                    if (callback != null) {
                        // Unlike most other handlers, the whole CheckResult object is passed as
                        // data here, not only its code.
                        callback.onFinished(false, false, result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                if (callback != null) {
                    callback.onFinished(false, false, result);
                }
            }
        });
    }

    /**
     * Roots are scanned from the end. A matching root is removed and the count goes down by one,
     * which ends the scan. A matching sub comment is removed and its root's subNum goes down by
     * one, for example "4" becomes "3". That break leaves only the inner loop, so the scan goes on
     * through the remaining roots.
     */
    public void deleteComment(final String commentId, final Callback callback) {
        CommentReq param = new CommentReq(commentId);
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).deleteComment(param).enqueue(new RetrofitCallback<BaseResponse<String>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<String>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    for (int i = articleInfo.comments.size() - 1; i >= 0; i--) {
                        CommentBean root = articleInfo.comments.get(i);
                        if (DataUtil.equals(root.id, commentId)) {
                            articleInfo.comments.remove(i);
                            articleInfo.commentCount--;
                            break;
                        }
                        if (root.subList != null) {
                            for (int j = root.subList.size() - 1; j >= 0; j--) {
                                if (DataUtil.equals(root.subList.get(j).id, commentId)) {
                                    root.subList.remove(j);
                                    root.subNum = (DataUtil.parseInt(root.subNum) - 1) + "";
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
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                callback.onFinished(false, false, result.code);
            }
        });
    }

    /**
     * Sends status "1" to like and "0" to unlike. After success the cached flag is set and likeNum
     * moves by one, for example "10" becomes "11" on a like.
     */
    public void setLike(final boolean like, final Callback callback) {
        LikeReq param = new LikeReq();
        param.setContentId(articleInfo.article.contentId);
        param.setStatus(like ? "1" : "0");
        // contentLike is declared with a raw BaseResponse, hence the cast
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).contentLike(param).enqueue((retrofit2.Callback<BaseResponse>) (retrofit2.Callback) new RetrofitCallback<BaseResponse<String>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<String>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    if (like) {
                        articleInfo.article.like = "1";
                        articleInfo.article.likeNum = (DataUtil.parseInt(articleInfo.article.likeNum) + 1) + "";
                    } else {
                        articleInfo.article.like = "0";
                        articleInfo.article.likeNum = (DataUtil.parseInt(articleInfo.article.likeNum) - 1) + "";
                    }
                    if (callback != null) {
                        callback.onFinished(true, false, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinished(false, false, null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                if (callback != null) {
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    /**
     * The first argument is passed to FavouriteReq as given, together with "1" or "0". After
     * success, isFavor is set and favorNum moves by one in the matching direction.
     */
    public void setFavourite(String liked, final boolean favourite, final Callback callback) {
        FavouriteReq param = new FavouriteReq(liked, favourite ? "1" : "0");
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).setFavourite(param).enqueue(new RetrofitCallback<BaseResponse>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    if (favourite) {
                        articleInfo.article.isFavor = "1";
                        articleInfo.article.favorNum = (DataUtil.parseInt(articleInfo.article.favorNum) + 1) + "";
                    } else {
                        articleInfo.article.isFavor = "0";
                        articleInfo.article.favorNum = (DataUtil.parseInt(articleInfo.article.favorNum) - 1) + "";
                    }
                    callback.onFinished(true, false, null);
                } else {
                    callback.onFinished(false, false, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                callback.onFinished(false, false, result.code);
            }
        });
    }

    /**
     * No target state is sent. The resulting like flag and count come from the response and are
     * copied onto the matching comment anywhere in the tree. If that comment is no longer cached,
     * success is still reported.
     */
    public void setCommentLike(final String commentId, final Callback callback) {
        CommentLikeReq param = new CommentLikeReq(commentId + "");
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).setCommentLike(param).enqueue(new RetrofitCallback<BaseResponse<CommentLikeBean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<CommentLikeBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess && response.body() != null && response.body().getData() != null) {
                    CommentBean comment = getComment(commentId, articleInfo.comments);
                    if (comment != null) {
                        comment.like = DataUtil.equals(response.body().getData().like, "1");
                        comment.likeNum = response.body().getData().likeNum;
                    }
                    if (callback != null) {
                        callback.onFinished(true, false, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinished(false, false, null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                if (callback != null) {
                    callback.onFinished(false, false, result.code);
                }
            }
        });
    }

    /**
     * Only sets following to "1" after success; nothing here clears it.
     */
    public void setFollow(String userId, final Callback callback) {
        Rainbower.RainbowerReq param = new Rainbower.RainbowerReq(userId);
        Call<BaseResponse> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).followUser(param);
        call.enqueue(new RetrofitCallback<BaseResponse>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    articleInfo.article.isFollowing = "1";
                    callback.onFinished(true, false, null);
                } else {
                    callback.onFinished(false, false, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                callback.onFinished(false, false, result.code);
            }
        });
    }

    /**
     * Removes the loaded article on the server and reports the result; the local cache is left as
     * it was.
     */
    public void deleteArticle(Callback callback) {
        ContentReq req = new ContentReq();
        req.contentId = articleInfo.article.contentId;
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).removeContent(req).enqueue(new RetrofitCallback<BaseResponse<Boolean>>(mParam) {
            @Override
            public void onResponse(Response<BaseResponse<Boolean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    callback.onFinished(true, false, null);
                } else {
                    callback.onFinished(false, false, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                callback.onFinished(false, false, result.code);
            }
        });
    }

    /**
     * The single result channel for every request. hasMore is meaningful only for comment and sub
     * comment loads. data is null on most successes, and on failure it holds an error code, a
     * CheckResult or null, depending on the method.
     */
    public interface Callback {

        void onFinished(boolean isSuccess, boolean hasMore, Object data);
    }
}
