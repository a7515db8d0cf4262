package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormCallsTest {

    @Test
    public void maskFormatsDigitsAsTheyAreTyped() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new MaskTextWatcher("##/##/####", editText));

        List<String> shown = new ArrayList<>();
        for (char digit : "31122024".toCharArray()) {
            editText.append(String.valueOf(digit));
            shown.add(editText.getText().toString());
        }

        assertEquals(Arrays.asList("3", "31/", "31/1", "31/12/", "31/12/2", "31/12/20", "31/12/202",
                "31/12/2024"), shown);
        assertEquals(10, editText.getSelectionStart());
    }

    @Test
    public void typingClearsTheFieldError() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        FormValidator validator = new FormValidator(editText, "Name", RuntimeEnvironment.getApplication());
        editText.setError("required");
        assertNotNull(editText.getError());

        // Called as the field calls it on a keystroke: after a real text change TextView also drops
        // an error that was not set during the change, so typing alone would not show the watcher.
        validator.errorWatcher.onTextChanged("a", 0, 0, 1);

        assertNull(editText.getError());
    }
}
