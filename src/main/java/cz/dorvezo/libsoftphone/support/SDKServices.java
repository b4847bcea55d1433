package cz.dorvezo.libsoftphone.support;

import android.content.Context;

import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.badge.BadgeServiceImpl;
import cz.dorvezo.libsoftphone.internal.ServiceManager;

/**
 * The services of the SDK.
 */
public final class SDKServices {
    public interface Service {
    }

    private static ServiceManager<Service> sServices;

    private SDKServices() {
    }

    public static void init(Context context) {
        sServices = new ServiceManager<>(context);
        sServices.register(BadgeService.class, BadgeServiceImpl::new);
    }

    public static <T> T get(Class<T> type) {
        return sServices.get(type);
    }
}
