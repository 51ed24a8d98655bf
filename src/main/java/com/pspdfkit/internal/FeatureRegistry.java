/*
 * Holds the one FeatureChecker that the process shares, created when the class loads.
 */
package com.pspdfkit.internal;

public final class FeatureRegistry {
    private static final FeatureChecker checker = new FeatureChecker();

    private FeatureRegistry() {
    }

    public static FeatureChecker getChecker() {
        return checker;
    }
}
