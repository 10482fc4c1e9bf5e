/*
 * A tab cell that inflates a layout, holding a name text and an image, directly into itself and
 * then fills either part on request. Each setter makes its part visible before setting it, taking
 * a plain string or a resource id, and for the image also a URI string.
 */
package com.iqiyi.mall.rainbow.ui.ftfavoritepage.tab;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;

public class FavoriteTabItemView extends FrameLayout {

    private TextView tabName;
    private UiImageView tabImage;

    public FavoriteTabItemView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_ftfavorite_image_tab, this);
        tabName =  findViewById(R.id.tab_name);
        tabImage =  findViewById(R.id.tab_image);
        setSelected(false);
    }

    public void setImage(int resId) {
        tabImage.setVisibility(VISIBLE);
        tabImage.setImageResource(resId);
    }

    public void setName(String name) {
        tabName.setVisibility(VISIBLE);
        tabName.setText(name);
    }

    public void setImage(String uri) {
        tabImage.setVisibility(VISIBLE);
        // Uri.parse throws on a null string, so callers must pass a non-null URI.
        tabImage.setImageURI(Uri.parse(uri));
    }

    public void setName(int resId) {
        tabName.setVisibility(VISIBLE);
        tabName.setText(resId);
    }
}
