package com.hp.systinet.platform.lifecycle.validation;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * Localization for the lifecycle module.
 */
public final class L10nLifecycle extends L10n {
    /** serial version UID. */
    private static final long serialVersionUID = 2908741826830973127L;

    /** Name of resource bundle. */
    private static final String BUNDLE_NAME = L10nLifecycle.class.getPackage().getName() + '.' + "lifecyclevalmessages";

    /**
     * Creates new L10n object for specified key.
     *
     * @param key the key
     */
    public L10nLifecycle(final String key) {
        super(key);
    }

    /**
     * Creates new L10n object for specified key.
     *
     * @param key the key
     * @param arguments the message arguments
     */
    public L10nLifecycle(final String key, final Object[] arguments) {
        super(key, arguments);
    }

    /**
     * Get resource bundle for locale.
     *
     * @param locale locale
     * @return resource bundle
     */
    protected ResourceBundle getBundle(final Locale locale) {
        // The bundle base name is this class's package plus "lifecyclevalmessages", so the
        // properties files must sit in this package. Locale fallback follows the standard
        // ResourceBundle lookup rules.
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

}
