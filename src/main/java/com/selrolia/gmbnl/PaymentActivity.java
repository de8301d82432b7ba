/*
 * Shows an account's installment, collects it through Razorpay Checkout and reports a successful
 * payment to the backend. onCreate fills the account fields from the launching intent, then
 * overwrites the customer fields from the local customers table. startPayment converts the
 * installment to paise and opens the checkout, which calls back onPaymentSuccess or
 * onPaymentError. On success, callServiceTask posts the payment id with the member, account and
 * amount, and closes the screen only when the server reports status true. The activity fields are
 * shared by the checkout options and the background request.
 */
package com.selrolia.gmbnl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity implements PaymentResultListener {
    /**
     * Shared with callServiceTask, which shows it in onPreExecute and dismisses it in
     * onPostExecute; onDestroy dismisses it if it is still set.
     */
    private ProgressDialog dialog = null;
    Context mcontext;
    FeedReaderDbHelper mDbHelper;
    TextView accountid,acntname,orderamt;
    /**
     * Set in onCreate and read later by startPayment and by the background request, so they hold
     * whatever onCreate left when the pay button is pressed.
     */
    public String acntid, amount, custid,name,mobile,emailid;
    private static final String TAG = PaymentActivity.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        mcontext = this;
        name = "";
        custid = "";
        acntid = "";
        amount = "";
        mobile = "";
        emailid = "";

        // A missing extra leaves the field null; a null amount makes the parse in startPayment
        // throw.
        name = getIntent().getStringExtra("name");
        custid = getIntent().getStringExtra("custid");
        acntid = getIntent().getStringExtra("acntcode");
        amount = getIntent().getStringExtra("installment");

        accountid = findViewById(R.id.accountid);
        acntname = findViewById(R.id.acntname);
        orderamt = findViewById(R.id.orderamt);
        accountid.setText(acntid);
        acntname.setText(name);
        orderamt.setText(amount);

        mDbHelper = new FeedReaderDbHelper(PaymentActivity.this);

        // Any failure while reading the table is swallowed, and the fields keep whatever was set
        // before it, possibly part-way through a row.
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            String[] projection = {
                    "_id",
                    "full_name","contactno",
                    "emailid",
                    "empid"
            };

            String selection = null;
            String[] selectionArgs = null;

            // How you want the results sorted in the resulting Cursor
            String sortOrder =
                    "full_name" + " DESC";

            // There is no WHERE clause, so every row of customers is read, sorted by full_name
            // descending.
            Cursor cursor = db.query(
                    "customers",            // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );


            // Each row overwrites all four fields, so the last row in that order wins. With no
            // rows, name and custid keep the intent values, and mobile and emailid stay empty.
            while (cursor.moveToNext()) {
                emailid = cursor.getString(
                        cursor.getColumnIndexOrThrow("emailid"));
                mobile = cursor.getString(
                        cursor.getColumnIndexOrThrow("contactno"));
                name = cursor.getString(
                        cursor.getColumnIndexOrThrow("full_name"));
                custid = cursor.getString(
                        cursor.getColumnIndexOrThrow("empid"));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }

        Checkout.preload(getApplicationContext());
        Button mbtn = findViewById(R.id.btn_pay);
        mbtn.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v)
            {
                startPayment();
            }
        });

    }




    public void startPayment() {

        final Activity activity = this;

        final Checkout co = new Checkout();

        // amount must parse as a number. This line is outside the try, so a parse failure is not
        // turned into the error toast below.
        double installment = Double.parseDouble(amount);
        // Checkout amounts are in paise, so 150.5 becomes 15050. Rounding absorbs float error:
        // 0.29*100 is 28.999999999999996, which rounds to 29.
        long total = Math.round(installment*100);
        try {
            JSONObject options = new JSONObject();
            // The checkout title shows the account id, not the customer name.
            options.put("name", acntid);
            options.put("description", "Installment Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            options.put("amount",total+"");

            JSONObject preFill = new JSONObject();
            // This is the mobile read from the local table in onCreate; it is empty if no row was
            // found.
            preFill.put("contact",mobile);

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            // A failure while building the options or opening the checkout shows the message and
            // leaves the screen open.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(this, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();

            // The payment id becomes the razorpaymentid field of the request.
            new callServiceTask().execute(razorpayPaymentID, "1");
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();

            // A failed payment closes the screen without contacting the backend.
            finish();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }


    @Override
    protected void onDestroy() {
        // a request still running would otherwise dismiss this dialog after the screen is gone
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Posts the payment record and turns the reply into a result string for onPostExecute: "true"
     * or "false" from the reply's status, "false : <code>" for a non-200 reply, or text prefixed
     * catch1, catch2 or catch3 when an exception occurs.
     */
    public class callServiceTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the worker thread from the reply and read in onPostExecute, which AsyncTask runs
         * after doInBackground returns.
         */
        String msg ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = ProgressDialog.show(mcontext, "",
                    "Please wait..", true);

        }

        @Override
        protected String doInBackground(String... params) {
            String dataasstring = "";

            try {
                URL url = new URL("https://backend.example/appservice/service3");

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("razorpaymentid", params[0])
                        .appendQueryParameter("memberid", custid)
                        .appendQueryParameter("accountid", acntid)
                        .appendQueryParameter("amont", amount);
                // Encodes the fields as a form body, for example
                // razorpaymentid=pay_1&memberid=7&accountid=A1&amont=150.5.
                String parameters = builder.build().getEncodedQuery();

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(parameters);
                writer.flush();
                // The body must be fully written and closed before getResponseCode sends the
                // request and reads the status.
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    StringBuffer buffer = new StringBuffer("");

                    String line = null;

                    // only the first line of the response is read
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                        break;
                    }

                    reader.close();
                    String response = buffer.toString();
                    // The reply is a JSON array: element 0 carries status, element 1 errorMsg and
                    // element 2 successMsg.
                    JSONArray ja1 = new JSONArray(response);

                    Boolean status = ja1.getJSONObject(0).getBoolean("status");
                    // Appending to the empty string gives exactly "true" or "false", unless a
                    // later step throws and appends more.
                    dataasstring+= status+"";
                    if(status)
                    {
                        // If element 2 is missing, the JSONException appends to the status, giving
                        // e.g. "truecatch2 ...". onPostExecute then reports the payment as not
                        // recorded.
                        msg = ja1.getJSONObject(2).getString("successMsg");
                    }
                    else{

                        msg = ja1.getJSONObject(1).getString("errorMsg");

                    }

                } else {
                    // For example, a 500 reply gives "false : 500", which is neither "true" nor
                    // "false", so the user sees the code.
                    dataasstring = "false : " + responseCode;
                }

            } catch (MalformedURLException e) {
                dataasstring += "catch1 " + e.getMessage();

            } catch (JSONException e) {
                dataasstring += "catch2 " + e.getMessage();
            } catch (Exception err) {
                dataasstring += "catch3 " + err.getMessage();
            }
            return dataasstring;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // Only an exact, case-insensitive "true" closes the screen; the toast below is still
            // shown after finish.
            if (result.equalsIgnoreCase("true")){
               finish();
            }
            // For a plain "true" or "false" the server's message is shown. Any other result, such
            // as "false : 500", is shown after the prefix.
            Toast.makeText(mcontext, result.equalsIgnoreCase("true") || result.equalsIgnoreCase("false") ? msg : "Payment not recorded: " + result, Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }
    }

}
