package com.fensator.validator.rules;

/**
 * MinLengthRule checks whether text length isn't less then min.
 */

public class MinLengthRule extends LengthRule {

    /**
     * @param min minimum length of text
     */
    public MinLengthRule(int min) {
        // Only the minimum is given; the other bound is null.
        super(min, null);
    }
}
