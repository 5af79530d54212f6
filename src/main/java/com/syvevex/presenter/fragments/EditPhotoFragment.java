/*
 * Lets the user rotate and crop one photo, then uploads the cropped bitmap and hands the updated
 * photo back. The photo travels in the fragment arguments as Gson JSON and is read back in
 * onCreate; setValue loads its URL into the crop view with Glide. The seek bar and mRotateProgress
 * together track the current rotation. Tapping save starts an asynchronous crop whose result
 * arrives in onCropImageComplete, which passes the bitmap to updatePhotoData for upload; on
 * success the listener gets the new photo and the fragment is popped.
 */
package com.syvevex.presenter.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syvevex.R;
import com.syvevex.common.FirebasePhotoManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Photo;
import com.syvevex.view.views.HeaderBarView;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class EditPhotoFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener, SeekBar.OnSeekBarChangeListener, CropImageView.OnCropImageCompleteListener {
    HeaderBarView headerBar;
    AppCompatSeekBar seekBar;
    TextView txtReset;
    TextView txtSave;
    CropImageView cropImageView;

    /**
     * Starts as a blank Photo so mPhoto is never null, even when the fragment has no arguments.
     */
    private Photo mPhoto = new Photo();
    private static final String PHOTO_OBJECT = "PHOTO_OBJECT";
    // The seek bar position the image is turned to; 180 is the unturned image.
    private int mRotateProgress = 180;

    // Callback
    private OnEditPhotoFragmentListener mOnEditPhotoFragmentListener;

    /**
     * The photo is stored as a JSON string rather than as an object, so it only needs to be
     * serializable by Gson.
     */
    public static EditPhotoFragment newInstance (Photo photoObj){
        EditPhotoFragment editPhotoFragment = new EditPhotoFragment();

        Bundle args = new Bundle();
        args.putString(PHOTO_OBJECT, new Gson().toJson(photoObj));
        editPhotoFragment.setArguments(args);

        return editPhotoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Gson gson = new Gson();
            String photoJson = getArguments().getString(PHOTO_OBJECT);
            // A missing or empty JSON string falls back to a blank Photo instead of parsing.
            if (photoJson != null && !photoJson.equals("")) {
                mPhoto = gson.fromJson(photoJson, Photo.class);
            } else {
                mPhoto = new Photo();
            }
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_photo, container, false);
    }

    @Override
    public void initView() {
        // Relies on getView(), so this only works after setContentView has inflated the layout.
        headerBar = getView().findViewById(R.id.fragment_edit_photo_header_bar);
        seekBar = getView().findViewById(R.id.fragment_edit_photo_seek_rotate);
        txtReset = getView().findViewById(R.id.fragment_edit_photo_text_reset);
        txtSave = getView().findViewById(R.id.fragment_edit_photo_text_save);
        cropImageView = getView().findViewById(R.id.fragment_edit_photo_crop_image);
    }

    @Override
    public void setValue() {
        // Matches the starting value of mRotateProgress, so the rotation delta is zero and the
        // image stays unturned.
        seekBar.setProgress(180);
        cropImageView.setOnCropImageCompleteListener(this);
        cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        cropImageView.setAutoZoomEnabled(true);
        cropImageView.setMultiTouchEnabled(true);

        // No image is requested when the URL is empty.
        if (!mPhoto.getUrl().equals("")) {
            Glide.with(getActivity())
                    .load(mPhoto.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Glide delivers the bitmap later, once loading finishes, so the crop view can
                    // be empty until then.
                    cropImageView.setImageBitmap(resource);
                }});
        }
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, "Edit Primary Photo", HeaderBarView.TypeRightButton.TYPE_NONE, this);
    }

    @Override
    public void setEvent() {
        txtSave.setOnClickListener(this);
        txtReset.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_edit_photo_text_save:
                // Returns immediately; the cropped result comes back through onCropImageComplete
                // because this fragment was registered as the listener in setValue.
                cropImageView.getCroppedImageAsync();
                break;

            case R.id.fragment_edit_photo_text_reset:
                // Moving the bar back to 180 fires onProgressChanged, which undoes the turn; for
                // example, from 270 it rotates by -90.
                seekBar.setProgress(180);
                cropImageView.resetCropRect();
                break;
        }
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        if (mOnActivityListener != null) {
            // Pops only when this fragment is on top, so a late back tap cannot remove a different
            // fragment.
            if (mOnActivityListener.onGetCurrentFragment() instanceof EditPhotoFragment) {
                mOnActivityListener.onPopFragment();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // rotateImage turns relative to the current angle, so only the change since the last
        // position is passed on, including changes set from code.
        cropImageView.rotateImage(progress - mRotateProgress);
        mRotateProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() == null) {
            Bitmap bitmap = null;
            Uri uri = result.getUri();
            // Only a bitmap result is handled; if the crop returns a Uri, nothing is uploaded.
            if (uri == null) {

                // setValue always sets a rectangle shape, so the oval branch applies only if the
                // shape is changed elsewhere.
                if (cropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
                    bitmap = CropImage.toOvalBitmap(result.getBitmap());
                } else {
                    bitmap = result.getBitmap();
                }
                if (bitmap != null) {
                    updatePhotoData(bitmap);
                }
            }
        } else {
            // Prefixing with "" always yields a String; a null message would show as "null".
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + result.getError().getMessage(), null);
        }
    }

    // Uploads the cropped photo when a network connection is available
    private void updatePhotoData(Bitmap bmp) {
        // The upload only starts when the check returns true. The retry callback is empty, so
        // nothing is tried again automatically.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {

            }
        })) {
            // The dialog is hidden on both the success and the error branch of the callback below.
            showProgressDialog();
            FirebasePhotoManager.getInstance().updatePhotoData(mPhoto, bmp, new FirebasePhotoManager.OnUploadPhotoListener() {
                @Override
                public void onUploadPhotoCompleted(Photo imgObj, String errorMsg) {
                    // An empty error message is treated as success.
                    if (errorMsg.equals("")) {
                        if (mOnEditPhotoFragmentListener != null) {
                            // The listener is notified before the pop, so the host receives the
                            // updated photo while this fragment is still attached.
                            mOnEditPhotoFragmentListener.onEditPrimaryPhotoCompleted(imgObj);
                        }

                        hideProgressDialog();
                        mOnActivityListener.onPopFragment();
                    } else {
                        hideProgressDialog();
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), errorMsg, null);
                    }
                }
            });
        }
    }

    /**
     * Must be set before a save completes; otherwise the updated photo is dropped and only the pop
     * happens.
     */
    public void setOnEditPhotoFragmentListener(OnEditPhotoFragmentListener onEditPhotoFragmentListener) {
        mOnEditPhotoFragmentListener = onEditPhotoFragmentListener;
    }

    public interface OnEditPhotoFragmentListener {
        void onEditPrimaryPhotoCompleted(Photo imgObj);
    }
}
