/*
 * Bottom-anchored picker dialog that lists GiftSummary entries in a grid through StarAdapter and
 * reports the outcome when it is dismissed. findViews must run before initViews, because initViews
 * uses rootView and the buttons that findViews looks up. Picking an item or pressing back stores
 * backButton's id in clickedId and dismisses, and onDismiss then calls the listener's onSelect.
 * The close button, or any other dismissal, leads to onClose.
 */
package com.velreren.zt.live.giftpanel.h;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.giftpanel.R;
import com.velreren.zt.live.giftpanel.f.GiftSummary;
import com.velreren.zt.live.giftpanel.g.GiftPanelStyle;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.ArrayList;

public class StarDialog extends BaseDialog {

    private ArrayList<GiftSummary> gifts;
    private GiftPanelStyle style = new GiftPanelStyle(null);
    /**
     * Position preselected in the grid, with -1 meaning none. It is updated when an item is picked
     * and passed back through onSelect.
     */
    private int selectedPosition = -1;
    /**
     * Set to backButton's id by a pick or a back press. Otherwise it stays 0, which onDismiss
     * treats as a close.
     */
    private int clickedId;
    /**
     * Stays null until an item is picked, so a back press with no pick reports a null gift.
     */
    private GiftSummary selectedGift;

    public StarDialog(ArrayList<GiftSummary> gifts, GiftPanelStyle style, int selectedPosition) {
        this.gifts = gifts;
        this.style = style;
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gt_dialog_star;
    }

    private View rootView;

    private ImageView backButton;
    private ImageView closeButton;

    private TextView titleText;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private StarAdapter adapter;

    @Override
    protected void findViews(View contentView) {

        this.rootView = contentView;
        backButton = contentView.findViewById(R.id.back_btn);
        closeButton = contentView.findViewById(R.id.clost_btn);
        titleText = contentView.findViewById(R.id.title);
        recyclerView = contentView.findViewById(R.id.rlv);
        rootView.setBackground(style.createSolidPanelDrawable());
    }

    @Override
    protected void initViews() {
        rootView.setPadding(0, style.getMarginTop(), 0, 0);

        backButton.setColorFilter(style.getTitleColor());
        closeButton.setColorFilter(style.getTitleColor());
        titleText.setTextColor(style.getTitleColor());

        // Takes the column count from the style (5 by default) and scrolls vertically without
        // reversing.
        layoutManager = new GridLayoutManager(getContext(), style.getColumnCount(), GridLayoutManager.VERTICAL, false);

        adapter = new StarAdapter(style);
        adapter.setSelectedPosition(selectedPosition);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setGifts(gifts);

        // A null list counts as 0 in the title, matching setGifts, which treats null as empty.
        int count = gifts != null ? gifts.size() : 0;
        titleText.setText(String.format(getContext().getResources().
                        getString(R.string.gt_choice_star_tips),
                count));
        adapter.setListener(new StarAdapter.OnStarSelectListener() {
            @Override
            public void onSelect(GiftSummary gift, int position) {
                selectedPosition = position;
                selectedGift = gift;
                clickedId = backButton.getId();
                dismissAllowingStateLoss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedId = backButton.getId();
                dismissAllowingStateLoss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The backButton check skips both callbacks when the dialog is dismissed before findViews
        // has run.
        if (listener != null && backButton != null) {
            if (clickedId == backButton.getId()) {
                listener.onSelect(selectedGift, selectedPosition);
            } else {
                listener.onClose();
            }
        }
    }

    @Override
    protected void configWindow(WindowManager.LayoutParams params) {
        // The window is full width and pinned to the bottom, with its height taken from
        // getItemWidth (200dp by default) and its dim from getDimAmount (0.5 by default).
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = style.getItemWidth();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = style.getDimAmount();
    }

    public interface StarDialogListener {
        void onSelect(GiftSummary gift, int position);

        void onClose();
    }

    private StarDialogListener listener;

    public StarDialog setListener(StarDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
