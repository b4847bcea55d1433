package cz.dorvezo.contact;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;

import java.io.File;

/**
 * A contact's data; its photos are files in the app's files folder.
 */
public class Contact {
    private final Json.Dict mData;

    public Contact(Json.Dict data) {
        mData = data;
    }

    /**
     * @return the small photo, or null when the contact has none
     */
    public File getPhotoPath() {
        return file("photo");
    }

    /**
     * @return the large photo, or null when the contact has none
     */
    public File getLargePhotoPath() {
        return file("largePhoto");
    }

    private File file(String key) {
        final String name = mData.get(key).asString();
        return name == null ? null : new File(AndroidUtil.getContext().getFilesDir(), name);
    }
}
