/*
 * Robolectric tests of the Validator entry points on a small form of three named fields, each with
 * one rule, with the postcode field nested two layouts deep beside a plain View. They check that
 * validation reaches nested fields and that the priority limit skips rules. They also check that
 * showErrors puts each field's messages on that field and moves focus to a field. Finally, they
 * check that given errors for names with no field go to a Toast or a Snackbar.
 */
package com.fensator.validator;

import android.app.Activity;
import android.content.res.Resources;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensator.validator.errors.Errors;
import com.fensator.validator.rules.MinLengthRule;
import com.fensator.validator.rules.PhoneRule;
import com.fensator.validator.rules.PostcodeRule;
import com.fensator.validator.rules.Rule;
import com.fensator.validator.widget.ValidatorEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    /** An Activity on a device that reports a navigation bar. */
    public static class NavigationBarActivity extends Activity {
        /**
         * Built once on first use and then reused, so every getResources call on this activity
         * returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                final int showNavigationBar = base.getIdentifier("config_showNavigationBar", "bool", "android");
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Reports the system config_showNavigationBar flag as true whatever the
                        // device says, so code that reads it sees a navigation bar; every other
                        // boolean comes from the real resources.
                        return id == showNavigationBar || super.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    private Activity activity;
    private LinearLayout form;
    private ValidatorEditText email;
    private ValidatorEditText postcode;
    private ValidatorEditText phone;

    @Before
    public void setUp() {
        ActivityController<NavigationBarActivity> controller = Robolectric.buildActivity(NavigationBarActivity.class);
        activity = controller.get();
        // Set before controller.setup so the activity is created with an AppCompat theme, which
        // the Snackbar test relies on.
        activity.setTheme(R.style.Theme_AppCompat);
        controller.setup();

        // Starting values: "a@b" has 3 characters and fails the minimum of 5, "1" fails the
        // postcode pattern, and the phone number passes.
        email = field("email", "a@b", new MinLengthRule(5).setErrorMessage("Too short"));
        postcode = field("postcode", "1", new PostcodeRule().setErrorMessage("Wrong postcode").setPriority(1));
        phone = field("phone", "+123456789", new PhoneRule());
        LinearLayout inner = new LinearLayout(activity);
        inner.addView(postcode);
        LinearLayout group = new LinearLayout(activity);
        group.addView(new View(activity));
        group.addView(inner);
        form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(email);
        form.addView(group);
        form.addView(phone);
        activity.setContentView(form);
        // Runs pending main-looper work so that layout settles before each test.
        shadowOf(getMainLooper()).idle();
    }

    private ValidatorEditText field(String name, String text, Rule rule) {
        ValidatorEditText field = new ValidatorEditText(activity);
        field.setName(name);
        field.setText(text);
        field.addRule(rule);
        return field;
    }

    @Test
    public void validateChecksEveryFieldUpToThePriority() {
        // With no limit every rule runs, so email and postcode fail while phone passes.
        assertFalse(Validator.validate(form));
        assertTrue(email.hasErrors());
        assertTrue(postcode.hasErrors());
        assertFalse(phone.hasErrors());

        // Limit 0 skips the postcode rule at priority 1, so postcode has no errors left from the
        // last run, yet email still fails. Once email has 6 characters, only the full run fails.
        assertFalse(Validator.validate(form, 0));
        assertFalse(postcode.hasErrors());
        email.setText("a@b.pl");
        assertTrue(Validator.validate(form, 0));
        assertFalse(Validator.validate(form));
    }

    @Test
    public void showErrorsShowsEachFieldsOwnErrors() {
        email.setText("a@b.pl");
        Validator.validate(form);
        Validator.showErrors(form);
        assertNull(email.getError());
        assertEquals("Wrong postcode", postcode.getError().toString());
        // With only postcode failing, focus goes to it. Once email fails too, the test expects
        // focus on email, the earlier field in the layout.
        assertTrue(postcode.isFocused());

        email.setText("a");
        Validator.validate(form);
        Validator.showErrors(form);
        assertEquals("Too short", email.getError().toString());
        assertTrue(email.isFocused());
    }

    @Test
    public void showErrorsGivenShowsThemOnFieldsAndAsToast() {
        Validator.validate(form);
        // Given errors: two postcode messages that get joined by a newline, one for phone, and
        // "server", which names no field and so appears as a Toast, long by default.
        Errors errors = new Errors()
                .add("postcode", "Taken")
                .add("phone", "Unknown")
                .add("postcode", "Closed")
                .add("server", "Down");
        Validator.showErrors(form, errors);

        // Email failed the validate call above yet has no errors now, so the given errors replace
        // the fields' own.
        assertFalse(email.hasErrors());
        assertNull(email.getError());
        assertEquals("Taken\nClosed", postcode.getError().toString());
        assertEquals("Unknown", phone.getError().toString());
        assertTrue(postcode.isFocused());
        assertEquals("Down", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        Validator.showErrors(form, new Errors().add("server", "Busy"), Validator.TOAST, Validator.LENGTH_SHORT);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void showErrorsGivenShowsSnackbarForTheDuration() {
        // Translucent navigation together with the reported navigation bar is the case where the
        // test expects the Snackbar raised by the bar's height.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Validator.showErrors(form, new Errors().add("server", "Down"), Validator.SNACK, Validator.LENGTH_SHORT);
        shadowOf(getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Down", text.getText().toString());
        int navigationBarHeight = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        assertTrue(navigationBarHeight > 0);
        assertEquals(navigationBarHeight, ((FrameLayout.LayoutParams) ((View) text.getParent()).getLayoutParams()).bottomMargin);
        // A short Snackbar is gone after 5 seconds, while an indefinite one still shows after 30.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(activity.findViewById(android.support.design.R.id.snackbar_text));

        Validator.showErrors(form, new Errors().add("server", "Down"), Validator.SNACK, Validator.LENGTH_INDEFINITE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Down", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void hasErrorsTellsWhetherAnyFieldHasErrors() {
        // Fields only hold errors after validate, so an invalid form that hasn't been validated
        // reports none.
        assertFalse(Validator.hasErrors(form));
        Validator.validate(form);
        assertTrue(Validator.hasErrors(form));
        email.setText("a@b.pl");
        postcode.setText("12-123");
        Validator.validate(form);
        assertFalse(Validator.hasErrors(form));
    }
}
