/*
 * Collects validation messages per field name, keeping both the order of fields and the order of
 * messages as they were added. A field calls add after each failed rule, and addAll merges one
 * Errors into another. The getters hand out copies or a joined string, so callers cannot change
 * the stored lists.
 */
package com.fensator.validator.errors;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validation error messages of a form by field name, in the order they were added.
 */

public class Errors {

    /**
     * A name gets its list with its first message and never holds an empty one, so an empty map
     * means there are no messages at all.
     */
    private final Map<String, List<String>> messagesByName = new LinkedHashMap<>();

    /**
     * @param fieldName name of the field, as given to {@link com.fensator.validator.widget.ValidatorView#setName(String)}
     * @param message   error message of the field
     * @return this, for chaining
     */
    public Errors add(String fieldName, String message) {
        List<String> messages = messagesByName.get(fieldName);
        if (messages == null) {
            messages = new ArrayList<>();
            messagesByName.put(fieldName, messages);
        }
        messages.add(message);
        return this;
    }

    /**
     * Goes through add for each message, so no list is shared between the two objects. Messages
     * for a name already present go after that name's own messages.
     */
    public void addAll(Errors errors) {
        for (Map.Entry<String, List<String>> entry : errors.messagesByName.entrySet()) {
            for (String message : entry.getValue()) {
                add(entry.getKey(), message);
            }
        }
    }

    public void clear() {
        messagesByName.clear();
    }

    public boolean isEmpty() {
        return messagesByName.isEmpty();
    }

    /**
     * @return a new set on each call, which the caller may change
     */
    public Set<String> getFieldNamesWithErrors() {
        return new LinkedHashSet<>(messagesByName.keySet());
    }

    /**
     * @return the errors of the field named {@code fieldName} only
     */
    public Errors getErrorsForName(String fieldName) {
        Errors errors = new Errors();
        List<String> messages = messagesByName.get(fieldName);
        if (messages != null) {
            // The list is copied, so changes to the returned Errors leave this one untouched. An
            // unknown name gives an empty Errors.
            errors.messagesByName.put(fieldName, new ArrayList<>(messages));
        }
        return errors;
    }

    /**
     * @return the messages of the field named {@code fieldName}, one per line; empty if it has none
     */
    public String getCombinedMessageWithName(String fieldName) {
        List<String> messages = messagesByName.get(fieldName);
        return messages == null ? "" : TextUtils.join("\n", messages);
    }
}
