/*
 * Formats digits typed into an EditText against a mask in which '#' marks a digit slot and any
 * other character is inserted literally. Each user edit strips the separators, rebuilds the text
 * from the mask, and writes it back with the cursor at the end. That write-back calls
 * onTextChanged again, so selfChange tells the two calls apart, and previousDigits keeps the last
 * digit string to tell typing from deleting.
 */
package app.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class MaskTextWatcher implements TextWatcher {
    public String previousDigits;
    public boolean selfChange;
    public final String mask;
    public final EditText editText;

    public MaskTextWatcher(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
        this.previousDigits = "";
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        String text = charSequence.toString();
        // Only dot, dash, slash, parentheses and space are stripped; any other character stays in
        // the digit string and fills a '#' slot.
        String digits = text.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "").replaceAll("[ ]", "");
        String formattedText = "";
        // the change made by setText below comes back here and is only recorded
        if(this.selfChange) {
            this.previousDigits = digits;
            this.selfChange = false;
        } else {
            int k = 0;
            char[] maskArray = this.mask.toCharArray();
            int maskLength = maskArray.length;

            // Example: with mask "###.###", previousDigits "123" and new digits "1234", the loop
            // emits 1, 2, 3, then '.', because the digits grew, then 4. The next '#' reads past
            // the digits and stops the loop, giving "123.4".
            for(int i = 0; i < maskLength; ++i) {
                char maskChar = maskArray[i];
                if('#' != maskChar && digits.length() > this.previousDigits.length()) {
                    formattedText = formattedText + maskChar;
                } else {
                    try {
                        formattedText = formattedText + digits.charAt(k++);
                    } catch (Exception e) {
                        // Reading past the last digit throws, and that is how the loop ends once
                        // the digits are used up.
                        break;
                    }
                }
            }

            // Set before setText so the re-entrant call only records the digits instead of
            // formatting again.
            this.selfChange = true;
            this.editText.setText(formattedText);
            this.editText.setSelection(formattedText.length());
        }

    }

    public final void afterTextChanged(Editable editable)
    {

    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }


}
