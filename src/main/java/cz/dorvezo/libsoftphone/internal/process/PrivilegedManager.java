package cz.dorvezo.libsoftphone.internal.process;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.function.Supplier;

/**
 * Starts and stops privileged contexts, each only when the permissions of its privileges are granted.
 */
public class PrivilegedManager {
    private static final Log LOG = new Log(PrivilegedManager.class);
    private static final PrivilegedManager sInstance = new PrivilegedManager();

    public static PrivilegedManager getInstance() {
        return sInstance;
    }

    /**
     * @return the started context, null when a permission is missing
     */
    public <T extends PrivilegedContext> T start(Supplier<T> factory) {
        final T context = factory.get();
        for (Privilege privilege : context.getPrivileges()) {
            for (String permission : privilege.permissions) {
                if (!AndroidUtil.checkPermission(permission)) {
                    LOG.error("Permission " + permission + " missing for " + context.getClass().getSimpleName());
                    return null;
                }
            }
        }
        context.onCreate();
        context.onStart();
        return context;
    }

    public void stop(PrivilegedContext context) {
        context.onStop();
        context.onDestroy();
    }
}
