/*
 * Looks up the search and share modules from ModuleManager by their registered names, typed to the
 * matching API interface.
 */
package app.webview.helper;

import org.velreren.video.module.v2.ModuleManager;

public final class ModuleAccessor {

    public static org.velreren.video.module.api.search.ISearchApi getSearchModule() {
        return ModuleManager.getModule("search", org.velreren.video.module.api.search.ISearchApi.class);
    }

    public static org.velreren.video.module.api.ShareSender getShareModule() {
        return ModuleManager.getModule("share", org.velreren.video.module.api.ShareSender.class);
    }
}
