/*
 * Rule that fails when a text view's length falls outside optional inclusive bounds; checkInstance
 * refuses views that aren't TextViews, so checkView can cast.
 */
package com.fensator.validator.rules;

import android.widget.TextView;

import com.fensator.validator.errors.ValidationException;
import com.fensator.validator.widget.ValidatorView;

/**
 * LengthRule checks whether text length is between min and max, both included.
 */

public class LengthRule extends Rule<LengthRule> {

    private final Integer min;
    private final Integer max;

    /**
     * @param min minimum length of text, {@code null} for no minimum
     * @param max maximum length of text, {@code null} for no maximum
     */
    public LengthRule(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }

    @Override
    protected void checkInstance(ValidatorView view) throws IllegalArgumentException {
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("LengthRule can only check a TextView");
        }
    }

    @Override
    protected void checkView(ValidatorView view) throws ValidationException {
        int length = ((TextView) view).getText().length();
        // Both bounds are inclusive and null skips that side: with min 3 and max 5, lengths 3 to 5
        // pass while 2 and 6 fail, and two nulls accept any text.
        if ((min != null && length < min) || (max != null && length > max)) {
            throw new ValidationException(message);
        }
    }
}
