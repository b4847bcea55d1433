package cz.dorvezo.libsoftphone.filestorage;

import android.net.Uri;

import java.io.File;

public class FileStorageManager {
    public static FileStorageManager getInstance() {
        throw new UnsupportedOperationException("issue 9");
    }

    public Uri getUri(File file) {
        throw new UnsupportedOperationException("issue 9");
    }
}
