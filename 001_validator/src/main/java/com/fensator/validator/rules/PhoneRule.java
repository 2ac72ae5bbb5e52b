/*
 * Supplies RegexRule with a phone pattern: an optional leading plus, then 9–12 digits.
 */
package com.fensator.validator.rules;

public class PhoneRule extends RegexRule {

    public static final String PHONE_PATTERN = "^[+]?[0-9]{9,12}$";

    public PhoneRule(boolean allowEmpty) {
        super(PHONE_PATTERN, allowEmpty);
    }

    public PhoneRule() {
        super(PHONE_PATTERN);
    }
}
