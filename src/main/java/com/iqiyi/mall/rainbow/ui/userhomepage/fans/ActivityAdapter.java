/*
 * Shows a list of user activities, each row with a cover image and a live countdown to the
 * activity's end that opens the activity's target when tapped. The adapter reports a single view
 * type with one layout and hands each ActivityViewHolder its item by position. Each holder keeps
 * the seconds left, which binding sets and a background thread lowers once a second under the
 * holder's lock. Text changes are posted through a UiHandler, and the thread ends once the count
 * drops below zero or the hosting Activity is destroyed.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.fans;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.base.adapter.BaseViewHolder;
import com.iqiyi.mall.common.base.adapter.RecyclerBaseAdapter;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.activity.UserActivity;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.List;

public class ActivityAdapter extends RecyclerBaseAdapter<UserActivity, BaseViewHolder> {

    public ActivityAdapter(Context context, List<UserActivity> dataList) {
        super(dataList);
    }


    @Override
    public void operatorViewHolder(BaseViewHolder BaseViewHolder, int position) {
        // mData is indexed directly by the adapter position, so the position must lie inside the
        // list.
        BaseViewHolder.bindViewHolder(mData.get(position), position);
    }

    @Override
    public BaseViewHolder generateViewHolder(View itemView, int viewType) {
        return new ActivityViewHolder(itemView, this);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type, so getLayoutId and generateViewHolder need no branching.
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.vh_rainbow_activity_item;
    }

    public static class ActivityViewHolder extends BaseViewHolder<ActivityAdapter, UserActivity> {

        public SimpleDraweeView cover;
        public TextView timeText;
        /**
         * Written under the holder's lock by binding and by the timer thread, and volatile so the
         * posted UI runnable reads the newest value.
         */
        volatile long remainingSec;
        private UiHandler handler = new UiHandler();
        /**
         * At most one ticking thread per holder; the thread sets this back to null itself when it
         * stops.
         */
        private Thread timerThread;


        public ActivityViewHolder(View itemView, ActivityAdapter adapter) {
            super(itemView, adapter);
            cover = itemView.findViewById(R.id.sdv_pic);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void bindViewHolder(final UserActivity activity, int position) {
            super.bindViewHolder(activity, position);
            FrescoUtil.loadingImage(cover, activity.imageUrl);
            // Resetting the count and starting the ticker happen under the same lock the thread
            // uses, so a rebind of a recycled holder cannot interleave with a decrement; a thread
            // already running just keeps counting down from the new value.
            synchronized (this) {
                remainingSec = activity.endSec;
                updateCountdownText();
                startCountdown();
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(mContext, activity.target);
                }
            });

        }

        /**
         * Returns early when a ticker exists, so rebinding never starts a second thread.
         */
        private void startCountdown() {
            if (timerThread != null) {
                return;
            }
            timerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // An interrupt is only logged; the loop still decrements and
                            // continues.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (ActivityViewHolder.this) {
                            remainingSec = remainingSec - 1;
                        }
                        // Views may only be touched on the main thread, so the update is posted;
                        // the runnable reads remainingSec when it runs, not when it is posted.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (remainingSec >= 0) {
                                    updateCountdownText();
                                }
                                // Example: endSec 2 shows 00:00:01, then 00:00:00, and on the next
                                // tick -1 shows the ended text, after which the check below ends
                                // the loop.
                                if (remainingSec <= -1) {
                                    timeText.setText("活动已结束");
                                }
                            }
                        });

                        // The loop stops after posting the ended message, or once the page
                        // is destroyed, and the thread then ends.
                        synchronized (ActivityViewHolder.this) {
                            // The cast requires the holder's context to be an Activity.
                            if (remainingSec <= -1 || ((Activity) mContext).isDestroyed()) {
                                timerThread = null;
                                break;
                            }
                        }
                    }
                }
            });
            timerThread.start();
        }

        private void updateCountdownText() {
            // Hours wrap at 24 because whole days go in the prefix: 90061 s gives 90061/3600%24 =
            // 1, 90061/60%60 = 1 and 90061%60 = 1, so "01:01:01", and 90061/3600/24 = 1 adds "1天
            // ".
            String timestr = String.format("%02d:%02d:%02d", remainingSec / 3600 % 24, remainingSec / 60 % 60, remainingSec % 60);
            if (remainingSec / 3600 / 24 > 0) {
                timestr = remainingSec / 3600 / 24 + "天 " + timestr;
            }
            timeText.setText("距结束还剩 " + timestr);
        }
    }
}
