// Stand-in for the window extensions' WindowLayoutComponent: only its type is used.
package androidx.window.extensions.layout;

/**
 * Declares nothing here; the library's interface has listener methods.
 */
public interface WindowLayoutComponent {
}
