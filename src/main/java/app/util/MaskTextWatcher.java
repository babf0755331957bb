/*
 * A TextWatcher that rewrites the field's whole text through apply after every edit and then moves
 * the cursor to the end. apply is a pure function: it pulls the digits out of the text and lays
 * them into the '#' slots of the mask. The updating flag blocks the second afterTextChanged that
 * the watcher's own replace triggers.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the text of an EditText with a mask while the user types: each '#' of the mask takes one
 * digit, every other character of the mask is written in by the watcher ("##/##/####" turns 01022000
 * into 01/02/2000, "###.###.###-##" gives a CPF). Anything that is not a digit is dropped and digits
 * beyond the mask's slots are ignored. A separator is written only when a digit follows it, so deleting
 * backwards over a separator works as expected.
 */
public class MaskTextWatcher implements TextWatcher {
    private final EditText editText;
    private final String mask;
    private boolean updating;

    private MaskTextWatcher(EditText editText, String mask) {
        this.editText = editText;
        this.mask = mask;
    }

    public static TextWatcher create(EditText editText, String mask) {
        return new MaskTextWatcher(editText, mask);
    }

    /** The mask applied to the digits of text. */
    static String apply(String mask, CharSequence text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) digits.append(c);
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        // The loop stops once the digits run out, so no separator is written after the last digit.
        // Example: mask "##/##" with "123" writes 1, 2, '/', 3 and gives "12/3"; with "12" it
        // stops after the second slot and gives "12".
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') {
                out.append(digits.charAt(next++));
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) return;
        String formatted = apply(mask, s);
        // Text that is already formatted is left alone, which ends the cycle and keeps the cursor
        // where the user put it.
        if (formatted.contentEquals(s)) return;
        updating = true;
        s.replace(0, s.length(), formatted);
        updating = false;
        // The cursor goes to the end because the inserted separators shift the positions where the
        // user was typing.
        editText.setSelection(s.length());
    }
}
