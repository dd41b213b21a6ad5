/*
 * Confirmation screen for an export that has started. start puts the id, keyword and name into the
 * intent, and onCreate shows the best label it finds among them. The back arrow and the confirm
 * button both close the screen.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * Tells the user that an export of search results was accepted: which export it is and that the
 * file is sent when it is ready.
 */
public class ExportDataStatusActivity extends AppCompatActivity {

    /**
     * @param exportId the export task the server started
     * @param keyword  the search the export was made from, may be null
     * @param name     the export's file name, may be null
     */
    public static void start(Context context, String exportId, String keyword, String name) {
        Intent intent = new Intent(context, ExportDataStatusActivity.class);
        intent.putExtra("EXTRA_EXPORT_ID", exportId);
        intent.putExtra("EXTRA_KEY_WORD", keyword);
        intent.putExtra("EXTRA_EXPORT_NAME", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_data_status);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView titleView = findViewById(R.id.tv_toolbar_center);
        titleView.setText(R.string.export_status_title);

        Intent intent = getIntent();
        String name = intent.getStringExtra("EXTRA_EXPORT_NAME");
        // The label falls back from file name to keyword to export id, and TextUtils.isEmpty
        // treats null and the empty string alike, so with name "" and keyword "abc" the screen
        // shows "abc".
        if (TextUtils.isEmpty(name)) {
            name = intent.getStringExtra("EXTRA_KEY_WORD");
        }
        if (TextUtils.isEmpty(name)) {
            // If all three are empty the view gets null, which a TextView shows as no text.
            name = intent.getStringExtra("EXTRA_EXPORT_ID");
        }
        TextView nameView = findViewById(R.id.tv_export_name);
        nameView.setText(name);
        // Confirm only closes the screen, the same as the toolbar arrow, and nothing is sent back
        // to the caller.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> finish());
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }
}
