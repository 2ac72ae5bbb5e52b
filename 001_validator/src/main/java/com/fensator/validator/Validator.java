package com.fensator.validator;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fensator.validator.errors.Errors;
import com.fensator.validator.widget.ValidatorView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

/**
 * Class used to validate and display form validation errors.
 */
@SuppressWarnings("WeakerAccess")
public class Validator {

    public static final String TAG = Validator.class.getSimpleName();

    /**
     * Largest int value; validate(View) passes it as maxPriority so that no rule priority is above
     * the limit.
     */
    public static final int PRIORITY_ALL = Integer.MAX_VALUE;
    /**
     * Display errors using toast notification.
     */
    public static final int TOAST = 0;
    /**
     * Display errors using snackbar notification.
     */
    public static final int SNACK = 1;
    /**
     * Display errors for short duration.
     */
    public static final int LENGTH_SHORT = 0;
    /**
     * Display errors for long duration.
     */
    public static final int LENGTH_LONG = 1;
    /**
     * Display errors till user dismiss it. In case of toast notification its like LENGTH_LONG. Applies only to snack notifications.
     */
    public static final int LENGTH_INDEFINITE = 2;

    //Inhibit
    private Validator() {
    }

    /**
     * Validates all views inside {@code rootView} up to all levels of hierarchy and returns true if all views are correct. This method doesn't show errors just validates views.
     *
     * @param rootView root view to validate
     * @return {@code true} if all views has no errors, {@code false} otherwise
     */
    public static boolean validate(View rootView) {
        return validate(rootView, PRIORITY_ALL);
    }

    /**
     * Validates all views inside {@code rootView} up to all levels of hierarchy and returns true if all views are correct. This method doesn't show errors just validates views.
     * The given priority is passed to each {@link ValidatorView#validate(int)}.
     *
     * @param rootView    root view to validate
     * @param maxPriority max priority to be checked
     * @return {@code true} if all views has no errors, {@code false} otherwise
     */
    public static boolean validate(View rootView, int maxPriority) {
        // Starts true, so a plain view, or a group with no children, counts as valid.
        boolean validated = true;
        // A ValidatorView is validated as a whole, and its own children are not walked.
        if (rootView instanceof ValidatorView) {
            validated = ((ValidatorView) rootView).validate(maxPriority);
        } else if (rootView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                // Every child is validated even after a failure, so each view runs its own check;
                // the result can only go from true to false.
                boolean childValidated = validate(((ViewGroup) rootView).getChildAt(i), maxPriority);
                if (validated) {
                    validated = childValidated;
                }
            }
        }
        return validated;
    }

    /**
     * @param errors errors to show
     * @see #showErrors(View, Errors, int)
     */
    public static void showErrors(View rootView, Errors errors) {
        showErrors(rootView, errors, TOAST, LENGTH_LONG);
    }

    /**
     * Shows all errors inside {@code rootView} up to all levels of hierarchy.
     * Errors of fields that have no matching {@link ValidatorView} will be displayed as toast or snackbar depending on {@code otherErrorDisplayMode}.
     * If any of view has error, then this view will get focus.
     *
     * @param rootView              root view to show errors
     * @param errors                errors to show
     * @param otherErrorDisplayMode controls how general error will be displayed. {@link #TOAST} and {@link #SNACK} options are available
     */
    public static void showErrors(View rootView, Errors errors, @DisplayMode int otherErrorDisplayMode) {
        showErrors(rootView, errors, otherErrorDisplayMode, LENGTH_LONG);
    }

    /**
     * @param otherErrorDisplayDuration controls how long general errors will be displayed. {@link #LENGTH_SHORT}, {@link #LENGTH_LONG}
     *                                  and {@link #LENGTH_INDEFINITE} are available; other values are passed to the snackbar as they are.
     * @see #showErrors(View, Errors, int)
     */
    public static void showErrors(View rootView, Errors errors, @DisplayMode int otherErrorDisplayMode, @Duration int otherErrorDisplayDuration) {
        // showChildErrors removes each name it finds on a view from this set. The names left over
        // have no matching view and are shown as general messages.
        Set<String> remainingFieldNamesToShowErrors = errors.getFieldNamesWithErrors();
        // Focus is requested only after the general messages are shown.
        View fieldThatGetFocus = showChildErrors(rootView, errors, null, remainingFieldNamesToShowErrors);
        // One toast or snackbar is shown for each unmatched field name.
        for (String fieldName : remainingFieldNamesToShowErrors) {
            showGeneralError(rootView, errors.getCombinedMessageWithName(fieldName), otherErrorDisplayMode, otherErrorDisplayDuration);
        }
        if (fieldThatGetFocus != null) {
            fieldThatGetFocus.requestFocus();
        }
    }

    /**
     * Children are walked last to first, and every view with errors overwrites result. The view
     * returned is therefore the earliest one in layout order that has errors, or the caller's
     * value if none has.
     */
    private static View showChildErrors(View rootView, Errors errors, View fieldThatGetFocus, Set<String> remainingFieldNamesToShowErrors) {
        View result = fieldThatGetFocus;
        // The view's errors are replaced by the errors for its own name, so errors from earlier
        // calls are dropped.
        if (rootView instanceof ValidatorView) {
            ((ValidatorView) rootView).getErrors().clear();
            ((ValidatorView) rootView).getErrors().addAll(errors.getErrorsForName(((ValidatorView) rootView).getName()));
            if (((ValidatorView) rootView).hasErrors()) {
                result = rootView;
            }
            showViewErrors((ValidatorView) rootView);
            // If several views share a name, each one gets the errors, and the name is removed
            // only once.
            remainingFieldNamesToShowErrors.remove(((ValidatorView) rootView).getName());
        } else if (rootView instanceof ViewGroup) {
            for (int i = ((ViewGroup) rootView).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) rootView).getChildAt(i);
                result = showChildErrors(child, errors, result, remainingFieldNamesToShowErrors);
            }
        }
        return result;
    }

    /**
     * Shows all errors inside {@code rootView} up to all levels of hierarchy.
     * Views that don't implement {@link ValidatorView} are skipped, but children of {@link ViewGroup}s are checked.
     * If any of view has error, then this view will get focus.
     *
     * @param rootView root view to show errors
     */
    public static void showErrors(View rootView) {
        // Unlike the overload taking Errors, this shows what each view already holds and leaves
        // the errors unchanged.
        View v = showChildErrors(rootView, null);
        if (v != null) {
            v.requestFocus();
        }
    }

    /**
     * Same last-to-first walk, so the earliest view with errors gets focus.
     */
    private static View showChildErrors(View rootView, View fieldThatGetFocus) {
        View result = fieldThatGetFocus;
        if (rootView instanceof ValidatorView) {
            if (((ValidatorView) rootView).hasErrors()) {
                result = rootView;
            }
            showViewErrors((ValidatorView) rootView);
        } else if (rootView instanceof ViewGroup) {
            for (int i = ((ViewGroup) rootView).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) rootView).getChildAt(i);
                result = showChildErrors(child, result);
            }
        }
        return result;
    }

    /**
     * Checks if any view up to all levels of hierarchy has errors.
     *
     * @param rootView root view to check errors
     * @return {@code true} if any {@link ValidatorView} has errors, {@code false} otherwise
     */
    public static boolean hasErrors(View rootView) {
        return hasChildErrors(rootView, false);
    }

    /**
     * hasErrors carries the running result between siblings; the walk stops at the first view
     * found with errors.
     */
    private static boolean hasChildErrors(View rootView, boolean hasErrors) {
        boolean result = hasErrors;
        if (rootView instanceof ValidatorView) {
            result = ((ValidatorView) rootView).hasErrors();
        } else if (rootView instanceof ViewGroup) {
            for (int i = ((ViewGroup) rootView).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) rootView).getChildAt(i);
                result = hasChildErrors(child, result);
                if (result) {
                    return true;
                }
            }
        }
        return result;
    }

    private static void showViewErrors(ValidatorView view) {
        view.showErrors();
    }

    /**
     * A mode other than TOAST or SNACK shows nothing.
     */
    private static void showGeneralError(View parent, String errorMessage, @DisplayMode int otherErrorDisplayMode, @Duration int otherErrorDisplayDuration) {
        if (otherErrorDisplayMode == SNACK) {
            showSnackbar(parent, errorMessage, getSnackDuration(otherErrorDisplayDuration));
        } else if (otherErrorDisplayMode == TOAST) {
            Toast.makeText(parent.getContext(), errorMessage, getToastDuration(otherErrorDisplayDuration)).show();
        }
    }

    private static void showSnackbar(View parent, String errorMessage, int duration) {
        Snackbar snackbar = Snackbar.make(parent, errorMessage, duration);
        // With a translucent navigation bar the window draws under the bar, so the snackbar
        // content gets a bottom margin the height of the bar. The casts require the snackbar view
        // to be a FrameLayout whose first child has FrameLayout.LayoutParams.
        if (isTranslucentNavigationBar(parent)) {
            FrameLayout snackBarView = (FrameLayout) snackbar.getView();
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) snackBarView.getChildAt(0).getLayoutParams();

            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + getNavigationBarHeight(parent));
            snackBarView.getChildAt(0).setLayoutParams(params);
        }
        snackbar.show();
    }

    private static int getNavigationBarHeight(View parent) {
        Resources resources = parent.getContext().getResources();
        // getIdentifier returns 0 for a resource that does not exist. The method also returns 0
        // when the device reports no navigation bar.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (hasNavBar(resources) && id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    private static boolean hasNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    private static boolean isTranslucentNavigationBar(final View parent) {
        Context context = parent.getContext();
        // An Activity is itself a ContextWrapper; only one other wrapper layer is removed before
        // the Activity check.
        if (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = winParams.flags;
            // FLAG_TRANSLUCENT_NAVIGATION exists only from KITKAT, so earlier versions always give
            // false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    (bits & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        return false;
    }

    /**
     * Unknown values pass through unchanged, so a Snackbar duration such as milliseconds can be
     * given directly.
     */
    private static int getSnackDuration(@Duration int otherErrorDisplayDuration) {
        switch (otherErrorDisplayDuration) {
            case LENGTH_SHORT:
                return Snackbar.LENGTH_SHORT;
            case LENGTH_LONG:
                return Snackbar.LENGTH_LONG;
            case LENGTH_INDEFINITE:
                return Snackbar.LENGTH_INDEFINITE;
            default:
                return otherErrorDisplayDuration;
        }
    }

    /**
     * A toast has only short and long durations, so LENGTH_INDEFINITE and any other value become
     * long.
     */
    private static int getToastDuration(@Duration int otherErrorDisplayDuration) {
        switch (otherErrorDisplayDuration) {
            case LENGTH_SHORT:
                return Toast.LENGTH_SHORT;
            default:
                return Toast.LENGTH_LONG;
        }
    }

    /**
     * @see #TOAST
     * @see #SNACK
     */
    @SuppressWarnings("WeakerAccess")
    @IntDef({TOAST, SNACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayMode {
    }

    /**
     * @see #LENGTH_SHORT
     * @see #LENGTH_LONG
     * @see #LENGTH_INDEFINITE
     */
    @SuppressWarnings("WeakerAccess")
    @IntDef({LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }
}
