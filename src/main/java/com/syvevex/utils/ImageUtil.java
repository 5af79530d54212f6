package com.syvevex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap decoding, EXIF rotation, download and scaling.
 */
public class ImageUtil {
    /**
     * Longest side, in pixels, that scaleDown leaves a bitmap with.
     */
    private static final float MAX_IMAGE_SIZE = 1280;

    /**
     * Decodes the file subsampled by a power of two so that it is no smaller than reqWidth by
     * reqHeight, e.g. a 4000x3000 photo for 700x700 is read at 1/4, 1000x750.
     */
    public static Bitmap decodeBitmapSizeFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns the bitmap upright according to the EXIF orientation of the file it came from. A null
     * bitmap, a file without EXIF or an upright one gives the bitmap back unchanged.
     */
    public static Bitmap rotationImageIfWrong(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }

        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Downloads and decodes an image; null when the request or decoding fails. Must run off the
     * main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Shrinks the bitmap, keeping its proportions, so that its longest side is at most
     * MAX_IMAGE_SIZE; a smaller bitmap, or null, is returned as it is.
     */
    public static Bitmap scaleDown(Bitmap realImage, boolean filter) {
        if (realImage == null) {
            return null;
        }
        float ratio = Math.min(MAX_IMAGE_SIZE / realImage.getWidth(), MAX_IMAGE_SIZE / realImage.getHeight());
        if (ratio >= 1) {
            return realImage;
        }
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }
}
