/*
 * Rule that compares a text view's text, as a String, with either another view's text or a fixed
 * value. checkInstance refuses any view that isn't a TextView, the other view included, so the
 * casts in checkView hold.
 */
package com.fensator.validator.rules;

import android.widget.TextView;

import com.fensator.validator.errors.ValidationException;
import com.fensator.validator.widget.ValidatorView;

/**
 * EqualsRule checks whether contents of views are equal, or the view text equals a value.
 */

public class EqualsRule extends Rule<EqualsRule> {

    /**
     * Only one of otherView and value is set, depending on the constructor used; otherView wins
     * whenever it is non-null.
     */
    private ValidatorView otherView;
    private Object value;

    /**
     * @param otherView the other view that text will be compared with this view text
     */
    public EqualsRule(ValidatorView otherView) {
        this.otherView = otherView;
    }

    /**
     * @param value the other value that will be compared with this view text
     */
    public EqualsRule(Object value) {
        this.value = value;
    }

    @Override
    protected void checkInstance(ValidatorView view) throws IllegalArgumentException {
        if (!(view instanceof TextView) || (otherView != null && !(otherView instanceof TextView))) {
            throw new IllegalArgumentException("EqualsRule can only compare TextViews");
        }
    }

    @Override
    protected void checkView(ValidatorView view) throws ValidationException {
        // The other view's text is read on every check, so later edits to it count. A value that
        // is not a String, such as the Integer 5, never equals the text "5", because String.equals
        // needs another String.
        Object otherValue = otherView != null ? ((TextView) otherView).getText().toString() : value;
        if (!isEqual(((TextView) view).getText().toString(), otherValue)) {
            throw new ValidationException(message);
        }
    }

    /**
     * @param currentValue the value of current view
     * @param otherValue   the value of other view, or the value given
     * @return {@code true} if values are equal, {@code false} otherwise
     */
    protected boolean isEqual(Object currentValue, Object otherValue) {
        return currentValue == null ? otherValue == null : currentValue.equals(otherValue);
    }
}
