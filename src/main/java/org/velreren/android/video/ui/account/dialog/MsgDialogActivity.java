/*
 * Shows a dialog described by the JSON body of a push message. startMsgDialog launches this
 * activity in a new task with the body as the "body" extra. onCreate hands the body to
 * handlePushBody, which reads the outer "biz_params" object and passes its "biz_sub_id" and inner
 * "biz_params" to dispatchSubId. Sub id 156 shows the offline dialog, but only after login
 * verification reports logout or a network error. Sub id 177 shows the primary-device dialog.
 * Parse failures, unmatched ids, a still-valid login and each dialog's button all finish the
 * activity.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import psdk.ui.lite.dialog.OfflineDialogFragment;

import com.iqiyi.passportsdk.callback.LoginStateCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.psdk.base.utils.PsdkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.dialog.SingleButtonDialog;

/**
 * 推送消息展示页面
 */
public class MsgDialogActivity extends FragmentActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String body = PsdkUtils.getStringExtra(getIntent(), "body");
        // A launch without a body has nothing to show, so the activity closes before any parsing.
        if(TextUtils.isEmpty(body)) {
            finish();
            return;
        }
        handlePushBody(body);
        PassportLog.d("MsgDialogActivity--->", "push msg body is : " + body);
    }

    /**
     * An empty body returns without starting anything. A null context falls back to
     * PassportBase.getContext(), and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this
     * screen.
     */
    public static void startMsgDialog(Context context , String body) {
        if(TextUtils.isEmpty(body)) {
            return;
        }
        if(context == null) {
            context = PassportBase.getContext();
        }

        Intent intent = new Intent(context, MsgDialogActivity.class);
        intent.putExtra("body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 处理推送数据
     */
    private void handlePushBody(String body) {
        try {
            // The body nests two objects named "biz_params". For example,
            // {"biz_params":{"biz_sub_id":177,"biz_params":{"msg":"m"}}} reaches dispatchSubId
            // with 177 and {"msg":"m"}, which shows the device dialog with title "m". A missing
            // outer object or malformed JSON finishes the activity.
            JSONObject infoJO = new JSONObject(body);
            JSONObject infoObj = JsonUtils.readObj(infoJO, "biz_params");
            if(infoObj != null) {
                JSONObject biz_params = JsonUtils.readObj(infoObj, "biz_params");
                int biz_sub_id = JsonUtils.readInt(infoObj, "biz_sub_id");
                dispatchSubId(biz_sub_id, biz_params);
            } else {
                finish();
            }
        } catch (JSONException e) {
            finish();
            PsdkLog.d("MsgDialogActivity--->", e.getMessage());
        }
    }

    /**
     * 根据sub_id分发不同事件
     */
    private void dispatchSubId(int biz_sub_id, final JSONObject biz_params) {
        switch (biz_sub_id) {
            case 156:    //离线弹框
                checkLoginState(biz_params);
                break;
            case 177:    //多设备-主手机修改弹窗
                showDeviceChangeDialog(JsonUtils.readString(biz_params, "msg"));
                break;
            default:
                PassportLog.d("MsgDialogActivity--->", "sub_id is not match ,so finish");
                finish();
                break;
        }
    }

    /**
     * 检查用户登录状态
     */
    private void checkLoginState(final JSONObject content) {
        // The callback decides the outcome. onSuccess drops the push and closes the host. onFailed
        // and onNetworkError both show the offline dialog from the same five fields of the inner
        // object.
        LoginManager.getInstance().verifyLoginState(new LoginStateCallback() {
            @Override
            public void onSuccess() {
                PassportLog.d("MsgDialogActivity--->", "user is login, give up the push offline msg : " + String.valueOf(content));
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                PassportLog.d("MsgDialogActivity--->", "user is logout, show the offline dialog : " + String.valueOf(content));
                showOfflineDialog(JsonUtils.readString(content, "msg"),
                        JsonUtils.readString(content, "msg_highlight"), JsonUtils.readString(content, "sub_msg"), JsonUtils.readString(content, "link_url"), JsonUtils.readInt(content, "msg_type"));

            }

            @Override
            public void onNetworkError() {
                //联网失败，也弹框吧。
                PassportLog.d("MsgDialogActivity--->", "network is error , show the offline dialog : " + String.valueOf(content));
                showOfflineDialog(JsonUtils.readString(content, "msg"),
                        JsonUtils.readString(content, "msg_highlight"), JsonUtils.readString(content, "sub_msg"), JsonUtils.readString(content, "link_url"), JsonUtils.readInt(content, "msg_type"));
            }
        });
    }

    /**
     * 离线弹框
     */
    private void showOfflineDialog(String msg, String msgHighlight, String subMsg, String link, int type) {
        // The argument keys match the JSON field names read in checkLoginState, so each value
        // passes through unchanged.
        OfflineDialogFragment offlineDialogFragment = new OfflineDialogFragment();

        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("msg_highlight", msgHighlight);
        args.putString("sub_msg", subMsg);
        args.putString("link_url", link);
        args.putInt("msg_type", type);
        offlineDialogFragment.setArguments(args);
        offlineDialogFragment.show(getSupportFragmentManager(), "OfflineDialog");
        // The listener is attached after show(); pressing the fragment's action button is what
        // closes this host.
        offlineDialogFragment.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 多设备-主手机修改弹窗
     */
    private void showDeviceChangeDialog(String msg) {
        SingleButtonDialog.SingleButtonBuilder sb1 = new SingleButtonDialog.SingleButtonBuilder(this);
        sb1.setTitleRes(R.string.psdk_primary_device_change);
        sb1.setTitle(msg);
        // The builder is set non-cancelable, so only the confirm button closes this dialog. It
        // dismisses the dialog and then finishes the host.
        sb1.setConfirmButton(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setCancelable(false);
        sb1.build();

        // The show pingback is sent once the dialog has been built.
        PingbackUtils.sendShow("devmng-mainupd");
    }
}
