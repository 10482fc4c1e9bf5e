/*
 * ViewHolder that keeps a reference to the BaseRvItemView that created it, so adapter code can get
 * from a recycled holder back to its item view object. The item view, context and back reference
 * are set once in the constructor.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRvViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public View view;

    public BaseRvItemView baseView;

    public BaseRvViewHolder(BaseRvItemView baseView, Context context, View itemView) {
        super(itemView);
        view = itemView;
        this.context = context;
        this.baseView = baseView;
    }

    public BaseRvItemView getBaseView() {
        return baseView;
    }
}
