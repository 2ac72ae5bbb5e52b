/*
 * Checks a ValidatorEditText's own error cycle: validate records errors under its name, and
 * showErrors puts them on the field with setError or clears it. clearErrors empties them, and the
 * next validate replaces whatever the last one found.
 */
package com.fensator.validator.widget;

import com.fensator.validator.Validator;
import com.fensator.validator.rules.PostcodeRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidatorEditTextTest {

    @Test
    public void keepsShowsAndClearsItsErrors() {
        ValidatorEditText field = new ValidatorEditText(RuntimeEnvironment.getApplication());
        field.setName("postcode");
        field.addRule(new PostcodeRule().setErrorMessage("Wrong postcode"));
        field.setText("1");

        assertFalse(field.validate(Validator.PRIORITY_ALL));
        // The name given with setName is the only key, so messages are found under it.
        assertEquals(Collections.singleton("postcode"), field.getErrors().getFieldNamesWithErrors());
        field.showErrors();
        assertEquals("Wrong postcode", field.getError().toString());

        field.clearErrors();
        assertFalse(field.hasErrors());
        field.showErrors();
        assertNull(field.getError());

        // A new validation replaces the errors of the last one.
        field.validate(Validator.PRIORITY_ALL);
        // The failing run just above refills the errors, so passing now shows that validate drops
        // them first.
        field.setText("12-123");
        assertTrue(field.validate(Validator.PRIORITY_ALL));
        assertFalse(field.hasErrors());
    }
}
