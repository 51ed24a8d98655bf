// Stand-in for AndroidX Navigation's NavController, which the registries here do not serve: it keeps the ids
// that it is navigated to, as a back stack, and says which is current. It shows no destination.
package androidx.navigation;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;

public class NavController {
    private final ArrayDeque<Integer> backStack = new ArrayDeque<>();

    public void navigate(int resId, @Nullable Bundle args, @Nullable NavOptions navOptions,
            @Nullable Navigator.Extras navigatorExtras) {
        // Arguments, options and extras are ignored; the library throws on unknown ids.
        backStack.push(resId);
    }

    /** The id last navigated to, or null before any navigation. */
    @Nullable
    public Integer getCurrentDestinationId() {
        return backStack.peek();
    }
}
