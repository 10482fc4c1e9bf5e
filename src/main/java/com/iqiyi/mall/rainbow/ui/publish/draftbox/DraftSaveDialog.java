/*
 * A non-cancelable two-button dialog that previews a draft's image and text. The constructor
 * inflates the layout and wires both buttons at once, so showContent can fill the views before the
 * dialog is shown; onCreate then installs that same view. Each button click is forwarded to the
 * optional listener and then dismisses the dialog.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.rainbow.R;

public class DraftSaveDialog extends Dialog implements View.OnClickListener {
    private TextView leftButton;
    private TextView rightButton;
    private View contentView;
    private DialogClickListener listener;
    private SimpleDraweeView imageView;
    private TextView contentText;


    public DraftSaveDialog(Context context) {
        super(context, R.style.dialogNormalStyle);
        // Inflating here rather than in onCreate is what lets showContent work before show() has
        // been called.
        initViews();
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dialog_left_btn) {
            if(null !=listener){
                listener.OnLeftClick();
            }
        } else if (v.getId() == R.id.common_dialog_right_btn) {
            if(null !=listener){
                listener.OnRightClick();
            }
        }
        // Dismissal happens for any click routed here, whether or not a listener has been set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null !=contentView){
            setContentView(contentView);
            // With cancelling disabled, the back key and touches outside the dialog do not close
            // it, so the user leaves through the two buttons.
            setCancelable(false);
        }
    }

    private void initViews() {
        contentView =  LayoutInflater.from(getContext()).inflate(R.layout.dialog_ft_save_draft, null);
        leftButton = contentView.findViewById(R.id.common_dialog_left_btn);
        rightButton = contentView.findViewById(R.id.common_dialog_right_btn);
        LinearLayout btnsLay = contentView.findViewById(R.id.btns_lay);
        contentText = contentView.findViewById(R.id.tv_draft_content);
        imageView = contentView.findViewById(R.id.sdv_draft_image);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    /**
     * Callbacks for the left and right buttons; each one runs before the dialog dismisses itself.
     */
    public interface DialogClickListener {
        void OnLeftClick();
        void OnRightClick();
    }

    /**
     * 显示具体内容
     * @param imageUrl
     * @param content
     */
    public void showContent(String imageUrl, String content) {
        if(null != contentText && null != imageView){
            // Null or empty content hides the text view entirely, while the image load is
            // requested either way.
            if(TextUtils.isEmpty(content)){
                contentText.setVisibility(View.GONE);
            }else{
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(content);
            }
            FrescoUtil.loadingSDImage(imageView,imageUrl);
        }
    }
}
