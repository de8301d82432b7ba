package com.selrolia.gmbnl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test side of the backend stand-in: brings stubs/BackendStub.java up once for the test JVM
 * (stopped when the JVM ends), and what the tests do as a user: type, tap, read the screen.
 */
final class StubBackend {
    static final File LOG = new File("target/stub.log");

    static synchronized void up() throws Exception {
        // each task's doInBackground then runs inside execute(); onPostExecute waits for idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (System.getProperty("stub.up") != null) return;
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BackendStub.java",
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        long end = System.currentTimeMillis() + 60_000;
        while (!answers(443)) {
            if (!stub.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("backend stand-in did not start: " + Files.readString(LOG.toPath()));
            }
            Thread.sleep(200);
        }
        System.setProperty("stub.up", "true");
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the step with every connection refused, as when the network drops mid-request. */
    static void networkFails(Runnable step) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** The OTP last sent to the member, read from the stand-in's log as from an SMS. */
    static String lastOtp(String member) throws IOException {
        Matcher m = Pattern.compile("OTP for member " + member + " is (\\d+)").matcher(Files.readString(LOG.toPath()));
        String otp = null;
        while (m.find()) otp = m.group(1);
        return otp;
    }

    /** A member stored locally as a login stores it. */
    static void storeMember(Context context, String id, String name, String pin) {
        ContentValues values = new ContentValues();
        values.put("full_name", name);
        values.put("password", pin);
        values.put("emailid", "");
        values.put("contactno", "");
        values.put("address", "");
        values.put("empid", id);
        new FeedReaderDbHelper(context).getWritableDatabase().insert("customers", null, values);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(Activity activity, String label) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The texts the screen shows, after a layout pass. */
    static List<String> shown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (View view : views(decor)) {
            if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }
}
