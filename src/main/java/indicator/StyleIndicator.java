/*
 * A plain mutable holder with no checks and no defaults other than null.
 */
package indicator;

import androidx.annotation.Nullable;

/** The colour and thickness that a tool item shows under its icon; null when it shows none. */
public final class StyleIndicator {
    @Nullable public Integer color;
    @Nullable public Float thickness;
}
