package com.selrolia.gmbnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * True when a network is connected. Otherwise the user is told on the given activity and
     * false is returned, so the caller sends no request.
     */
    public static boolean isNetworkConnected(Context context, Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        showdialogbox(activity, "No internet connection. Please check your network and try again.");
        return false;
    }

    public static void showdialogbox(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
