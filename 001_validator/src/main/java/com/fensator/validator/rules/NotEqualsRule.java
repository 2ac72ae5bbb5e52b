package com.fensator.validator.rules;

import com.fensator.validator.widget.ValidatorView;

/**
 * NotEqualsRule checks whether contents of views aren't equal.
 */

public class NotEqualsRule extends EqualsRule {
    /**
     * @param otherView the other view that text will be compared with this view text
     */
    public NotEqualsRule(ValidatorView otherView) {
        super(otherView);
    }

    /**
     * @param value the other value that will be compared with this view text
     */
    public NotEqualsRule(Object value) {
        super(value);
    }

    /**
     * @param currentValue the value of current view
     * @param otherValue   the value od other view
     * @return {@code true} if values aren't equal, {@code false} otherwise
     */
    @Override
    protected boolean isEqual(Object currentValue, Object otherValue) {
        // Negates the EqualsRule comparison. The name stays isEqual, but true now means the values
        // differ.
        return !super.isEqual(currentValue, otherValue);
    }
}
