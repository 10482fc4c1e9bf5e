/*
 * Loads host messages and sends votes on them through HostApi for a view that implements
 * HostMsgListener. setCallback must be called first, because both responses report back through
 * the view. Vote results, including some failures, go to HostMsgManager.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.text.TextUtils;

import com.velreren.zt.live.room.api.HostApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.HostMsgVoteResp;

import java.util.Iterator;
import java.util.List;

public class HostMsgPresenter implements ReplyPanelListener {
     HostMsgListener view;

    @Override
    public void setCallback(HostMsgListener listener) {
        this.view = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // On success, messages with an invalid content type are removed from the list in place.
        // The filtered list, which may be null, then goes to the view together with the selected
        // message id.
        HostMsgManager.getInstance().loadMessages(enabled).subscribe(new ApiObserver<List<HostMsgData.HostMsg>>() {
            @Override
            public void onNext(List<HostMsgData.HostMsg> msgList) {
                if (msgList != null) {
                    Iterator<HostMsgData.HostMsg> iterator = msgList.iterator();
                    while (iterator.hasNext()) {
                        HostMsgData.HostMsg msg = iterator.next();
                        if (!msg.isValidContentType()) {
                            iterator.remove();
                        }
                    }
                }
                view.onMessages(msgList, HostMsgManager.getInstance().getSelectedMsgId());
            }

            @Override
            public void onApiError(APIException e) {
                // A load failure only calls setLoading(true); the view gets no message list.
                view.setLoading(true);
            }
        });
    }

    @Override
    public void setProgress(long progress) {

    }

    @Override
    public void updateRange(long topicId, final long result, final int range) {
        ApiServiceFactory.create(HostApi.class).voteHostMsg(topicId, result, range)
                .compose(new ApiServiceFactory.ResponseTransformer<HostMsgVoteResp>())
                .subscribe(new ApiObserver<HostMsgVoteResp>() {
                    @Override
                    public void onNext(HostMsgVoteResp data) {
                        HostMsgManager.getInstance().updateVoteResult(data);
                    }

                    @Override
                    public void onApiError(APIException exception) {
                        // A toast is always shown first. For error code A00003, a local response
                        // is built with topicId set to result and voteStatus 1. Otherwise, a
                        // HostMsgVoteResp carried in the error data is applied. Any other error
                        // changes no vote state.
                        view.showToast(exception.getMessage());
                        if (TextUtils.equals(exception.getErrorCode(), "A00003")) {
                            HostMsgVoteResp resp = new HostMsgVoteResp();
                            resp.topicId = result;
                            resp.voteStatus = 1;
                            HostMsgManager.getInstance().updateVoteResult(resp);
                        } else if (exception.getErrorData() instanceof HostMsgVoteResp) {
                            HostMsgVoteResp resp = (HostMsgVoteResp) exception.getErrorData();
                            HostMsgManager.getInstance().updateVoteResult(resp);
                        }
                    }
                });
    }
}
