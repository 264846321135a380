/*
 * Text watcher that checks whether two MD5 inputs hold the same value after each change. It sets
 * the result view to matches, does not match, or a paste prompt. The comparison ignores letter
 * case and surrounding whitespace.
 */
package com.soltevo.android.td.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class Md5MatchTextWatcher implements TextWatcher {
    private final EditText firstInput;
    private final EditText secondInput;
    private final TextView resultView;
    Md5MatchTextWatcher(EditText firstInput, EditText secondInput, TextView resultView){
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.resultView = resultView;
    }
    @Override
    public void afterTextChanged(Editable s) {
        String firstHash = firstInput.getText() + "";
        firstHash = firstHash.trim().toUpperCase();
        String secondHash = secondInput.getText() + "";
        secondHash = secondHash.trim().toUpperCase();
        // Equality wins over the empty check, so two blank fields show the match text.
        if(firstHash.equals(secondHash)){
            resultView.setText("MD5 hash matches");
        } else if(secondHash.equals("")){
            resultView.setText("Paste the MD5 hash above");
        } else {
            resultView.setText("MD5 hash does not match");
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
