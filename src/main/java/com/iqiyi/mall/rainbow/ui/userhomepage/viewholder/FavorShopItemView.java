/*
 * Shows a favourited shop row (RvItem 1509, one span) with thumbnail, name, a self-sale tag and a
 * goods count that opens the shop's target when tapped. On each attach it sends message 1001 with
 * its position to the host fragment. setView fills the views from a Favourites item and hides the
 * tag and the count when they do not apply. When there is no data, it clears only the thumbnail
 * and the tap handler.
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

@RvItem(id = 1509, spanCount = 1)
public class FavorShopItemView extends BaseRvItemView {

    private UiImageView iv_cover;
    private RelativeLayout rl_body ;
    private TextView tv_shop_name ;
    private TextView tv_shop_type;
    private TextView tv_shop_goods_num;
    private RelativeLayout rl_shop_info ;

    public FavorShopItemView(BaseUiFragment fragment, ViewGroup parent){
        super(fragment,parent);
    }

    @Override
    protected void initView(final Context context, final View view) {
        logDebug("initView()");
        iv_cover = (UiImageView) view.findViewById(R.id.iv_cover);
        rl_body =   (RelativeLayout)view.findViewById(R.id.rl_body) ;
        tv_shop_name = (TextView)view.findViewById(R.id.tv_shop_name) ;
        tv_shop_type = (TextView)view.findViewById(R.id.tv_shop_type) ;
        tv_shop_goods_num = (TextView)view.findViewById(R.id.tv_shop_goods_num) ;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        getFragment().obtainMessage(1001, getPosition());

    }

    @Override
    protected void setView() {
        if(getData() != null){
            final Favourites favourite = (Favourites)getData();

            // The name is written only for a non-null title; when the title is null, the text view
            // is cleared.
            if (favourite.getTitle() != null) {
                setText(tv_shop_name, favourite.getTitle());
            } else {
                tv_shop_name.setText("");
            }

            // Both branches set visibility, so a recycled row never keeps another shop's tag.
            if (favourite.isselfSale()) {
                tv_shop_type.setVisibility(View.VISIBLE);
            } else {
                tv_shop_type.setVisibility(View.GONE);
            }

            // The count is hidden when it is empty or exactly "0"; any other string is shown as
            // given, so "12" and even "05" appear through shop_goods_num_format.
            final String  zhanyanProductNum = favourite.getZhanyanProductNum() ;
            if(StringUtils.isEmpty(zhanyanProductNum)||zhanyanProductNum.equals("0")){
                tv_shop_goods_num.setVisibility(View.GONE);
            }else{
                tv_shop_goods_num.setVisibility(View.VISIBLE);
                setText(tv_shop_goods_num, getContext().getString(R.string.shop_goods_num_format, favourite.getZhanyanProductNum()));
            }


            // The thumbnail loads on every bind, so a recycled row is replaced with this shop's
            // image.
            loadingImage(iv_cover, favourite.getThumbnail());

            // The handler captures this bind's item, so the tap opens that shop's target.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    //点击事件
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), favourite.getTarget());
                }
            });

        }else{
            // With no data the name, tag and count keep their last values; only the image and the
            // tap handler are reset.
            loadingImage(iv_cover, "");
            getView().setOnClickListener(null);
        }

    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_favor_shop;
    }
}
