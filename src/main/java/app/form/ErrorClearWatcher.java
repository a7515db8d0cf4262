/*
 * Text listener that a FormValidator attaches to its EditText; it removes the field's error once
 * the user types, and it reads the field through its owner, so it follows whichever field the
 * owner currently holds.
 */
package app.form;

import android.text.Editable;
import android.text.TextWatcher;

public final class ErrorClearWatcher implements TextWatcher
{
    public final FormValidator owner;

    public ErrorClearWatcher(FormValidator formValidator) {
        owner = formValidator;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    // clears the field's error as soon as something is typed
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only non-empty text clears the error, so deleting the field down to nothing leaves a
        // shown error in place.
        if (charSequence != null && charSequence.length() > 0 && owner.editText.getError() != null) {
            owner.editText.setError(null);
        }
    }
}
