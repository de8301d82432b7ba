package com.selrolia.gmbnl;

import static com.selrolia.gmbnl.StubBackend.shown;
import static com.selrolia.gmbnl.StubBackend.tap;
import static com.selrolia.gmbnl.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubBackend.up();
        StubBackend.storeMember(RuntimeEnvironment.getApplication(), "1001", "Asha Rao", "1234");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.idle();
    }

    @Test
    public void accountsOverview() {
        List<String> screen = shown(main);
        assertEquals("Asha Rao", text(main, R.id.welcometxt));
        assertEquals("1001", text(main, R.id.welcometxt1));
        assertTrue(screen.toString(), screen.containsAll(List.of("Gold Loan", "LN1001", "2500.00", "Savings Account", "SB1001", "Recurring Deposit")));
        assertEquals("31000.0", text(main, R.id.depostamt));
        assertEquals("47500.0", text(main, R.id.loanamt));

        tap(main, "Refresh");
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.productlistview)).getAdapter().getItemCount());
        assertEquals("31000.0", text(main, R.id.depostamt));

        shown(main);
        ((RecyclerView) main.findViewById(R.id.productlistview)).getChildAt(2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("LN1001", detail.getStringExtra("acntcode"));
        assertEquals("LN", detail.getStringExtra("acntype"));
        assertEquals("1001", detail.getStringExtra("custid"));

        tap(main, "Sign out");
        assertTrue(main.isFinishing());
    }

    @Test
    public void contactUs() {
        tap(main, "Contact Us");
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        assertTrue(shown(screen).contains(screen.getString(R.string.contact_text)));
        tap(screen, "Back");
        assertTrue(screen.isFinishing());
    }
}
