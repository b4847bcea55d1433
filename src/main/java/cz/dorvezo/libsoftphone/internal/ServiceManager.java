package cz.dorvezo.libsoftphone.internal;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Keeps the services of one kind: each interface is registered with how to make its
 * implementation, which is made once, on the first get.
 */
public class ServiceManager<T> {
    private final Context mContext;
    private final Map<Class<?>, Supplier<? extends RuntimeService<T>>> mFactories = new HashMap<>();
    private final Map<Class<?>, RuntimeService<T>> mServices = new HashMap<>();

    public ServiceManager(Context context) {
        mContext = context;
    }

    public void register(Class<? extends T> type, Supplier<? extends RuntimeService<T>> factory) {
        mFactories.put(type, factory);
    }

    public synchronized <S> S get(Class<S> type) {
        RuntimeService<T> service = mServices.get(type);
        if (service == null) {
            final Supplier<? extends RuntimeService<T>> factory = mFactories.get(type);
            if (factory == null) {
                throw new IllegalArgumentException("No service registered for " + type.getName());
            }
            service = factory.get();
            service.attachBaseContext(mContext);
            mServices.put(type, service);
            service.onServiceCreated();
        }
        return type.cast(service);
    }

    /**
     * A service implementation: a context on the application, told once when it is created.
     */
    public abstract static class RuntimeService<T> extends ContextWrapper {
        public RuntimeService() {
            super(null);
        }

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
        }

        public abstract void onServiceCreated();
    }
}
