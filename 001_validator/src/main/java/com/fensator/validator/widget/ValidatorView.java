package com.fensator.validator.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.fensator.validator.errors.Errors;
import com.fensator.validator.rules.Rule;

import java.util.Set;

/**
 * Layouts or Views that implements this interface allow for display validation errors by
 * {@link com.fensator.validator.Validator#showErrors(android.view.View)} calling.
 */

public interface ValidatorView {

    /**
     * Validator.showErrors matches this name against the field names in Errors. Fields with no
     * view of that name are shown as general messages.
     */
    void setName(String name);
    String getName();

    /**
     * @see #addRules(Rule[])
     */
    void addRule(@NonNull Rule rule, Rule... rules);

    /**
     * @see #addRule(Rule, Rule...)
     */
    void addRules(@Size(min = 1) Rule[] rules);

    Set<Rule> getRules();

    /**
     * Validator passes PRIORITY_ALL here when the caller gives no limit.
     */
    boolean validate(int priority);

    Errors getErrors();

    boolean hasErrors();

    void clearErrors();

    void showErrors();
}
