package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.psdk.baseui.R;

/** The passport pages' title bar: the logo (back) on the left, the title, a text action on the right. */
public class PSTB extends RelativeLayout {
    private final TextView logoView;
    private final TextView titleView;
    private final TextView rightTv;

    public PSTB(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.psdk_skin_title_bar, this, true);
        logoView = findViewById(R.id.psdk_title_logo);
        titleView = findViewById(R.id.psdk_title_text);
        rightTv = findViewById(R.id.psdk_title_right);
    }

    public TextView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightTv() {
        return rightTv;
    }
}
