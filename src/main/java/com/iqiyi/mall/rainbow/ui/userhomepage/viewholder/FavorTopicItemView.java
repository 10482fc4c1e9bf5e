/*
 * Binds a Favourites record into a single-span topic item with a title, two further text lines and
 * a cover image. A tap hands the record's target to TargetRouter. initView resolves the views from
 * item_favor_topic, and setView then either fills them from the data or clears them when the data
 * is null. The two branches mirror each other field by field, so a text view added to one branch
 * must also be reset in the other.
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

@RvItem(id = 1506,spanCount = 1)
public class FavorTopicItemView extends BaseRvItemView {

    private UiImageView iv_cover;

    private RelativeLayout rl_body;

    private RelativeLayout rl_tag_name;

    private TextView tv_topic_description;

    private TextView tv_topic_sepcial;

    private TextView tv_topic_name;

    public FavorTopicItemView(BaseUiFragment context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected void initView(Context content, View view) {
        logDebug("initView()");

        // Each lookup needs a matching id in item_favor_topic. The three text fields are all
        // written by setView, so a missing id fails on the first bind.
        this.iv_cover = view.findViewById(R.id.iv_cover);
        this.rl_body = view.findViewById(R.id.rl_body);
        this.tv_topic_name = view.findViewById(R.id.tv_topic_name);
        this.tv_topic_description = view.findViewById(R.id.tv_topic_description);
        this.tv_topic_sepcial = view.findViewById(R.id.tv_topic_sepcial);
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

            // The cast requires the bound data to be a Favourites instance. Any other type throws
            // ClassCastException.
            final Favourites favourites = (Favourites) getData();

            setText(tv_topic_name, favourites.getTitle());
            // The view named tv_topic_description gets getSpecialDes(), while tv_topic_sepcial
            // gets getIntro(). The mapping follows the getters, not the field names.
            setText(tv_topic_description, favourites.getSpecialDes());
            setText(tv_topic_sepcial, favourites.getIntro());

            // When the icon URL is empty the code still calls loadingImage with "", so the cover
            // load is always issued on every bind rather than skipped.
            if (!StringUtils.isEmpty(favourites.getTagIcon())) {
                loadingImage(iv_cover, favourites.getTagIcon());
            } else {
                loadingImage(iv_cover, "");
            }

            // The anonymous listener captures the favourites bound in this call. Rebinding
            // installs a new listener, so taps always route the current record's target.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), favourites.getTarget());
                }
            });
        } else {
            // All three text views, the cover and the click listener are cleared, so an item bound
            // to null shows nothing and ignores taps.
            this.tv_topic_name.setText("");
            this.tv_topic_description.setText("");
            this.tv_topic_sepcial.setText("");
            loadingImage(iv_cover, "");
            this.getView().setOnClickListener(null);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_favor_topic;
    }
}
