/*
 * Footer card with a single text line that is replaced only when the bound data is a String.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1005, spanCount = 1)
public class NoMoreItemView extends BaseRvItemView {

    private TextView textView;

    public NoMoreItemView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    protected void initView(Context context, View view){
        textView = (TextView) findViewById(R.id.textView);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_no_more;
    }

    protected void setView(){
        // Null or non-String data leaves the current text, which at first is the layout's own
        // text.
        if(getData() != null && getData() instanceof String){
            textView.setText((String) getData());
        }
    }
}
