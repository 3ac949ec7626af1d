/*
 * Inflates the activity_import layout and does nothing else; it keeps no state and handles no
 * input.
 */
package com.syridex.catatanstockgudang;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ImportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
    }
}
