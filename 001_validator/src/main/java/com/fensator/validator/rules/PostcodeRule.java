package com.fensator.validator.rules;

/**
 * PostcodeRule checks whether text is in format "12-123"
 */

public class PostcodeRule extends RegexRule {

    /**
     * Anchored at both ends: "12-123" matches, while "123-12" and " 12-123" do not.
     */
    public static final String POSTCODE_PATTERN = "^[0-9]{2}-[0-9]{3}$";

    /**
     * @param allowEmpty set {@code true} if empty String should be accepted, {@code false} if empty String should be rejected
     */
    public PostcodeRule(boolean allowEmpty) {
        super(POSTCODE_PATTERN, allowEmpty);
    }

    /**
     * Without allowEmpty, the RegexRule default for empty text applies.
     */
    public PostcodeRule() {
        super(POSTCODE_PATTERN);
    }
}
