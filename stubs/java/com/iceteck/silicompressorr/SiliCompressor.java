/*
 * Stand-in for SiliCompressor's SiliCompressor (not served by any registry here): only the calls
 * the app makes. compress scales a picture down and writes it as a JPEG with Bitmap;
 * compressVideo copies the file, since no served package compresses video.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class SiliCompressor {

    /** Longest side of a compressed picture, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /** Nothing here needs the context. */
    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /**
     * Writes a smaller JPEG copy of the picture at imagePath into destination (made if missing)
     * and answers the copy's plain file path. A file that does not decode as a picture is
     * answered unchanged.
     */
    public String compress(String imagePath, File destination) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);

        // Decodes at the largest power-of-two reduction that keeps the picture above MAX_SIDE,
        // then scales exactly.
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return imagePath;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > MAX_SIDE) {
            float scale = MAX_SIDE / (float) Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        destination.mkdirs();
        File out = new File(destination, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            return imagePath;
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /**
     * Copies the video at videoPath into the folder destinationDir (made if missing) and answers
     * the copy's path.
     */
    public String compressVideo(String videoPath, String destinationDir) throws URISyntaxException {
        File dir = new File(destinationDir);
        dir.mkdirs();
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try {
            InputStream in = new FileInputStream(videoPath);
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return videoPath;
        }
        return out.getAbsolutePath();
    }
}
