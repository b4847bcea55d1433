/*
 * Marker interface with no methods, implemented by the app's WebView.
 */
package cz.dorvezo.widget;

public interface WebViewLifecycle {
}
