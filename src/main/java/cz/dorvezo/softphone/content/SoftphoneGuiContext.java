package cz.dorvezo.softphone.content;

import cz.dorvezo.ali.AndroidUtil;

import java.io.File;

public class SoftphoneGuiContext {
    private static final SoftphoneGuiContext sInstance = new SoftphoneGuiContext();

    public static SoftphoneGuiContext instance() {
        return sInstance;
    }

    /**
     * @return the stored file id.extension in the app's files folder
     */
    public File pathFromId(String id, String extension) {
        return new File(AndroidUtil.getContext().getFilesDir(), id + "." + extension);
    }
}
