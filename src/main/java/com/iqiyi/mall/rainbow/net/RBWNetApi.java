/*
 * Declares the Retrofit service for the app's backend. Every method maps one POST endpoint to a
 * Call whose reply is parsed into BaseResponse, typed by the bean that endpoint returns. Retrofit
 * builds the implementation from these annotations, so nothing is sent until a caller executes or
 * enqueues the returned Call. A Call runs only once, so a retry needs a clone. Paths sit mostly
 * under the zhanyan, fourtry and plain /apis/app prefixes, with one rainbow login path. Several
 * fourtry calls share FtRequest as their body. The boolean cache header used by a few methods is
 * sent by Retrofit as the text true or false. One method fills a path segment, and the rest send
 * either a @Body bean or no body.
 */
package com.iqiyi.mall.rainbow.net;

import com.google.gson.JsonObject;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.activity.ActivityBean;
import com.iqiyi.mall.rainbow.beans.ad.Ads;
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
import com.iqiyi.mall.rainbow.beans.content.BannerDataBean;
import com.iqiyi.mall.rainbow.beans.content.ContentDataBean;
import com.iqiyi.mall.rainbow.beans.content.ContentListReq;
import com.iqiyi.mall.rainbow.beans.content.ContentReq;
import com.iqiyi.mall.rainbow.beans.coupon.Coupons;
import com.iqiyi.mall.rainbow.beans.fourtry.DiscoverListFeedsRsp;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;
import com.iqiyi.mall.rainbow.beans.fourtry.FollowListFeedsRsp;
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtNewUserCouponBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtRecommendProductRsp;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserContentsData;
import com.iqiyi.mall.rainbow.beans.fourtry.FtVipLevel;
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserCouponStatus;
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserGiftBagRsp;
import com.iqiyi.mall.rainbow.beans.home.CloudSwitchRsp;
import com.iqiyi.mall.rainbow.beans.home.HomeCollection;
import com.iqiyi.mall.rainbow.beans.home.HomeFollowCollection;
import com.iqiyi.mall.rainbow.beans.home.HomeReq;
import com.iqiyi.mall.rainbow.beans.home.HomeSubjectCollection;
import com.iqiyi.mall.rainbow.beans.home.HomeSubjectTabBean;
import com.iqiyi.mall.rainbow.beans.home.RecommendUsers;
import com.iqiyi.mall.rainbow.beans.invitation.EnterInvitationCodeReq;
import com.iqiyi.mall.rainbow.beans.invitation.InvitationCard;
import com.iqiyi.mall.rainbow.beans.invitation.InvitationSwitchBean;
import com.iqiyi.mall.rainbow.beans.live.ProductListReq;
import com.iqiyi.mall.rainbow.beans.live.ProductListRsp;
import com.iqiyi.mall.rainbow.beans.login.NewUserRsp;
import com.iqiyi.mall.rainbow.beans.mall.MallHomePageRsp;
import com.iqiyi.mall.rainbow.beans.mall.Product;
import com.iqiyi.mall.rainbow.beans.mall.RecommendGoodsReq;
import com.iqiyi.mall.rainbow.beans.mall.TabProductReq;
import com.iqiyi.mall.rainbow.beans.mall.TabProductRsp;
import com.iqiyi.mall.rainbow.beans.message.MessageList;
import com.iqiyi.mall.rainbow.beans.message.MessageListReq;
import com.iqiyi.mall.rainbow.beans.message.MessageOverviewBean;
import com.iqiyi.mall.rainbow.beans.mine.AccessToken;
import com.iqiyi.mall.rainbow.beans.mine.MineBean;
import com.iqiyi.mall.rainbow.beans.mine.SchoolItem;
import com.iqiyi.mall.rainbow.beans.mine.SchoolReq;
import com.iqiyi.mall.rainbow.beans.product.AddToShoppingCartBean;
import com.iqiyi.mall.rainbow.beans.product.AddToShoppingCartReq;
import com.iqiyi.mall.rainbow.beans.product.CouponReceiveBean;
import com.iqiyi.mall.rainbow.beans.product.CouponReceiveReq;
import com.iqiyi.mall.rainbow.beans.product.LocalBatchAddReq;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentsReq;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailBean;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailExpandBean;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailExpandReq;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailReq;
import com.iqiyi.mall.rainbow.beans.product.ProductLiveBean;
import com.iqiyi.mall.rainbow.beans.product.ProductLiveReq;
import com.iqiyi.mall.rainbow.beans.publish.PreAuditReq;
import com.iqiyi.mall.rainbow.beans.publish.PublishBean;
import com.iqiyi.mall.rainbow.beans.publish.PublishGetProductsReq;
import com.iqiyi.mall.rainbow.beans.publish.PublishPicsReq;
import com.iqiyi.mall.rainbow.beans.publish.PublishVideoReq;
import com.iqiyi.mall.rainbow.beans.publish.SelectedProductsBean;
import com.iqiyi.mall.rainbow.beans.publish.TopicListBean;
import com.iqiyi.mall.rainbow.beans.publish.TopicListReq;
import com.iqiyi.mall.rainbow.beans.search.SearchProductsReq;
import com.iqiyi.mall.rainbow.beans.search.SearchProductsRsp;
import com.iqiyi.mall.rainbow.beans.tag.CreateTagReq;
import com.iqiyi.mall.rainbow.beans.tag.SearchTagReq;
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean;
import com.iqiyi.mall.rainbow.beans.tag.TagDetailFavorReq;
import com.iqiyi.mall.rainbow.beans.tag.TagDetailListReq;
import com.iqiyi.mall.rainbow.beans.tag.TagDetailReq;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;
import com.iqiyi.mall.rainbow.beans.tag.bean.BWTagDetailBean;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailHotBean;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailLatestBean;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailProductBean;
import com.iqiyi.mall.rainbow.beans.video.LikeReq;
import com.iqiyi.mall.rainbow.beans.video.ReportItem;
import com.iqiyi.mall.rainbow.beans.video.ReportReq;
import com.iqiyi.mall.rainbow.beans.video.VideoListReq;
import com.iqiyi.mall.rainbow.beans.video.VideoPlayRsp;
import com.iqiyi.mall.rainbow.ui.search.SearchKeywords;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.FansBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.PlayBackSummaryBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowerFavouritesBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.ShopBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.UserContentBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 彩虹购后台接口
 */

public interface RBWNetApi {

    @POST("/apis/rainbow/app/user/login.action")
    Call<BaseResponse<NewUserRsp>> login();

    /**
     * An empty-body POST whose reply is parsed straight into SearchKeywords from the ui.search
     * package rather than into a beans type. A change to that UI class therefore changes how this
     * response is read.
     */
    @POST(" /apis/zhanyan/app/search/getKeywords.action")
    Call<BaseResponse<SearchKeywords>> fetchSearchKeys();

    /**
     * 搜索商品列表
     *
     * @param req 参数
     * @return 商品列表
     */
    @POST("apis/zhanyan/app/search/searchByKeyword.action")
    Call<BaseResponse<SearchProductsRsp>> searchProducts(@Body SearchProductsReq req);


    /**
     * 资源配置
     *
     * @return 结果
     */
    @POST("/apis/zhanyan/app/banner/getList.action")
    Call<BaseResponse<BannerDataBean>> getBannerList();

    //彩虹购四期接口------------ start

    /**
     * 获取云控开关
     *
     * @return 结果
     */
    @POST("/apis/fourtry/app/cloudcontrol/v1/switches")
    Call<BaseResponse<CloudSwitchRsp>> getCloudControlSwitchs();

    /**
     * 获取vip等级权益列表
     *
     * @return 结果
     */

    @POST("/apis/fourtry/app/user/level/v1/upgrade")
    Call<BaseResponse<FtVipLevel>> getUserLevelUpgrade();

    /**
     * 获取新人礼包优惠券状态
     *
     * @return 结果
     */

    @POST("/apis/fourtry/app/v1/newcomer/coupon/status")
    Call<BaseResponse<NewUserCouponStatus>> getNewUserCouponStatus();

    /**
     * Retrofit puts couponPackId into the {couponPackId} segment, URL-encoded by default; for
     * example "p1" gives /apis/app/coupon/pack/p1/receive.action. A null couponPackId makes
     * Retrofit throw when the request is built, not when it is sent. The payload is typed Object,
     * so only BaseResponse's own fields carry typed data.
     */
    @POST("/apis/app/coupon/pack/{couponPackId}/receive.action")
    Call<BaseResponse<Object>> receiveNewUserGiftBag(@Path("couponPackId") String couponPackId);

    /**
     * 查询新人挂件
     *
     * @return 结果
     */

    @POST("/apis/fourtry/app/v1/newcomer/pendant")
    Call<BaseResponse<NewUserGiftBagRsp>> getNewUserGiftBagInfo();

    /**
     * 查询VIP权益优惠券信息
     *
     * @return 结果
     */

    @POST(" /apis/fourtry/app/user/rights/v1/new_user")
    Call<BaseResponse<FtNewUserCouponBean>> getNewUserCoupon();

    /**
     * 获取tab页信息
     *
     * @return
     */
    @POST("/apis/zhanyan/app/subject/list.action")
    Call<BaseResponse<List<HomeSubjectTabBean>>> getHomeSubjectConfig();

    /**
     * 获取tab页内容
     *
     * @param useCache
     * @param req      参数
     * @return
     */
    @POST("/apis/zhanyan/app/subject/get.action")
    Call<BaseResponse<HomeSubjectCollection>> getHomeSubjectList(@Header("cache") boolean useCache, @Body HomeReq req);

    /**
     * 获取商城首页数据
     *
     * @param useCache
     * @return
     */
    @POST("/apis/zhanyan/app/mallHomepage/index.action")
    Call<BaseResponse<MallHomePageRsp>> getMallHomePageData(@Header("cache") boolean useCache);

    /** The mall tab's recommended goods, one page (pageNo) at a time. */
    @POST("/apis/zhanyan/app/mallHomepage/recommendGoods.action")
    Call<BaseResponse<List<Product>>> getMallRecommendGoods(@Body RecommendGoodsReq req);

    /** The products of one of the mall tab's product tabs (tabId), one page at a time. */
    @POST("/apis/zhanyan/app/mallHomepage/tabProducts.action")
    Call<BaseResponse<TabProductRsp>> getTabProducts(@Body TabProductReq req);

    /**
     * 获取商家列表
     *
     * @param req
     * @return
     */
    @POST("/apis/zhanyan/app/istore_product.action")
    Call<BaseResponse<ShopBean>> getIStroePrduct(@Body ShopBean.Request req);

    /**
     * 登录后获取四期用户信息
     *
     * @return 结果
     */
    @POST(" /apis/fourtry/app/user/v1/mine")
    Call<BaseResponse<FtMineBean>> getMineInfo();

    /**
     * 获取我的收藏
     *
     * @return
     */
    @POST("/apis/fourtry/app/favourite/v1/my_favor")
    Call<BaseResponse<RainbowerFavouritesBean>> getMyFavourites(@Body RainbowerFavouritesBean.Request req);

    /**
     * Returns a fourtry member as FtUserBean. FtRequest is not imported, so it comes from this
     * package, and it is the shared body here and for getRainbowerInfo, the follow and discovery
     * feeds, getContentByContentID and getRecommendProducts.
     */
    @POST("/apis/fourtry/app/user/v1/fourtry_member")
    Call<BaseResponse<FtUserBean>> getFtUser(@Body FtRequest request);

    /**
     * 获取彩虹购用户动态
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/zhanyan/app/user/getPublishedContent.action")
    Call<BaseResponse<UserContentBean>> getMyContent(@Body UserContentBean.UserContentReq req);


    /**
     * 获取彩虹购用户信息
     *
     * @param req 参数
     * @return 结果
     */
    @POST("/apis/zhanyan/app/user/get.action")
    Call<BaseResponse<Rainbower>> getRainbowerInfo(@Body FtRequest req);

    //彩虹购四期上传图片、视频相关接口------------ START

    /**
     * 查询视频上传AccessToken
     *
     * @return 结果
     */

    @POST("/apis/fourtry/app/upload/v1/authorize_video")
    Call<BaseResponse<AccessToken>> getVideoAuthorize();
    /**
     * 查询图片上传SecretToken
     *
     * @return 结果
     */

    @POST(" /apis/fourtry/app/upload/v1/authorize_pic")
    Call<BaseResponse<AccessToken>> getPicAuthorize();

    /**
     * 发布图文

     * @return 结果
     */

    @POST("/apis/fourtry/app/content/v1/article")
    Call<BaseResponse<PublishBean>> publishPics(@Body PublishPicsReq req);
    /**
     * 发布视频

     * @return 结果
     */

    @POST("/apis/fourtry/app/content/v1/video")
    Call<BaseResponse<PublishBean>> publishVideo(@Body PublishVideoReq req);

    /**
     * 内容审核

     * @return 结果
     */

    @POST("/apis/fourtry/app/content/audit/v1/pre_audit")
    Call<BaseResponse> preAudit(@Body PreAuditReq req);
//彩虹购四期上传图片、视频相关接口------------END

    /**
     * 关注
     *
     * @param req
     * @return
     */
    @POST("/apis/fourtry/app/follow/v1/follow")
    Call<BaseResponse> followUser(@Body Rainbower.RainbowerReq req);
    //四期统一
    @POST("/apis/fourtry/app/follow/v1/follow")
    Call<BaseResponse<Boolean>> followUser(@Body FtRequest req);

    /**
     * This is the same unfollow endpoint as the FtRequest overload just below, and followUser is
     * paired the same way. Java picks the overload by the argument's static type. This one
     * declares a raw BaseResponse with no payload type, while the other expects a Boolean.
     */
    @POST("/apis/fourtry/app/follow/v1/unfollow")
    Call<BaseResponse> cancleFollowUser(@Body Rainbower.RainbowerReq req);
    //四期统一
    @POST("/apis/fourtry/app/follow/v1/unfollow")
    Call<BaseResponse<Boolean>> cancleFollowUser(@Body FtRequest req);

    /**
     * Loads the signed-in user's own profile with an empty-body POST. The result is the same
     * MineBean type that updateMyProfile returns after an edit.
     */
    @POST("/apis/fourtry/app/user/v1/my_user_info")
    Call<BaseResponse<MineBean>> getMyProfile();

    /**
     * 商品视频评论
     *
     * @param req 参数
     * @return
     */

    @POST("/apis/fourtry/app/content/comment/v1/list")
    Call<BaseResponse<CommentListBean>> getComments(@Body CommentListReq req);

    /**
     *  添加评论
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/fourtry/app/content/comment/v1/save")
    Call<BaseResponse<AddCommentBean>> addComment(@Body AddCommentReq req);

    /**
     *  评论点赞/取消点赞
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/fourtry/app/content/comment/v1/like")
    Call<BaseResponse<CommentLikeBean>> setCommentLike(@Body CommentLikeReq req);


    /**
     *  标签搜索点赞/取消点赞
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/zhanyan/app/tagDetail/favor.action")
    Call<BaseResponse> tagDetailFavor(@Body TagDetailFavorReq req);

    /**
     *  标签搜索最新
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/zhanyan/app/tagDetail/getLatest.action")
    Call<BaseResponse<TagDetailLatestBean>> tagDetailNew(@Body TagDetailListReq req);

    /**
     *  标签搜索最热
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/zhanyan/app/tagDetail/getHot.action")
    Call<BaseResponse<TagDetailHotBean>> tagDetailHot(@Body TagDetailListReq req);

    /**
     *  标签商品列表
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/zhanyan/app/tagDetail/getProd.action")
    Call<BaseResponse<TagDetailProductBean>> tagDetailProduct(@Body TagDetailListReq req);

    /**
     *  标签详情基本面板信息
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/zhanyan/app/tagDetail/baseInfo.action")
    Call<BaseResponse<BWTagDetailBean>> fetchTagDetail(@Body TagDetailReq req);

    /**
     *  0 关注页 / 1 发现页
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/zhanyan/app/home_page.action")
    Call<BaseResponse<HomeCollection>> getHomeList(@Header("cache") boolean useCache, @Body HomeReq req);

    /**
     * Unlike getHomeList, this follow-page call declares no cache header. The request carries the
     * HomeReq body, and the reply is parsed into HomeFollowCollection rather than HomeCollection.
     */
    @POST("/apis/zhanyan/app/follow_page.action")
    Call<BaseResponse<HomeFollowCollection>> getHomeFollowList(@Body HomeReq req);

    /**
     *  商品评论
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/app/comment/zy/list.action")
    Call<BaseResponse<ProductCommentBean>> getProductComments(@Body ProductCommentsReq req);

    /**
     *  获取商品详情信息
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/app/zy/product/baseInfo.action")
    Call<BaseResponse<ProductDetailBean>> getProductDetail(@Body ProductDetailReq req);
    /**
     *  获取商品详情扩展信息
     *
     * @param req
     * @return
     */
    @POST("/apis/app/zy/product/expandInfo.action")
    Call<BaseResponse<ProductDetailExpandBean>> getProductDetailExpand(@Body ProductDetailExpandReq req);
    /**
     *  视频关联商品列表
     *
     * @param req
     * @return
     */
    @POST("/apis/zhanyan/app/product/lives.action")
    Call<BaseResponse<List<ProductLiveBean>>> getProductLiveList(@Body ProductLiveReq req);

    /**
     *  删除用户发布的内容
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/fourtry/app/content/v1/remove")
    Call<BaseResponse<Boolean>> removeContent(@Body ContentReq req);

    /**
     *  视频回放列表
     *
     * @param req 参数
     * @return
     */
    @POST("/apis/zhanyan/app/content/getPastVideoList.action")
    Call<BaseResponse<PlayBackSummaryBean>> getPlayBackSummary(@Body PlayBackSummaryBean.PlayBackSummaryReq req);

    /**
     * Posts a ContentListReq to the paged content endpoint and maps the reply into
     * ContentDataBean.
     */
    @POST("/apis/zhanyan/app/content/page.action")
    Call<BaseResponse<ContentDataBean>> getContentList(@Body ContentListReq req);

    /**
     * 查询优惠券信息
     *
     * @param req
     * @return
     */
    @POST("/apis/app/mine/zy/getAllCoupons.action")
    Call<BaseResponse<Coupons>> getCoupons(@Body Coupons.ReqParam req);

    /**
     * 帮我买
     *
     * @param req
     * @return
     */
    @POST("/apis/zhanyan/app/favourite/add.action")
    Call<BaseResponse<Boolean>> addMyFavourites(@Body RainbowerFavouritesBean.Request req);

    /**
     * 帮我买
     *
     * @param req
     * @return
     */
    @POST("/apis/zhanyan/app/favourite/remove.action")
    Call<BaseResponse<Boolean>> removeMyFavourites(@Body RainbowerFavouritesBean.Request req);
    /**
     * 直播商品 --- 商品列表
     *
     * @param req
     * @return
     */
    @POST("/apis/zhanyan/app/live/product.action")
    Call<BaseResponse<ProductListRsp>> getLiveProductList(@Body ProductListReq req);


    /**
     * Returns one content item as FeedItemData. The content ID travels inside the FtRequest body,
     * not in the path as in receiveNewUserGiftBag.
     */
    @POST(" /apis/fourtry/app/content/v1/get")
    Call<BaseResponse<FeedItemData>> getContentByContentID(@Body FtRequest req);

    /**
     * 获取举报分类信息
     *
     * @return
     */
    @POST("/apis/zhanyan/app/report/getCategory.action")
    Call<BaseResponse<List<ReportItem>>> getReportCategory();

    /**
     * 举报
     *
     * @param req
     * @return
     */
    @POST("/apis/zhanyan/app/report/submit.action")
    Call<BaseResponse> contentReport(@Body ReportReq req);

    /**
     * 点赞
     *
     * @param req
     * @return
     */
    @POST("/apis/fourtry/app/content/v1/like")
    Call<BaseResponse> contentLike(@Body LikeReq req);
    /**
     * 收藏
     *
     * @param req
     * @return
     */
    @POST("/apis/fourtry/app/content/v1/favor")
    Call<BaseResponse> setFavourite(@Body FavouriteReq req);

    /**
     * 获取视频列表
     *
     * @param req 参数
     * @return 视频列表
     */
    @POST("/apis/zhanyan/app/content/video/gets.action")
    Call<BaseResponse<List<VideoPlayRsp>>> getVideoList(@Body VideoListReq req);

    /**
     * 获取动态列表
     *
     * @param req
     * @return
     */
    @POST("/apis/zhanyan/app/content/article/gets.action")
    Call<BaseResponse<List<ArticleBean>>> getArticle(@Body ArticleReq req);

    /**
     * 拿商品
     *
     * @return
     */
    @POST("/apis/zhanyan/app/product/getProducts.action")
    Call<BaseResponse<SelectedProductsBean>> getSelectedProducts(@Body PublishGetProductsReq req);

    /**
     * 话题列表
     *
     * @param req
     * @return
     */
    @POST("/apis/fourtry/app/v1/tag/topics")
    Call<BaseResponse<TopicListBean>> getTopicList(@Body TopicListReq req);

    /**
     * Creates a tag from CreateTagReq and returns the created tag as TagInfoBean.
     */
    @POST("/apis/fourtry/app/v1/tag/add")
    Call<BaseResponse<TagInfoBean>> createTag(@Body CreateTagReq req);

    /**
     * The payload stays a Gson JsonObject rather than a bean. The caller reads fields from the
     * JSON tree itself, so a renamed or missing field shows up there and not during conversion.
     */
    @POST("/apis/fourtry/app/v1/tag/search")
    Call<BaseResponse<JsonObject>> searchTag(@Body SearchTagReq req);

    /**
     * 标签类目
     *
     * @return
     */
    @POST("/apis/fourtry/app/v1/tag/category/list")
    Call<BaseResponse<List<TagCategoryBean>>> getTagCategories();

    /**
     * 关注页信息流
     *
     * @param req
     * @return
     */
    @POST("/apis/fourtry/app/homepage/v1/follow")
    Call<BaseResponse<FollowListFeedsRsp>> getFollowListFeeds(@Body FtRequest req);

    /**
     * 发现
     *
     * @param req
     * @return
     */
    @POST("/apis/fourtry/app/homepage/v1/discovery")
    Call<BaseResponse<DiscoverListFeedsRsp>> getDiscoverListFeeds(@Body FtRequest req);

    /**
     * Fetches a single comment. CommentReq is also the body of deleteComment, so both calls
     * identify a comment the same way.
     */
    @POST("/apis/fourtry/app/content/comment/v1/get")
    Call<BaseResponse<CommentBean>> getComment(@Body CommentReq req);

    /**
     * Second-level replies come back in the same CommentListBean shape as getComments, so one list
     * parser can handle both levels.
     */
    @POST("/apis/fourtry/app/content/comment/level2/v1/list")
    Call<BaseResponse<CommentListBean>> getSubComments(@Body SubCommentListReq req);

    /**
     * Deletes the comment named in CommentReq. Its payload is typed String, unlike removeContent,
     * whose payload is a Boolean.
     */
    @POST("/apis/fourtry/app/content/comment/v1/del")
    Call<BaseResponse<String>> deleteComment(@Body CommentReq req);

    /**
     * Sends ActivityBean's nested ActivityReq and parses the reply into the outer ActivityBean, so
     * request and response types live in one class.
     */
    @POST("/apis/zhanyan/app/homepage/getActivityies.action")
    Call<BaseResponse<ActivityBean>> getActivity(@Body ActivityBean.ActivityReq req);

    /**
     * An empty-body POST whose payload is a list of Ads.
     */
    @POST("/apis/zhanyan/app/ads/getAds.action")
    Call<BaseResponse<List<Ads>>> getAds();

    /**
     * 直播加商品到购物车
     * @param req
     * @return
     */
    @POST("/apis/app/shoppingcart/batchAdd.action")
    Call<BaseResponse> localBatchAdd(@Body LocalBatchAddReq req);

    /**
     * An empty-body POST that reports the invitation-code switch as InvitationSwitchBean.
     */
    @POST("/apis/zhanyan/app/invitation/getSwitch.action")
    Call<BaseResponse<InvitationSwitchBean>> checkInvitationCodeSwitch();

    /**
     * Submits the entered invitation code in EnterInvitationCodeReq and receives an InvitationCard
     * in return.
     */
    @POST("/apis/zhanyan/app/invitation/enterCode.action")
    Call<BaseResponse<InvitationCard>> enterCode(@Body EnterInvitationCodeReq req);

    /**
     * Claims the coupon described by CouponReceiveReq. It shares the plain /apis/app/coupon prefix
     * with the pack receipt in receiveNewUserGiftBag, but sends its data in the body rather than
     * in the path.
     */
    @POST("/apis/app/coupon/receive.action")
    Call<BaseResponse<CouponReceiveBean>> receiveCoupon(@Body CouponReceiveReq req);

    /**
     * Adds a single item to the cart and returns AddToShoppingCartBean. By contrast, localBatchAdd
     * posts to batchAdd.action and gets a BaseResponse with no payload type.
     */
    @POST("/apis/app/shoppingcart/add.action")
    Call<BaseResponse<AddToShoppingCartBean>> addToShoppingCart(@Body AddToShoppingCartReq req);

    /**
     * This path has no leading slash, as with searchProducts, so Retrofit resolves it against the
     * base URL's path instead of its host root. The two forms differ only when the configured base
     * URL has a path: a base ending in /x/ yields /x/apis/... here but /apis/... for paths that
     * start with a slash.
     */
    @POST("apis/zhanyan/app/school/search.action")
    Call<BaseResponse<List<SchoolItem>>> searchSchoolList(@Body SchoolReq req);

    /**
     * An empty-body POST that returns the message summary as MessageOverviewBean. getMessageList
     * below fetches the entries themselves.
     */
    @POST("/apis/fourtry/app/message/v1/overview")
    Call<BaseResponse<MessageOverviewBean>> getMessageOverview();

    /**
     * Returns a MessageList for the criteria carried in MessageListReq.
     */
    @POST("/apis/fourtry/app/message/v1/list")
    Call<BaseResponse<MessageList>> getMessageList(@Body MessageListReq request);

    /**
     * Same request and response types as getRainbowerFollowerBy; only the path differs,
     * followers_list here versus follow_list there. Swapping the two calls would compile without
     * error and silently return the other list.
     */
    @POST("/apis/fourtry/app/user/v1/followers_list")
    Call<BaseResponse<FansBean>> getRainbowerFans(@Body FansBean.RainbowFansReq req);

    /**
     * Posts a RainbowFansReq to follow_list. The reply reuses FansBean, the same type
     * getRainbowerFans gets from followers_list.
     */
    @POST("/apis/fourtry/app/user/v1/follow_list")
    Call<BaseResponse<FansBean>> getRainbowerFollowerBy(@Body FansBean.RainbowFansReq req);

    /**
     * The fourtry form of a user's published content: it takes FtRequest and returns
     * FtUserContentsData. getMyContent covers the zhanyan endpoint, using UserContentReq and
     * UserContentBean.
     */
    @POST("/apis/fourtry/app/user/v1/get_published_content")
    Call<BaseResponse<FtUserContentsData>> getFtUserPublishedContent(@Body FtRequest req);

    /**
     * Asks the fourtry homepage for another batch of recommended users. It reuses
     * HomeFollowCollection's nested HomeFollowReq as the body and returns RecommendUsers.
     */
    @POST("/apis/fourtry/app/homepage/v1/getMoreUsers")
    Call<BaseResponse<RecommendUsers>> changeRecommendUser(@Body HomeFollowCollection.HomeFollowReq request);

    /**
     * Returns FtRecommendProductRsp for whatever the FtRequest body identifies, through the same
     * fourtry user prefix as getFtUser and getFtUserPublishedContent.
     */
    @POST("/apis/fourtry/app/user/v1/get_recommend_product")
    Call<BaseResponse<FtRecommendProductRsp>> getRecommendProducts(@Body FtRequest req);

    /**
     * Posts the edited MineBean.UserInfo and gets back a full MineBean. The reply has the same
     * shape as a getMyProfile result, so one handler can read both.
     */
    @POST("/apis/fourtry/app/user/v1/update_my_profile")
    Call<BaseResponse<MineBean>> updateMyProfile(@Body MineBean.UserInfo req);
}
