/*
 * Shows the brand detail screen by inflating its layout; it has no other behaviour.
 */
package com.pelrofen.zdao.enterprise.brand;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;

public class BrandDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);
    }
}
