/*
 * Holds the avatar, QR code, name, title and description views of a share layout. ButterKnife
 * fills them through RBWPicShareModel_ViewBinding, which sets and clears them.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.iqiyi.mall.rainbow.R;

public class RBWPicShareModel extends ShareModelBase {

    @BindView(R.id.sdv_share_avatar)
    ImageView mSimpleDraweeViewStarPic;

    @BindView(R.id.tv_share_qrcode)
    ImageView mSimpleDraweeViewQRCode;

    @BindView(R.id.tv_share_name)
    TextView mTextViewName;

    @BindView(R.id.tv_share_video_title)
    TextView mTextViewTitle;

    @BindView(R.id.tv_share_video_description)
    TextView mTextViewDescription;
}
