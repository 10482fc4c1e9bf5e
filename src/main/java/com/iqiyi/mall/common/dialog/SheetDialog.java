/*
 * Builds a bottom action sheet that lists string options in a vertical RecyclerView, with an
 * optional title and a cancel row. Instances are created through Builder, whose methods forward to
 * the dialog and whose build() returns that same instance. A tap on an item goes from
 * SheetDialogAdapter's position callback to this dialog's OnItemClickListener, along with the
 * dialog itself. Cancel dismisses the sheet first and then notifies OnCancelClickListener.
 */
package com.iqiyi.mall.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BasePopUpDialog;

import java.util.List;

public class SheetDialog extends BasePopUpDialog implements View.OnClickListener {


    private SheetDialogAdapter mAdapter;
    private TextView mTitleTv;
    private TextView mCancelTv;
    private RecyclerView mRecycleView;
    private OnCancelClickListener mCancelListener;
    private OnItemClickListener mListener;

    /**
     * The constructor is package-private, so code outside this package must go through Builder.
     */
    SheetDialog(Context context) {
        super(context);
    }

    /**
     * A null or empty title is ignored, and the title view keeps its layout visibility.
     */
    private void setTitle(String content) {
        if (TextUtils.isEmpty(content)){
            return ;
        }
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(content);
    }

    @Override
    public void addListener() {
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        mTitleTv = view.findViewById(R.id.tv_title);
        mCancelTv = view.findViewById(R.id.tv_cancel);
        mRecycleView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the callback runs, so the listener receives a dialog that
        // is already closed.
        if (v.getId() == R.id.tv_cancel){
            dismiss();
            if (mCancelListener != null){
                mCancelListener.onCancelClick(this );
            }
        }
    }

    @Override
    public int providerLayoutId() {
        return R.layout.dialog_sheet;
    }

    public void setButtons(List<String> buttonList) {
        // The adapter is created only once. A second setButtons call keeps the first list and only
        // reattaches the listener and layout manager.
        if (mAdapter == null) {
            mAdapter = new SheetDialogAdapter(buttonList);
        }
        // mListener is read when the tap happens, so a listener set after setButtons still
        // receives clicks.
        mAdapter.setOnItemClickListener(new SheetDialogAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (mListener != null) {
                    mListener.onClick(SheetDialog.this, position);
                }
            }
        });
        LinearLayoutManager layoutManger = new LinearLayoutManager(mContext);
        layoutManger.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(layoutManger);
        mRecycleView.setAdapter(mAdapter);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener){
        this.mCancelListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * Each Builder method returns the builder for chaining, and build() returns the dialog created
     * in the constructor.
     */
    public static class Builder{
        SheetDialog sheetDialog;
        public Builder(Context context) {
            this.sheetDialog = new SheetDialog(context);
        }

        public Builder addOnCancelClickListener(OnCancelClickListener listener){
            sheetDialog.setOnCancelClickListener(listener);
            return this;
        }

        public Builder addOnItemClickListener(OnItemClickListener listener){
            sheetDialog.setOnItemClickListener(listener);
            return this;
        }

        public SheetDialog build(){
            return sheetDialog;
        }

        public Builder setButtons(List<String> buttonList){
            sheetDialog.setButtons(buttonList);
            return this;
        }

        public Builder setTitle(String content){
            sheetDialog.setTitle(content);
            return this;
        }
    }
    public interface OnItemClickListener{
        void onClick(SheetDialog dialog, int position);
    }

    public interface OnCancelClickListener{
        void onCancelClick(SheetDialog dialog);
    }
}
