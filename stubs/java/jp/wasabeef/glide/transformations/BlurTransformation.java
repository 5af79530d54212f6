// Stand-in for glide-transformations' BlurTransformation(Context, int) (the served 1.0.6 lacks that
// constructor): a Glide 3 bitmap transformation that box-blurs each pixel over the square of the
// given radius around it, first along rows, then along columns.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BlurTransformation implements Transformation<Bitmap> {
    private final BitmapPool mBitmapPool;
    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rows, y * width, 1, width);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rows, pixels, x, width, height);
        }
        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    // Averages each of the count pixels from start (step apart) over its neighbours within the
    // radius on the same line, keeping running channel sums as the window slides.
    private void blurLine(int[] in, int[] out, int start, int step, int count) {
        long a = 0;
        long r = 0;
        long g = 0;
        long b = 0;
        int lo = 0;
        int hi = -1;
        for (int i = 0; i < count; i++) {
            int newHi = Math.min(count - 1, i + mRadius);
            int newLo = Math.max(0, i - mRadius);
            while (hi < newHi) {
                hi++;
                int p = in[start + hi * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            while (lo < newLo) {
                int p = in[start + lo * step];
                a -= p >>> 24;
                r -= (p >> 16) & 0xff;
                g -= (p >> 8) & 0xff;
                b -= p & 0xff;
                lo++;
            }
            int n = hi - lo + 1;
            out[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
