/*
 * A manual probe with no assertions. It launches MainActivity under Robolectric on the url system
 * property, which has a default, and prints the activity's class and title. It then walks the
 * decor view tree depth-first and prints each view's class, a hidden mark when the view is not
 * visible, and, for platform WebViews, the last URL loaded.
 */
package cz.dorvezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher activity with the URL of -Durl=... and prints what the screen shows:
 * mvn -q test -Dtest=Start -Durl=https://example.com/
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        final String url = System.getProperty("url", "https://example.com/");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        System.out.println("Activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views both get the hidden mark, and each level of children is
        // indented two more spaces.
        String line = indent + view.getClass().getName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (view instanceof WebView) {
            line += " showing " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
