package cz.dorvezo.qrcode;

import androidx.lifecycle.LifecycleOwner;

import java.util.Collection;
import java.util.function.Consumer;

public class QrScannerJsInterface {
    public QrScannerJsInterface(LifecycleOwner owner, Consumer<Collection<String>> onResult) {
        throw new UnsupportedOperationException("issue 4");
    }
}
