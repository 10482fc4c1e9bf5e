/*
 * Binds one Favourites record into a single-span list item showing a title, an intro text and a
 * cover image. A tap on the item sends the record's target to TargetRouter. initView looks up the
 * child views from item_favor_tag and must run before setView, because setView writes into the
 * fields it fills. setView has two branches. With data present it fills every view and installs a
 * fresh click listener. With null data it blanks the texts, resets the cover and removes the
 * listener, so a reused view keeps nothing from its previous record.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1505,spanCount = 1)
public class FavorTagItemView extends BaseRvItemView {

    private UiImageView iv_cover;

    private RelativeLayout rl_body;

    private RelativeLayout rl_tag_name;

    private TextView tv_tag_description;

    private TextView tv_tag_name;

    public FavorTagItemView(BaseUiFragment context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected void initView(Context content, View view) {
        logDebug("initView()");

        // The lookups depend on the ids in item_favor_tag. An id missing from that layout leaves
        // its field null, and the first setText or loadingImage on it in setView then fails.
        this.iv_cover = view.findViewById(R.id.iv_cover);
        this.rl_body = view.findViewById(R.id.rl_body);
        this.tv_tag_name = view.findViewById(R.id.tv_tag_name);
        this.tv_tag_description = view.findViewById(R.id.tv_tag_description);

        setMargins(rl_body, 2.5f, 2);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // notify the fragment that the item at this position was attached
        getFragment().obtainMessage(1001, getPosition());
    }

    @Override
    protected void setView() {

        if (getData() != null) {

            // The cast assumes this item type is only bound to Favourites objects. Any other data
            // type throws ClassCastException here.
            final Favourites favourites = (Favourites) getData();

            setText(tv_tag_name, favourites.getTitle());
            setText(tv_tag_description, favourites.getIntro());
            // The cover is requested only for a non-empty icon URL. Otherwise it is reset, as in
            // the null-data branch below.
            if (!StringUtils.isEmpty(favourites.getTagIcon())) {
                loadingImage(iv_cover, favourites.getTagIcon());
            } else {
                loadingImage(iv_cover, "");
            }

            // The listener captures the final favourites local, so a tap routes the target of the
            // record bound at that moment. Each rebind replaces the listener, so a recycled view
            // never routes an old record's target.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), favourites.getTarget());
                }
            });
        } else {
            // The views are reset directly rather than through setText, so each field is emptied
            // explicitly. Removing the click listener means tapping an empty item does nothing.
            this.tv_tag_name.setText("");
            this.tv_tag_description.setText("");
            loadingImage(iv_cover, "");
            this.getView().setOnClickListener(null);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_favor_tag;
    }
}
