/*
 * RecyclerView view holders for product comment rows, each filling its row from a CommentBean in
 * bind. The text holder hands content to a CommentLeftBaseItem together with its type, then sets
 * the expand click through it. The image holder extends the text holder, reports TYPE.IMAGE, adds
 * the first picture and a count badge, and replaces the click with opening CommentDetailActivity.
 * The empty holder binds nothing.
 */
package com.iqiyi.mall.rainbow.ui.product.comment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;

abstract class CommentViewHolder extends RecyclerView.ViewHolder {

    public CommentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Runs each time a row is bound; the activity is used for click handling and for starting
     * screens.
     */
    abstract void bind(ProductCommentBean.CommentBean commentBean, Activity activity);



    static class TextViewHolder extends CommentViewHolder{
        protected final CommentLeftBaseItem commentView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            commentView = itemView.findViewById(R.id.cl_cm_leftItem);
        }

        /**
         * Subclasses override this so the shared bind passes their own type to the item view.
         */
        protected Enum getType(){
            return CommentAdapter.TYPE.TEXT;
        }
        @Override
        void bind(ProductCommentBean.CommentBean extra, Activity activity) {
            this.commentView.bind(extra,getType(),activity);
            // Clicks are wired after the content is bound; bindClick is the hook the image holder
            // overrides.
            bindClick(activity, extra);
        }

        protected void bindClick(Activity activity, ProductCommentBean.CommentBean extra) {
            this.commentView.setupExpandClick(activity, extra);
        }
    }


    /**
     * bind is empty, so the row shows only its inflated layout.
     */
    static class EmptyViewHolder extends CommentViewHolder{

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        @Override
        void bind(ProductCommentBean.CommentBean commentBean, Activity activity) {

        }
    }

    static class ImageViewHolder extends TextViewHolder{
        private final View rootView;
        UiImageView picsView;
        TextView picNumView;


        public ImageViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            picsView = rootView.findViewById(R.id.iv_cm_pics);
            picNumView = rootView.findViewById(R.id.tv_cm_picnum);
        }
        @Override
        protected Enum getType(){
            return CommentAdapter.TYPE.IMAGE;
        }
        @Override
        void bind(ProductCommentBean.CommentBean commentBean, Activity activity) {
            // Runs the text binding first; with getType and bindClick overridden, that passes
            // TYPE.IMAGE and sets the whole-row click.
            super.bind(commentBean, activity);
            // Expects img to hold at least one URL; only the first is shown.
            picsView.setImageURI(commentBean.img.get(0));
            // imgNum must be a decimal string. The badge shows only above one, so "3" shows "3"
            // and "1" hides the badge.
            if(Integer.parseInt(commentBean.imgNum) > 1){
                picNumView.setText(commentBean.imgNum);
                picNumView.setVisibility(View.VISIBLE);
            }else {
                picNumView.setVisibility(View.GONE);
            }
        }


        @Override
        protected void bindClick(Activity activity, ProductCommentBean.CommentBean extra) {
            // Replaces the text holder's expand click: tapping anywhere on the row opens
            // CommentDetailActivity with type "image" and this comment as "extra", sliding in from
            // the bottom.
            rootView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, CommentDetailActivity.class);
                intent.putExtra("type","image");
                intent.putExtra("extra",extra);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
            });
        }
    }

}
