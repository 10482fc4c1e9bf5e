package psdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.psdk.baseui.R;

/** The bottom bar of a list in edit mode: how many items are picked, and the button that deletes them. */
public class PBmDeleteView extends LinearLayout {

    public interface OnDelClickListener {
        void deleteSelected();
    }

    private final TextView countView;
    private final TextView deleteView;
    private OnDelClickListener listener;

    public PBmDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.psdk_bm_delete_view, this, true);
        countView = findViewById(R.id.psdk_bm_select_count);
        deleteView = findViewById(R.id.psdk_bm_delete);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteSelected();
                }
            }
        });
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.listener = listener;
    }

    /** Deleting is offered once something is picked; showCount shows the picked count of the total. */
    public void updateSelectCount(int selected, int total, boolean showCount) {
        countView.setText(showCount ? getContext().getString(R.string.psdk_bm_select_count, selected, total) : "");
        deleteView.setEnabled(selected > 0);
    }
}
