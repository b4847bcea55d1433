package cz.dorvezo.libsoftphone.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cz.dorvezo.ali.AndroidUtil;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runtime permissions: those not granted yet are asked of the user by the resumed activity.
 */
public class Permission {
    public interface Result {
        boolean isGranted();
    }

    public interface Callback {
        void onResult(Permission permissions, Result result);
    }

    private static ComponentActivity sResumedActivity;

    private final String[] mPermissions;

    private Permission(String[] permissions) {
        mPermissions = permissions;
    }

    /**
     * Keeps track of the app's resumed activity, which asks for the permissions.
     */
    public static void watchActivities(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                sResumedActivity = activity instanceof ComponentActivity ? (ComponentActivity) activity : null;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                sResumedActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Permission fromStrings(String... permissions) {
        return new Permission(permissions);
    }

    public void request(Callback callback) {
        if (isGranted()) {
            callback.onResult(this, this::isGranted);
            return;
        }
        final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(sResumedActivity.getActivityResultRegistry().register(toString(),
                new ActivityResultContracts.RequestMultiplePermissions(), answers -> {
                    launcher.get().unregister();
                    callback.onResult(this, this::isGranted);
                }));
        launcher.get().launch(mPermissions);
    }

    private boolean isGranted() {
        return Arrays.stream(mPermissions).allMatch(AndroidUtil::checkPermission);
    }
}
