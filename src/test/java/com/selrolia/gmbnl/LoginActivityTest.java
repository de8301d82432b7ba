package com.selrolia.gmbnl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.signinmobile).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnotp).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.signinpass).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.btnverifyotp).getVisibility());
    }
}
