/*
 * Shows each string in the list as one text row and reports taps by their position in the list.
 * RecyclerBaseAdapter holds the list in mData and uses getLayoutId and generateViewHolder to
 * create rows. operatorViewHolder then binds the text and a click handler to each row.
 */
package com.iqiyi.mall.common.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.adapter.RecyclerBaseAdapter;

import java.util.List;

public class SheetDialogAdapter extends RecyclerBaseAdapter<String, SheetDialogAdapter.MyViewHolder> {

    private OnItemClickListener mListener;

    SheetDialogAdapter(List<String> buttonList) {
        super(buttonList);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.dialog_sheet_item;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    @Override
    public MyViewHolder generateViewHolder(View inflate, int viewType) {
        return new MyViewHolder(inflate);
    }

    @Override
    public void operatorViewHolder(MyViewHolder holder, final int position) {
        // The click handler captures position at bind time; for example, tapping the third row
        // reports 2.
        holder.tvItem.setText(mData.get(position));
        holder.tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClick(position);
                }
            }
        });
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

    /**
     * The inner holder caches the row's TextView so binding does not repeat the lookup.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItem;

        MyViewHolder(View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.tv_item);
        }
    }
}
