package cz.dorvezo.theme;

import java.io.File;
import java.io.InputStream;

public class Theme {
    public static Theme instance() {
        throw new UnsupportedOperationException("issue 3");
    }

    public static String getString(String name) {
        throw new UnsupportedOperationException("issue 3");
    }

    public InputStream open(File folder, String name, String[] extensions) {
        throw new UnsupportedOperationException("issue 3");
    }
}
