package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the host server's localized message: a bundle key and its arguments.
 */
public abstract class L10n implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final List<Object> arguments = new ArrayList<Object>();

    protected L10n(String key) {
        this.key = key;
    }

    protected L10n(String key, Object[] arguments) {
        this(key);
        this.arguments.addAll(Arrays.asList(arguments));
    }

    /**
     * Appends the next message argument.
     */
    public L10n arg(Object argument) {
        arguments.add(argument);
        return this;
    }

    protected abstract ResourceBundle getBundle(Locale locale);

    public String getString() {
        return MessageFormat.format(getBundle(Locale.getDefault()).getString(key), arguments.toArray());
    }

    public String toString() {
        return getString();
    }
}
