package cz.dorvezo.libsoftphone;

import android.preference.PreferenceManager;

import cz.dorvezo.ali.AndroidUtil;

/**
 * The SDK's settings, kept in the app's default shared preferences under the field names.
 */
public class Preferences {
    public final Setting<Boolean> strictAudioRoutePriorityLists = new Setting<>("strictAudioRoutePriorityLists", false);
    public final Setting<String> callIntegrationMode = new Setting<>("callIntegrationMode", "managed");

    /**
     * One typed setting with its default value.
     */
    public static class Setting<T> {
        public final String key;
        private final T mDefaultValue;

        public Setting(String key, T defaultValue) {
            this.key = key;
            mDefaultValue = defaultValue;
        }

        @SuppressWarnings({"unchecked", "deprecation"})
        public T get() {
            final Object value = PreferenceManager.getDefaultSharedPreferences(AndroidUtil.getContext()).getAll().get(key);
            return mDefaultValue.getClass().isInstance(value) ? (T) value : mDefaultValue;
        }
    }
}
