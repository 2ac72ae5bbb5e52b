/*
 * Static helpers that walk an Android view tree depth-first and act on each ValidatorView leaf.
 * validate runs every leaf at a priority and ANDs the results. showErrors either hands each leaf
 * its own messages from an Errors object, or tells leaves to show what they already hold. In both
 * cases the first erroring field in layout order takes focus. hasErrors stops at the first leaf
 * that reports errors.
 */
package com.fensator.validator;

import android.support.annotation.IntDef;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fensator.validator.errors.Errors;
import com.fensator.validator.widget.ValidatorView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

public class Validator {

    /**
     * Passed as the priority when validate is called without one.
     */
    public static final int PRIORITY_ALL = Integer.MAX_VALUE;
    public static final int TOAST = 0;
    public static final int SNACK = 1;

    @IntDef({TOAST, SNACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayMode {}

    private Validator() {
    }

    public static boolean validate(View view) {
        return validate(view, PRIORITY_ALL);
    }

    /**
     * Recurses into every ViewGroup child. A view that is neither a group nor a ValidatorView
     * counts as valid, and a view that is both is only traversed as a group.
     */
    public static boolean validate(View view, int priority) {
        boolean valid = true;
        if (view instanceof ViewGroup) {
            for( int i = 0; i < ((ViewGroup) view).getChildCount(); i++ ) {
                View child = ((ViewGroup) view).getChildAt(i);
                // The child is validated before the flag is checked, so every later child still
                // runs after one fails, and valid can only go from true to false.
                boolean childValid = validate(child, priority);
                if (valid) {
                    valid = childValid;
                }
            }
        } else if (view instanceof ValidatorView) {
            valid = ((ValidatorView) view).validate(priority);
        }
        return valid;
    }

    public static void showErrors(View view, Errors errors) {
        showErrors(view, errors, TOAST);
    }

    public static void showErrors(View view, Errors errors, @DisplayMode int displayMode) {
        Set<String> fieldNames = errors.getFieldNamesWithErrors();
        // Each matched leaf removes its name from fieldNames, so the loop below shows a separate
        // message only for names that no leaf claimed.
        View focusView = showChildErrors(view, errors, null, fieldNames);
        for( String fieldName : fieldNames ) {
            showGeneralError(view, errors.getCombinedMessageWithName(fieldName), displayMode);
        }
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    private static View showChildErrors(View view, Errors errors, View focusView, Set<String> fieldNames) {
        if (view instanceof ViewGroup) {
            // Children are walked last to first, so the final focusView is the earliest erroring
            // leaf: with erroring children A then B, B is set first and then A overwrites it.
            for( int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i-- ) {
                View childView = ((ViewGroup) view).getChildAt(i);
                focusView = showChildErrors(childView, errors, focusView, fieldNames);
            }
        } else if (view instanceof ValidatorView) {
            ((ValidatorView) view).getErrors().clear();
            ((ValidatorView) view).getErrors().addAll(errors.getErrorsForName(((ValidatorView) view).getName()));
            if (((ValidatorView) view).hasErrors()) {
                focusView = view;
            }
            showViewErrors(view);
            fieldNames.remove(((ValidatorView) view).getName());
        }
        return focusView;
    }

    public static void showErrors(View view) {
        View focusView = showChildErrors(view, null);
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    /**
     * Uses the same reverse walk and focus rule as the other overload, but each leaf shows its own
     * stored errors.
     */
    private static View showChildErrors(View view, View focusView) {
        if (view instanceof ViewGroup) {
            for( int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i-- ) {
                View childView = ((ViewGroup) view).getChildAt(i);
                focusView = showChildErrors(childView, focusView);
            }
        } else {
            if (view instanceof ValidatorView && ((ValidatorView) view).hasErrors()) {
                focusView = view;
            }
            showViewErrors(view);
        }
        return focusView;
    }

    public static boolean hasErrors(View view) {
        return hasChildErrors(view, false);
    }

    private static boolean hasChildErrors(View view, boolean hasErrors) {
        if (view instanceof ViewGroup) {
            for( int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i-- ) {
                View childView = ((ViewGroup) view).getChildAt(i);
                hasErrors = hasChildErrors(childView, hasErrors);
                // Stops scanning siblings at the first erroring leaf, because the next leaf's
                // result would overwrite the flag.
                if (hasErrors) {
                    break;
                }
            }
        } else if (view instanceof ValidatorView) {
            hasErrors = ((ValidatorView) view).hasErrors();
        }
        return hasErrors;
    }

    private static void showViewErrors(View view) {
        if (view instanceof ValidatorView) {
            ((ValidatorView) view).showErrors();
        }
    }

    /**
     * Any other mode shows nothing; snackbars stay up briefly and toasts stay longer.
     */
    private static void showGeneralError(View view, String error, @DisplayMode int displayMode) {
        if (displayMode == SNACK) {
            Snackbar.make(view, error, Snackbar.LENGTH_SHORT).show();
        } else if (displayMode == TOAST) {
            Toast.makeText(view.getContext(), error, Toast.LENGTH_LONG).show();
        }

    }
}
