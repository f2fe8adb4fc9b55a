/*
 * Checks what an EditText holds after setText when a DecimalInputTextWatcher built with 3 and 2 is
 * attached. At most three integer digits and two decimals are kept. A leading dot gets a 0 before
 * it, leading zeros collapse, and a second dot is dropped while its digits stay.
 */
package com.zendabex.android.errands.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecimalInputTextWatcherTest {

    private static String typed(EditText field, String text) {
        // The watcher runs synchronously inside setText, so the text read back already carries its
        // edits.
        field.setText(text);
        return field.getText().toString();
    }

    @Test
    public void limitsIntegerAndDecimalDigits() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new DecimalInputTextWatcher(field, 3, 2));
        assertEquals("123.45", typed(field, "123.45"));
        assertEquals("123", typed(field, "1234"));
        assertEquals("12.34", typed(field, "12.345"));
        assertEquals("0.5", typed(field, ".5"));
        assertEquals("7", typed(field, "007"));
        assertEquals("0", typed(field, "00"));
        assertEquals("1.23", typed(field, "1.2.3"));
        assertEquals("", typed(field, ""));
    }
}
