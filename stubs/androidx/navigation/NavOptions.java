// Stand-in for AndroidX Navigation's NavOptions, which the registries here do not serve; it holds no options.
package androidx.navigation;

public class NavOptions {
}
