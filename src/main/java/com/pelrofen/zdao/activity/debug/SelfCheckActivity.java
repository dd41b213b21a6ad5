/*
 * Runs a fixed list of state checks on creation and again on each tap of the check button, and
 * shows the resulting lines together in one text view. check only reads application fields and
 * asks system services, so it can run with any Context; runChecks joins and shows its lines.
 */
package com.pelrofen.zdao.activity.debug;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug page that checks the state the app depends on and lists each check with its result:
 * version, device id, network, notifications, the permissions the contact and photo features
 * need, and the storage folder.
 */
public class SelfCheckActivity extends AppCompatActivity {

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_check);
        resultView = findViewById(R.id.tv_result);
        findViewById(R.id.btn_check).setOnClickListener(v -> runChecks());
        runChecks();
    }

    private void runChecks() {
        StringBuilder text = new StringBuilder();
        for (String line : check(this)) {
            text.append(line).append('\n');
        }
        // trim drops the newline appended after the last line.
        resultView.setText(text.toString().trim());
    }

    /** One line per check, "name: result". */
    static List<String> check(Context context) {
        List<String> lines = new ArrayList<>();
        lines.add("version: " + ZDaoApplicationLike.mRealVersion + " (Android " + Build.VERSION.RELEASE + ")");
        // An empty id reads as "missing" rather than leaving nothing after the colon.
        lines.add("device id: " + (ZDaoApplicationLike.mDevicesId.isEmpty() ? "missing" : ZDaoApplicationLike.mDevicesId));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, or no connected active network, the line reads "none";
        // otherwise it shows the network's type name, such as WIFI or MOBILE.
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        lines.add("network: " + (network != null && network.isConnected() ? network.getTypeName() : "none"));
        lines.add("notifications: " + (NotificationManagerCompat.from(context).areNotificationsEnabled() ? "on" : "off"));
        lines.add("contacts permission: " + granted(context, Manifest.permission.READ_CONTACTS));
        lines.add("camera permission: " + granted(context, Manifest.permission.CAMERA));
        // getExternalFilesDir returns null when shared storage is not mounted, which is the case
        // reported as "unavailable".
        lines.add("storage: " + (context.getExternalFilesDir(null) != null ? "ok" : "unavailable"));
        return lines;
    }

    /**
     * Only reports whether the permission is granted; it never asks the user.
     */
    private static String granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? "granted" : "denied";
    }
}
