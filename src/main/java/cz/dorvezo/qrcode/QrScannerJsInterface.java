package cz.dorvezo.qrcode;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * Lets the page scan QR codes: takes a picture through the camera app and hands on the texts
 * of the QR codes in it.
 */
public class QrScannerJsInterface {
    private static final Log LOG = new Log(QrScannerJsInterface.class);

    private final ActivityResultLauncher<Void> mLauncher;

    public QrScannerJsInterface(LifecycleOwner owner, Consumer<Collection<String>> onResult) {
        mLauncher = ((ActivityResultCaller) owner).registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), bitmap -> {
            if (bitmap != null) {
                onResult.accept(decode(bitmap));
            }
        });
    }

    @JavascriptInterface
    public void scanQrCode() {
        AndroidUtil.handler.post(() -> mLauncher.launch(null));
    }

    private static List<String> decode(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final List<String> texts = new ArrayList<>();
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))))) {
                texts.add(result.getText());
            }
        } catch (NotFoundException e) {
            LOG.info("No QR code in the picture");
        }
        return texts;
    }
}
