/*
 * Lets the user edit two texts, the namagudang value and an optional desgudang value, kept in the
 * private preferences file namagudang. onCreate prefills both fields from those keys, showing
 * empty fields when nothing is stored yet. The save button checks the first field, stores both
 * trimmed values and then hands off to the next screen.
 */
package com.syridex.catatanstockgudang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class NameActivity extends AppCompatActivity {

    EditText et_namaGudang, et_desGudang;
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);

        et_namaGudang = findViewById(R.id.et_namaGudang);
        et_desGudang = findViewById(R.id.et_desGudang);
        btn_save = findViewById(R.id.btn_save);

        SharedPreferences pref = getSharedPreferences("namagudang", MODE_PRIVATE);
        et_namaGudang.setText(pref.getString("namagudang", ""));
        et_desGudang.setText(pref.getString("desgudang", ""));

        btn_save.setOnClickListener(v -> {
            // Trimming makes a whitespace-only entry count as empty, so typing "  " shows the
            // semua_form_diisi toast and stores nothing.
            String nama = et_namaGudang.getText().toString().trim();
            if (nama.isEmpty()) {
                Toast.makeText(NameActivity.this, R.string.semua_form_diisi, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first field is required; the description may be saved empty. apply writes
            // to disk asynchronously, but the new values are already visible to later reads of the
            // same preferences.
            pref.edit()
                    .putString("namagudang", nama)
                    .putString("desgudang", et_desGudang.getText().toString().trim())
                    .apply();

            // On the first run the first items come next; InputActivity clears "isFirstRun".
            boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true);
            if (isFirstRun) {
                startActivity(new Intent(getApplicationContext(), InputActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            // finish removes this screen, so back does not return here from either destination.
            finish();
        });
    }
}
