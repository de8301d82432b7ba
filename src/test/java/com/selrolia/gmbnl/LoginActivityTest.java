package com.selrolia.gmbnl;

import static com.selrolia.gmbnl.StubBackend.dialogMessage;
import static com.selrolia.gmbnl.StubBackend.lastOtp;
import static com.selrolia.gmbnl.StubBackend.tap;
import static com.selrolia.gmbnl.StubBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {
    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        StubBackend.up();
        Activity launched = StartApp.launch();
        assertEquals(LoginActivity.class, launched.getClass());
        login = (LoginActivity) launched;
    }

    @Test
    public void launcherOpensTheLoginScreen() {
        assertEquals(View.VISIBLE, login.findViewById(R.id.signinmobile).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnotp).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.signinpass).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.btnverifyotp).getVisibility());
    }

    @Test
    public void sendOtp() {
        tap(login, "Send OTP");
        assertEquals("Memberid cannot be left empty", dialogMessage());
        type(login, R.id.signinmobile, "9999");
        tap(login, "Send OTP");
        assertEquals("Member id not found", dialogMessage());
        assertEquals(View.GONE, login.findViewById(R.id.signinpass).getVisibility());

        type(login, R.id.signinmobile, "1001");
        tap(login, "Send OTP");
        assertEquals(View.VISIBLE, login.findViewById(R.id.signinpass).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnverifyotp).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.btnotp).getVisibility());
    }

    @Test
    public void verifyOtpAndLogIn() throws Exception {
        type(login, R.id.signinmobile, "1001");
        tap(login, "Send OTP");
        tap(login, "Verify OTP");
        assertEquals("OTP cannot be left empty", dialogMessage());
        type(login, R.id.signinpass, "0");
        tap(login, "Verify OTP");
        assertEquals("Invalid OTP", dialogMessage());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnotp).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.btnverifyotp).getVisibility());

        tap(login, "Send OTP");
        type(login, R.id.signinpass, lastOtp("1001"));
        tap(login, "Verify OTP");
        assertEquals(ForgotPwdActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Cursor c = new FeedReaderDbHelper(login).getReadableDatabase()
                .rawQuery("select full_name, empid from customers", null);
        assertTrue(c.moveToFirst());
        assertEquals("Asha Rao", c.getString(0));
        assertEquals("1001", c.getString(1));
        assertEquals(1, c.getCount());
    }

    @Test
    public void noNetworkSendsNoRequestAndTellsTheUser() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        long logged = StubBackend.LOG.length();
        type(login, R.id.signinmobile, "1001");
        tap(login, "Send OTP");
        assertTrue(dialogMessage().startsWith("No internet connection"));
        assertEquals(View.GONE, login.findViewById(R.id.signinpass).getVisibility());
        assertEquals(logged, StubBackend.LOG.length());
    }
}
