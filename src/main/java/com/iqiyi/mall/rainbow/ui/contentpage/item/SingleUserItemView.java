/*
 * Renders a single-user recommendation card, item 1023 spanning 2 columns, from a HomeContentItem.
 * It shows the recommendation text as title, the nickname, a main image, the avatar and a role
 * icon. Each attach posts the adapter position to the fragment as message 1001, and a tap
 * dispatches the item's target through TargetRouter. The imported R is the payment module's, so
 * every id and layout here is written with the full rainbow package.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.TargetRouter;
import com.iqiyi.payment.R;

@RvItem(id = 1023, spanCount = 2)
public class SingleUserItemView extends BaseContentCardView {

    private UiImageView imageView;
    private UiImageView iv_headerIcon;
    private TextView tv_nickname;
    private TextView tv_title;
    private ImageView iv_role;

    public SingleUserItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        tv_title = view.findViewById(com.iqiyi.mall.rainbow.R.id.tv_title);
        imageView = view.findViewById(com.iqiyi.mall.rainbow.R.id.imageView);
        iv_headerIcon = view.findViewById(com.iqiyi.mall.rainbow.R.id.iv_headerIcon);
        tv_nickname = view.findViewById(com.iqiyi.mall.rainbow.R.id.tv_nickname);
        tv_title = view.findViewById(com.iqiyi.mall.rainbow.R.id.tv_title);
        iv_role = view.findViewById(com.iqiyi.mall.rainbow.R.id.iv_role);
        // The body height is fixed at 172.5, the same base width RichTextItemView uses for its
        // cover, and does not follow the image's size.
        setHeight(rl_body, 172.5f, 2);
    }

    @Override
    protected int attachLayoutId() {
        return com.iqiyi.mall.rainbow.R.layout.item_content_single_user;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        getFragment().obtainMessage(1001, getPosition());
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final HomeContentItem item = (HomeContentItem) getData();
            setText(tv_title, item.recommend);
            setText(tv_nickname, item.nickName);
            loadingImage(imageView, item.image);
            loadingImage(iv_headerIcon, item.icon);
            // The role drawable is set directly, so a role with no drawable leaves the icon empty
            // rather than keeping an older one.
            iv_role.setImageDrawable(Rainbower.getRoleDrawable(getContext(), Rainbower.getRole(item.role)));
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), item.target);
                }
            });
        } else {
            // The texts, both images, the role icon and the click listener are all reset so a
            // recycled view shows nothing from its previous item.
            tv_title.setText("");
            tv_nickname.setText("");
            loadingImage(imageView, "");
            loadingImage(iv_headerIcon, "");
            iv_role.setImageDrawable(null);
            getView().setOnClickListener(null);
        }
    }
}
