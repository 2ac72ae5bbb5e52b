package com.fensator.validator.rules;

/**
 * MaxLengthRule checks whether text length isn't more then max.
 */

public class MaxLengthRule extends LengthRule {

    /**
     * @param max maximum length of text
     */
    public MaxLengthRule(int max) {
        // Only the maximum is given; the other bound is null.
        super(null, max);
    }
}
