/*
 * Sends a playback problem report for the current live room. sendFeedback gathers program, session
 * and clarity details from the LiveRoomManager singleton; buildFeedbackBody adds login, device,
 * network and player-log fields and serializes everything to JSON with Gson; the body is then
 * posted through LiveStudioApi. The request is fire-and-forget, since both observer callbacks
 * ignore the outcome.
 */
package com.velreren.zt.live.room.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.PlayFeedBackResult;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.teldetix.video.util.NetworkUtils;

public class PlayFeedback {

    public static void sendFeedback(Context context, String problemType, String suggestion, String entranceId, String clarity) {
        // The body carries a list of problems, but only one entry, holding the problem type, is
        // ever added here.
        List<Map<String, String>> problems = new ArrayList<>();
        Map<String, String> problemInfo = new HashMap<>();
        Map<String, String> attachedInfo = new HashMap<>();
        problemInfo.put("type", problemType);


        // The live type is mapped to a localized name through getProgramTypeName, so unknown types
        // are sent as an empty string.
        attachedInfo.put("programType", getProgramTypeName(context, LiveRoomManager.getInstance().getLiveRoomInfo().getLiveType()));
        attachedInfo.put("programId", "" + LiveRoomManager.getInstance().getQpId());
        attachedInfo.put("platform", context.getString(R.string.zt_gphone_client));
        // liveId is omitted when no program info is loaded, and clarity is omitted when it is
        // empty.
        if (LiveRoomManager.getInstance().getProgramInfo() != null) {
            attachedInfo.put("liveId", "" + LiveRoomManager.getInstance().getProgramInfo().getLiveStudioId());
        }
        attachedInfo.put("partnerId", LiveRoomManager.getInstance().getSessionId());
        if (!TextUtils.isEmpty(clarity)) {
            attachedInfo.put("clarity", clarity);
        }

        problems.add(problemInfo);


        // When the network is unavailable the net state is sent as "-1" instead of a real state.
        RequestBody requestBody = buildFeedbackBody(problems, suggestion, LoginHelper.getQyId(), NetworkUtil.isNetAvailable(context) ? NetworkUtil.getNetState(context) : "-1", attachedInfo, entranceId);
        ApiServiceFactory.createService(LiveStudioApi.class)
                .submitPlayFeedback(requestBody)
                .compose(new ApiServiceFactory.ResponseTransformer<>())
                .subscribe(new ApiObserver<PlayFeedBackResult>() {
                    @Override
                    public void onError(APIException e) {

                    }

                    @Override
                    public void onNext(PlayFeedBackResult result) {

                    }
                });
    }


    private static RequestBody buildFeedbackBody(List<Map<String, String>> problems,
                                                 String suggestion,
                                                 String qyid,
                                                 String netState,
                                                 Map<String, String> attachedInfo,
                                                 String entranceId) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("entranceId", entranceId);
        body.put("problems", problems);
        body.put("productVersion", "3.9.0");
        // authCookie is left out of the body entirely when there is no login cookie.
        if (LoginHelper.getAuthCookie() != null) {
            body.put("authCookie", LoginHelper.getAuthCookie());
        }
        body.put("agentType", "21");
        body.put("ptid", "02");
        // The user's suggestion text is sent under the "phone" key.
        body.put("phone", suggestion);
        body.put("deviceInfo", DeviceUtils.getDeviceModel());
        body.put("qyid", qyid);
        body.put("netState", netState);
        String playerLog = QYVideoView.getPlayerLog();
        // The player log is cut to its first 52 * 1024 = 53248 characters; characters, not bytes,
        // are counted.
        if (!TextUtils.isEmpty(playerLog) && playerLog.length() > 52 * 1024) {
            playerLog = playerLog.substring(0, 52 * 1024);
        }
        body.put("attachedInfo", attachedInfo);
        body.put("feedbackLog", playerLog);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The map is serialized with a fresh default Gson and sent as UTF-8 JSON.
        return RequestBody.create(mediaType, new Gson().toJson(body));

    }

    public static String getProgramTypeName(Context context, int type) {
        String typeName = "";
        // Types 1 to 5 map to localized program-type names; any other value yields an empty
        // string.
        switch (type) {
            case 1:
                typeName = context.getString(R.string.zt_live_ppc);
                break;
            case 2:
                typeName = context.getString(R.string.zt_live_pgc);
                break;
            case 3:
                typeName = context.getString(R.string.zt_live_sport);
                break;
            case 4:
                typeName = context.getString(R.string.zt_live_carousel);
                break;
            case 5:
                typeName = context.getString(R.string.zt_live_priview);
                break;
            default:
                break;
        }
        return typeName;
    }
}
