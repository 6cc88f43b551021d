// Stand-in for the chinaums UnifyPay SDK's UnifyPayRequest: payment channel ("01" WeChat, "04" Alipay mini
// program, ...) and the order data from the merchant server.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
