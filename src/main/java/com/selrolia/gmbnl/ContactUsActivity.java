/*
 * Shows the static contact screen, and its back button handler closes the activity to return to
 * the screen that opened it.
 */
package com.selrolia.gmbnl;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }

    public void onBtnBackclik(View v)
    {
        finish();

    }
}
