/*
 * TextView subclass that adds no behaviour; it offers only the constructor that layout inflation
 * calls.
 */
package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The passport pages' text view. */
public class PTV extends TextView {

    public PTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
