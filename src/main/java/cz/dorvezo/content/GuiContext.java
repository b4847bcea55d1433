/*
 * A single shared holder of app-level settings: the web user agent, empty by default, and whether
 * custom tabs allow IPC, false by default.
 */
package cz.dorvezo.content;

import cz.dorvezo.libsoftphone.Preferences.Setting;

/**
 * The app's own settings.
 */
public class GuiContext {
    private static final GuiContext sInstance = new GuiContext();

    public final Setting<String> webUserAgent = new Setting<>("webUserAgent", "");
    public final Setting<Boolean> allowIPCInCustomTab = new Setting<>("allowIPCInCustomTab", false);

    public static GuiContext instance() {
        return sInstance;
    }
}
