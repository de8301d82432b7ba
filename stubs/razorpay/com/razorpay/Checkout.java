// Stand-in for the payment SDK's checkout (a payment service cannot be had here): only what
// PaymentActivity calls. It takes no payment: open() always answers unpaid through the
// activity's onPaymentError.
package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Checkout {
    public static void preload(Context context) {
    }

    public void open(Activity activity, JSONObject options) {
        ((PaymentResultListener) activity).onPaymentError(0,
                "No payment service is available: " + options.optString("amount") + " not paid");
    }
}
