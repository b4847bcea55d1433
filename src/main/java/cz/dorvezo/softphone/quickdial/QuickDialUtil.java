package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.Instance;

import java.util.ArrayList;
import java.util.List;

public final class QuickDialUtil {
    private static final Storage sStorage = new Storage();

    private QuickDialUtil() {
    }

    public static Storage getStorage() {
        return sStorage;
    }

    /**
     * The quick-dial entries, kept in quickdial.json.
     */
    public static class Storage {
        public List<QuickDialItem> getItems() {
            final List<QuickDialItem> items = new ArrayList<>();
            for (Json item : Instance.readArray("quickdial.json")) {
                items.add(new QuickDialItem(item.asDict()));
            }
            return items;
        }

        /**
         * @return the entry, or null when there is none of that id
         */
        public QuickDialItem getItem(String id) {
            for (QuickDialItem item : getItems()) {
                if (item.getId().equals(id)) {
                    return item;
                }
            }
            return null;
        }
    }
}
