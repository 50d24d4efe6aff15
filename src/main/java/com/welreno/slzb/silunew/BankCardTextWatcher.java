/*
 * Rewrites an EditText's content after each edit into space-separated groups of four digits,
 * dropping non-digits and anything past 19 digits, then puts the cursor after the same number of
 * digits it followed before. Attach it through bind, which wraps the only constructor.
 */
package com.welreno.slzb.silunew;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号输入：每4位数字后自动插入一个空格（如 "6222 0200 1234 5678"），最多19位数字。
 * 提交时由调用方去掉空格。
 */
public class BankCardTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 19;
    private final EditText editText;
    private boolean formatting;

    private BankCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public static void bind(EditText editText) {
        editText.addTextChangedListener(new BankCardTextWatcher(editText));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        String result = formatted.toString();
        // Text that is already formatted is left alone, so edits that keep the grouping do not
        // touch the text or move the cursor.
        if (result.equals(text)) {
            return;
        }
        // 光标保持在它前面的数字个数之后
        int cursor = editText.getSelectionEnd();
        int digitsBefore = 0;
        for (int i = 0; i < cursor && i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digitsBefore++;
            }
        }
        int newCursor = 0;
        int seen = 0;
        // Example: old text "6222 02001" with the cursor at its end has 9 digits before it; the
        // walk over "6222 0200 1" passes the ninth digit at index 10 and stops with newCursor 11.
        while (newCursor < result.length() && seen < digitsBefore) {
            if (Character.isDigit(result.charAt(newCursor))) {
                seen++;
            }
            newCursor++;
        }
        // s.replace calls afterTextChanged again during the call; with the flag set, that nested
        // call returns at once instead of reformatting.
        formatting = true;
        s.replace(0, s.length(), result);
        formatting = false;
        editText.setSelection(Math.min(newCursor, editText.getText().length()));
    }
}
