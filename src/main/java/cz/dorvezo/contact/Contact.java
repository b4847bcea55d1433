package cz.dorvezo.contact;

import cz.dorvezo.ali.Json;

import java.io.File;

public class Contact {
    public Contact(Json.Dict data) {
        throw new UnsupportedOperationException("issue 9");
    }

    public File getPhotoPath() {
        throw new UnsupportedOperationException("issue 9");
    }

    public File getLargePhotoPath() {
        throw new UnsupportedOperationException("issue 9");
    }
}
