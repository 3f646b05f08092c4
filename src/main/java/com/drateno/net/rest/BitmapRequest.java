/*
 * Decodes a response body into a bitmap that fits within maxWidth by maxHeight, in the given pixel
 * config.
 */
package com.drateno.net.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.drateno.net.HttpMethod;

/**
 * Answers the body as a bitmap, sampled down by powers of two until it fits maxWidth x maxHeight.
 */
public class BitmapRequest extends HttpRequest<Bitmap> {

    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config config;

    public BitmapRequest(String url, HttpMethod method, int maxWidth, int maxHeight, Bitmap.Config config, ImageView.ScaleType scaleType) {
        super(url, method);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
    }

    @Override
    protected Bitmap parse(String contentType, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the image size and decodes no pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // The sample doubles until both sides fit: a 1000 x 600 image with a 300 x 300 limit goes
        // 1, 2, 4 and decodes at 250 x 150.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
