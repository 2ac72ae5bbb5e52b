/*
 * EditText that holds its own rules, its name and the errors of its last check. validate runs the
 * rules in priority order and records each failure under the field's name, and hasErrors and
 * getErrors report that result. showErrors puts the joined messages on the field with setError, or
 * clears them. Errors only change on validate and clearErrors, so call validate before showErrors.
 */
package com.fensator.validator.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fensator.validator.errors.Errors;
import com.fensator.validator.errors.ValidationException;
import com.fensator.validator.rules.Rule;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Text field that validates its text with its rules and shows the errors found with
 * {@link #setError(CharSequence)}.
 */

public class ValidatorEditText extends EditText implements ValidatorView {

    /**
     * A TreeSet ordered by Rule.PriorityComparator sets the run order of validate. It drops any
     * rule that its comparator ranks equal to one it already holds.
     */
    private final Set<Rule> rules = new TreeSet<>(new Rule.PriorityComparator());
    private final Errors errors = new Errors();
    private String name;

    public ValidatorEditText(Context context) {
        super(context);
    }

    public ValidatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void addRule(@NonNull Rule rule, Rule... rules) {
        this.rules.add(rule);
        Collections.addAll(this.rules, rules);
    }

    @Override
    public void addRules(@Size(min = 1) Rule[] rules) {
        Collections.addAll(this.rules, rules);
    }

    @Override
    public Set<Rule> getRules() {
        return rules;
    }

    /**
     * Runs the rules in priority order up to the first one above {@code priority}, and keeps one
     * error for each rule that fails.
     */
    @Override
    public boolean validate(int priority) {
        // Errors of the previous run are dropped first, so a field that now passes reports none.
        errors.clear();
        for (Rule rule : rules) {
            if (rule.getPriority() > priority) {
                break;
            }
            try {
                rule.validate(this);
            } catch (ValidationException e) {
                // The name is null if setName was never called; the messages are then kept under
                // the null key.
                errors.add(name, e.getMessage());
            }
        }
        return !hasErrors();
    }

    @Override
    public Errors getErrors() {
        return errors;
    }

    @Override
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Override
    public void clearErrors() {
        errors.clear();
    }

    @Override
    public void showErrors() {
        setError(hasErrors() ? errors.getCombinedMessageWithName(name) : null);
    }
}
