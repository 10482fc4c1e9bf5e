/*
 * Builds clickable tag views for the search panel. Each add method clears a FlowLayout, adds one
 * styled TextView per entry, and wires its click to report the position, word, category id and
 * source type.
 */
package com.iqiyi.mall.rainbow.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.custumview.FlowLayout;

import java.util.List;

public class TagViewFactory {

    interface OnTagClickListener {
        void onTagClick(View view, int position,String word, long categoryId, BWSearchFragment.SearchType type);
    }

    private final Context context;

    TagViewFactory(Context context) {
        this.context = context;
    }


    void addHistoryTags(FlowLayout layout, List<String> tags, OnTagClickListener listener) {
        layout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView view = createTagView(tags.get(i));
            layout.addView(view);
            // An effectively final copy of i, so the lambda can capture it.
            int finalI = i;
            view.setOnClickListener((v) -> listener.onTagClick(v, finalI, tags.get(finalI),0, BWSearchFragment.SearchType.HISTORY));
        }
    }

    void addHotTags(FlowLayout layout, List<SearchKeywords.Keyword> tags, OnTagClickListener listener) {
        layout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView view = createTagView(tags.get(i).word);
            layout.addView(view);
            int finalI = i;
            // The hot keyword's id is parsed as a long on click and passed as the category id, so
            // it must hold numeric text; history tags pass 0 instead.
            view.setOnClickListener((v) -> listener.onTagClick(v, finalI,tags.get(finalI).word, Long.parseLong(tags.get(finalI).id), BWSearchFragment.SearchType.HOT));
        }
    }

    TextView createTagView(String text) {
        TextView view = new TextView(context);
        // Grey 12sp text with 6dp padding on every side over the shared tag background.
        view.setTextColor(Color.parseColor("#666666"));
        view.setTextSize(12);
        view.setPadding(DeviceUtil.dip2px(6f), DeviceUtil.dip2px(6f),
                DeviceUtil.dip2px(6f), DeviceUtil.dip2px(6f));
        view.setBackgroundResource(R.drawable.shape_search_item);
        view.setText(text);
        return view;
    }
}
