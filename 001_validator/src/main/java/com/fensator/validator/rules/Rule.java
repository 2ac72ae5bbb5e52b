package com.fensator.validator.rules;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.fensator.validator.errors.ValidationException;
import com.fensator.validator.widget.ValidatorView;

import java.util.Comparator;

/**
 * Base class for the rules. Extends this class to add new rule.
 * @param <T> type of the concrete rule, returned by the setters for chaining.
 */

public abstract class Rule<T extends Rule<T>> {

    /**
     * Used until one of the setErrorMessage overloads replaces it.
     */
    @NonNull
    protected String message = "Field contains errors";
    /**
     * Defaults to 0.
     */
    private int priority;

    /**
     * Final so that checkInstance always runs before checkView for every rule.
     */
    public final void validate(ValidatorView view) throws ValidationException {
        checkInstance(view);
        checkView(view);
    }

    /**
     * Checks instance of {@code view}. It is called by {@link #validate(ValidatorView)} before {@link #checkView(ValidatorView)}.
     * If your rule can not be used in some {@link ValidatorView} as it hasn't all needed methods then you should throw {@link IllegalArgumentException} from this method.
     *
     * @param view view checked in validation
     * @throws IllegalArgumentException when {@code view} can not be checked by this rule
     * @see #checkView(ValidatorView)
     */
    protected abstract void checkInstance(ValidatorView view) throws IllegalArgumentException;

    /**
     * Called by {@link #validate(ValidatorView)} after {@link #checkInstance(ValidatorView)}.
     * Method shouldn't return any value. It should throw {@link ValidationException} instead on validation errors.
     *
     * @param view view checked in validation
     * @throws ValidationException when any of validation errors occurs
     * @see #checkInstance(ValidatorView)
     */
    protected abstract void checkView(ValidatorView view) throws ValidationException;

    /**
     * The unchecked cast holds only when T is the concrete subclass itself, as the type bound
     * intends.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public T setErrorMessage(@NonNull String errorMessage) {
        message = errorMessage;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public T setErrorMessage(@NonNull String errorMessage, Object... formatArgs) {
        // Uses the default locale, and throws IllegalFormatException when the arguments do not fit
        // the format.
        message = String.format(errorMessage, formatArgs);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public T setErrorMessage(@StringRes int errorMessage) {
        // Resolved once at call time through getContext, which may fail if no context can be
        // found.
        message = getContext().getResources().getString(errorMessage);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public T setErrorMessage(@StringRes int errorMessage, Object... formatArgs) {
        message = getContext().getResources().getString(errorMessage, formatArgs);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public T setPriority(int priority) {
        this.priority = priority;
        return (T) this;
    }

    public int getPriority() {
        return priority;
    }

    @Nullable
    private static Context context;

    /**
     * Without setContext, the current Application is looked up by reflection on ActivityThread.
     * Any failure there becomes IllegalArgumentException, and the result is cached in the static
     * field.
     */
    @NonNull
    private static Context getContext() {
        if (context == null) {
            try {
                context = (Application) Class
                        .forName("android.app.ActivityThread")
                        .getMethod("currentApplication")
                        .invoke(null, (Object[]) null);
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot find Application context. Please call Rule.setConext(Context) before");
            }
        }
        return context;
    }

    /**
     * Sets ctx to be used in getting resources objects. Call this method in {@link Application#onCreate()} for example.
     *
     * @param ctx always not {@code null} context; overrides the default system context
     */
    public static void setContext(@NonNull Context ctx) {
        // A context set here is used for all rules, and the reflection lookup is skipped.
        context = ctx;
    }

    public static class PriorityComparator implements Comparator<Rule> {

        @Override
        public int compare(Rule lhs, Rule rhs) {
            // Equal priorities fall back to hashCode, so distinct rules compare as 0 only when
            // their hash codes also match.
            if (lhs.priority != rhs.priority) {
                return compareInt(lhs.priority, rhs.priority);
            } else {
                return compareInt(lhs.hashCode(), rhs.hashCode());
            }
        }

        /**
         * Same result as Integer.compare, without the overflow that subtraction could cause.
         */
        public static int compareInt(int x, int y) {
            return (x < y) ? -1 : ((x == y) ? 0 : 1);
        }


    }
}
