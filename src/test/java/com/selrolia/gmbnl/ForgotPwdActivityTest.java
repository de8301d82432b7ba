package com.selrolia.gmbnl;

import static com.selrolia.gmbnl.StubBackend.dialogMessage;
import static com.selrolia.gmbnl.StubBackend.tap;
import static com.selrolia.gmbnl.StubBackend.text;
import static com.selrolia.gmbnl.StubBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgotPwdActivityTest {

    @Test
    public void createThenEnterPin() {
        ForgotPwdActivity noMember = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(noMember, R.id.pin, "1234");
        type(noMember, R.id.confpin, "1234");
        tap(noMember, "Login");
        assertEquals("Please login with OTP first", dialogMessage());
        tap(noMember, "Sign in");
        assertEquals("Please login with OTP first", dialogMessage());
        assertTrue(shadowOf(noMember).getNextStartedActivity() == null);

        StubBackend.storeMember(RuntimeEnvironment.getApplication(), "1001", "Asha Rao", "");
        ForgotPwdActivity create = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        assertEquals("Create your 4 digit PIN", text(create, R.id.titletext));
        assertEquals(View.VISIBLE, create.findViewById(R.id.confpin).getVisibility());
        type(create, R.id.pin, "1234");
        tap(create, "Login");
        assertEquals("Confirm Pin cannot be left empty", dialogMessage());
        type(create, R.id.confpin, "4321");
        tap(create, "Login");
        assertEquals("Enter Same Pin to continue create pin", dialogMessage());
        type(create, R.id.confpin, "1234");
        tap(create, "Login");
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        ForgotPwdActivity enter = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        assertEquals(View.GONE, enter.findViewById(R.id.confpin).getVisibility());
        type(enter, R.id.pin, "9999");
        tap(enter, "Login");
        assertEquals("Please enter correct pin to login", dialogMessage());
        assertTrue(shadowOf(enter).getNextStartedActivity() == null);
        type(enter, R.id.pin, "1234");
        tap(enter, "Login");
        assertEquals(MainActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        tap(enter, "Back");
        assertTrue(enter.isFinishing());
    }
}
