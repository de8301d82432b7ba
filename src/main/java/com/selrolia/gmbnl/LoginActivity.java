/*
 * Drives a two-step sign-in. The member id is posted to one endpoint to request an OTP. The OTP
 * and the id are then posted to a second endpoint, and a passed check chains straight into a third
 * request that fetches the member's details and stores them in the local customers table. Each
 * step is an AsyncTask whose doInBackground returns "true" or "false" from the response's status
 * flag, or an error text, and whose onPostExecute switches the visible controls or shows the
 * message. All three tasks share the activity's single progress dialog field.
 */
package com.selrolia.gmbnl;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public class LoginActivity extends AppCompatActivity {
    Context mcontext;
    FeedReaderDbHelper mDbHelper ;
    /**
     * The text of the otp field is sent as the OTP during verification and again as the password
     * in the login request.
     */
    EditText memberid,otp;
    Button btnotp,btnverifyotp;
    /**
     * Each task assigns a new dialog here in onPreExecute and dismisses it in onPostExecute, so
     * only the most recently started task's dialog is held.
     */
    private ProgressDialog dialog = null;
    public String currentItem="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mcontext=this;

        memberid =findViewById(R.id.signinmobile);
        otp =findViewById(R.id.signinpass);
        btnotp =findViewById(R.id.btnotp);
        btnverifyotp =findViewById(R.id.btnverifyotp);
        // Used only by callLoginService to replace the stored customer row after a successful
        // login.
        mDbHelper= new FeedReaderDbHelper(mcontext);

    }

    public void onBtnForgotpwd(View v)
    {
        Intent intent = new Intent(getBaseContext(), ForgotPwdActivity.class);
        startActivity(intent);
    }
    public void onBtnRegister(View v)
    {
        Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
        startActivity(intent);
    }
    /**
     * Requests an OTP for the entered member id. The task starts only when
     * Utils.isNetworkConnected returns true; otherwise nothing further happens in this method.
     */
    public void onBtnclikotp(View v)
    {
        String memberidStr = memberid.getText().toString();

        // This only rejects an empty field, so a value of spaces alone passes and is sent as the
        // id.
        if(memberidStr.equalsIgnoreCase(""))
        {
            Utils.showdialogbox(this,"Memberid cannot be left empty");
        }
        else
        {
            if(Utils.isNetworkConnected(mcontext,this)==true) {
                new callSendOTPService().execute();
            }
        }

    }
    /**
     * Verifies the entered OTP under the same empty-field and network checks as the OTP request.
     */
    public void onBtnclik(View v)
    {
        String otpStr = otp.getText().toString();

        if(otpStr.equalsIgnoreCase(""))
        {
            Utils.showdialogbox(this,"OTP cannot be left empty");
        }
        else
        {
            if(Utils.isNetworkConnected(mcontext,this)==true) {
                new callVerifyOTPService().execute();
            }
        }

    }
    @Override
    protected void onDestroy() {
        // a request still running would otherwise dismiss this dialog after the screen is gone
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }
    /**
     * Posts the member id and OTP for checking. On "true" it starts the login task, and on
     * anything else it returns the screen to the OTP-request state.
     */
    public class callVerifyOTPService extends AsyncTask<String, Void, String> {
        /**
         * Holds the server's success or error text from doInBackground. onPostExecute shows it
         * when the result is exactly "false".
         */
        String msg="";
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(mcontext, "", "Please wait..", true);
            msg="";
        }

        protected String doInBackground(String... arg0) {
            String res = "";
            // Both fields are read when the background work starts, so edits made after the tap
            // but before this point are the ones sent.
            String accountid = memberid.getText().toString();
            String otpStr = otp.getText().toString();
            try {
                String data = "";

                URL url = new URL("https://api.example/appservice/service5");
                // Builds a form-encoded body such as accountid=A1&otp=1234, with getEncodedQuery
                // percent-encoding any special characters.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("accountid", accountid)
                        .appendQueryParameter("otp", otpStr);

                String query = builder.build().getEncodedQuery();

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();  // opening a connection

                // 100*1000 ms gives 100 seconds each for connecting and for waiting on data.
                conn.setReadTimeout(100*1000);
                conn.setConnectTimeout(100*1000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // get output stream
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(query);
                writer.flush();
                // Closing the writer completes the POST body before getResponseCode, which sends
                // the request and waits for the reply.
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                //checks whether the connection is established , if so, then it proceeds ahead
                if (responseCode == conn.HTTP_OK) {

                    //  This part gets the response and converts into string
                    BufferedReader input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer json = new StringBuffer("");

                    // only the first line of the response is read
                    String temp = input.readLine();
                    // readLine returns null on an empty body. json then stays empty, the parse
                    // below throws, and res becomes "catch3 " plus the parser message.
                    if (temp != null) {
                        json.append(temp);
                    }

                    input.close();

                    data = json.toString();
                    //create json array from the response

                    JSONArray jarray = new JSONArray(data);

                    // the first element carries the status flag
                    Boolean flag = jarray.getJSONObject(0).getBoolean("status");
                    // res becomes "true" or "false". onPostExecute compares against these exact
                    // strings, ignoring case.
                    res=""+flag;
                    if(flag) {
                        msg = jarray.getJSONObject(2).getString("successMsg");
                    }
                    else {
                        msg = jarray.getJSONObject(1).getString("errorMsg");
                    }

                } else {
                    // For example, a 500 reply gives "false : 500". This matches neither "true"
                    // nor "false", so the dialog shows it after the "OTP not verified: " prefix.
                    res = "false : " + responseCode;
                }
            } // try block ends

            catch (Exception e) {
                // The message is appended to whatever res already holds. If status is true but
                // index 2 is missing, res becomes "truecatch3 ...", which no longer equals "true"
                // and is treated as a failure.
                res = res + "catch3 " + e.getMessage();
            }

            return res;
        }

        protected void onPostExecute(String result)
        {
            dialog.dismiss();
            if(result.equalsIgnoreCase("true")){
                // The login task opens its own dialog and reuses the same member id and otp field
                // values.
                new callLoginService().execute();
            }
            else
            {
                // Shows the OTP-request button again and hides the verify button and the OTP
                // field, so the user has to request a new OTP.
                btnotp.setVisibility(View.VISIBLE);
                btnverifyotp.setVisibility(View.GONE);
                otp.setVisibility(View.GONE);
                // A plain "false" shows the server's errorMsg. An HTTP error or exception text is
                // shown with the prefix instead.
                Utils.showdialogbox(LoginActivity.this, result.equalsIgnoreCase("false") ? msg : "OTP not verified: " + result);

            }
            super.onPostExecute(result);
        }
    }
    /**
     * Posts only the member id to ask the server to send an OTP. It uses the same request,
     * response layout and result strings as callVerifyOTPService.
     */
    public class callSendOTPService extends AsyncTask<String, Void, String> {
        String msg="";
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(mcontext, "", "Please wait..", true);
            msg="";
        }

        protected String doInBackground(String... arg0) {
            String res = "";
            String accountid = memberid.getText().toString();
            try {
                String data = "";

                // A different endpoint from verification, with the single parameter accountid.
                URL url = new URL("https://api.example/appservice/service4");
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("accountid", accountid);

                String query = builder.build().getEncodedQuery();

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();  // opening a connection

                conn.setReadTimeout(100*1000);
                conn.setConnectTimeout(100*1000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // get output stream
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                //checks whether the connection is established , if so, then it proceeds ahead
                if (responseCode == conn.HTTP_OK) {

                    //  This part gets the response and converts into string
                    BufferedReader input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer json = new StringBuffer("");

                    // only the first line of the response is read
                    String temp = input.readLine();
                    if (temp != null) {
                        json.append(temp);
                    }

                    input.close();

                    data = json.toString();
                    //create json array from the response
                    JSONArray jarray = new JSONArray(data);

                    // the first element carries the status flag
                    Boolean flag = jarray.getJSONObject(0).getBoolean("status");
                    // A "true" here means the server reports the OTP as sent. It does not mean it
                    // was received.
                    res=""+flag;
                    if(flag) {
                        msg = jarray.getJSONObject(2).getString("successMsg");
                    }
                    else {
                        msg = jarray.getJSONObject(1).getString("errorMsg");
                    }

                } else {
                    res = "false : " + responseCode;
                }
            } // try block ends

            catch (Exception e) {
                res = res + "catch3 " + e.getMessage();
            }

            return res;
        }
        protected void onPostExecute(String result)
        {
            dialog.dismiss();
             if(result.equalsIgnoreCase("true")){
                 // Switches to the verification state: the send button is hidden, and the verify
                 // button and OTP field appear.
                 btnotp.setVisibility(View.GONE);
                 btnverifyotp.setVisibility(View.VISIBLE);
                 otp.setVisibility(View.VISIBLE);
             }
            else
            {
                // The controls stay in the request state, so the user can tap the send button
                // again.
                Utils.showdialogbox(LoginActivity.this, result.equalsIgnoreCase("false") ? msg : "OTP not sent: " + result);
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Logs the member in with the id and the verified OTP. On success it overwrites the local
     * customers table with the returned profile and leaves this screen.
     */
    public class callLoginService extends AsyncTask<String, Void, String> {
        String msg="";
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(mcontext, "", "Please wait..", true);
            msg="";
        }

        protected String doInBackground(String... arg0) {
            String res = "";
            // The member id is sent under the name studentid and the otp field under password.
            String studentid = memberid.getText().toString();
            String password = otp.getText().toString();
            try {
                String data = "";

                URL url = new URL("https://api.example/appservice/service1");
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("studentid", studentid)
                        .appendQueryParameter("password", password);

                String query = builder.build().getEncodedQuery();

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();  // opening a connection

                conn.setReadTimeout(100*1000);
                conn.setConnectTimeout(100*1000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // get output stream
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                //checks whether the connection is established , if so, then it proceeds ahead
                if (responseCode == conn.HTTP_OK) {

                    //  This part gets the response and converts into string
                    BufferedReader input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer json = new StringBuffer("");

                    // only the first line of the response is read
                    String temp = input.readLine();
                    if (temp != null) {
                        json.append(temp);
                    }

                    input.close();

                    data = json.toString();
                    //create json array from the response
                    JSONArray jarray = new JSONArray(data);

                    // the first element carries the status flag, the rest hold the member details
                    Boolean flag = jarray.getJSONObject(0).getBoolean("status");
                    // Indices 3 to 6 are read before the flag is checked, so a reply missing any
                    // of them throws while res is still "". The dialog then shows "Login failed:
                    // catch3 ..." even for a false status.
                    String code= jarray.getJSONObject(3).getString("code");
                    String name= jarray.getJSONObject(4).getString("name");
                    String emailid= jarray.getJSONObject(6).getString("emailid");
                    String mobile= jarray.getJSONObject(5).getString("mobile");

                    res=""+flag;
                    if(flag) {
                        msg = jarray.getJSONObject(2).getString("successMsg");

                        // All rows are deleted before the insert, so the table holds exactly the
                        // one just-logged-in member. MainActivity reads its name and empid from
                        // that row.
                        SQLiteDatabase db = mDbHelper.getWritableDatabase();
                        mDbHelper.onUpgrade(db, 1, 2);
                        db.execSQL("delete from customers");

                        ContentValues values = new ContentValues();
                        values.put("full_name", name);
                        // Password and address are stored as empty strings because the reply
                        // carries neither.
                        values.put("password", "");
                        values.put("emailid", emailid);
                        values.put("contactno", mobile);
                        values.put("address", "");
                        values.put("empid", code);

                        // The database is written from the background thread, and the connection
                        // is closed before returning.
                        db.insert("customers", null, values);
                        db.close();


                    }
                    else {
                        msg = jarray.getJSONObject(1).getString("errorMsg");
                    }
                } else {
                    res = "false : " + responseCode;
                }
            } // try block ends

            catch (Exception e) {
                res = res + "catch3 " + e.getMessage();
            }

            return res;
        }

        protected void onPostExecute(String result)
        {
            dialog.dismiss();

            if(result.equalsIgnoreCase("true")){
                // On success the login screen is finished so it is not left on the back stack
                // beneath the next activity.
                LoginActivity.this.finish();
                Intent intent = new Intent(getBaseContext(), ForgotPwdActivity.class);
                startActivity(intent);
            }
            else
            {
                Utils.showdialogbox(LoginActivity.this, result.equalsIgnoreCase("false") ? msg : "Login failed: " + result);
            }
            super.onPostExecute(result);
        }
    }
}
