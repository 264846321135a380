/*
 * After each edit, compares two MD5 text fields and writes a match, mismatch or prompt message
 * into the result view. Both values are trimmed and upper-cased first, so letter case and
 * surrounding spaces never cause a mismatch.
 */
package com.soltevo.android.td.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class Md5CompareWatcher implements TextWatcher {
    private final EditText firstInput;
    private final EditText secondInput;
    private final TextView resultView;

    Md5CompareWatcher(EditText firstInput, EditText secondInput, TextView resultView) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.resultView = resultView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String val1 = this.firstInput.getText() + "";
        String firstHash = val1.trim().toUpperCase();
        String val2 = this.secondInput.getText() + "";
        String secondHash = val2.trim().toUpperCase();
        // This is checked before the empty test, so two empty fields report a match.
        if (firstHash.equals(secondHash)) {
            this.resultView.setText("MD5 hash matches");
        } else if (secondHash.equals("")) {
            this.resultView.setText("Paste the MD5 hash above");
        } else {
            this.resultView.setText("MD5 hash does not match");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
