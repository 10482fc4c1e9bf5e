/*
 * Title input cell, item type 1303. It caps the title at a weighted length of 30, shows the
 * remaining count while the field has focus, and shows a shortened copy ending in "..." once focus
 * leaves. The full text is kept in title, and the EditText holds either that full text (focused)
 * or the shortened copy (unfocused). Each text change and each loss of focus sends message 1216
 * with title to the fragment. setView is empty, so the content comes only from typing.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;

@RvItem(id = 1303)
public class TitleInputItemView extends BaseRvItemView {

    private EditText et_title;
    private TextView tv_tips;
    /**
     * The limit is checked with WeightedStringUtils.getWeightedLength, not String.length, so
     * characters need not each count as one.
     */
    private final int MAX_LENGTH = 30;
    /**
     * The full title. It is written only while the field has focus, so putting the shortened text
     * in on blur does not replace it.
     */
    private String title;

    public TitleInputItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        et_title = (EditText) findViewById(R.id.et_title);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setText(MAX_LENGTH + "");

        // The field width is the screen width minus 65 dp at creation, minus 60 dp while focused
        // and minus 40 dp when unfocused. The last is the width getEllipsizeTitle measures
        // against.
        setWidth(et_title, getScreenWidth() - dip2px(65f));

        et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    setWidth(et_title, getScreenWidth() - dip2px(60f));
                    tv_tips.setVisibility(View.VISIBLE);

                    // Puts the full title back in place of the shortened copy. This runs
                    // afterTextChanged, which refreshes the counter.
                    et_title.setText(title);
                } else {

                    setWidth(et_title, getScreenWidth() - dip2px(40f));
                    tv_tips.setVisibility(View.INVISIBLE);

                    String ellipsizeTitle = getEllipsizeTitle();
                    // Setting the shortened text also runs afterTextChanged, but with focus gone
                    // that method leaves title holding the full text.
                    et_title.setText(ellipsizeTitle);

                    getFragment().obtainMessage(1216, title);
                }
            }
        });
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int length = WeightedStringUtils.getWeightedLength(text);

                // Example: if a paste brings the weighted length to 34, the text is cut to 30. The
                // watcher is removed during the replacement so setText does not re-enter this
                // method, and the cursor is moved to the end.
                if (length > MAX_LENGTH) {
                    text = WeightedStringUtils.truncate(text, MAX_LENGTH);
                    et_title.removeTextChangedListener(this);
                    et_title.setText(text);
                    et_title.setSelection(text.length());
                    et_title.addTextChangedListener(this);

                    showToast("标题最多输入30字哦~");
                }

                if (et_title.hasFocus()) {
                    title = text;
                    // The count uses the length measured before truncation, so it is clamped. For
                    // 34 it would be -4, and 0 is shown.
                    int tips = MAX_LENGTH - length;
                    tips = tips < 0 ? 0 : tips;
                    tv_tips.setText(tips + "");
                }

                // Sent on every change, even without focus. It then carries title, the full text,
                // not the shortened text shown.
                getFragment().obtainMessage(1216, title);
            }
        });
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_title_input;
    }

    @Override
    protected void setView() {

    }

    // Shortens the title with "..." until it fits the unfocused field width, avoiding a cut inside a character pair
    private String getEllipsizeTitle() {
        String result = title;
        // Fit is tested against the same screen-minus-40-dp width the field has when unfocused.
        float width = et_title.getPaint().measureText(title);
        float displayWidth = getScreenWidth() - dip2px(40f);
        if (width > displayWidth) {
            char[] arr = new char[1];
            // Drops 3 characters on the first pass and one more on each later pass, measuring each
            // candidate with the field's paint. For a 20-character title, the first try is the
            // first 17 characters followed by "...".
            for (int i = 3; i < title.length(); i++) {
                result = title.substring(0, title.length() - i) + "...";
                width = et_title.getPaint().measureText(result);
                if (width <= displayWidth) {
                    // Once a candidate fits, the first dropped character, at index length - i, is
                    // checked. The loop stops unless exactly one of the two WeightedStringUtils
                    // checks flags it, in which case it drops another character.
                    title.getChars(title.length() - i, title.length() - i + 1, arr, 0);
                    if (!WeightedStringUtils.isHighSurrogate(arr[0]) && !WeightedStringUtils.isInvalidXmlChar(arr[0])) {
                        break;
                    } else {
                        if (WeightedStringUtils.isHighSurrogate(arr[0]) && WeightedStringUtils.isInvalidXmlChar(arr[0])) {
                            break;
                        }
                    }
                }
            }
        }
        // A title that already fits comes back unchanged. If no candidate fits, the last one tried
        // keeps a single character before the dots.
        return result;
    }
}
