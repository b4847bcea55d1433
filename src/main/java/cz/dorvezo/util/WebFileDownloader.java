package cz.dorvezo.util;

import android.net.Uri;

import java.util.function.Consumer;

public class WebFileDownloader {
    public interface DownloadedFile {
        String getFileName();
    }

    public WebFileDownloader(Consumer<DownloadedFile> callback) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void download(DownloadRequest request) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static class DownloadRequest {
        public static class Builder {
            public Builder(Uri uri, String fileName) {
                throw new UnsupportedOperationException("issue 3");
            }

            public Builder setCookie(String cookie) {
                throw new UnsupportedOperationException("issue 3");
            }

            public DownloadRequest build() {
                throw new UnsupportedOperationException("issue 3");
            }
        }
    }
}
