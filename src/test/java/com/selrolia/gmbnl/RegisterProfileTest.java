package com.selrolia.gmbnl;

import static com.selrolia.gmbnl.StubBackend.dialogMessage;
import static com.selrolia.gmbnl.StubBackend.tap;
import static com.selrolia.gmbnl.StubBackend.text;
import static com.selrolia.gmbnl.StubBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RegisterProfileTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.up();
    }

    static Cursor customers() {
        return new FeedReaderDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select full_name, empid, password from customers", null);
    }

    @Test
    public void registerFromTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, "Register");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        tap(register, "Register");
        assertEquals("Name cannot be left empty", dialogMessage());
        type(register, R.id.signupname, "Meera Iyer");
        type(register, R.id.signupnumber, "9800000001");
        type(register, R.id.signupemail, "meera@example.com");
        type(register, R.id.signuppass, "5678");
        tap(register, "Register");
        assertEquals("Mobile number already registered", dialogMessage());

        type(register, R.id.signupnumber, "9811111111");
        StubBackend.networkFails(() -> tap(register, "Register"));
        assertTrue(dialogMessage().startsWith("Registration failed: "));
        assertTrue(shadowOf(register).getNextStartedActivity() == null);
        tap(register, "Register");
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        Cursor c = customers();
        assertTrue(c.moveToFirst());
        assertEquals("Meera Iyer", c.getString(0));
        assertTrue(Integer.parseInt(c.getString(1)) > 1002);
        assertEquals("5678", c.getString(2));
    }

    @Test
    public void updateProfileFromTheAccountsScreen() {
        StubBackend.storeMember(RuntimeEnvironment.getApplication(), "1002", "Kiran Das", "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.idle();
        tap(main, "Profile");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1002", intent.getStringExtra("custid"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("Kiran Das", text(profile, R.id.ordername));
        assertEquals("1234", text(profile, R.id.orderpass));
        type(profile, R.id.ordername, "");
        tap(profile, "Update");
        assertEquals("Name cannot be left empty", dialogMessage());

        type(profile, R.id.ordername, "Lata Das");
        type(profile, R.id.ordernumber, "9800000002");
        tap(profile, "Update");
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        ProfileActivity reopened = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("Lata Das", text(reopened, R.id.ordername));
        assertEquals(1, customers().getCount());
    }
}
