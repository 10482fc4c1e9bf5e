/*
 * Shows one blogger as an avatar, a nickname and a role badge, all taken from a HomeUser. A tap
 * anywhere on the item routes to that user's target through TargetRouter. The role view and name
 * view are protected so subclasses can reuse them, and setRoleIcon can be overridden.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeUser;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1013)
public class BloggerItemView extends BaseRvItemView {

    private UiImageView mAvatar;
    protected ImageView mRole;
    protected TextView mName;

    public BloggerItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        mAvatar = view.findViewById(R.id.iv_avatar);
        mRole = view.findViewById(R.id.iv_role);
        mName = view.findViewById(R.id.tv_name);
    }

    protected void setRoleIcon(String role) {
        // A layout without iv_role simply gets no badge. The role string is resolved with
        // Rainbower.getRole before the matching drawable is fetched.
        if (mRole != null) {
            mRole.setImageDrawable(Rainbower.getRoleDrawable(getContext(), Rainbower.getRole(role)));
        }
    }

    @Override
    protected void setView() {
        // There is no null check here, so the bound data must be a non-null HomeUser.
        HomeUser user = (HomeUser) getData();
        loadingImage(mAvatar, user.icon);
        mName.setText(user.nickName);
        setRoleIcon(user.role);
        // A new listener is set on every bind and captures the current user, so a recycled view
        // routes to the latest data.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), user.target);
            }
        });
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_blogger;
    }
}
