/*
 * Stand-in for Flutter's MethodCall (the host program, which no registry serves): a method name
 * and its arguments.
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {

    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The entry key of a map argument, or null when there is no such entry. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        // Non-Map arguments give null; Flutter reads JSONObject and throws otherwise.
        return null;
    }
}
