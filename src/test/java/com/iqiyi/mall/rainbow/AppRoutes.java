package com.iqiyi.mall.rainbow;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's routes (entries of the generated table ARouter$$Group$$app, which RouterConfig adds at
 * start) for the screens in the build, added the way RouterConfig adds the table, while the table
 * itself is still out of the build (it names activities of parts not in yet). Once the table is in
 * the build this adds nothing.
 */
public final class AppRoutes {
    private static final String[][] ROUTES = {
            {"/app/ACTIVITY_USER_AGREEMENT", "com.iqiyi.mall.rainbow.ui.userprivacy.UserPrivacyActivity"},
            {"/app/ACTIVITY_USER_GUIDE", "com.iqiyi.mall.rainbow.ui.guide.UserGuideActivity"},
            {"/app/ACTIVITY_MAIN", "com.iqiyi.mall.rainbow.ui.activity.RBWMainActivity"},
            {"/app/ACTIVITY_H5", "com.iqiyi.mall.rainbow.ui.activity.H5PageActivity"},
            {"/app/ACTIVITY_FLUTTER", "com.iqiyi.mall.rainbow.ui.flutter.FtFlutterActivity"},
            {"/app/ACTIVITY_HALF_SCREEN_FLUTTER", "com.iqiyi.mall.rainbow.ui.flutter.FtHalfScreenFlutterActivity"},
            {"/app/FT_ACTIVITY_RECOMMEND_FEED_LIST", "com.iqiyi.mall.rainbow.ui.fourtry.community.FtRecommendFeedListActivity"},
            {"/app/FT_ACTIVITY_FAVORITE", "com.iqiyi.mall.rainbow.ui.ftfavoritepage.FtFavoriteActivity"},
            {"/app/FT_ACTIVITY_FEED_DETAIL", "com.iqiyi.mall.rainbow.ui.fourtry.community.FtFeedDetailActivity"},
            {"/app/FT_ACTIVITY_USER_HOMEPAGE", "com.iqiyi.mall.rainbow.ui.ftuserhomepage.FtUserHomepageActivity"},
            {"/app/FT_ACTIVITY_USER_PUBLISHED_CONTENT", "com.iqiyi.mall.rainbow.ui.ftuserhomepage.FtUserPublishedContentActivity"},
            {"/app/ACTIVITY_LOCAL_MEDIA_SELECT", "com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectActivity"},
    };

    private AppRoutes() {
    }

    public static void add() {
        try {
            Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$app");
            return;
        } catch (ClassNotFoundException e) {
            // not in the build yet
        }
        ARouter.getInstance().addRouteGroup(atlas -> {
            for (String[] r : ROUTES) {
                try {
                    Class<?> cls = Class.forName(r[1]);
                    atlas.put(r[0], RouteMeta.build(RouteType.ACTIVITY, cls, r[0].toLowerCase(), "app", null, -1, Integer.MIN_VALUE));
                } catch (ClassNotFoundException e) {
                    // that screen is not in the build yet
                }
            }
        });
    }
}
