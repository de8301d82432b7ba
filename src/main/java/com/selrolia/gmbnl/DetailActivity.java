/*
 * Shows one account's details and statement, fetched from a web service by account code. onCreate
 * reads the intent extras and binds the statement list to an adapter over CustomListViewValuesArr.
 * It hides the installment and payment buttons for SB and FD accounts, and starts callServiceTask
 * when the network is up. The task stages parsed fields and rows in its own members, and
 * onPostExecute copies them into the views and the shared list on the UI thread. The installment
 * picker multiplies the loaded amount, and the payment button passes the resulting total to
 * PaymentActivity.
 */
package com.selrolia.gmbnl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity
{
    Context mcontext;
    /**
     * Set in onPreExecute and dismissed by both onPostExecute and onDestroy, so the fetch and the
     * activity's lifetime share it.
     */
    private ProgressDialog dialog = null;

    public Button btn,butinst;
    public RecyclerView layout;
    StatementAdapterList adapter;
    public int count;
    FeedReaderDbHelper mDbHelper;
    public String accountcode;
    TextView acntno ;
    TextView acntype ;
    TextView acntname ;
    TextView acntfname ;
    TextView acntpan ;
    TextView acntaadhar ;
    TextView acntblnc ;
    TextView acntpenalty ;
    TextView acntinstal,acnttotal, noofinstall ;

    /**
     * name is replaced by the fetched account name once loaded. installment starts as the fetched
     * per-installment amount, becomes the picked total, and is the value the payment screen
     * receives.
     */
    public String name,custid,installment,atype;
    /**
     * Starts at 1 to match the initial text of the noofinstal label.
     */
    public int noofinst;

    /**
     * Shared with the adapter. onPostExecute appends the statement rows the background task
     * staged, then tells the adapter to redraw.
     */
    public ArrayList<ListSearchRecordModel> CustomListViewValuesArr = new ArrayList<ListSearchRecordModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mcontext = this;
        noofinst = 1;

        count=0;
        name="";

        custid="0";
        installment="0";
        name = getIntent().getStringExtra("name");
        custid = getIntent().getStringExtra("custid");
        accountcode = getIntent().getStringExtra("acntcode");
        atype = getIntent().getStringExtra("acntype");
        mcontext = this;
        layout = findViewById(R.id.accountlist);
        adapter = new StatementAdapterList(CustomListViewValuesArr);
        // A one-column grid lays the statement rows out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layout.setLayoutManager(mLayoutManager);
        layout.setItemAnimator(new DefaultItemAnimator());
        layout.setAdapter(adapter);
        btn = findViewById(R.id.button2);
        butinst = findViewById(R.id.butinst);
        acntno = findViewById(R.id.acntno);
        acntype = findViewById(R.id.acntype);
        acntname = findViewById(R.id.acntname);
        acntfname = findViewById(R.id.acntfname);
        acntpan = findViewById(R.id.acntpan);
        acntaadhar = findViewById(R.id.acntaadhar);
        acntblnc = findViewById(R.id.acntblnc);
        acntpenalty = findViewById(R.id.acntpenalty);
        acntinstal = findViewById(R.id.acntinstal);
        acnttotal = findViewById(R.id.acnttotal);
        noofinstall = findViewById(R.id.noofinstal);
        noofinstall.setText("1");

        // The comparison ignores case, so "sb" or "Fd" also hide both buttons, and any other type
        // shows them.
        if (atype.equalsIgnoreCase("SB")||atype.equalsIgnoreCase("FD"))
        {
            btn.setVisibility(View.GONE);
            butinst.setVisibility(View.GONE);
        }else{
            btn.setVisibility(View.VISIBLE);
            butinst.setVisibility(View.VISIBLE);
        }



        // When Utils.isNetworkConnected returns false, the task is not started, so the labels stay
        // blank and the installment picker keeps refusing because acntinstal is empty.
        if (Utils.isNetworkConnected(mcontext, this)) {
            new callServiceTask().execute("");
        }

    }
    public void onBackBtnClick(View v)
    {
        finish();
    }

    @Override
    protected void onDestroy() {
        // a fetch still running would otherwise dismiss this dialog after the screen is gone
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }


    public void onBtnPayment(View v)
    {
        Intent intent = new Intent(mcontext, PaymentActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("custid",custid);
        // The account number comes from the fetched label, not the acntcode extra, so it is blank
        // until the fetch has filled it.
        intent.putExtra("acntcode",acntno.getText().toString());
        intent.putExtra("acntype",atype);
        // Sends either the fetched single installment or the total last computed by the
        // installment picker.
        intent.putExtra("installment",installment);
        startActivity(intent);

    }
    public void onInstallmentclik(View v)
    {
        // acntinstal stays empty until the fetch has filled it
        if (acntinstal.getText().toString().equalsIgnoreCase(""))
        {
            Utils.showdialogbox(this,"Installment amount not loaded. Please try again.");
            return;
        }
        // Offers one to ten installments. which indexes this array, so position 0 is "1".
        final String[] value = {
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Installment");
        builder.setItems(value, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selected = Arrays.asList(value).get(which);
                noofinstall.setText(selected);
                noofinst=Integer.parseInt(selected);
                // Example: picking "3" with acntinstal "250" gives 3 * 250.0 = 750.0, so acnttotal
                // and installment both become "750.0".
                String adamnt=acntinstal.getText().toString();
                // Double.parseDouble throws NumberFormatException if acntinstal is not numeric.
                double d = noofinst * Double.parseDouble(adamnt);
                acnttotal.setText(""+d);
                installment=""+d;
            }
        });
        builder.create().show();
    }


    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground does the request and
     * parsing off it, and onPostExecute applies the results back on the UI thread.
     */
    public class callServiceTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(mcontext, "", "Please wait..", true);
        }

        /**
         * Staged results start empty, so if the request or parsing fails early, onPostExecute
         * writes these empty strings to the views.
         */
        String acntno1 ="" ;
        String acntype1 = "";
        String acntname1 = "";
        String acntfname1 = "";
        String acntpan1 ="" ;
        String acntaadhar1 ="" ;
        String acntblnc1 = "";
        String acntpenalty1 = "";
        String acntinstal1 = "";
        /**
         * Rows are collected off the UI thread and reach the adapter's list only in onPostExecute.
         */
        ArrayList<ListSearchRecordModel> rows = new ArrayList<ListSearchRecordModel>();

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection conn = null;
            String textresult = "";
            // only the body of a successful response is parsed as JSON
            String body = "";
            try {
                url = new URL("https://api.example/appservice/service21");
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("accountcode", accountcode);
                // Yields the form body accountcode=<value>, with the value percent-escaped.
                String query = builder.build().getEncodedQuery();
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15 seconds, and a timeout lands in the
                // generic Exception handler.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body must be written and the stream closed before getResponseCode waits for
                // the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    // Only one line is read, so the whole JSON body has to arrive on a single
                    // line. A null first line leaves the body empty.
                    String line = br.readLine();
                    if (line != null) {
                        sb.append(line);
                    }
                    br.close();
                    body = sb.toString();
                    textresult = sb.toString();
                } else {

                    // For a non-200 reply, body stays empty, so the JSONArray below throws and the
                    // result becomes "false : 500catch2 ..." for a 500 reply.
                    textresult = "false : " + responseCode;
                }

                // The reply must be a JSON array of account objects. Each object overwrites the
                // staged fields, so the last one's values are shown, while statement rows from
                // every object accumulate.
                JSONArray jsonarray = new JSONArray(body);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    acntype1 = jsonobject.getString("accounttype");
                    acntno1 = jsonobject.getString("code");
                    acntname1 = jsonobject.getString("accountname");
                    acntfname1 = jsonobject.getString("accountfather");
                    acntpan1 = jsonobject.getString("accountpanno");
                    acntaadhar1 = jsonobject.getString("accountaadhar");
                    acntblnc1 = jsonobject.getString("accountbalance");
                    acntpenalty1 = jsonobject.getString("penaltyamt");
                    acntinstal1 = jsonobject.getString("installment");
                    // Written straight to the activity field rather than staged, so it changes
                    // before onPostExecute runs.
                    installment=jsonobject.getString("installment");

                    // The text of acntarr is parsed as its own JSON array. Each entry's descrip,
                    // amount and trdt become one row's name, text3 and text4.
                    String ArrString = jsonobject.getString("acntarr");
                    JSONArray jsonarr = new JSONArray(ArrString);
                    for (int m = 0; m < jsonarr.length(); m++) {
                        JSONObject jsonobjarr = jsonarr.getJSONObject(m);
                        ListSearchRecordModel sched = new ListSearchRecordModel();
                        sched.setName(jsonobjarr.getString("descrip"));
                        sched.setText3(jsonobjarr.getString("amount"));
                        sched.setText4(jsonobjarr.getString("trdt"));
                        // Staged here; onPostExecute hands them to the adapter's list.
                        rows.add(sched);
                    }

                }


            } catch (MalformedURLException e) {
                textresult = textresult + "catch1 " + e.getMessage();
            } catch (JSONException e) {
                textresult = textresult + "catch2 " + e.getMessage();
            } catch (Exception e) {
                textresult = textresult + "catch3 " + e.getMessage();
            }
            return textresult;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            super.onPostExecute(result);

            // onBtnPayment then sends this fetched account name instead of the name extra.
            name=acntname1;
            acntno.setText(acntno1);
            acntype.setText(acntype1);
            acntname.setText(acntname1);
            acntfname.setText(acntfname1);
            acntpan .setText(acntpan1 );
            acntaadhar.setText(acntaadhar1);
            acntblnc.setText(acntblnc1);
            acntpenalty.setText(acntpenalty1);
            acntinstal.setText(acntinstal1);
            // The total starts at one installment, matching noofinstall's initial "1".
            acnttotal.setText(acntinstal1);
            // Rows are appended to whatever the list already holds, then the adapter redraws.
            CustomListViewValuesArr.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }


}
