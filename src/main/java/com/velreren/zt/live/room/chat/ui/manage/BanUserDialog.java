/*
 * Shows a list of ban-duration options built at runtime from a list of ban type codes, and reports
 * the picked code and a formatted title to a BanUserListener. create() must supply the codes and
 * the listener before the dialog is shown, because onCreate inflates the layout and calls
 * buildItems, which reads both. Picking an option calls onBan and then dismisses, and the cancel
 * button calls cancel() and then dismisses. Tapping the root or pressing back only dismisses.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.chat.R;

import java.util.List;

public class BanUserDialog extends Dialog {
    private Context context;
    private BanUserListener listener;
    /**
     * Set by create() to the very list the caller passed in; buildItems removes unrecognised codes
     * from it in place, so afterwards it holds only the codes that were shown.
     */
    private List<String> banTypes;

    /**
     * onBan receives the chosen code and a title formatted from dialog_ban_user_title; cancel is
     * called only by the cancel button.
     */
    public interface BanUserListener {
        void onBan(String type, String title);

        void cancel();
    }

    public BanUserDialog(Context context) {
        super(context, R.style.RoomManageConfirmDialog_Style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context must be an Activity, because its layout inflater builds the view; any other
        // Context type fails this cast.
        Activity ownerActivity = (Activity) context;
        View root = ownerActivity.getLayoutInflater().inflate(R.layout.zt_chat_dialog_ban_day, null);
        buildItems(root);
        setCanceledOnTouchOutside(false);
        setContentView(root);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because create() turns cancelling off, back is handled here: it dismisses without
        // calling listener.cancel(), and every other key is reported as consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return false;
        }
        return true;
    }

    public static BanUserDialog create(Context context, @NonNull List<String> banTypes,
                                       @NonNull BanUserListener listener) {
        BanUserDialog dialog = new BanUserDialog(context);
        dialog.setCancelable(false);
        dialog.setBanUserListener(listener);
        dialog.setBanTypes(banTypes);
        return dialog;
    }

    /**
     * For each recognised code in order, adds a 50dp centred option row and, unless the code is
     * the list's last entry, a 0.5dp divider. Rows are inserted from index 0 of the layout, so
     * they sit before any children the layout already has.
     */
    private void buildItems(View root) {
        int childIndex = 0;
        // Tracks the divider added after the most recent shown option. It is reset each time
        // another option is shown, so after the loop it is non-null only if every entry after that
        // option was dropped.
        View lastLine = null;
        ViewGroup layout = root.findViewById(R.id.layout);
        // This one params object is shared by every option row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(50f));
        for (int i = 0; i < banTypes.size(); i++) {
            boolean rule = true;
            // each item takes two children: the option and its divider
            childIndex = i * 2;
            String chatType = banTypes.get(i);
            // Known codes map to themselves and anything else is replaced, so the second switch
            // falls into its default branch and the entry is dropped.
            switch (chatType) {
                case "BU00001":
                    chatType = "BU00001";
                    break;
                case "BU00002":
                    chatType = "BU00002";
                    break;
                case "BU00003":
                    chatType = "BU00003";
                    break;
                case "BU00004":
                    chatType = "BU00004";
                    break;
                case "BU00005":
                    chatType = "BU00005";
                    break;
                default:
                    chatType = "";
                    break;
            }
            // Each branch builds the same kind of row and differs only in its label string and the
            // code it reports.
            switch (chatType) {
                case "BU00001":
                    final TextView oneDayText = new TextView(context);
                    oneDayText.setTextColor(context.getResources().getColor(R.color.zt_color_title_1));
                    oneDayText.setText(R.string.dialog_ban_one_day);
                    oneDayText.setGravity(Gravity.CENTER);
                    oneDayText.setLayoutParams(layoutParams);
                    layout.addView(oneDayText, childIndex);
                    oneDayText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The duration label fills the second format argument of the title
                            // string; the forever branch puts it in the first argument instead.
                            listener.onBan("BU00001", context.getString(R.string.dialog_ban_user_title,
                                    "", getContext().getString(R.string.dialog_ban_one_day)));
                            dismiss();
                        }
                    });
                    break;

                case "BU00002":
                    final TextView threeDayText = new TextView(context);
                    threeDayText.setTextColor(context.getResources().getColor(R.color.zt_color_title_1));
                    threeDayText.setText(R.string.dialog_ban_three_day);
                    threeDayText.setGravity(Gravity.CENTER);
                    threeDayText.setLayoutParams(layoutParams);
                    layout.addView(threeDayText, childIndex);
                    threeDayText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onBan("BU00002", context.getString(R.string.dialog_ban_user_title,
                                    "", getContext().getString(R.string.dialog_ban_three_day)));
                            dismiss();
                        }
                    });
                    break;
                case "BU00003":
                    final TextView sevenDayText = new TextView(context);
                    sevenDayText.setTextColor(context.getResources().getColor(R.color.zt_color_title_1));
                    sevenDayText.setText(R.string.dialog_ban_seven_day);
                    sevenDayText.setGravity(Gravity.CENTER);
                    sevenDayText.setLayoutParams(layoutParams);
                    layout.addView(sevenDayText, childIndex);
                    sevenDayText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onBan("BU00003", context.getString(R.string.dialog_ban_user_title,
                                    "", getContext().getString(R.string.dialog_ban_seven_day)));
                            dismiss();
                        }
                    });
                    break;

                case "BU00004":
                    final TextView foreverText = new TextView(context);
                    foreverText.setTextColor(context.getResources().getColor(R.color.zt_color_title_1));
                    foreverText.setText(R.string.dialog_ban_forever);
                    foreverText.setGravity(Gravity.CENTER);
                    foreverText.setLayoutParams(layoutParams);
                    layout.addView(foreverText, childIndex);
                    foreverText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Here the label fills the first format argument rather than the
                            // second.
                            listener.onBan("BU00004", context.getString(R.string.dialog_ban_user_title,
                                    getContext().getString(R.string.dialog_ban_forever), ""));
                            dismiss();
                        }
                    });
                    break;
                case "BU00005":
                    final TextView thirtyText = new TextView(context);
                    thirtyText.setTextColor(context.getResources().getColor(R.color.zt_color_title_1));
                    thirtyText.setText(R.string.dialog_ban_thirty_min);
                    thirtyText.setGravity(Gravity.CENTER);
                    thirtyText.setLayoutParams(layoutParams);
                    layout.addView(thirtyText, childIndex);
                    thirtyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onBan("BU00005", context.getString(R.string.dialog_ban_user_title,
                                    "", getContext().getString(R.string.dialog_ban_thirty_min)));
                            dismiss();
                        }
                    });
                    break;
                default:
                    rule = false;
            }

            // Dividers go straight after their option. For [BU00001, BU00003], both known,
            // BU00001's row is child 0, its divider is child 1 and BU00003's row is child 2, and
            // BU00003 gets no divider because it is the last entry.
            if (rule) {
                lastLine = null;
                if (i != banTypes.size() - 1) {
                    View lineView = new View(context);
                    lineView.setBackgroundColor(context.getResources().getColor(R.color.zt_color_divider_2));
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(0.5f));
                    lineView.setLayoutParams(lineParams);
                    layout.addView(lineView, ++childIndex);
                    lastLine = lineView;
                }
            } else {
                // unknown type: drop it and revisit the same index
                banTypes.remove(i);
                // Example: [BU00001, an unrecognised code, BU00003] drops the unrecognised code at
                // i = 1. The decrement plus the loop's increment brings i back to 1 for BU00003,
                // which is now the last entry, so it gets no divider and sits at child 2.
                i--;
            }
        }

        // Example: for [BU00001, an unrecognised code], the divider after BU00001 was added while
        // the second entry still made BU00001 not last. Dropping that entry leaves the divider
        // trailing, so it is removed here.
        if (lastLine != null) {
            layout.removeView(lastLine);
        }

        // Only this button calls listener.cancel(); the other ways of closing the dialog skip it.
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel();
                dismiss();
            }
        });

        // A tap that reaches the root view itself closes the dialog without notifying the
        // listener.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void setBanTypes(List<String> banTypes) {
        this.banTypes = banTypes;
    }

    private void setBanUserListener(BanUserListener listener) {
        this.listener = listener;
    }


}
