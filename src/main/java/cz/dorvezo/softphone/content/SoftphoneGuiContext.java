package cz.dorvezo.softphone.content;

import java.io.File;

public class SoftphoneGuiContext {
    public static SoftphoneGuiContext instance() {
        throw new UnsupportedOperationException("issue 9");
    }

    public File pathFromId(String id, String extension) {
        throw new UnsupportedOperationException("issue 9");
    }
}
