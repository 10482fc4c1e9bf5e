/*
 * A player control button that shows the name of the current stream rate and, when tapped, opens a
 * side sheet holding a BitStreamPanel for picking another. It registers a rate listener with host
 * during setup and removes it on release. It refreshes its label after each enabled switch and
 * whenever it is unhidden. Refreshing also sets visibility: the button stays hidden unless there
 * is more than one rate and host allows rate switching. The open sheet is kept so it can be
 * dismissed from the panel's callback or when the screen leaves landscape.
 */
package com.velreren.zt.live.player.ui.playerbtns.bitstream;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.player.widgets.DialogSheet;

import org.teldetix.video.mode.PlayerRate;

/**
 * 码流按钮
 *
 */
public class BitStreamBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    private TextView rateView;

    private DialogSheet dialogSheet;

    public BitStreamBtn(@NonNull Context context) {
        super(context);
    }

    public BitStreamBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BitStreamBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BitStreamBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BitStreamBtn(Context context, int priority) {
        // The normal setup runs first, then the order on the layout info is replaced with the
        // given priority.
        this(context);
        getLayoutInfo().setOrder(priority);
    }


    @Override
    protected void setupView(Context context) {
        inflate(context, R.layout.layout_btn_bitstream, this);
        bindViews(this);
    }

    private void bindViews(View rootView) {
        rateView = rootView.findViewById(R.id.tv_play_rate);

        rateView.setOnClickListener(this);

        // This registration is paired with removeBitRateListener in release.
        host.addBitRateListener(bitRateListener);
    }

    private final BitRateListener bitRateListener = new BitRateListener.BitRateListenerAdapter() {
        @Override
        public void onRateSwitched(boolean enable, PlayerRate to, PlayerRate from) {
            super.onRateSwitched(enable, to, from);
            // A switch reported with enable false leaves the label unchanged.
            if (enable) {
                updateRateText();
            }
        }


    };

    private void dismissSheet() {
        if (dialogSheet != null) {
            dialogSheet.dismiss();
        }
    }

    private void updateRateText() {
        BitRateInfo bitRateInfo = player.getCurrentCodeRates();
        if (bitRateInfo != null) {
            PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
            // Example: two or more rates with switching enabled make the button VISIBLE, while a
            // single rate hides it. The text is only set when the button ends up visible.
            setVisibility(bitRateInfo.getAllBitRates().size() > 1 && host.isBitStreamEnabled() ? VISIBLE : GONE);
            if (getVisibility() == VISIBLE) {
                rateView.setText(DolbyUtils.getRateText(context, currentRate));
            }
        }
    }

    @Override
    public long getBtnId() {
        return 32L;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(30.0F));
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == rateView) {
            // A new sheet is built on every tap. The Runnable lets the panel close this sheet
            // after a choice is made or before it opens the payment page.
            DialogSheet sheet = DialogSheet.create(context);
            sheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
            sheet.setType(DialogSheet.Type.FULL_HEIGHT);
            sheet.setContent(new BitStreamPanel(context, player, new Runnable() {
                @Override
                public void run() {
                    dismissSheet();
                }
            }));
            dialogSheet = sheet;
            // Player controls are hidden before the sheet is shown.
            host.setControlVisible(false);
            host.showDialogSheet(dialogSheet);
            host.onBitStreamClicked(this, player.getCurrentCodeRates());
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The sheet only stays open in landscape, and any other orientation closes it.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            dismissSheet();
        }
    }

    @Override
    public void release() {
        // The listener is removed before super.release, and the sheet reference is dropped
        // afterwards.
        host.removeBitRateListener(bitRateListener);

        super.release();
        dialogSheet = null;
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
        // On becoming shown, the button re-reads the current rates so its label and visibility are
        // up to date.
        if (!hidden) {
            updateRateText();
        }
    }
}
