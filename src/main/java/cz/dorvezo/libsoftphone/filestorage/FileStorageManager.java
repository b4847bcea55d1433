package cz.dorvezo.libsoftphone.filestorage;

import android.net.Uri;

import java.io.File;

/**
 * The files kept by the app, in its files folder.
 */
public class FileStorageManager {
    private static final FileStorageManager sInstance = new FileStorageManager();

    public static FileStorageManager getInstance() {
        return sInstance;
    }

    /**
     * @return the file's URI, or null for no file
     */
    public Uri getUri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }
}
