/*
 * Test host activity that inflates activity_base and adds one TestBaseFragment into its
 * fragmentLayout container when it is created.
 */
package com.pelrofen.zdao.test;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;

public final class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The transaction is committed asynchronously, so the fragment appears after onCreate
        // returns.
        this.getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayout, new TestBaseFragment()).commit();
    }
}
