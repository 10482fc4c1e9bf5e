/*
 * Shows a favourited brand row with logo, name and country that opens the brand's target when
 * tapped. It is registered as RvItem 1511 with one span. On each attach it sends message 1001 with
 * its position to the host fragment. setView fills the views from a Favourites item, or clears the
 * logo and the tap handler when there is no data.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1511, spanCount = 1)
public class FavorBrandItemView extends BaseRvItemView {

    private UiImageView iv_cover;
    private TextView tv_brand_name ;
    private TextView tv_brand_country ;

    public FavorBrandItemView(BaseUiFragment fragment, ViewGroup parent){
        super(fragment,parent);
    }

    @Override
    protected void initView(final Context context, final View view) {
        logDebug("initView()");
        iv_cover = (UiImageView) view.findViewById(R.id.iv_cover);
        tv_brand_name =  (TextView) view.findViewById(R.id.tv_brand_name) ;
        tv_brand_country =  (TextView) view.findViewById(R.id.tv_country) ;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The fragment receives message 1001 with this item's position every time the item is
        // attached, not just the first time.
        getFragment().obtainMessage(1001, getPosition());

    }

    @Override
    protected void setView() {
        if(getData() != null){
            final Favourites favourite = (Favourites)getData();
            // A null name or country becomes an empty string, so a recycled view does not keep the
            // previous row's text.
            if (favourite.getBrandName() != null) {
                setText(tv_brand_name, favourite.getBrandName());
            }else{
                setText(tv_brand_name, "");
            }

            if (favourite.getCountry() != null) {
                setText(tv_brand_country, favourite.getCountry());
            }else{
                setText(tv_brand_country, "");
            }

            loadingImage(iv_cover, favourite.getLogo());

            // The click handler captures the item bound in this pass, so a tap routes to that
            // item's target even after later data changes.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    //点击事件
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), favourite.getTarget());
                }
            });

        }else{
            // Without data only the logo and the tap handler are reset; the name and country texts
            // keep whatever they last showed.
            loadingImage(iv_cover, "");
            getView().setOnClickListener(null);
        }

    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_favor_brand;
    }
}
