package cz.dorvezo.libsoftphone;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.contacts.ContactId;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The SDK's state shared by the app.
 */
public final class Instance {
    public static Preferences preferences;

    private Instance() {
    }

    /**
     * Reads a JSON array kept in the app's files folder; a missing file is an empty array.
     */
    public static Json.Array readArray(String fileName) {
        final File file = new File(AndroidUtil.getContext().getFilesDir(), fileName);
        if (!file.exists()) {
            return new Json.Array();
        }
        try {
            return Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).asArray();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /**
     * The contacts of all sources, kept in contacts.json.
     */
    public static final class Contacts {
        private Contacts() {
        }

        public static Json.Array all() {
            return readArray("contacts.json");
        }

        /**
         * @return the contact's data, or null when there is no such contact
         */
        public static Json.Dict get(ContactId id) {
            for (Json item : all()) {
                final Json.Dict contact = item.asDict();
                if (id.id.equals(contact.get("id").asString()) && id.source.equals(contact.get("source").asString())) {
                    return contact;
                }
            }
            return null;
        }
    }
}
