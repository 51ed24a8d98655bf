/*
 * Static holders for shared services, each created once when the class loads. Analytics hands out
 * Event builders that collect key-value pairs and log them as one line.
 */
package com.pspdfkit.internal;

import android.util.Log;

import com.pspdfkit.annotations.AnnotationType;

import model.Annotation;

/**
 * Process-wide services of the toolbars: analytics, feature flags and the copy policy.
 */
public final class Internals {
    private static final Analytics analytics = new Analytics();
    private static final FeatureFlags featureFlags = new FeatureFlags();
    private static final AnnotationCopyPolicy copyPolicy = new AnnotationCopyPolicy();

    private Internals() {
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    public static FeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    public static AnnotationCopyPolicy getAnnotationCopyPolicy() {
        return copyPolicy;
    }

    /** Logs each event through {@link Log}, with the tag {@link #TAG}. */
    public static final class Analytics {
        public static final String TAG = "Analytics";

        public Event event(String name) {
            return new Event(name);
        }
    }

    public static final class Event {
        private final StringBuilder text;

        Event(String name) {
            text = new StringBuilder(name);
        }

        public Event addString(String key, String value) {
            // Each pair is appended as a space followed by key=value; for example, an event named
            // share with type NOTE logs "share type=NOTE".
            text.append(' ').append(key).append('=').append(value);
            return this;
        }

        public void send() {
            // Logs at info level; sending the same event twice logs the same line twice.
            Log.i(Analytics.TAG, text.toString());
        }
    }

    public static final class AnnotationCopyPolicy {
        /** Files and sounds carry data that the paste manager does not copy. */
        public boolean canCopy(Annotation annotation) {
            // A stamp can be copied; a file or a sound cannot.
            return annotation.getType() != AnnotationType.FILE && annotation.getType() != AnnotationType.SOUND;
        }
    }
}
