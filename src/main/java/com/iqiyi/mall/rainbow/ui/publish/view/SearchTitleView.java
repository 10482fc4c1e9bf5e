/*
 * A search title bar that wires a back button, a search field, a clear icon and an optional finish
 * button, and reports user actions to the owning fragment as numbered messages through
 * obtainMessage. Every edit sends the full current text, recolours the search label and shows or
 * hides the clear icon depending on whether the field is empty. setType switches between a topic
 * mode with no finish button and a product mode that relabels the bar and enables the finish
 * button; it dereferences the views, so it needs initView to have bound them first.
 */
package com.iqiyi.mall.rainbow.ui.publish.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.payment.R;

public class SearchTitleView extends UiBaseView {
    private TextView tv_back;
    private TextView et_search;
    private ImageView iv_clear;
    private TextView tv_finish;
    private TextView tv_search;
    private TextView tv_title;
    /**
     * Mode stored by setType, including null.
     */
    private Type type;

    public enum Type {
        TOPIC,
        PRODUCT
    }

    public SearchTitleView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    /**
     * Returns the finish button; it is null until initView assigns it.
     */
    public TextView getRightBtn() {
        return tv_finish;
    }

    @Override
    protected int attachLayoutId() {
        return com.iqiyi.mall.rainbow.R.layout.view_public_search_title;
    }

    @Override
    protected void initView(Context context, View view) {
        tv_title = view.findViewById(R.id.tv_title);
        et_search = view.findViewById(com.iqiyi.mall.rainbow.R.id.et_search);
        tv_finish = view.findViewById(com.iqiyi.mall.rainbow.R.id.tv_finish);
        tv_back = view.findViewById(com.iqiyi.rainbow.R.id.tv_back);
        iv_clear = view.findViewById(com.iqiyi.mall.rainbow.R.id.iv_clear);
        tv_search = (TextView) view.findViewById(com.iqiyi.rainbow.R.id.tv_search);
        // Starts hidden because the field starts empty; afterTextChanged shows the icon once there
        // is text.
        iv_clear.setVisibility(View.INVISIBLE);
        tv_back.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // Sends message code 1204 to the owning fragment, which decides what a back press
                // does.
                getFragment().obtainMessage(1204);
            }
        });
        // Forces the keyboard action key to Done, so the listener below receives IME_ACTION_DONE.
        et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only hides the keyboard and drops focus, without sending a search message,
                // because the text is already forwarded on each change. Returning true consumes
                // the action; any other action returns false, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager =
                            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    et_search.clearFocus();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text, not just the changed span, with code 1209 on every
                // edit, including the clearing done by the icon.
                getFragment().obtainMessage(1209, et_search.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text darkens the search label and shows the clear icon; empty text
                // restores the lighter grey and hides the icon, for example right after the clear
                // icon empties the field.
                if (s.length()>0){
                    tv_search.setTextColor(Color.DKGRAY);
                    iv_clear.setVisibility(View.VISIBLE);
                }else {
                    tv_search.setTextColor(0xFF999999);
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        iv_clear.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // Clearing goes through setText, so the text watcher above fires, sends the empty
                // string and hides this icon.
                et_search.setText("");
            }
        });
    }

    public void setType(Type type) {
        this.type = type;
        // Null keeps the current visibility and labels, but it is still stored.
        if (type == null) return;
        switch (type) {
            case TOPIC:
                // Topic mode only hides the finish button; the title and hint stay as laid out.
                tv_finish.setVisibility(View.GONE);
                break;
            case PRODUCT:
                tv_finish.setVisibility(View.VISIBLE);
                tv_finish.setText("完成");
                tv_title.setText("选择商品");
                et_search.setHint("输入商品名称");
                // The listener is attached each time product mode is set and replaces any earlier
                // one; a click sends code 1203.
                tv_finish.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick() {
                        getFragment().obtainMessage(1203);
                    }
                });
                break;
        }
    }
}
