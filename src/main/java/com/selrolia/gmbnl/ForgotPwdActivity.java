/*
 * Checks or creates the local four-digit PIN kept in the customers table. onCreate counts the
 * stored customer rows and loads the saved PIN. With no PIN saved, it shows the confirm field and
 * switches the title to PIN creation. onBtnclik then either validates and stores a new PIN or
 * compares the entry with the saved one, and on success replaces this screen with MainActivity.
 * count gates both PIN creation and onBtnSignin, so neither proceeds until at least one customer
 * row exists.
 */
package com.selrolia.gmbnl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ForgotPwdActivity extends AppCompatActivity {

    Context mcontext;
    TextView titleview;
    private ProgressDialog dialog = null;
    EditText pin,confpin;
    public String storedpin;
    /**
     * Row count read in onCreate, which stays 0 if the query fails.
     */
    public int count;
    FeedReaderDbHelper mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        mcontext = this;
        pin=findViewById(R.id.pin);
        titleview=findViewById(R.id.titletext);
        confpin=findViewById(R.id.confpin);
        count=0;
        storedpin="";
        mDbHelper = new FeedReaderDbHelper(this);
        // If the query throws, the catch leaves storedpin empty and the screen switches to PIN
        // creation.
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String[] projection = {
                    FeedReaderContract.FeedEntry._ID,
                    FeedReaderContract.FeedEntry.COLUMN_NAME_FNAME,
                    FeedReaderContract.FeedEntry.COLUMN_NAME_PASS
            };
            // Every row is read. After the loop, storedpin holds the password of the last row in
            // full_name descending order.
            Cursor c = db.query(FeedReaderContract.FeedEntry.TABLE_NAME,projection,null,null,null,null,FeedReaderContract.FeedEntry.COLUMN_NAME_FNAME + " DESC");
            // Counts all rows, whether or not they hold a PIN.
            count = c.getCount();
            // the stored PIN is kept in the password column
            while (c.moveToNext()) {
                storedpin = c.getString(c.getColumnIndexOrThrow(FeedReaderContract.FeedEntry.COLUMN_NAME_PASS));
            }
            c.close();
            db.close();
        }
        catch(Exception e){
        }
        if (storedpin.equalsIgnoreCase(""))
        {
            confpin.setVisibility(View.VISIBLE);
            titleview.setText("Create your 4 digit PIN");
        }
    }
    public void onBtnBackclik(View v)
    {
        finish();
    }

    public void onBtnSignin(View v)
    {
        if (count == 0) {
            Utils.showdialogbox(this,"Please login with OTP first");
        }
        else {
            finish();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
        }
    }

    public void onBtnclik(View v)
    {
        String pinStr=pin.getText().toString();
        // storedpin is read only in onCreate, so the mode chosen there holds for the screen's
        // lifetime. After a PIN is created, the screen closes.
        if (storedpin.equalsIgnoreCase(""))
        {
            String confpinStr=confpin.getText().toString();
            if(pinStr.equalsIgnoreCase("")) {
                Utils.showdialogbox(this,"Pin cannot be left empty");
            }
            else if(confpinStr.equalsIgnoreCase("")) {
                Utils.showdialogbox(this,"Confirm Pin cannot be left empty");
            }
            else if (!confpinStr.equalsIgnoreCase(pinStr)) {
                Utils.showdialogbox(this,"Enter Same Pin to continue create pin");
            }
            else if (count == 0) {
                // No member is stored before an OTP login, so there is no row to keep the PIN in.
                Utils.showdialogbox(this,"Please login with OTP first");
            }
            else {
                // The update has no WHERE clause, so every customers row gets the new PIN.
                String query = "update  customers set  password= ?";
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                db.execSQL(query, new Object[]{pinStr});
                // finish runs together with startActivity, so MainActivity replaces this screen
                // and back does not return here.
                finish();
                startActivity(new Intent(getBaseContext(), MainActivity.class));
            }
        }
        else {
            if (pinStr.equalsIgnoreCase("")) {
                Utils.showdialogbox(this,"Pin cannot be left empty");
            } else if (pinStr.equalsIgnoreCase(storedpin)) {
                finish();
                startActivity(new Intent(getBaseContext(), MainActivity.class));
            } else {
                Utils.showdialogbox(this,"Please enter correct pin to login");
            }
        }

    }

}
