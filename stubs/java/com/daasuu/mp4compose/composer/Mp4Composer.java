/*
 * Stand-in for Mp4Composer-android's Mp4Composer (not served by any registry here): only the
 * calls the app makes. No served package filters video, so start() copies the source file to the
 * destination whatever the filter, on a thread of its own as the library does, and then tells the
 * listener.
 */
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.filter.GlFilter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /** The filter is not applied by this stand-in. */
    public Mp4Composer filter(GlFilter filter) {
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new FileInputStream(srcPath);
                    try {
                        OutputStream out = new FileOutputStream(destPath);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onProgress(1);
                    listener.onCompleted();
                }
            }
        }).start();
        return this;
    }
}
