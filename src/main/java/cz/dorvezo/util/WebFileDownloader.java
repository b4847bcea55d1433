/*
 * Copies the bytes of an http(s) or data: URL into a file with the request's name in the public
 * Downloads folder, replacing any file of that name. A Builder fills a DownloadRequest with the
 * URI, the file name and an optional cookie. download starts a new thread for each call, gets a
 * stream from open and copies it. The callback is then posted to AndroidUtil.handler, so its
 * thread is that handler's.
 */
package cz.dorvezo.util;

import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.URLUtil;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

/**
 * Downloads a http(s) or data: URL into the Downloads folder off the main thread and
 * hands the file, or null on failure, to the callback on the main thread.
 */
public class WebFileDownloader {
    private static final Log LOG = new Log(WebFileDownloader.class);

    public interface DownloadedFile {
        String getFileName();
    }

    private final Consumer<DownloadedFile> mCallback;

    public WebFileDownloader(Consumer<DownloadedFile> callback) {
        mCallback = callback;
    }

    public void download(DownloadRequest request) {
        new Thread(() -> {
            DownloadedFile result = null;
            final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            final File file = new File(folder, request.mFileName);
            // The folder is made only after the stream opens, so a failed connection creates no
            // folder.
            try (InputStream input = open(request)) {
                folder.mkdirs();
                Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                result = file::getName;
            } catch (IOException | IllegalArgumentException e) {
                LOG.error("Download of %s failed: %s", request.mUri, e);
            }
            // An effectively final copy, so the posted lambda can capture the result.
            final DownloadedFile data = result;
            AndroidUtil.handler.post(() -> mCallback.accept(data));
        }).start();
    }

    private static InputStream open(DownloadRequest request) throws IOException {
        final String url = request.mUri.toString();
        if (URLUtil.isDataUrl(url)) {
            // The URL is split at its first comma. For data:text/plain;base64,aGVsbG8= the header
            // ends in ;base64, so the rest is Base64-decoded; any other data URL is
            // percent-decoded and taken as UTF-8 bytes.
            final int comma = url.indexOf(',');
            final String data = url.substring(comma + 1);
            return new ByteArrayInputStream(url.substring(0, comma).endsWith(";base64")
                    ? Base64.decode(data, Base64.DEFAULT)
                    : Uri.decode(data).getBytes(StandardCharsets.UTF_8));
        }
        final URLConnection connection = new URL(url).openConnection();
        // Only network URLs get here, so data: URLs never send a cookie.
        if (request.mCookie != null) {
            connection.setRequestProperty("Cookie", request.mCookie);
        }
        return connection.getInputStream();
    }

    public static class DownloadRequest {
        private Uri mUri;
        private String mFileName;
        private String mCookie;

        public static class Builder {
            private final DownloadRequest mRequest = new DownloadRequest();

            public Builder(Uri uri, String fileName) {
                mRequest.mUri = uri;
                mRequest.mFileName = fileName;
            }

            public Builder setCookie(String cookie) {
                mRequest.mCookie = cookie;
                return this;
            }

            public DownloadRequest build() {
                return mRequest;
            }
        }
    }
}
