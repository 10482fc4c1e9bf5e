/*
 * Draws and labels an app download button from a state code and a progress percent. Each setter
 * stores a colour, radius, border or text, then either invalidates or calls refreshText.
 * refreshText picks the label and text colour for the state and also invalidates. onDraw then
 * paints the background, the cover fill sized by state and progress, an optional border, and
 * finally the text.
 */
package com.iqiyi.video.adview.view.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The ad's app download button: its text follows the download state (-2 not started, -1 failed,
 * 0 waiting, 1 downloading, 2 downloaded, 3 paused, 6 installed) and, while downloading, the cover
 * colour fills it up to the progress.
 */
public class DownloadButtonView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts at -2, the not-started state, so the initial text and fill rules apply until setState
     * is called.
     */
    private int state = -2;
    private int progress;
    private String url;
    private String apkName;
    /**
     * Shown for -2 and for any state code that has no case of its own in refreshText.
     */
    private String currentText = "立即下载";
    private int backgroundColor = 0xFFFFFFFF;
    private int coverColor = 0xFF23D41E;
    private int textColor = 0xFF333333;
    private int textCoverColor = 0xFFFFFFFF;
    private int progressTextColor;
    private float radius;
    private boolean fillForInit = true;
    private int borderWidth;

    public DownloadButtonView(Context context) {
        this(context, null);
    }

    public DownloadButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(currentText);
    }

    public int getState() {
        return state;
    }

    /** Sets the state; with refresh the text is rewritten for it at once. */
    public void setState(int state, boolean refresh) {
        // Without refresh the text is not rewritten, so the new label shows only after the next
        // refreshText.
        this.state = state;
        if (refresh) {
            refreshText();
        }
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0. The text is refreshed even when
        // the state is not 1.
        this.progress = Math.max(0, Math.min(100, progress));
        refreshText();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /** The text shown before a download starts. */
    public void setCurrentText(String text) {
        currentText = text;
        refreshText();
    }

    public void setmCurrentText(String text) {
        setCurrentText(text);
    }

    /**
     * Overridden to store the colour for onDraw instead of setting the view's background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setBackgroundCoverColor(int color) {
        coverColor = color;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        refreshText();
    }

    public void setTextCoverColor(int color) {
        textCoverColor = color;
        refreshText();
    }

    public void setProgressTextColor(int color) {
        progressTextColor = color;
        refreshText();
    }

    public void setButtonRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** Whether the button is filled with the cover colour before any download (else only its border shows). */
    public void setHasFillForInit(boolean fill) {
        fillForInit = fill;
        refreshText();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    /** Draws the button anew (after its size changed). */
    public void reset() {
        refreshText();
    }

    /**
     * Calls super.setTextColor because this class overrides setTextColor to call refreshText,
     * which would otherwise recurse.
     */
    private void refreshText() {
        String text;
        int color = textCoverColor;
        switch (state) {
            case -1:
                text = "重新下载";
                break;
            case 0:
            case 3:
                text = "继续下载";
                color = textColor;
                break;
            case 1:
                text = progress + "%";
                // A progress text colour of 0 counts as unset and falls back to textColor.
                color = progressTextColor != 0 ? progressTextColor : textColor;
                break;
            case 2:
                text = "立即安装";
                break;
            case 6:
                text = "立即打开";
                break;
            default:
                text = currentText;
                // Only the not-started state with fill turned off uses the plain text colour,
                // matching the empty cover in onDraw.
                if (state == -2 && !fillForInit) {
                    color = textColor;
                }
                break;
        }
        super.setText(text);
        super.setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Downloading or paused fills up to the progress; the other states fill the whole button.
        float filled = (state == 1 || state == 0 || state == 3) ? getWidth() * progress / 100f
                : (state == -2 && !fillForInit ? 0 : getWidth());
        // Example: a width of 200 and progress 40 give a cover 80 wide while downloading, waiting
        // or paused. State -2 without fillForInit gives 0.
        rect.set(0, 0, filled, getHeight());
        paint.setColor(coverColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            // The border is stroked in the cover colour still set on the paint. The style goes
            // back to FILL afterwards so the next onDraw fills again.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // Called last so the label is drawn over both fills.
        super.onDraw(canvas);
    }
}
