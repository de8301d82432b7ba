/*
 * Collects name, mobile, email and password for a new account and posts them to the registration
 * service. On success it caches the account locally and opens MainActivity. onBtnclik validates
 * the fields and starts callSignupService if the network check passes. The task clears the
 * customers table and stores the new row with the custid the server returns. Failures keep the
 * user on this screen and are shown in a dialog.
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
import android.widget.EditText;
import android.widget.Toast;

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

public class RegisterActivity extends AppCompatActivity {
    Context mcontext;
    EditText mobile,pass,email,sname;
    FeedReaderDbHelper mDbHelper;
    private ProgressDialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mcontext = this;
        email = findViewById(R.id.signupemail);
        pass = findViewById(R.id.signuppass);
        mobile = findViewById(R.id.signupnumber);
        sname = findViewById(R.id.signupname);

        mDbHelper = new FeedReaderDbHelper(mcontext);


    }

    public void onBtnBackclik(View v)
    {
     finish();
    }
    public void onBtnSignin(View v)
    {
        // This screen is finished before LoginActivity starts, so going back from login does not
        // return here.
        finish();
        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        startActivity(intent);
    }

    public void onBtnclik(View v)
    {
       String pass1 = pass.getText().toString();
        String mobile1  = mobile.getText().toString();
        String lname = sname.getText().toString();
        String email1 = email.getText().toString();

        // Checks run in order on name, mobile, password, then email; only the first empty field is
        // reported.
        if(lname.equalsIgnoreCase(""))
        {
          Utils.showdialogbox(this, "Name cannot be left empty");
        }
        else if (mobile1.equalsIgnoreCase("")){

            Utils.showdialogbox(this, "Mobile Number cannot be left empty");
        }

        else if (pass1.equalsIgnoreCase("")){

            Utils.showdialogbox(this, "Password cannot be left empty");
        }
        else if (email1.equalsIgnoreCase("")){

            Utils.showdialogbox(this, "Email Id cannot be left empty");
        }
        else
        {
            if (Utils.isNetworkConnected(mcontext,this)) {
                new callSignupService().execute();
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
     * The result string is "true" or "false" from the status, "false : <code>" for a non-200
     * reply, an array-length-based string when the status cannot be read, "Error2 ..." or "Error3
     * ..." for later exceptions, or empty for a malformed URL.
     */
    public class callSignupService extends AsyncTask<String, Void, String> {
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
            // Read when the task runs; the same values go into both the request and the local row.
            String email1 = email.getText().toString();
            String pass1 = pass.getText().toString();
            String mobile1  = mobile.getText().toString();
            String lname = sname.getText().toString();

            try {
                URL url =  new URL("https://backend.example/appservice/registration");

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name",lname)
                        .appendQueryParameter("mobnum",mobile1)
                        .appendQueryParameter("emailid", email1)
                        .appendQueryParameter("password",pass1);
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
                    JSONArray ja1 = new JSONArray(response);
                    // Kept so that a reply without a usable status still reports how many elements
                    // the array had.
                    String outstring = ja1.length() + "";

                    Boolean status;
                    try {
                        // A missing status returns e.g. "1Error2 ..." for a one-element array. Any
                        // other failure here returns just the count, e.g. "3".
                        status = ja1.getJSONObject(0).getBoolean("status");
                        dataasstring+= status+"";
                    } catch (JSONException e) {
                        // a missing status reports the array length with the error
                        return outstring + "Error2 " + e.getMessage();
                    } catch (Exception e) {
                        return outstring;
                    }
                    if(status)
                    {
                       msg = ja1.getJSONObject(2).getString("successMsg");
                        // Element 3 carries the new customer's id, which is stored as empid. If it
                        // or successMsg is missing, the outer catch gives "trueError2 ..." and
                        // nothing is stored.
                        String custid = ja1.getJSONObject(3).getString("custid");

                            {


                                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                                mDbHelper.onUpgrade(db, 1, 2);
                                // After clearing, one row remains with the new account; no address
                                // is stored here.
                                db.execSQL("delete from customers");


                                ContentValues values = new ContentValues();

                                values.put("full_name",lname);
                                values.put("contactno",mobile1);
                                values.put("emailid",email1);
                                values.put("empid",custid);
                                values.put("password",pass1);

                                db.insert("customers", null, values);

                                db.close();
                            }
                    }
                    else{

                        msg = ja1.getJSONObject(1).getString("errorMsg");

                    }

                } else {
                    // For example, a 500 reply yields "false : 500".
                    dataasstring = "false : " + responseCode;
                }

            } catch (MalformedURLException e) {

            } catch (JSONException e) {
                dataasstring += "Error2 " + e.getMessage();
            } catch (Exception err) {
                dataasstring += "Error3 " + err.getMessage();
            }
            return dataasstring;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // Only "true" shows the success toast, finishes this screen and opens MainActivity.
            // finish comes first, so going back from MainActivity skips this screen.
            if (result.equalsIgnoreCase("true")){
                Toast.makeText(mcontext,msg, Toast.LENGTH_LONG).show();
                finish();
                Intent intent = new Intent(RegisterActivity.this.getBaseContext(),MainActivity.class);
                startActivity(intent);
            }
            else {
                // A plain "false" shows the server's errorMsg. Anything else, including the empty
                // result from a malformed URL, is shown after the failure prefix.
                Utils.showdialogbox(RegisterActivity.this, result.equalsIgnoreCase("false") ? msg : "Registration failed: " + result);
            }

            super.onPostExecute(result);
        }
    }
}
