/*
 * CheckBox subclass that adds no behaviour; it offers only the constructor that layout inflation
 * calls.
 */
package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The passport pages' check box. */
public class PCheckBox extends CheckBox {

    public PCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
