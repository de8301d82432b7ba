// Stand-in for the payment SDK's result callback (the real SDK is not served here):
// only what PaymentActivity implements.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
