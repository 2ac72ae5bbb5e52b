package com.fensator.validator.widget;

import android.support.annotation.NonNull;

import com.fensator.validator.errors.Errors;
import com.fensator.validator.rules.Rule;

import java.util.Set;

/**
 * Represents a custom validator view, that will contain
 * validation {@link Rule}s. Only validate when the {@link #validate(int)} method
 * is called; values from the (view/model) will be used.
 */
public interface ValidatorView {

	/**
	 * Defines the field name value, used for identify the value
	 * when results are displayed
	 */
	void setName(String name);
	
	/**
	 * @return the current field name
	 */
	String getName();
	
	/**
	 * Adds validation rules, as many as needed; rules
	 * are invoked by priority on {@link #validate(int)}
	 */
	void addRule(@NonNull Rule rule, Rule... moreRules);

	/**
	 * @return all validation rules added to the field
	 */
	Set<Rule> getRules();
	
	/**
	 * Validates rules until all rules or a rule with higher priority
	 * is reached
	 */
	boolean validate(int priority);
	
	/**
	 * Validator.showErrors clears and refills the object returned here, then calls showErrors.
	 * Changes made to it must reach what this view displays.
	 */
	Errors getErrors();
	/**
	 * Validator.hasErrors uses this for each ValidatorView and reports true if any of them returns
	 * true.
	 */
	boolean hasErrors();
	
	/**
	 * Clears validation errors
	 */
	void clearErrors();
	/**
	 * Displays the validation errors
	 */
	void showErrors();
}
