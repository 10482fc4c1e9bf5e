/*
 * LinearLayout subclass that adds no behaviour; it offers only the constructor that layout
 * inflation calls.
 */
package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The passport pages' linear layout. */
public class PLL extends LinearLayout {

    public PLL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
