/*
 * Builds the bar's whole view tree in the constructor and exposes each piece as a public field, so
 * callers fill texts through the setters or reach the views directly. Children stack vertically in
 * the order they are added: title, info row, item container, the hidden web text, then the button
 * row. Two pairs of fields are aliases of one object each, so a change made through either name
 * shows on the same view.
 */
package com.iqiyi.webview.biz.ad.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.velreren.baselib.utils.ui.DimenUtils;

/**
 * The ad landing page's bottom bar: the app's name and version, a row with developer, permission
 * and privacy links (plus extra items), and the button row with the download button and the
 * try-play button. The download row is the button row; its download button is the progress button.
 */
public class AdBottomLayout extends LinearLayout {
    private final Activity activity;
    public final TextView titleView;
    public final TextView developerView;
    public final TextView leftLinkView;
    public final TextView separatorView;
    public final TextView rightLinkView;
    public final LinearLayout itemContainer;
    public final TextView webTextView;
    public final LinearLayout buttonContainer;
    public final LinearLayout downloadLayout;
    public final DownloadButtonView progressButton;
    public final DownloadButtonView downloadButton;
    public final DownloadButtonView titleButton;

    public AdBottomLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        titleView = text(14, Color.BLACK);
        addView(titleView);
        LinearLayout row = new LinearLayout(activity);
        developerView = text(11, Color.GRAY);
        leftLinkView = text(11, Color.GRAY);
        separatorView = text(11, Color.GRAY);
        rightLinkView = text(11, Color.GRAY);
        row.addView(developerView);
        row.addView(leftLinkView);
        row.addView(separatorView);
        row.addView(rightLinkView);
        addView(row);
        itemContainer = new LinearLayout(activity);
        addView(itemContainer);
        webTextView = text(12, Color.GRAY);
        webTextView.setVisibility(GONE);
        addView(webTextView);
        buttonContainer = new LinearLayout(activity);
        // Not a second row: downloadLayout and buttonContainer are one view, just as
        // downloadButton and progressButton below are one button.
        downloadLayout = buttonContainer;
        // Both buttons are 40dp tall with zero width and weight 1, so they split the row evenly;
        // while titleButton is GONE it takes no share and the progress button fills the whole row.
        int height = DimenUtils.dipToPx(activity, 40);
        titleButton = new DownloadButtonView(activity);
        titleButton.setVisibility(GONE);
        buttonContainer.addView(titleButton, new LayoutParams(0, height, 1));
        progressButton = new DownloadButtonView(activity);
        downloadButton = progressButton;
        buttonContainer.addView(progressButton, new LayoutParams(0, height, 1));
        addView(buttonContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Every text view in the bar comes from here, vertically centred, with its size in sp and a
     * colour int.
     */
    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setPaddingLR(int dp) {
        // Only left and right change; the current top and bottom padding are kept, and dp is
        // turned into pixels with the activity's density.
        int px = DimenUtils.dipToPx(activity, dp);
        setPadding(px, getPaddingTop(), px, getPaddingBottom());
    }

    /** The app's name, then its version after a space. */
    public void setTexts(String appName, String version) {
        // An empty or null version leaves just the name; for example ("Foo", "1.2") shows "Foo
        // 1.2".
        titleView.setText(TextUtils.isEmpty(version) ? appName : appName + " " + version);
    }

    public void setRowTexts(String developer, String permission, String privacy) {
        // A null developer shows nothing; otherwise a trailing space separates it from the
        // permission link. separatorView's text is not set by this class.
        developerView.setText(developer == null ? "" : developer + " ");
        leftLinkView.setText(permission);
        rightLinkView.setText(privacy);
    }

    /** Adds one more linked entry to the info rows. */
    public void addItem(Activity activity, String title, String url, View.OnClickListener listener) {
        TextView item = text(11, Color.GRAY);
        item.setText(title);
        // The url rides in the view's tag, so one shared listener can tell which item was clicked
        // by reading getTag on the clicked view. The 8dp right padding spaces the items apart and
        // is converted with the passed activity, not the field.
        item.setTag(url);
        item.setPadding(0, 0, DimenUtils.dipToPx(activity, 8), 0);
        item.setOnClickListener(listener);
        itemContainer.addView(item);
    }
}
