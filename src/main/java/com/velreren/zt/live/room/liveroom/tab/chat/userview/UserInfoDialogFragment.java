/*
 * Shows a bottom sheet about the user behind a chat message and lets a room operator act on that
 * user. newInstance packs the message and the room and chat ids into arguments, and onCreate
 * unpacks them. onCreateDialog inflates the sheet, finds its views and fills in the user, then a
 * RoomManagePresenter asks for the viewer's rights over that user. The presenter answers through
 * the RoomManageView callbacks, which decide what the ban, admin and delete buttons show. Clicks
 * go back to the presenter with the stored target user id and the isBanned and isAdmin flags from
 * the last authority load.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.userview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.zt.live.player.util.ResourceUtils;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.chat.ui.utils.span.LabelFactory;
import com.velreren.zt.live.room.liveroom.tab.chat.RoomAuthority;
import com.velreren.zt.live.room.chat.ui.manage.BanUserDialog;
import com.velreren.zt.live.room.chat.ui.manage.ConfirmDialog;
import com.velreren.zt.live.room.chat.ui.manage.RoomManageActions;
import com.velreren.zt.live.room.chat.ui.manage.RoomManagePresenter;
import com.velreren.zt.live.room.chat.ui.manage.RoomManageView;

import java.util.List;
import java.util.Map;

import org.velreren.basecore.widget.QiyiDraweeView;

public class UserInfoDialogFragment extends DialogFragment implements View.OnClickListener,
        NotificationCenter.NotificationObserver, RoomManageView
{
    private QiyiDraweeView avatarView;
    private TextView nicknameView;
    private TextView levelView;
    private TextView reportView;
    private TextView banView;
    private TextView adminView;

    private TextView messageView;
    private TextView delMsgView;

    private View separatorView;
    private View dividerView;
    private View messageLayout;

    /**
     * The message the sheet was opened for. It is read from the arguments in onCreate, and
     * bindUserInfo reads it directly.
     */
    private MsgInfo msgInfo;

    private long roomId = 0;
    private long chatId = 0;

    /**
     * The user every action targets, chosen in bindUserInfo from the message type. A value of 0 or
     * below means no authority request is made.
     */
    private long targetUserId = 0L;

    /**
     * Created in bindUserInfo and disposed in onDestroyView.
     */
    private RoomManageActions presenter;
    /**
     * Null until the first onAuthorityLoaded. The ban and delete click paths read it.
     */
    private RoomAuthority authority;

    /**
     * Set by updateAdminButton and updateBanButton from the latest authority. They decide whether
     * a click adds or removes an admin, and whether it bans or unbans.
     */
    private boolean isAdmin = false;
    private boolean isBanned = false;

    /**
     * Arguments survive when the fragment is re-created, so the values travel in a Bundle rather
     * than through the constructor.
     */
    public static UserInfoDialogFragment newInstance(MsgInfo msgInfo, long roomId, long chatId)
    {
        UserInfoDialogFragment fragment = new UserInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("message_info", msgInfo);
        bundle.putLong("room_id", roomId);
        bundle.putLong("chat_id", chatId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Missing arguments leave msgInfo null and both ids at 0.
        if (getArguments() != null)
        {
            msgInfo = getArguments().getParcelable("message_info");
            roomId = getArguments().getLong("room_id", 0L);
            chatId = getArguments().getLong("chat_id", 0L);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The context is cast to Activity to reach its layout inflater, so the fragment has to be
        // hosted in an Activity.
        View contentView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.dialog_user_info, null);
        Dialog dialog = new Dialog(getContext(), R.style.DialogSheet_Style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null)
        {
            // The sheet is placed at the bottom at full width and content height, with a
            // bottom-to-top animation style.
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = ResourceUtils.getAnimationStyle(getContext(), ResourceUtils.DirectType.BOTTOM_TO_TOP);
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The views must be looked up before bindUserInfo writes the user into them.
        initViews(contentView);

        bindUserInfo();
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait closes the sheet.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT)
        {
            dismiss();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // presenter is still null if the view is torn down before bindUserInfo has run.
        if (presenter != null)
        {
            presenter.dispose();
        }
    }

    private void initViews(View contentView)
    {
        avatarView = contentView.findViewById(R.id.biv_avatar);
        nicknameView = contentView.findViewById(R.id.tv_nickname);
        levelView = contentView.findViewById(R.id.tv_level);
        reportView = contentView.findViewById(R.id.tv_report);

        messageLayout = contentView.findViewById(R.id.layout_message);
        messageView = contentView.findViewById(R.id.tv_message);
        delMsgView = contentView.findViewById(R.id.tv_del_msg);
        separatorView = contentView.findViewById(R.id.separator);
        dividerView = contentView.findViewById(R.id.divider);

        banView = contentView.findViewById(R.id.tv_ban);
        adminView = contentView.findViewById(R.id.tv_admin);

        // Report, ban, delete and admin all go to onClick, which dispatches on the view id.
        reportView.setOnClickListener(this);
        banView.setOnClickListener(this);
        delMsgView.setOnClickListener(this);
        adminView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_ban)
        {
            onBanClick();
        }
         else if (id == R.id.tv_admin)
        {
            onAdminClick();
        }
         else if (id == R.id.tv_report)
        {
            onReportClick();
        }
         else if (id == R.id.tv_del_msg)
        {
            onDelMsgClick();
        }
    }

    private void bindUserInfo()
    {
        // A new presenter per binding, tied to the room and chat ids from the arguments, with this
        // fragment as its view.
        presenter = new RoomManagePresenter(roomId, chatId, getContext(), this);

        targetUserId = msgInfo.getUserId();
        ExtraInfo extraInfo = msgInfo.getExtraInfo();
        // Type 1000 shows the sender from extra info, and types 1001 and 1002 show the receiving
        // user. Every other type uses the message's own avatar and nickname with the sender's
        // badges. If the needed user is absent, the target stays at the default from
        // msgInfo.getUserId().
        switch (msgInfo.getMsgType())
        {
            case 1000:
                if (extraInfo != null && extraInfo.getFromUser() != null)
                {
                    ExtraInfo.UserInfo userInfo = extraInfo.getFromUser();
                    if (userInfo.getAvatar() != null)
                    {
                        avatarView.setImageURI(userInfo.getAvatar());
                    }
                    nicknameView.setText(userInfo.getNickName());
                    showBadges(userInfo.getBadges());
                    targetUserId = userInfo.getUid();
                }
                break;
            case 1001:
            case 1002:
                if (extraInfo != null && extraInfo.getToUser() != null)
                {
                    ExtraInfo.UserInfo userInfo = extraInfo.getToUser();
                    if (userInfo.getAvatar() != null)
                    {
                        avatarView.setImageURI(userInfo.getAvatar());
                    }
                    nicknameView.setText(userInfo.getNickName());
                    showBadges(userInfo.getBadges());
                    targetUserId = userInfo.getUid();
                }
                break;
            default:
                if (msgInfo.getAvatar() != null)
                {
                    avatarView.setImageURI(msgInfo.getAvatar());
                }
                nicknameView.setText(msgInfo.getNickName());
                if (extraInfo != null && extraInfo.getFromUser() != null)
                {
                    showBadges(extraInfo.getFromUser().getBadges());
                }
                targetUserId = msgInfo.getUserId();
                break;
        }

        // Authority is requested only for a logged-in viewer and a positive target id. Otherwise
        // none is requested here, and the ban, admin and delete buttons stay as the layout defines
        // them.
        if (LoginHelper.isLogin() && targetUserId > 0)
        {
            presenter.refreshAuthority(targetUserId);
        }

        // The report entry is hidden for every message type.
        reportView.setVisibility(View.GONE);

        // Only type 51 shows the message text, and that visibility is what lets showDelMsgButton
        // reveal the delete button. Every other type hides the whole message block.
        if (msgInfo.getMsgType() == 51)
        {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(msgInfo.getContent());
        }
         else
        {
            messageLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    private void loadAuthority()
    {
        // Replaces the badges taken from the message with the roles the authority reports for the
        // target. An empty role list hides the badge row.
        showBadges(authority.getBeOperatorSpecialRoleList());
    }

    private void showBadges(List<Integer> badges)
    {
        if (badges == null || badges.isEmpty())
        {
            levelView.setVisibility(View.GONE);
            return;
        }

        // one placeholder character per badge
        StringBuilder builder = new StringBuilder();
        // One space per badge, each covered by a label span. Example: badges [3, 2] give two
        // spaces, with label 3 on 0..1 and label 2 on 1..2.
        for (int i = 0; i < badges.size(); i++)
        {
            builder.append(" ");
        }

        SpannableString content = new SpannableString(builder);

        int length = 0;
        int total = 0;
        for (int i = 0; i < badges.size(); i++)
        {
            length = 1;
            content.setSpan(LabelFactory.createLabel(getContext(), badges.get(i)), total, total + length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            total += length;
        }
        levelView.setText(content);
        levelView.setVisibility(View.VISIBLE);
    }

    private void showDelMsgButton()
    {
        // Acts only while the message text is visible, which means type 51; otherwise the delete
        // button keeps its layout visibility. A non-empty delete-right list is enough to show the
        // button.
        if (messageView.getVisibility() == View.VISIBLE)
        {
            List<String> authList = authority.getDelMsgAuthority();
            if (authList == null || authList.isEmpty())
            {
                delMsgView.setVisibility(View.GONE);
            }
             else
            {
                delMsgView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateBanButton()
    {
        // Checked in priority order. An unban right shows an active Unban button, and failing that
        // a ban right shows an active Ban button. Failing both, a ban-state entry shows a disabled
        // grey label with its duration. With none of these, the button hides.
        List<String> display_forever = authority.getBanAtAuthority();

        List<String> display_remove = authority.getUnBanOpAuthority();
        List<String> display_add = authority.getBanOpAuthority();

        if (display_remove != null && !display_remove.isEmpty())
        {
            isBanned = true;
            banView.setText(R.string.dialog_user_info_unBan_user);
            banView.setTextColor(getResources().getColor(R.color.color_222222));
            banView.setEnabled(true);
            banView.setVisibility(View.VISIBLE);
        }
         else if (display_add != null && !display_add.isEmpty())
        {
            isBanned = false;
            banView.setText(R.string.dialog_user_info_ban_user);
            banView.setTextColor(getResources().getColor(R.color.color_222222));
            banView.setEnabled(true);
            banView.setVisibility(View.VISIBLE);
        }
         else if (display_forever != null && !display_forever.isEmpty())
        {
            isBanned = true;
            String userType = "";
            // map the current ban code to its duration text
            switch (display_forever.get(0))
            {
                case "BS00001":
                case "BU00001":
                    userType = getString(R.string.dialog_ban_one_day);
                    break;
                case "BS00002":
                case "BU00002":
                    userType = getString(R.string.dialog_ban_three_day);
                    break;
                case "BS00003":
                case "BU00003":
                    userType = getString(R.string.dialog_ban_seven_day);
                    break;
                case "BS00004":
                case "BU00004":
                    userType = getString(R.string.dialog_ban_forever);
                    break;
                case "BS00005":
                case "BU00005":
                    userType = getString(R.string.dialog_ban_thirty_min);
                    break;
                default:
                    banView.setVisibility(View.GONE);
                    return;
            }

            banView.setText(getString(R.string.dialog_user_info_has_banned_user, userType));
            banView.setTextColor(getResources().getColor(R.color.color_999999));
            banView.setEnabled(false);
            banView.setVisibility(View.VISIBLE);
        }
         else
        {
            banView.setVisibility(View.GONE);
        }
    }

    private void updateAdminButton()
    {
        // When both lists are non-empty, the remove action wins and isAdmin becomes true.
        List<String> display_remove = authority.getDelRoomManagerAuthority();
        List<String> display_add = authority.getAddRoomManagerAuthority();

        if (display_remove != null && !display_remove.isEmpty())
        {
            isAdmin = true;
            adminView.setText(R.string.dialog_user_info_remove_admin);
            adminView.setVisibility(View.VISIBLE);
        }
         else if (display_add != null && !display_add.isEmpty())
        {
            isAdmin = false;
            adminView.setText(R.string.dialog_user_info_add_admin);
            adminView.setVisibility(View.VISIBLE);
        }
         else
        {
            adminView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAuthorityLoaded(RoomAuthority authority)
    {
        if (authority == null)
        {
            return;
        }

        // auth is true only for the first non-null authority, so showDelMsgButton runs once. Later
        // refreshes leave the delete button as it is, including its deleted state.
        boolean auth = this.authority == null;
        this.authority = authority;

        if (auth)
        {
            showDelMsgButton();
        }

        loadAuthority();
        updateBanButton();
        updateAdminButton();

        // The divider shows when at least one action button is visible, and the separator between
        // them only when both are.
        if (banView.getVisibility() == View.VISIBLE || adminView.getVisibility() == View.VISIBLE)
        {
            dividerView.setVisibility(View.VISIBLE);
        }
         else
        {
            dividerView.setVisibility(View.GONE);
        }

        if (banView.getVisibility() == View.VISIBLE && adminView.getVisibility() == View.VISIBLE)
        {
            separatorView.setVisibility(View.VISIBLE);
        }
         else
        {
            separatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageDeleted()
    {
        // Turns the delete button into a disabled, theme-tinted 'deleted' marker with its own
        // background.
        delMsgView.setText(getString(R.string.dialog_user_info_has_del_msg));
        delMsgView.setTextColor(getResources().getColor(R.color.color_4D_theme));
        delMsgView.setBackgroundResource(R.drawable.bg_dialog_user_info_has_del_msg_btn);
        delMsgView.setEnabled(false);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args)
    {
        // Any notification triggers a fresh authority fetch under the same conditions as
        // bindUserInfo, and the result comes back through onAuthorityLoaded.
        if (LoginHelper.isLogin() && targetUserId > 0)
        {
            presenter.refreshAuthority(targetUserId);
        }
    }

    private void onBanClick()
    {
        // Unbanning goes straight to the presenter. Banning first opens BanUserDialog with the ban
        // options from the authority, and only its onBan callback sends the chosen time and
        // description. Cancelling does nothing.
        if (isBanned)
        {
            presenter.unban(targetUserId);
        }
         else
        {
            final BanUserDialog banDialog = BanUserDialog.create(getContext(), authority.getBanOpAuthority(),
                    new BanUserDialog.BanUserListener()
                    {
                        @Override
                        public void onBan(String time, String des)
                        {
                            presenter.ban(targetUserId, time, des);
                        }

                        @Override
                        public void cancel()
                        {

                        }
                    });
            banDialog.show();
        }
    }

    private void onAdminClick()
    {
        // Relies on isAdmin as set by the last updateAdminButton.
        if (isAdmin)
        {
            presenter.removeAdmin(targetUserId);
        }
         else
        {
            presenter.addAdmin(targetUserId);
        }
    }

    private void onDelMsgClick()
    {
        String msg = getString(R.string.dialog_del_single_msg_title);
        // By default the dialog uses type 0 and the single-message title. A delete-right list
        // containing DM00002 switches to type 1 and the all-messages title. This handler is
        // reachable only while the delete button is visible, which needs a non-empty list.
        int type = 0;
        List<String> authList = authority.getDelMsgAuthority();

        if (authList.contains("DM00002"))
        {
            type = 1;
            msg = getString(R.string.dialog_del_all_msg_title);
        }

        final ConfirmDialog dialog = ConfirmDialog.create(getContext(), type, msg, null);
        dialog.setListener(new ConfirmDialog.ConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                // A checked box deletes by user id with an empty message id. Otherwise the single
                // message id is sent with an empty user id. Without extra info there is no message
                // id, so a failure toast shows.
                if (msgInfo.getExtraInfo() != null)
                {
                    if (dialog.isChecked())
                    {
                        presenter.deleteMsg(String.valueOf(targetUserId), "");
                    }
                     else
                    {
                        presenter.deleteMsg("", msgInfo.getExtraInfo().getMsgId());
                    }
                }
                 else
                {
                    ToastUtils.showToast(getContext(), R.string.toast_del_msg_failed);
                }
            }

            @Override
            public void cancel()
            {

            }
        });
        dialog.show();
    }

    private void onReportClick()
    {
    }
}
