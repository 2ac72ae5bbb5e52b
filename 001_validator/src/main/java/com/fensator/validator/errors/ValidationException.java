/*
 * Checked exception that a failing rule throws; ValidatorEditText records its message as an error.
 */
package com.fensator.validator.errors;

/**
 * Thrown by a rule whose check fails. Its message is the rule's error message.
 */

public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
