/*
 * Holds the parameters for opening a cashier. The cashier type is fixed by the constructor, and
 * each setter stores one field and returns this so calls can chain. Fields never set keep their
 * defaults: null strings, payMode 0 and vipType 0.
 */
package com.velreren.zt.live.base.auth;

public class QLPayConfig {

    /**
     * 收银台类型
     */
    public enum CashierType {
        /**
         * 未知
         */
        UNKNOW,
        VIP,
        /**
         * 单点付费
         */
        SINGLE,

        COMMON,
        COMMON_QD,
        /**
         * 网页收银台
         */
        WEB_URL,
        /**
         * 登记页
         */
        REGISTRATION;

    }

    /**
     * Has no setter, so only the constructor assigns it. It is null if null is passed in.
     */
    private CashierType cashierType;
    /**
     * Stays 0 until setPayMode is called.
     */
    private int payMode = 0;

    private String orderId = null;
    private String productName = null;
    private String userId = null;

    private String returnUrl = null;
    private String webUrl = null;
    private String registrationUrl = null;
    private String payParams = null;
    /**
     * Has no initializer, so it defaults to 0.
     */
    private int vipType;
    private String contentId = null;
    private String sourceType = null;

    // 备用字段
    private String extra1 = null;
    private String extra2 = null;
    private String extra3 = null;
    private String extra4 = null;
    private String extra5 = null;

    /**
     * Only the cashier type is set here. Other fields come from chained setters, for example new
     * QLPayConfig(CashierType.WEB_URL).setWebUrl(url).setReturnUrl(ret).
     */
    public QLPayConfig(CashierType cashierType) {
        this.cashierType = cashierType;
    }



    /**
     * 设置支付模式
     *
     * @param payMode 支付模式
     * @return 当前配置
     */
    public QLPayConfig setPayMode(int payMode) {
        // Any int is stored as given; the value is not checked.
        this.payMode = payMode;
        return this;
    }

    public QLPayConfig setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }
    public QLPayConfig setProductName(String productName) {
        this.productName = productName;
        return this;
    }
    public QLPayConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }
    public QLPayConfig setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
        return this;
    }
    public QLPayConfig setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }
    public QLPayConfig setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
        return this;
    }
    public QLPayConfig setVipType(int vipType) {
        this.vipType = vipType;
        return this;
    }
    public QLPayConfig setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }
    public QLPayConfig setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }
    public QLPayConfig setPayParams(String payParams) {
        this.payParams = payParams;
        return this;
    }
}
