package com.selrolia.gmbnl;

import static com.selrolia.gmbnl.StubBackend.dialogMessage;
import static com.selrolia.gmbnl.StubBackend.shown;
import static com.selrolia.gmbnl.StubBackend.tap;
import static com.selrolia.gmbnl.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.up();
    }

    static DetailActivity detail(String member, String code, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("name", "card").putExtra("custid", member).putExtra("acntcode", code).putExtra("acntype", type);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        StubBackend.idle();
        return detail;
    }

    @Test
    public void accountDetailAndStatement() {
        DetailActivity savings = detail("1001", "SB1001", "SB");
        List<String> screen = shown(savings);
        assertTrue(screen.toString(), screen.containsAll(List.of("SB1001", "Asha Rao", "Ravi Rao", "25000.00",
                "Opening deposit", "20000", "2026-01-05", "Cash deposit", "5000", "2026-03-12")));
        assertEquals(View.GONE, savings.findViewById(R.id.button2).getVisibility());
        assertEquals(View.GONE, savings.findViewById(R.id.butinst).getVisibility());

        DetailActivity loan = detail("1001", "LN1001", "LN");
        assertTrue(shown(loan).containsAll(List.of("LN1001", "Loan disbursed", "2026-02-01")));
        assertEquals(View.VISIBLE, loan.findViewById(R.id.button2).getVisibility());
        assertEquals(View.VISIBLE, loan.findViewById(R.id.butinst).getVisibility());

        // closed while the fetch runs: its progress dialog goes with the screen
        List<Runnable> fetching = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetching::add);
        ActivityController<DetailActivity> closed = Robolectric.buildActivity(DetailActivity.class, loan.getIntent()).setup();
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        closed.pause().stop().destroy();
        assertFalse(wait.isShowing());
        fetching.forEach(Runnable::run);
        StubBackend.idle();
    }

    @Test
    public void installmentsCarriedToPayment() {
        DetailActivity loan = detail("1001", "LN1001", "LN");
        assertEquals("2500.00", text(loan, R.id.acnttotal));
        tap(loan, "Installments");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("3", text(loan, R.id.noofinstal));
        assertEquals("7500.0", text(loan, R.id.acnttotal));
        tap(loan, "Pay");
        Intent payment = shadowOf(loan).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("7500.0", payment.getStringExtra("installment"));
        assertEquals("LN1001", payment.getStringExtra("acntcode"));
        assertEquals("Asha Rao", payment.getStringExtra("name"));

        ConnectivityManager cm = (ConnectivityManager) loan.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DetailActivity offline = detail("1001", "LN1001", "LN");
        tap(offline, "Installments");
        assertEquals("Installment amount not loaded. Please try again.", dialogMessage());
    }

    @Test
    public void paymentUnpaidByDefaultRecordedWhenPaid() {
        StubBackend.storeMember(RuntimeEnvironment.getApplication(), "1002", "Kiran Das", "1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("name", "Kiran Das").putExtra("custid", "1002").putExtra("acntcode", "LN1002")
                .putExtra("installment", "1500.00");
        PaymentActivity unpaid = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertTrue(shown(unpaid).containsAll(List.of("LN1002", "Kiran Das", "1500.00")));
        tap(unpaid, "Pay");
        assertEquals("Payment failed: 0 No payment service is available: 150000 not paid", ShadowToast.getTextOfLatestToast());
        assertTrue(unpaid.isFinishing());

        PaymentActivity paid = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        StubBackend.networkFails(() -> {
            paid.onPaymentSuccess("pay_test_0");
            StubBackend.idle();
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment not recorded: "));
        assertFalse(paid.isFinishing());
        paid.onPaymentSuccess("pay_test_1");
        StubBackend.idle();
        assertEquals("Payment of 1500.00 recorded for account LN1002", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());
        assertTrue(shown(detail("1002", "LN1002", "LN")).contains("Installment paid pay_test_1"));
    }
}
