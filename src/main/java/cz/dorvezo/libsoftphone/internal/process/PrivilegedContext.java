package cz.dorvezo.libsoftphone.internal.process;

import android.content.ContextWrapper;

import cz.dorvezo.ali.AndroidUtil;

import java.util.EnumSet;

/**
 * A context on the application that is given privileges, run by {@link PrivilegedManager}.
 */
public abstract class PrivilegedContext extends ContextWrapper {
    private final EnumSet<Privilege> mPrivileges;

    protected PrivilegedContext(EnumSet<Privilege> privileges) {
        super(AndroidUtil.getContext());
        mPrivileges = privileges;
    }

    public EnumSet<Privilege> getPrivileges() {
        return mPrivileges;
    }

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();
}
