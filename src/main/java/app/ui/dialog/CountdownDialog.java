/*
 * Shows a non-cancelable progress dialog with a spinner and a text made of a prefix, the remaining
 * seconds and "s". The count drops once per second, and the dialog closes itself when the count
 * runs out or the hosting activity finishes. A java.util.Timer runs a TimerTask on its own thread;
 * the task only decrements the counter and posts a message. CountdownHandler turns message 0 into
 * a text update and -1 into dismiss. Callers set the prefix and seconds before show(), which
 * starts the spinner and timer. dismiss() stops both and drops the timer, so a later show() builds
 * a fresh one.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.UiConfigManager;
import com.iqiyi.psdk.base.PsdkBase;
import com.iqiyi.psdk.base.utils.PsdkUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.loading.CircleLoadingDrawable;

public class CountdownDialog extends ProgressDialog {

    /**
     * Must be an Activity, because the tick task casts it to check isFinishing; it is also used to
     * inflate the layout.
     */
    private Context context;
    private Timer timer;
    private CountdownHandler handler;
    private TimerTask tickTask;
    private TextView tipsView;
    private String tipsPrefix;
    private int initialSeconds;
    /**
     * initialSeconds is the start value restored on each show(); remainingSeconds is the live
     * count, decremented on the timer thread and read by updateTips.
     */
    private int remainingSeconds;
    private CircleLoadingDrawable spinner;

    public CountdownDialog(Context context) {
        super(context);
        this.context = context;
        timer = new Timer();
        // Handler binds to the constructing thread's Looper, so ticks from the timer thread are
        // handled on that thread.
        handler = new CountdownHandler(this);
        initWindow();
    }

    @Override
    public void dismiss() {
        // The isShowing check means a second dismiss(), from the handler or a caller, does not
        // reach super again.
        if (isShowing()) {
            super.dismiss();
        }
        if (spinner != null) {
            spinner.stop();
        }

        if (timer != null) {
            // A cancelled Timer refuses new schedules, so the field is nulled and show() creates a
            // new one.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.psdk_dialog_countdown, null);
        tipsView = v.findViewById(R.id.countdown_tips);
        ImageView spinnerImageView = v.findViewById(R.id.phone_custom_toast_img);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            spinnerImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        spinner = new CircleLoadingDrawable();
        spinner.setStrokeWidth(PsdkUtils.dipToPx(4.0F));
        // Taken from the UI config's progressColor string unless PsdkBase holds a non-zero loading
        // colour, which overrides it.
        int progressColor = PsdkUtils.parseColor(UiConfigManager.getInstance().getUiConfig().progressColor);
        if (PsdkBase.getInstance().getLoadingColor() != 0) {
            progressColor = PsdkBase.getInstance().getLoadingColor();
        }
        spinner.setColors(0, progressColor);
        spinnerImageView.setImageDrawable(spinner);
        setContentView(v);

    }

    @Override
    public void show() {
        // A show() while already visible does nothing, so the countdown is not restarted or
        // scheduled twice.
        if (!isShowing()) {
            super.show();
            if (spinner != null) {
                spinner.start();
            }

            remainingSeconds = initialSeconds;
            // super.show() runs onCreate the first time, which creates tipsView, so the text
            // update must come after it.
            updateTips();
            // A fresh TimerTask is needed each time, because a TimerTask can be scheduled only
            // once.
            createTickTask();
            if (timer == null) {
                timer = new Timer();
            }
            // The first tick comes one second after showing. With initialSeconds 3 the text reads
            // 3s, then 2s, 1s and 0s; the fourth tick sees 0, sends -1 and the dialog dismisses.
            timer.schedule(tickTask, 1000L, 1000L);
        }
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every key, back included.
                return true;
            }
        });
    }

    private void createTickTask() {
        tickTask = new TimerTask() {
            @Override
            public void run() {
                if (context != null && !((Activity) context).isFinishing()) {
                    // The post-decrement compares the old value, so a count of 0 ends the
                    // countdown and leaves remainingSeconds at -1.
                    if (remainingSeconds-- <= 0) {
                        handler.sendEmptyMessage(-1);
                        // This stops only the task; the Timer itself is cancelled when the handler
                        // calls dismiss().
                        cancel();
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    // When the activity is finishing, ticking stops and the handler dismisses the
                    // dialog.
                    handler.sendEmptyMessage(-1);
                    cancel();
                }
            }
        };
    }

    private void updateTips() {
        // If setTipsPrefix was never called, string concatenation turns the null prefix into the
        // text "null".
        String tips = tipsPrefix + remainingSeconds + "s";
        tipsView.setText(tips);
    }

    public void setInitialSeconds(int initialSeconds) {
        this.initialSeconds = initialSeconds;
    }

    public void setTipsPrefix(String tipsPrefix) {
        this.tipsPrefix = tipsPrefix;
    }

    /**
     * Holds the dialog weakly, so queued messages do not keep it reachable.
     */
    private static class CountdownHandler extends Handler {

        private WeakReference<CountdownDialog> dialogRef;
        private CountdownDialog dialog;

        public CountdownHandler(CountdownDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Normal handling runs first; if the dialog has been collected, the message is then
            // ignored.
            super.dispatchMessage(msg);
            dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case -1:
                    dialog.dismiss();
                    break;
                case 0:
                    dialog.updateTips();
                    break;
                default:
                    break;
            }
        }
    }
}
