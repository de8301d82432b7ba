/*
 * Lets a signed-in customer edit the profile kept in the local customers table and saves it
 * through the backend. onCreate fills the five edit fields from the table. onBtnclik checks the
 * required fields and, when the network check passes, starts callUpdateProfileService. The task
 * posts all six values with custid from the launching intent. On a true status it replaces the
 * whole customers table with one row of the submitted values before closing the screen.
 */
package com.selrolia.gmbnl;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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
import java.net.URL;

import org.json.JSONArray;

public class ProfileActivity extends AppCompatActivity {
    Context mcontext;
    FeedReaderDbHelper mDbHelper;
    /**
     * Comes from the intent extra; it is sent as userid and stored as empid on success.
     */
    public String custid ;
    private ProgressDialog dialog = null;
    EditText mobile,pass,sname,address,email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mcontext = this;
        email = findViewById(R.id.orderemail);
        address = findViewById(R.id.orderaddress);
        mobile = findViewById(R.id.ordernumber);
        sname = findViewById(R.id.ordername);
        pass  = findViewById(R.id.orderpass);

        custid =getIntent().getStringExtra("custid");


        mDbHelper = new FeedReaderDbHelper(mcontext);

        // The database is opened outside the try, so a failure to open it propagates instead of
        // being swallowed like the query errors below.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {

            String[] projection = {
                    "full_name","address","contactno",
                    "password","emailid"
            };

            String selection = null;
            String[] selectionArgs = null;

            // How you want the results sorted in the resulting Cursor
            String sortOrder =
                    "full_name" + " DESC";

            // Reads every row with no filter, ordered by full_name descending.
            Cursor cursor = db.query(
                    "customers",            // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );


            // Each row overwrites the form, so the last row in that order is what stays in the
            // fields. With no rows, the fields keep their layout defaults.
            while (cursor.moveToNext()) {

                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow("full_name"));
                String addres = cursor.getString(
                        cursor.getColumnIndexOrThrow("address"));
                String phone = cursor.getString(
                        cursor.getColumnIndexOrThrow("contactno"));
                String emailid = cursor.getString(
                        cursor.getColumnIndexOrThrow("emailid"));
                String password = cursor.getString(
                        cursor.getColumnIndexOrThrow("password"));

                sname.setText(name);
                mobile.setText(phone);
                email.setText(emailid);
                address.setText(addres);
                pass.setText(password);
            }
            cursor.close();
            db.close();
        }catch(Exception e ){

        }
    }



    public void onBtnBackclik(View v)
    {
        finish();
    }

    /**
     * Checks run in order on name, mobile, then the pass field, and only the first empty one is
     * reported. Email and address are sent even if they are empty.
     */
    public void onBtnclik(View v)
    {
        String pass1 = pass.getText().toString();
        String mobile1  = mobile.getText().toString();
        String lname = sname.getText().toString();

        if(lname.equalsIgnoreCase(""))
        {
            Utils.showdialogbox(this, "Name cannot be left empty");
        }
        else if (mobile1.equalsIgnoreCase("")){

            Utils.showdialogbox(this, "Mobile Number cannot be left empty");
        }

        else if (pass1.equalsIgnoreCase("")){

            Utils.showdialogbox(this, "Address cannot be left empty");
        }
        else
        {
            // The request starts only when Utils.isNetworkConnected returns true.
            if (Utils.isNetworkConnected(mcontext,this)) {
                new callUpdateProfileService().execute();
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
     * Produces "true" or "false" from the reply's status, "false : <code>" for a non-200 reply, or
     * "catch3 ..." for any exception. onPostExecute acts on that string, and msg carries the
     * server text.
     */
    public class callUpdateProfileService extends AsyncTask<String, Void, String> {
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
            // The field values are read when the task runs and used both for the request and for
            // the local row, so the saved row matches what was sent.
            String email1 = email.getText().toString();
            String pass1 = pass.getText().toString();
            String addr1 = address.getText().toString();
            String mobile1  = mobile.getText().toString();
            String lname = sname.getText().toString();

            try {
                URL url =  new URL("https://backend.example/appservice/updateprofile");

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("name",lname)
                        .appendQueryParameter("mobnum",mobile1)
                        .appendQueryParameter("emailid", email1)
                        .appendQueryParameter("password",pass1)
                        .appendQueryParameter("userid",custid)
                        .appendQueryParameter("address",addr1);
                // Encodes a form body such as
                // name=A&mobnum=9000000000&emailid=...&password=...&userid=7&address=....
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
                    // Reply layout: element 0 carries status, element 1 errorMsg and element 2
                    // successMsg.
                    JSONArray ja1 = new JSONArray(response);

                    Boolean status = ja1.getJSONObject(0).getBoolean("status");
                    dataasstring+= status+"";
                    if(status)
                    {
                        // This is read before the table write, so a missing successMsg throws,
                        // leaves the local row unchanged and yields "truecatch3 ...".
                        msg = ja1.getJSONObject(2).getString("successMsg");

                        {


                            SQLiteDatabase db = mDbHelper.getWritableDatabase();
                            // Clearing and then inserting leaves exactly one row holding the
                            // submitted profile, which onCreate loads next time.
                            db.execSQL("delete from customers");
                            ContentValues values = new ContentValues();

                            values.put("full_name",lname);
                            values.put("contactno",mobile1);
                            values.put("password",pass1);
                            values.put("empid",custid);
                            values.put("address",addr1);
                            values.put("emailid",email1);

                            db.insert("customers", null, values);

                            db.close();
                        }
                    }
                    else{

                        msg = ja1.getJSONObject(1).getString("errorMsg");

                    }

                } else {
                    // For example, a 404 reply yields "false : 404".
                    dataasstring = "false : " + responseCode;
                }

            } catch (Exception e) {
                dataasstring += "catch3 " + e.getMessage();
            }
            return dataasstring;
        }

        @Override
        protected void onPostExecute(String result) {

            dialog.dismiss();
            // Only "true" closes the screen; the toast below still shows after finish.
            if (result.equalsIgnoreCase("true")){
                finish();
            }
            // A plain "false" shows the server's errorMsg; any other result shows the raw text
            // after the prefix.
            Toast.makeText(mcontext, result.equalsIgnoreCase("true") || result.equalsIgnoreCase("false") ? msg : "Profile not updated: " + result, Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }


    }
}
