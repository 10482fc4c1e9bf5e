/* Stand-in for the pay SDK's cashier order parameters (built by the app, read by the cashier). */
package pay.sdk.core.cashier.order.model;

public class OrderParams {
    private String orderId;
    private String partner;
    private String bizType;
    private String platform;
    private int requestCode;
    private String packageName;
    private String extendInfo;
    private String extraData;
    private String reserved;

    public String getOrderId() {
        return orderId;
    }

    public static class OrderParamsBuilder {
        private final OrderParams params = new OrderParams();

        public OrderParamsBuilder setOrderId(String orderId) {
            params.orderId = orderId;
            return this;
        }

        public OrderParamsBuilder setPartner(String partner) {
            params.partner = partner;
            return this;
        }

        public OrderParamsBuilder setBizType(String bizType) {
            params.bizType = bizType;
            return this;
        }

        public OrderParamsBuilder setPlatform(String platform) {
            params.platform = platform;
            return this;
        }

        public OrderParamsBuilder setRequestCode(int requestCode) {
            params.requestCode = requestCode;
            return this;
        }

        public OrderParamsBuilder setPackageName(String packageName) {
            params.packageName = packageName;
            return this;
        }

        public OrderParamsBuilder setExtendInfo(String extendInfo) {
            params.extendInfo = extendInfo;
            return this;
        }

        public OrderParamsBuilder setExtraData(String extraData) {
            params.extraData = extraData;
            return this;
        }

        public OrderParamsBuilder setReserved(String reserved) {
            params.reserved = reserved;
            return this;
        }

        public OrderParams build() {
            return params;
        }
    }
}
