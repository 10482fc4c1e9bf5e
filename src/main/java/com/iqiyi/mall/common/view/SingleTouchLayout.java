/*
 * A RelativeLayout that drops the extra-pointer down event of a multi-touch gesture and passes
 * every other event to the normal dispatch, so children see only the first finger going down.
 */
package com.iqiyi.mall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class SingleTouchLayout extends RelativeLayout{

    private Context context;
    public SingleTouchLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SingleTouchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK){
            // 多点触摸
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 拦截事件 停止传递下去
                return false;
            }
            default:
                // Every action except an extra pointer going down, including ACTION_DOWN, moves
                // and ups, is dispatched normally.
                return super.dispatchTouchEvent(ev);
        }
    }
}
