package cz.dorvezo.libsoftphone.permission;

public class Permission {
    public interface Result {
        boolean isGranted();
    }

    public interface Callback {
        void onResult(Permission permissions, Result result);
    }

    public static Permission fromStrings(String... permissions) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void request(Callback callback) {
        throw new UnsupportedOperationException("issue 3");
    }
}
