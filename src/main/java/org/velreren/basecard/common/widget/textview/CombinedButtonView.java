/*
 * A CombinedTextView that always centres its children both horizontally and vertically, ignoring
 * any configured meta gravity.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

public class CombinedButtonView extends CombinedTextView
{
    public CombinedButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called at the end of initAttributes, after the children exist, replacing the metaGravity
     * from the attributes.
     */
    @Override
    protected void applyGravity() {
        setGravity(Gravity.CENTER);
    }


}
