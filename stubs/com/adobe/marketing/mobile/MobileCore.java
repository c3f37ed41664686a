/*
 * Small replacement for Adobe Mobile Core, which no registry serves: it keeps the push identifier
 * that it is given.
 */
package com.adobe.marketing.mobile;

public final class MobileCore {

    private static String pushIdentifier;

    private MobileCore() {
    }

    /**
     * This stub only stores the identifier in a field, unlike Adobe Mobile Core, which passes it
     * on to its extensions.
     */
    public static void setPushIdentifier(String identifier) {
        pushIdentifier = identifier;
    }
}
