package cz.dorvezo.theme;

import cz.dorvezo.ali.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The look of the app: its pages in the assets and its strings.
 */
public class Theme {
    private static final Theme sInstance = new Theme();

    public static Theme instance() {
        return sInstance;
    }

    /**
     * @return the string resource of the name given as "@name"
     */
    public static String getString(String name) {
        final int id = AndroidUtil.getResources().getIdentifier(name.substring(1), "string", AndroidUtil.getContext().getPackageName());
        return AndroidUtil.getResources().getString(id);
    }

    /**
     * @return the first asset folder/name.extension that exists, or null when there is none
     */
    public InputStream open(File folder, String name, String[] extensions) {
        for (String extension : extensions) {
            try {
                return AndroidUtil.getContext().getAssets().open(new File(folder, name + "." + extension).getPath());
            } catch (IOException e) {
                // not in this format, try the next one
            }
        }
        return null;
    }
}
