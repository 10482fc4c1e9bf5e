/*
 * Builds the address of the VPlay play-information request from a VPlayParam. The tvid becomes the
 * path segment after /vplay/. The album id, content, user id and auth cookie become the query
 * parameters aid, content, uid and p. The body is typed as String.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;
import android.net.Uri;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;

/** The VPlay request's URL: /vplay/{tvid}?aid&content&uid&p on the play information server. */
public class VPlayRequest extends PlayerRequestSafeImpl {

    public VPlayRequest() {
        setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // args[0] must be a VPlayParam. An empty array or an argument of another type fails here
        // with an exception.
        VPlayParam param = (VPlayParam) args[0];
        // Uri.Builder percent-encodes the path segment and each query value.
        return Uri.parse("https://play-info.example/vplay/").buildUpon()
                .appendPath(param.getTvId())
                .appendQueryParameter("aid", param.getAlbumId())
                .appendQueryParameter("content", param.getContent())
                .appendQueryParameter("uid", param.getUserId())
                .appendQueryParameter("p", param.getAuthCookie())
                .build().toString();
    }
}
