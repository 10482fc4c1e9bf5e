/*
 * Quantity picker for the spec sheet: a text field with plus and minus buttons and an optional
 * purchase-limit note. The chosen amount lives in count, which starts at 1, belongs to this view
 * instance and is never read from the bound UiProductInfo. Each path that changes it clamps it
 * between 1 and getLimit and then posts message 1106 with the new count to the fragment. Typed
 * input is applied only when the field loses focus, and the Done key merely schedules that focus
 * loss, so typing, the buttons and the keyboard all meet in the same clamp-and-post logic.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuInfo;

/**
 * 规格-购买数量
 */
@RvItem(id = 1111, spanCount = 1)
public class SkuBuyCountItemView extends BaseRvItemView {

    public SkuBuyCountItemView(BaseUiFragment fragment, ViewGroup group) {
        super(fragment, group);
    }

    private EditText et_buyCount;
    private TextView tv_limitBuyCount;
    private ImageView iv_add;
    private ImageView iv_remove;

    /**
     * Kept across rebinds of this view; setView only lowers it when it exceeds the current limit.
     */
    private int count = 1;

    // 根据商品限购数量 或者 库存数量 共同判断
    private int getLimit(UiProductInfo productInfo) {
        // A negative limitNum falls back to the product's stock quantity, and the selected SKU's
        // stock then caps the result. Example: limitNum -1, quantity 50 and SKU quantity 8 give 8;
        // limitNum 5 with SKU quantity 3 gives 3. Every caller treats a result of 0 or less as no
        // upper bound.
        int limit = productInfo.limitNum;

        if (limit < 0) {
            limit = productInfo.quantity;
        }
        UiSkuInfo selectedSkuInfo = productInfo.selectedSkuInfo;
        if (selectedSkuInfo != null) {
            if (limit > selectedSkuInfo.quantity) {
                limit = selectedSkuInfo.quantity;
            }
        }
        return limit;
    }

    @Override
    protected void initView(Context mContext, View view) {
        et_buyCount = view.findViewById(R.id.et_buyCount);
        tv_limitBuyCount = view.findViewById(R.id.tv_limitBuyCount);
        iv_add = view.findViewById(R.id.iv_add);
        iv_remove = view.findViewById(R.id.iv_remove);

        // The limit note starts hidden and is shown only when setView sees a positive limitNum.
        tv_limitBuyCount.setVisibility(View.GONE);
    }

    @Override
    protected void setView() {

        Object data = getData();
        if (data != null) {

            UiProductInfo uiProductInfo = (UiProductInfo) getData();

            if (uiProductInfo.limitNum > 0) {
                tv_limitBuyCount.setVisibility(View.VISIBLE);
                tv_limitBuyCount.setText(String.format("（限购数量%d）", uiProductInfo.limitNum));
            } else {
                tv_limitBuyCount.setVisibility(View.GONE);
            }

            int limit = getLimit(uiProductInfo);

            // Clamps only under a positive limit; with limit 4 and a stored count of 6 the field
            // becomes 4. Nothing is posted here, and the text is not written when count is already
            // within range.
            if (count > limit && limit > 0) {
                count = limit;
                et_buyCount.setText("" + count);
            }

            // Listeners are replaced on every bind and capture this bind's UiProductInfo; the
            // limit is recomputed on each click so a newly selected SKU is respected.
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing focus first runs the focus listener on any pending typed value, so
                    // the button works from the applied count.
                    et_buyCount.clearFocus();

                    int limit = getLimit(uiProductInfo);

                    // limit < count + 1 means count has already reached the limit: with limit 3,
                    // count 3 shows a toast and stays 3, while count 2 becomes 3. Message 1106 is
                    // posted in both branches.
                    if (limit > 0 && limit < count + 1) {

                        // 弹toast
                        showToast(getContext().getResources().getString(R.string.product_detail_buy_upper_limit));

                        count = limit;
                        et_buyCount.setText("" + count);
                        getFragment().obtainMessage(1106, count);

                    } else {

                        count++;
                        et_buyCount.setText("" + count);

                        getFragment().obtainMessage(1106, count);
                    }
                }
            });

            iv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_buyCount.clearFocus();

                    // Count never drops below 1; at 1 a press shows the lower-limit toast and
                    // still re-posts 1.
                    if (count > 1) {

                        count--;

                    } else {

                        count = 1;

                        // 弹toast
                        showToast(getContext().getResources().getString(R.string.product_detail_buy_lower_limit));
                    }

                    et_buyCount.setText("" + count);

                    getFragment().obtainMessage(1106, count);
                }
            });

            et_buyCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 失去焦点
                    if (!hasFocus) {
                        try {
                            // parseInt throws on empty or non-numeric text; the empty catch then
                            // leaves count, the field text and the fragment unchanged.
                            int focusCount = Integer.parseInt(et_buyCount.getText().toString());

                            int limit = getLimit(uiProductInfo);

                            // Above a positive limit the typed value is replaced by the limit, so
                            // typing 10 with limit 5 gives 5; below 1 it becomes 1, so typing 0
                            // gives 1; otherwise the typed number becomes count and the text is
                            // not rewritten.
                            if (limit > 0 && limit < focusCount) {

                                // 弹toast 提示
                                showToast(getContext().getResources().getString(R.string.product_detail_buy_upper_limit));

                                count = limit;

                                et_buyCount.setText("" + count);

                            } else {

                                if (focusCount < 1) {

                                    // 弹toast 提示
                                    count = 1;

                                    et_buyCount.setText("" + count);

                                    showToast(getContext().getResources().getString(R.string.product_detail_buy_lower_limit));

                                } else {

                                    count = focusCount;
                                }
                            }
                            getFragment().obtainMessage(1106, count);
                        } catch (Exception e) {
                        }
                    }
                }
            });

            et_buyCount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done or Enter only schedules clearFocus 100 ms later through UiHandler,
                    // which fires the focus listener above; both paths return false, leaving the
                    // event unconsumed for the default editor handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // 点击数字键盘的确定键后，延迟清除焦点
                        new UiHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                et_buyCount.clearFocus();
                            }
                        }, 100);
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_sku_buy_count;
    }
}
