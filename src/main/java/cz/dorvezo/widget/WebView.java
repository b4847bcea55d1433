/*
 * Platform WebView built from layout attributes that also implements the WebViewLifecycle marker.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView implements WebViewLifecycle {
    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
