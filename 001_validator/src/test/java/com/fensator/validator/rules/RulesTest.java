/*
 * Robolectric tests of the rule classes, each run through a ValidatorEditText with no name set, so
 * messages are read back under the null name. passes validates with every priority. message
 * validates empty text, so length rules fail and their message can be compared. The tests cover
 * bounds, whole-text regex matching, equality, refused view types, message sources and priority
 * order.
 */
package com.fensator.validator.rules;

import android.content.Context;
import android.content.res.Configuration;

import com.fensator.validator.R;
import com.fensator.validator.Validator;
import com.fensator.validator.widget.ValidatorEditText;
import com.fensator.validator.widget.ValidatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ValidatorEditText field(String text, Rule... rules) {
        ValidatorEditText field = new ValidatorEditText(context);
        field.setText(text);
        field.addRules(rules);
        return field;
    }

    private boolean passes(Rule rule, String text) {
        return field(text, rule).validate(Validator.PRIORITY_ALL);
    }

    private String message(Rule rule) {
        ValidatorEditText field = field("", rule);
        field.validate(Validator.PRIORITY_ALL);
        return field.getErrors().getCombinedMessageWithName(null);
    }

    @Test
    public void lengthRules() {
        // Both length bounds are inclusive: 3 characters pass both min 3 and max 3.
        assertTrue(passes(new MinLengthRule(3), "abc"));
        assertFalse(passes(new MinLengthRule(3), "ab"));
        assertTrue(passes(new MaxLengthRule(3), "abc"));
        assertFalse(passes(new MaxLengthRule(3), "abcd"));
    }

    @Test
    public void regexRulesMatchTheWholeText() {
        assertTrue(passes(new PostcodeRule(), "12-123"));
        // A match found inside the text is not enough, and empty text fails unless the rule is
        // built with true.
        assertFalse(passes(new PostcodeRule(), "123-12"));
        assertFalse(passes(new PostcodeRule(), ""));
        assertTrue(passes(new PostcodeRule(true), ""));
        assertTrue(passes(new PhoneRule(), "+123456789"));
        assertFalse(passes(new PhoneRule(), "123 456 789"));
        assertFalse(passes(new PhoneRule(), ""));
        assertTrue(passes(new PhoneRule(true), ""));
        assertFalse(passes(new RegexRule("[0-9]+"), "12a"));
    }

    @Test
    public void equalsRulesCompareWithAFieldOrAValue() {
        // The comparison is case sensitive and uses the password field's current text.
        ValidatorEditText password = field("secret");
        assertTrue(passes(new EqualsRule(password), "secret"));
        assertFalse(passes(new EqualsRule(password), "Secret"));
        assertTrue(passes(new NotEqualsRule(password), "other"));
        assertFalse(passes(new NotEqualsRule(password), "secret"));
        assertTrue(passes(new EqualsRule("yes"), "yes"));
        assertFalse(passes(new NotEqualsRule("yes"), "yes"));
    }

    @Test
    public void rulesRefuseViewsTheyCannotRead() {
        // A proxy that implements only ValidatorView and answers null to every call stands for a
        // validator view that is not a TextView. Each rule must throw IllegalArgumentException for
        // it, and so must EqualsRule when the other view is that proxy.
        final ValidatorView notText = (ValidatorView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ValidatorView.class}, (proxy, method, args) -> null);
        assertThrows(IllegalArgumentException.class, () -> new MaxLengthRule(1).validate(notText));
        assertThrows(IllegalArgumentException.class, () -> new PhoneRule().validate(notText));
        assertThrows(IllegalArgumentException.class, () -> new EqualsRule("x").validate(notText));
        assertThrows(IllegalArgumentException.class, () -> new EqualsRule(notText).validate(field("x")));
    }

    @Test
    public void errorMessageAsTextFormatOrResource() throws Exception {
        assertEquals("Too short", message(new MinLengthRule(3).setErrorMessage("Too short")));
        // setErrorMessage with arguments formats them into the message, so %d with 3 gives "At
        // least 3".
        assertEquals("At least 3", message(new MinLengthRule(3).setErrorMessage("At least %d", 3)));

        Configuration french = new Configuration(context.getResources().getConfiguration());
        french.setLocale(Locale.FRENCH);
        // A context with a French configuration makes resource messages resolve in French.
        Rule.setContext(context.createConfigurationContext(french));
        assertEquals("Annuler", message(new MinLengthRule(3).setErrorMessage(android.R.string.cancel)));

        // Without a context set, the running Application's resources are used.
        Field cached = Rule.class.getDeclaredField("context");
        // The static context field is set to null by reflection to reach the fallback to the
        // Application's resources.
        cached.setAccessible(true);
        cached.set(null, null);
        assertEquals("Cancel", message(new MinLengthRule(3).setErrorMessage(android.R.string.cancel)));
        // Format arguments also apply to resource messages.
        assertEquals("Remove chip", message(new MinLengthRule(3)
                .setErrorMessage(R.string.mtrl_chip_close_icon_content_description, "chip")));
    }

    @Test
    public void rulesRunInPriorityOrderUpToTheLimit() {
        // Rules are added highest priority first, yet they run and report in ascending priority.
        ValidatorEditText field = field("a",
                new MaxLengthRule(0).setErrorMessage("second").setPriority(2),
                new MinLengthRule(2).setErrorMessage("first").setPriority(1));
        assertFalse(field.validate(Validator.PRIORITY_ALL));
        assertEquals("first\nsecond", field.getErrors().getCombinedMessageWithName(null));
        // Limit 1 stops before the priority 2 rule, and limit 0 runs neither rule, so the field
        // passes.
        assertFalse(field.validate(1));
        assertEquals("first", field.getErrors().getCombinedMessageWithName(null));
        assertTrue(field.validate(0));
    }
}
