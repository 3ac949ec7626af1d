/*
 * TextWatcher that keeps a single EditText's content as a grouped whole number. Only
 * afterTextChanged acts, and it detaches and reattaches itself on the EditText given to the
 * constructor, so it must be added to that same view.
 */
package com.syridex.catatanstockgudang.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

public class NumberTextWatcherForThousand implements TextWatcher {
    private final EditText editText;

    public NumberTextWatcherForThousand(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // Menulis ulang angka dengan pemisah ribuan sesuai locale perangkat, mis. 15000 -> 15.000
    @Override
    public void afterTextChanged(Editable s) {
        // Every non-digit is dropped first, including separators inserted on the previous pass. In
        // a locale that groups with dots, "15.000" plus a typed 0 becomes 150000 and reformats as
        // 150.000; a decimal point is dropped the same way.
        String digits = s.toString().replaceAll("[^0-9]", "");
        // Detached while the text is set, since setText would otherwise call this method again
        // without end.
        editText.removeTextChangedListener(this);
        editText.setText(digits.isEmpty() ? "" : NumberFormat.getInstance().format(Long.parseLong(digits)));
        // setText resets the cursor, so it is moved to the end, where typing continues.
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(this);
    }
}
