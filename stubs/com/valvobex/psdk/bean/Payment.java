// Stand-in for the SSP platform SDK (a sign-in and billing service): one order. Price is in fen.
package com.valvobex.psdk.bean;

public class Payment {
    private final String orderId;
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final int ratio;
    private final int price;
    private final String extension;

    public Payment(String orderId, String productId, String productName, String productDesc,
                   int ratio, int price, String extension) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.ratio = ratio;
        this.price = price;
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Payment{orderId=" + orderId + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", ratio=" + ratio + ", price=" + price
                + ", extension=" + extension + "}";
    }
}
