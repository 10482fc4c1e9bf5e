/*
 * A drawee view that takes an image URI as a string, parses it and passes it to the parent view
 * together with its context; null or empty strings are ignored, so the image already shown stays.
 */
package org.teldetix.video.adapter.sdk.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import org.teldetix.video.image.PlayerImageSwitch;
import org.velreren.basecore.widget.QiyiDraweeView;

public class PlayerDraweViewNew extends QiyiDraweeView {


    public PlayerDraweViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PlayerDraweViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Uri.parse does not validate its input, so a malformed string still reaches the parent
        // view.
        super.setImageURI(Uri.parse(uri), getContext());
    }

    private void setHierarchy(final PlayerImageSwitch imageSwitch) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.build();
        imageSwitch.isEnabled();
        // always ends in a NullPointerException
        throw null;
    }
}
