package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Build instances through obtain(); the action constructor is private. context is never parcelled,
 * so an unparcelled bean always has a null context.
 */
public class PayExBean extends ModuleBean implements Parcelable {

    public Context context = null;
    /**
     * Fields of the player's pay requests, by their short names: a the context, b the product id,
     * c fc/fv, d album id or fee type, h/i fr and fc (by request), n auto-renew, f VIP types,
     * g where the config comes from, j coupon page, e rpage, o fc, t movie product id, u VIP type,
     * w fee type, x auto-renew, l source, q whether to show the result page, r the request code.
     */
    public Context a;
    public String b = "", c = "", d = "", e = "", f = "", g = "", h = "", i = "", j = "", l = "", n = "",
            o = "", t = "", u = "", w = "", x = "";
    public boolean q;
    public int r;
    public int resultCode = -1;
    /**
     * 手机号码
     */
    public String phone = "";
    /**
     * 邮件
     */
    public String email = "";
    /**
     * 用户id
     */
    public String userId = "";
    /**
     * 支付方式
     */
    public String payType = "";
    /**
     * 订单号
     */
    public String orderCode = "";
    /**
     * 渠道
     */
    public String partner = "";
    /**
     * 是否自动续费
     */
    public boolean autoRenew = false;
    /**
     * 产品名称
     */
    public String productName = "";
    /**
     * 产品描述
     */
    public String productDesc = "";
    /**
     * 扩展参数1
     */
    public String extra1 = "";
    /**
     * 扩展参数2
     */
    public String extra2 = "";
    /**
     * 扩展参数3
     */
    public String extra3 = "";
    /**
     * 前台跳转url
     */
    public String returnUrl;
    /**
     * 通知url
     */
    public String notifyUrl;
    /**
     * 备注
     */
    public String remark = "";
    /**
     * 支付状态通知地址
     */
    public String callbackUrl = "";
    public String signature = "";
    public static final Creator<PayExBean> CREATOR = new Creator<PayExBean>() {

        @Override
        public PayExBean createFromParcel(Parcel source) {
            return new PayExBean(source);
        }

        @Override
        public PayExBean[] newArray(int size) {
            return new PayExBean[size];
        }
    };
    /**
     * Holds at most 5 spare beans for obtain() to reuse.
     */
    private static final Pools.SynchronizedPool<PayExBean> pool = new Pools.SynchronizedPool<PayExBean>(5);

    /**
     * A bean built here keeps null returnUrl and notifyUrl, while a reused bean gets empty strings
     * from reset().
     */
    private PayExBean(int mAction) {
        super();
        this.mAction = mAction;
    }

    /**
     * Reads must follow writeToParcel field for field and in the same order, super first; any
     * mismatch shifts every later field.
     */
    protected PayExBean(Parcel in) {
        super(in);
        resultCode = in.readInt();
        phone = in.readString();
        email = in.readString();
        userId = in.readString();
        payType = in.readString();
        orderCode = in.readString();
        partner = in.readString();
        autoRenew = in.readByte() != 0;
        productName = in.readString();
        productDesc = in.readString();
        extra1 = in.readString();
        extra2 = in.readString();
        extra3 = in.readString();
        returnUrl = in.readString();
        notifyUrl = in.readString();
        remark = in.readString();
        callbackUrl = in.readString();
        signature = in.readString();
    }

    /**
     * An action with none of the bits above the low 22 set gets bits 22–24 added, e.g. 5 becomes
     * 0x1c00005. A negative action also gets them, since isValidAction rejects it.
     */
    public static PayExBean obtain(int action) {
        if (!PayExBean.isValidAction(action)) {
            action |= 0x1c00000;
        }
        // acquire() returns null when the pool is empty; a fresh bean is then built.
        PayExBean bean = PayExBean.pool.acquire();
        if (bean != null) {
            bean.mAction = action;
            // Clears every field so a reused bean carries nothing from its previous use.
            bean.reset();
        } else {
            bean = new PayExBean(action);
        }
        return bean;
    }

    private void reset() {
        context = null;
        a = null;
        b = c = d = e = f = g = h = i = j = l = n = o = t = u = w = x = "";
        q = false;
        r = 0;
        resultCode = -1;
        phone = "";
        email = "";
        userId = "";
        payType = "";
        orderCode = "";
        partner = "";
        autoRenew = false;
        productName = "";
        productDesc = "";
        extra1 = "";
        extra2 = "";
        extra3 = "";
        returnUrl = "";
        notifyUrl = "";
        remark = "";
        callbackUrl = "";
        signature = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(resultCode);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(userId);
        dest.writeString(payType);
        dest.writeString(orderCode);
        dest.writeString(partner);
        // autoRenew is written as byte 1 or 0 and read back as non-zero.
        dest.writeByte((byte) (autoRenew ? 1 : 0));
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(extra1);
        dest.writeString(extra2);
        dest.writeString(extra3);
        dest.writeString(returnUrl);
        dest.writeString(notifyUrl);
        dest.writeString(remark);
        dest.writeString(callbackUrl);
        dest.writeString(signature);
    }

    // true when any bit above the low 22 action bits is already set
    private static boolean isValidAction(int action) {
        // Negative values fail the > 0 test even though their sign bit is set.
        return (action & ~0x3fffff) > 0;
    }
}
