/*
 * Rule that fails when a text view's whole text does not match a pattern compiled once in the
 * constructor, optionally letting empty text through; views that aren't TextViews are refused
 * before checkView casts.
 */
package com.fensator.validator.rules;

import android.widget.TextView;

import com.fensator.validator.errors.ValidationException;
import com.fensator.validator.widget.ValidatorView;

import java.util.regex.Pattern;

/**
 * RegexRule checks whether the whole text matches a regular expression.
 */

public class RegexRule extends Rule<RegexRule> {

    private final Pattern pattern;
    private final boolean allowEmpty;

    /**
     * @param pattern    regular expression that the whole text must match
     * @param allowEmpty set {@code true} if empty String should be accepted, {@code false} if it must match too
     */
    public RegexRule(String pattern, boolean allowEmpty) {
        // An invalid pattern throws PatternSyntaxException here, when the rule is built, not when
        // it checks.
        this.pattern = Pattern.compile(pattern);
        this.allowEmpty = allowEmpty;
    }

    /**
     * Empty text must match the pattern too.
     */
    public RegexRule(String pattern) {
        this(pattern, false);
    }

    @Override
    protected void checkInstance(ValidatorView view) throws IllegalArgumentException {
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("RegexRule can only check a TextView");
        }
    }

    @Override
    protected void checkView(ValidatorView view) throws ValidationException {
        CharSequence text = ((TextView) view).getText();
        // matches needs the whole text to match, so [0-9]+ fails on "12a". Empty text skips the
        // pattern only when allowEmpty is set.
        if (!(allowEmpty && text.length() == 0) && !pattern.matcher(text).matches()) {
            throw new ValidationException(message);
        }
    }
}
