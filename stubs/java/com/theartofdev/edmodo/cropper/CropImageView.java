// Stand-in for the com.theartofdev.edmodo.cropper image cropper's CropImageView (not served): an
// ImageView that holds a bitmap, shows it rotated by the degrees it was turned, and keeps a crop
// window over it (at first the image less 10% on each side). A drag inside the window moves it, a
// drag near a corner resizes it. getCroppedImageAsync cuts the window out of the rotated bitmap on
// the main thread's next turn and hands the result to the listener.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private static final float INITIAL_PADDING_RATIO = 0.1f;
    private static final float MIN_CROP_SIZE = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mOriginal;
    private Bitmap mRotated;
    private int mDegrees;
    // Crop window in the rotated bitmap's pixels.
    private final RectF mCropRect = new RectF();
    private CropShape mCropShape = CropShape.RECTANGLE;
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;
    // Touch: which corner is held (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), -1
    // for a move, -2 for none.
    private int mHeld = -2;
    private float mLastX;
    private float mLastY;

    /**
     * The attributes go only to ImageView. Unlike the library's view, this one reads no cropper
     * settings such as shape or guidelines from the layout XML, so they keep the defaults set on
     * the fields above until they are set in code.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mOriginal = bitmap;
        mDegrees = 0;
        showRotated();
        resetWindow();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public CropShape getCropShape() {
        return mCropShape;
    }

    public void setCropShape(CropShape cropShape) {
        mCropShape = cropShape;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    // The stand-in neither zooms nor takes multi-touch gestures, so these settings are ignored.
    public void setAutoZoomEnabled(boolean enabled) {
    }

    public void setMultiTouchEnabled(boolean enabled) {
    }

    /**
     * Turns the image clockwise by the given degrees, on top of any turn it already has. The crop
     * window turns with it.
     */
    public void rotateImage(int degrees) {
        if (mOriginal == null) {
            return;
        }
        Matrix toOriginal = new Matrix();
        rotation(mDegrees).invert(toOriginal);
        mDegrees = ((mDegrees + degrees) % 360 + 360) % 360;
        Matrix toRotated = new Matrix(toOriginal);
        toRotated.postConcat(rotation(mDegrees));
        toRotated.mapRect(mCropRect);
        showRotated();
        if (!mCropRect.intersect(0, 0, mRotated.getWidth(), mRotated.getHeight())) {
            resetWindow();
        }
        invalidate();
    }

    /**
     * Takes the turn off the image and puts the crop window back where it started.
     */
    public void resetCropRect() {
        if (mOriginal == null) {
            return;
        }
        mDegrees = 0;
        showRotated();
        resetWindow();
    }

    /**
     * This crops on the main thread through a posted Runnable, and when no listener is set it
     * silently drops the result. The library instead crops on a background task and throws
     * IllegalArgumentException when no listener has been set.
     */
    public void getCroppedImageAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                if (mRotated == null) {
                    result = new CropResult(null, new IllegalStateException("No image to crop"));
                } else {
                    int left = Math.max(0, Math.round(mCropRect.left));
                    int top = Math.max(0, Math.round(mCropRect.top));
                    int right = Math.min(mRotated.getWidth(), Math.max(left + 1, Math.round(mCropRect.right)));
                    int bottom = Math.min(mRotated.getHeight(), Math.max(top + 1, Math.round(mCropRect.bottom)));
                    try {
                        result = new CropResult(Bitmap.createBitmap(mRotated, left, top, right - left, bottom - top), null);
                    } catch (RuntimeException e) {
                        result = new CropResult(null, e);
                    }
                }
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    // The rotation about the original's centre, moved so the turned bitmap starts at 0,0 (the
    // placement Bitmap.createBitmap gives a turned bitmap).
    private Matrix rotation(int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        RectF bounds = new RectF(0, 0, mOriginal.getWidth(), mOriginal.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        return matrix;
    }

    private void showRotated() {
        if (mOriginal == null) {
            mRotated = null;
        } else if (mDegrees == 0) {
            mRotated = mOriginal;
        } else {
            Matrix matrix = new Matrix();
            matrix.setRotate(mDegrees);
            mRotated = Bitmap.createBitmap(mOriginal, 0, 0, mOriginal.getWidth(), mOriginal.getHeight(), matrix, true);
        }
        super.setImageBitmap(mRotated);
    }

    private void resetWindow() {
        if (mRotated == null) {
            mCropRect.setEmpty();
        } else {
            float dx = mRotated.getWidth() * INITIAL_PADDING_RATIO;
            float dy = mRotated.getHeight() * INITIAL_PADDING_RATIO;
            mCropRect.set(dx, dy, mRotated.getWidth() - dx, mRotated.getHeight() - dy);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRotated == null) {
            return;
        }
        RectF window = new RectF(mCropRect);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        // Dims everything outside the window.
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mCropShape == CropShape.OVAL) {
            outside.addOval(window, Path.Direction.CW);
        } else {
            outside.addRect(window, Path.Direction.CW);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(119, 0, 0, 0));
        canvas.drawPath(outside, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.argb(170, 255, 255, 255));
        mPaint.setStrokeWidth(3);
        if (mCropShape == CropShape.OVAL) {
            canvas.drawOval(window, mPaint);
        } else {
            canvas.drawRect(window, mPaint);
        }
        if (mGuidelines == Guidelines.ON || (mGuidelines == Guidelines.ON_TOUCH && mHeld != -2)) {
            mPaint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, mPaint);
                canvas.drawLine(window.left, y, window.right, y, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRotated == null) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] touchSlop = {0, 0, 24 * getResources().getDisplayMetrics().density, 0};
                toBitmap.mapVectors(touchSlop);
                float reach = Math.abs(touchSlop[2]) + Math.abs(touchSlop[3]);
                float[][] corners = {{mCropRect.left, mCropRect.top}, {mCropRect.right, mCropRect.top},
                        {mCropRect.right, mCropRect.bottom}, {mCropRect.left, mCropRect.bottom}};
                mHeld = -2;
                for (int i = 0; i < corners.length; i++) {
                    if (Math.hypot(point[0] - corners[i][0], point[1] - corners[i][1]) <= reach) {
                        mHeld = i;
                        break;
                    }
                }
                if (mHeld == -2 && mCropRect.contains(point[0], point[1])) {
                    mHeld = -1;
                }
                mLastX = point[0];
                mLastY = point[1];
                invalidate();
                return mHeld != -2;
            case MotionEvent.ACTION_MOVE:
                moveHeld(point[0] - mLastX, point[1] - mLastY);
                mLastX = point[0];
                mLastY = point[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHeld = -2;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveHeld(float dx, float dy) {
        float width = mRotated.getWidth();
        float height = mRotated.getHeight();
        if (mHeld == -1) {
            dx = Math.max(-mCropRect.left, Math.min(width - mCropRect.right, dx));
            dy = Math.max(-mCropRect.top, Math.min(height - mCropRect.bottom, dy));
            mCropRect.offset(dx, dy);
            return;
        }
        if (mHeld == 0 || mHeld == 3) {
            mCropRect.left = Math.max(0, Math.min(mCropRect.right - MIN_CROP_SIZE, mCropRect.left + dx));
        } else {
            mCropRect.right = Math.min(width, Math.max(mCropRect.left + MIN_CROP_SIZE, mCropRect.right + dx));
        }
        if (mHeld == 0 || mHeld == 1) {
            mCropRect.top = Math.max(0, Math.min(mCropRect.bottom - MIN_CROP_SIZE, mCropRect.top + dy));
        } else {
            mCropRect.bottom = Math.min(height, Math.max(mCropRect.top + MIN_CROP_SIZE, mCropRect.bottom + dy));
        }
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    /**
     * This enum has no OFF value, unlike the library's Guidelines, which includes OFF to never
     * show the lines. Here the lines either show only while a corner or the window is held
     * (ON_TOUCH) or always show (ON).
     */
    public enum Guidelines {
        ON_TOUCH,
        ON
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * The outcome of a crop: the cropped bitmap, or the error that stopped it. The stand-in crops
     * to a bitmap only, so the URI is always null.
     */
    public static class CropResult {
        private final Bitmap mBitmap;
        private final Exception mError;

        CropResult(Bitmap bitmap, Exception error) {
            mBitmap = bitmap;
            mError = error;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Uri getUri() {
            return null;
        }

        public Exception getError() {
            return mError;
        }
    }
}
