/*
 * Lists product comments in a RecyclerView, picking a layout per comment from its image count. A
 * count of -1 gets a loading row, 0 a text-only row, and any other value an image row. Each holder
 * binds its own comment with the hosting activity.
 */
package com.iqiyi.mall.rainbow.ui.product.comment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;

import java.util.List;

class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder>
{
    private List<ProductCommentBean.CommentBean> items;
    private final Activity activity;

    public CommentAdapter(Activity activity)
    {
        this.activity = activity;
    }

    public void setItems(List<ProductCommentBean.CommentBean> items)
    {
        this.items = items;
        // Replaces the list by reference and redraws every row; a null list shows zero rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The view type is the parsed imgNum, so imgNum must be an integer string or this throws
        // NumberFormatException. Example: "3" gives type 3 and an image row.
        return Integer.parseInt(items.get(position).imgNum);
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = null;
        CommentViewHolder holder;

        if(viewType == -1)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.item_detail_comment_loading, parent, false);
            holder = new CommentViewHolder.EmptyViewHolder(view);
        } else if (viewType == 0)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.item_detail_comment_text, parent, false);
            holder = new CommentViewHolder.TextViewHolder(view);
        } else
        {
            view = LayoutInflater.from(activity).inflate(R.layout.item_detail_comment_images, parent, false);
            holder = new CommentViewHolder.ImageViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position)
    {
        holder.bind(items.get(position), activity);
    }

    /**
     * Passed to CommentLeftBaseItem.bind, where TEXT turns on first-measure truncation.
     */
    enum TYPE
    {
        TEXT,
        IMAGE,
    }
}
