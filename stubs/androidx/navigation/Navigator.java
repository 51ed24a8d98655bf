// Stand-in for AndroidX Navigation's Navigator, which the registries here do not serve: only its Extras type.
package androidx.navigation;

/**
 * Not generic, unlike the library's Navigator.
 */
public abstract class Navigator {
    public interface Extras {
    }
}
