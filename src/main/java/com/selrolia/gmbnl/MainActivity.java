/*
 * Shows the signed-in member's accounts. onCreate reads the name and id from the local customers
 * table into the header, then posts that id to a remote service whose JSON array lists the
 * accounts. callServiceTask builds a fresh row list in the background, then on the UI thread swaps
 * it into the list shared with the RecyclerView adapter and totals the loan and deposit amounts.
 * Tapping a row opens the detail screen for that account, and the refresh button reruns the same
 * fetch.
 */
package com.selrolia.gmbnl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ItemClickListener{
    public MainActivity CustomListView = null;
    //*************** Views Declaration ****************
    Context mcontext;
    FeedReaderDbHelper mDbHelper;
    public int count;
    /**
     * custid is what the fetch sends as studentid and what the detail and profile screens receive.
     */
    public String name,custid;
    TextView wlcmtext,wlcmtext1,loanamt,depostamt,myordertxt;
    private ProgressDialog dialog = null;
    public RecyclerView layout ;
    ProductSearchAdapterList2 adapter;
    /**
     * Backing list held by the adapter. It is replaced only in onPostExecute, followed by
     * notifyDataSetChanged, so the adapter sees the change.
     */
    public ArrayList<ListSearchRecordModel> CustomListViewValuesArr = new ArrayList<ListSearchRecordModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mcontext=this;
        count=0;
        name ="";
        // Stays "0" and name stays "" when the table is empty or the query fails.
        custid ="0";
        layout = findViewById(R.id.productlistview);
        wlcmtext= findViewById(R.id.welcometxt);
        wlcmtext1= findViewById(R.id.welcometxt1);
        loanamt= findViewById(R.id.loanamt);
        depostamt= findViewById(R.id.depostamt);
        myordertxt= findViewById(R.id.myordertxt);

        mDbHelper = new FeedReaderDbHelper(this);
        // Gets the data repository in write mode
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            // Define a projection that specifies which columns from the database
            // you will actually use after this query.
            String[] projection = {
                    "_id",
                    "full_name",
                    "_id",
                    "empid"
            };

            // How you want the results sorted in the resulting Cursor
            String sortOrder =
                    "full_name" + " DESC";

            Cursor cursor = db.query(
                    "customers",  // The table to query
                    projection,            // The columns to return
                    null,                    // The columns for the WHERE clause
                    null,                // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row group
                    sortOrder                 // The sort order
            );

            count = cursor.getCount();
            // Each row overwrites name and custid, so with several rows the last one in descending
            // full_name order wins. After LoginActivity there is only one row.
            while (cursor.moveToNext()) {
                name = cursor.getString(
                        cursor.getColumnIndexOrThrow("full_name"));
                custid = cursor.getString(
                        cursor.getColumnIndexOrThrow("empid"));
                wlcmtext.setText(name);
                wlcmtext1.setText(custid);

            }
            cursor.close();
            db.close();

        }
        catch(Exception e)
        {

        }
        adapter = new ProductSearchAdapterList2(CustomListViewValuesArr);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        layout.setLayoutManager(mLayoutManager);
        layout.setItemAnimator(new DefaultItemAnimator());
        layout.setAdapter(adapter);
        // Routes taps from the adapter to onClick below, with the tapped position.
        adapter.setClickListener(this);
        if(Utils.isNetworkConnected(mcontext,this)==true) {
            new callServiceTask().execute("");
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The position indexes the shared list, which matches what the adapter shows because both
        // use the same list object.
        ListSearchRecordModel list = CustomListViewValuesArr.get(position);
        String name = list.getName();
        String id = list.getId();
        String acntype = list.getText3();

        Intent intent = new Intent(mcontext, DetailActivity.class);
        intent.putExtra("name", name);
        // This is the member id from the database, not a per-row value. The row's own code goes in
        // acntcode.
        intent.putExtra("custid", custid);
        intent.putExtra("acntcode", id);
        intent.putExtra("acntype", acntype);

        startActivity(intent);
    }
    public void onBtnSignout(View v) {
        // Only finishes this activity. The stored customer row is left in place.
        MainActivity.this.finish();
    }
    public void onBtnRefreh(View v) {
        if(Utils.isNetworkConnected(mcontext,this)==true) {
            new callServiceTask().execute("");
        }

    }
    public void onBtnContact(View v) {
        Intent intent = new Intent(getBaseContext(), ContactUsActivity.class);
        startActivity(intent);
    }
    public void onBtnProfile(View v) {
        Intent intent = new Intent(getBaseContext(), ProfileActivity.class);
        intent.putExtra("custid", custid);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // a fetch still running would otherwise dismiss this dialog after the screen is gone
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches the account list for custid. Each tap of refresh creates a new instance, so the
     * totals and the snapshot start fresh.
     */
    public class callServiceTask extends AsyncTask<String, Void, String> {
        double depositamt,lonamt;
        // the list is rebuilt here off the UI thread and handed to the adapter in onPostExecute
        ArrayList<ListSearchRecordModel> rows = new ArrayList<ListSearchRecordModel>(CustomListViewValuesArr);

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(mcontext, "", "Please wait..", true);
            // Reset here so each run's totals cover only that run's rows.
            lonamt=0;
            depositamt=0;

        }

        protected String doInBackground(String... arg0) {
            String res = "";
            String data="";
            try {

                URL url = new URL("https://api.example/appservice/service2");
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("studentid", custid);

                String query = builder.build().getEncodedQuery();

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();  // opening a connection

                // 15 seconds each for connecting and reading, shorter than the login requests.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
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
                    res = "";
                } else {
                    res = "false : " + responseCode;
                }

                //create json array from the response
                JSONArray jarray = new JSONArray(data);
                // On a successful parse the result is just the element count, such as "3".
                res = "" + jarray.length();

                // Empties the snapshot so only the freshly parsed accounts remain.
                rows.removeAll(rows);
                // Every element needs the keys name, code, amount, acntcode and installment. A
                // missing key throws and stops the loop, keeping only the rows parsed before it.
                for (int k=0;  k< jarray.length(); k++) {
                    JSONObject jsonobject = jarray.getJSONObject(k);
                    String acntname = jsonobject.getString("name");
                    String code = jsonobject.getString("code");
                    String amount = jsonobject.getString("amount");
                    String acntype= jsonobject.getString("acntcode");
                    String installment= jsonobject.getString("installment");

                    final ListSearchRecordModel sched = new ListSearchRecordModel();
                    /******* Firstly take data in model object ******/
                    sched.setName(acntname);
                    // The amount goes in the url slot and the account type in text3. The totals
                    // and onClick read them back from those slots.
                    sched.setUrl(amount);
                    sched.setId(code);
                    sched.setText3(acntype);
                    sched.setText4(installment);
                    /******** Take Model Object in ArrayList **********/
                    rows.add(sched);
                }



            } // try block ends
            catch (MalformedURLException e) {
                res=res+"catch1 "+e.getMessage();
            }
            catch (JSONException e) {
                res=res+"catch2 "+e.getMessage();
            }
            catch (Exception e) {
                res=res+"catch3 "+e.getMessage();
            }

            return res;
        }

        protected void onPostExecute(String result)
        {
            // The result string is not shown to the user. The list and totals are updated in every
            // case.
            dialog.dismiss();
            CustomListViewValuesArr.clear();
            CustomListViewValuesArr.addAll(rows);
            adapter.notifyDataSetChanged();
            // amounts of loan accounts and of all other accounts are totalled separately
            for (int i=0;i<CustomListViewValuesArr.size();i++)
            {
               ListSearchRecordModel s=CustomListViewValuesArr.get(i);
                String amount= s.getUrl();
                // Rows of type "LN" in any case count as loans and every other type counts as a
                // deposit. For example, LN 1000, SB 250.5 and RD 100 give a loan total of 1000.0
                // and a deposit total of 350.5.
                if(s.getText3().equalsIgnoreCase("LN"))
                {
                  // Each amount must parse as a double. Double.parseDouble throws
                  // NumberFormatException otherwise, and this loop has no catch.
                  lonamt=lonamt+ Double.parseDouble(amount);
                }
                else
                {
                    depositamt=depositamt+ Double.parseDouble(amount);
                }
            }

            // The doubles are shown in Java's default format, so 350.5 appears as "350.5" and 1000
            // as "1000.0".
            depostamt.setText(depositamt+"");
            loanamt.setText(lonamt+"");
            super.onPostExecute(result);
        }
    }
}
