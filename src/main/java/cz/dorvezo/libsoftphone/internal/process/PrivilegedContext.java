package cz.dorvezo.libsoftphone.internal.process;

import android.content.ContextWrapper;

import java.util.EnumSet;

public abstract class PrivilegedContext extends ContextWrapper {
    protected PrivilegedContext(EnumSet<Privilege> privileges) {
        super(null);
        throw new UnsupportedOperationException("issue 7");
    }

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();
}
