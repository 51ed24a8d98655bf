/*
 * Throws IllegalStateException with the given message when a required state is false.
 */
package com.pspdfkit.internal;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
