package com.kk.sdk.basic.trade;

/**
 * A pay channel: its pay type name is what the order is paid with.
 */
public class TradeBean {
    private String payTypeName;

    public String getPayTypeName() {
        return payTypeName;
    }

    /** A channel of the pay list, shown with its icon ("gopay" for Google's, else an image URL) and name. */
    public static class NorTradeBeanListItem extends TradeBean {
        private String payImg;
        private String payName;

        public String getPayImg() {
            return payImg;
        }

        public String getPayName() {
            return payName;
        }
    }
}
