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
	 * General errors, those whose field name matches no ValidatorView, are shown with a Toast for
	 * TOAST and a Snackbar for SNACK.
	 */
	public static final int TOAST = 0;
	public static final int SNACK = 1;
	
	/**
	 * Source retention means only lint checks DisplayMode values; any int compiles through a cast,
	 * and showGeneralError shows nothing for values other than TOAST and SNACK.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({TOAST, SNACK})
	public @interface DisplayMode {}
	
	public static final int PRIORITY_ALL = Integer.MAX_VALUE;
	
	private Validator() {
	}
	
	/**
	 * Validates the given view and every child recursively;
	 * @param view top view to start the validation, can be a {@link ValidatorView} or a {@link ViewGroup} containing {@link ValidatorView}, no errors will be displayed
	 * @return true if there's not validation error
	 */
	public static boolean validate(View view) {
		return validate(view, PRIORITY_ALL);
	}

	/**
	 * Validates the given view and every child recursively using the priority level;
	 * @param view top view to start the validation, can be a {@link ValidatorView} or a {@link ViewGroup} containing {@link ValidatorView}, no errors will be displayed
	 * @param priority priority lower or equal to the one set will be performed when validation the view
	 * @return true if there's not validation error
	 */
	public static boolean validate(View view, int priority) {
		boolean validated = true;
		
		if(view instanceof ViewGroup) {
			for(int i=0; i<((ViewGroup)view).getChildCount(); i++) {
				// Every child is validated even after one fails, so each field runs its rules. The
				// result only ever goes from true to false. An empty group or a plain view yields
				// true.
				boolean validView = validate(((ViewGroup)view).getChildAt(i), priority);
				if(validated) {
					validated = validView;
				}
			}
		}
		else if(view instanceof ValidatorView) {
			validated = ((ValidatorView)view).validate(priority);
		}
		
		return validated;
	}

	/**
	 * Shows validation errors; will also try to set the focus to some {@link ValidatorView};
	 * @param view top view to start the validation errors display, can be a {@link ValidatorView} 
	 * or a {@link ViewGroup} containing {@link ValidatorView}, general errors are displayed using {@link Toast}
	 * @param errors validation errors to display
	 */
	public static void showErrors(View view, Errors errors) {
		showErrors(view, errors, Validator.TOAST);
	}
	
	/**
	 * Shows validation errors; will also try to set the focus to some {@link ValidatorView};
	 * @param view top view to start the validation errors display, can be a {@link ValidatorView} 
	 * or a {@link ViewGroup} containing {@link ValidatorView}
	 * @param errors validation errors to display
	 * @param generalErrorDisplayMode how to display general errors
	 */
	public static void showErrors(View view, Errors errors, @DisplayMode int generalErrorDisplayMode) {
		// showChildErrors removes names from this set as matching views are found. Whatever
		// remains has no view and is shown as a general error below.
		Set<String> fieldNames = errors.getFieldNamesWithErrors();

		// Returns the earliest ValidatorView with errors in depth-first child order, or null if the
		// tree holds none.
		View focus = showChildErrors(view, errors, null, fieldNames);
		
		for(String fieldName : fieldNames) {
			showGeneralError(view, errors.getCombinedMessageWithName(fieldName), generalErrorDisplayMode);
		}
		
		if(focus != null) {
			focus.requestFocus();
		}
	}
	
	private static View showChildErrors(View view, Errors errors, View lastViewWithErrors, Set<String> fieldNames) {
		if(view instanceof ViewGroup) {
			// Children are walked last to first, so the earliest view overwrites later ones as the
			// focus target. A ValidatorView becomes the target only if it received errors.
			for(int i=((ViewGroup)view).getChildCount()-1; i>=0; i--) {
				View child = ((ViewGroup)view).getChildAt(i);
				
				lastViewWithErrors = showChildErrors(child, errors, lastViewWithErrors, fieldNames);
			}
		}
		else if(view instanceof ValidatorView) {
			((ValidatorView)view).getErrors().clear();
			((ValidatorView)view).getErrors().addAll(errors.getErrorsForName(((ValidatorView)view).getName()));
			
			showViewErrors(view);
			
			fieldNames.remove(((ValidatorView)view).getName());
			
			if(((ValidatorView)view).hasErrors()) {
				lastViewWithErrors = view;
			}
		}
		
		return lastViewWithErrors;
	}
	
	/**
	 * Shows validation errors; will also try to set the focus to some {@link ValidatorView}
	 * as a result of {@link #validate(View)};
	 * @param view top view to start the validation errors display, can be a {@link ValidatorView} 
	 * or a {@link ViewGroup} containing {@link ValidatorView}
	 */
	public static void showErrors(View view) {
		View focus = showChildErrors(view, null);
		
		if(focus != null) {
			focus.requestFocus();
		}
	}

	private static View showChildErrors(View view, View lastViewWithErrors) {
		if(view instanceof ViewGroup) {
			for(int i=((ViewGroup)view).getChildCount()-1; i>=0; i--) {
				View child = ((ViewGroup)view).getChildAt(i);
				
				lastViewWithErrors = showChildErrors(child, lastViewWithErrors);
			}
		}
		else {
			showViewErrors(view);
			
			if(view instanceof ValidatorView && ((ValidatorView)view).hasErrors()) {
				lastViewWithErrors = view;
			}
		}
		
		return lastViewWithErrors;
	}
	
	/**
	 * Checks if the last validation (if any) failed for the given view and every child, if a {@link ViewGroup};
	 * @param view top view to check, can be a {@link ValidatorView} or a {@link ViewGroup} containing {@link ValidatorView}
	 * @return false if there's no error at all; will also return false if the validation was never called
	 */
	public static boolean hasErrors(View view) {
		return hasChildErrors(view, false);
	}
	
	/**
	 * Stops at the first child with errors. A leaf that is not a ValidatorView returns the flag
	 * passed in, which is false at every call. An empty group returns false.
	 */
	private static boolean hasChildErrors(View view, boolean hasErrors) {
		if(view instanceof ViewGroup) {
			for(int i=((ViewGroup)view).getChildCount()-1; i>=0; i--) {
				View child = ((ViewGroup)view).getChildAt(i);
				
				if(hasChildErrors(child, hasErrors)) {
					hasErrors = true;
					break;
				}
			}
		}
		else {
			if(view instanceof ValidatorView) {
				hasErrors = ((ValidatorView)view).hasErrors();
			}
		}
		
		return hasErrors;
	}
	
	private static void showViewErrors(View view) {
		if(view instanceof ValidatorView) {
			((ValidatorView)view).showErrors();
		}
	}
	
	private static void showGeneralError(View view, String message, @DisplayMode int displayMode) {
		if(displayMode == SNACK) {
			// Snackbar.make searches up from view for a parent to attach to.
			Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
		}
		else if(displayMode == TOAST) {
			Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
		}
	}
}
