/*
 * An editable text row for the post body. Text arriving as the row's data is placed in the field
 * with the cursor at the end. Every edit is capped by weighted length and then reported to the
 * fragment as message 1217 with the field's current text, and getEditText hands the field to
 * outside callers.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;

@RvItem(id = 1304)
public class ContentInputItemView extends BaseRvItemView {


    /**
     * The limit is checked against WeightedStringUtils.getWeightedLength, not against the plain char
     * count.
     */
    private final int  MAX_LENGTH = 500;//最大输入字数
    private       EditText et_content;

    public ContentInputItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    /**
     * Both callers pass non-null text: setView checks isEmpty first, and the watcher passes the
     * result of toString.
     */
    private void setEditContent(String text) {
        et_content.setText(text);
        et_content.setSelection(text.length());
    }

    public EditText getEditText() {
        return et_content;
    }

    @Override protected void initView(Context context, View view) {
        et_content = view.findViewById(R.id.et_content);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Over the limit, the text is cut down and written back, which fires
                // afterTextChanged again; that nested pass finds the text within the limit and
                // only reports it, so the rewrite cannot loop.
                if (WeightedStringUtils.getWeightedLength(text) > MAX_LENGTH) {
                    text = WeightedStringUtils.truncate(text, MAX_LENGTH);
                    setEditContent(text);
                    showToast("最多输入500字哦~");
                }

                // Reads the field rather than s so the message carries the truncated text;
                // over-limit input is therefore reported twice, once from the nested pass and once
                // here, both with the same text.
                getFragment().obtainMessage(1217, et_content.getText().toString());
            }
        });
    }

    @Override protected void setView() {
        String content = (String) getData();

        // Empty or null data leaves the field untouched, so text already in it is not cleared on
        // rebind.
        if (!TextUtils.isEmpty(content)) {
            setEditContent(content);
        }
    }

    @Override protected int attachLayoutId() {
        return R.layout.item_publish_content_input;
    }
}
