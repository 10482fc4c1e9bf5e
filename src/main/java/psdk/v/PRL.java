/*
 * RelativeLayout subclass that adds no behaviour of its own; it offers only the constructor that
 * layout inflation calls.
 */
package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The passport pages' relative layout. */
public class PRL extends RelativeLayout {

    public PRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
