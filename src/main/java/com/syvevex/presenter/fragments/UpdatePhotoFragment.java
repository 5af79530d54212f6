/*
 * Lets the user manage a grid of profile photos: add one from the gallery or camera, import recent
 * Instagram media, pick a new primary photo, edit the primary photo and delete a selection.
 * mArrayPhoto is the one list shared by the grid adapter, the selection logic and every server
 * callback. After successful uploads, switches, edits and deletes, the list is changed in place,
 * the adapter is refreshed and the whole list goes to OnUpdatePhotoFragmentListener. setValue
 * relies on the views found in initView. Tapping photos enters a selection mode: the header's
 * right button becomes a close button and the delete and set-primary controls appear, and leaving
 * that mode restores the add button.
 */
package com.syvevex.presenter.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.FirebasePhotoManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.model.vos.InstagramProfile;
import com.syvevex.model.vos.ListPhotoInstagram;
import com.syvevex.model.vos.Photo;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.adapters.PhotoAdapter;
import com.syvevex.utils.ImageUtil;
import com.syvevex.utils.SystemUtil;
import com.syvevex.view.views.HeaderBarView;
import com.syvevex.view.widgets.NoChangeAnimator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePhotoFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener, PhotoAdapter.OnPhotoAdapterListener, InstagramFragment.OnInstagramFragmentListener, EditPhotoFragment.OnEditPhotoFragmentListener {
	
	/**
	 * Photos in display order; the edit and switch code treats position 0 as the primary photo.
	 * The list object is never reassigned, only cleared, refilled or edited, because this same
	 * instance is handed to PhotoAdapter in setValue.
	 */
	private ArrayList<Photo> mArrayPhoto = new ArrayList<>();
	/**
	 * Position of the photo to promote to primary; onItemPhotoClick writes it, and
	 * changePrimaryPhoto sets it again from the first selected photo before using it.
	 */
	private int mPhotoIndex = 0;
	
	/**
	 * Kept as a field so the span lookup below can read the column count.
	 */
	private GridLayoutManager mGridLayoutManager;
	
	
	
	HeaderBarView headerBar;
	RecyclerView recyclerView;
	TextView txtSetPrimaryPhoto;
	TextView txtNumPhotoSelected;
	ImageView imgSyncInstagram;
	LinearLayout llDeletePhoto;
	
	private PhotoAdapter mPhotoAdapter;
	
	/**
	 * Receives the updated list and primary-photo changes; it may be null, so every call on it is
	 * guarded.
	 */
	private OnUpdatePhotoFragmentListener mOnUpdatePhotoFragmentListener;
	
	/**
	 * onUpdatePhotoCompleted gets the full list after list changes, onConnectInstagram fires after
	 * an account link, and onChangePrimaryPhoto fires whenever the primary slot may have changed.
	 */
	public interface OnUpdatePhotoFragmentListener {
		void onUpdatePhotoCompleted(ArrayList<Photo> arrayPhoto);
		
		void onConnectInstagram();
		
		void onChangePrimaryPhoto();
	}
	
	
	/*****************************************************************************
	 *
	 * CLASS LIFE CYCLE
	 *
	 *****************************************************************************/
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_update_photo, container, false);
	}
	
	
	@Override
	public void initView() {
		
		headerBar = getView().findViewById(R.id.fragment_update_photo_header_bar);
		recyclerView = getView().findViewById(R.id.fragment_update_photo_recycler_view);
		txtSetPrimaryPhoto = getView().findViewById(R.id.fragment_update_photo_text_primaryphoto);
		txtNumPhotoSelected = getView().findViewById(R.id.fragment_update_photo_text_numselected);
		imgSyncInstagram = getView().findViewById(R.id.fragment_update_photo_image_sync);
		llDeletePhoto = getView().findViewById(R.id.fragment_update_photo_linear_delete);
	}
	
	
	@Override
	public void setValue() {
		
		//======================================================/
		//				Handle recycler view
		//======================================================/
		recyclerView.setHasFixedSize(true);
		
		// Two columns; the span lookup below stretches header rows across both.
		mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
		
		recyclerView.setLayoutManager(mGridLayoutManager);
		
		recyclerView.setItemAnimator(new NoChangeAnimator());
		
		// The adapter receives the shared list itself, so a later notifyDataSetChanged is enough
		// to redraw after the list is edited.
		mPhotoAdapter = new PhotoAdapter(getActivity(), mArrayPhoto, this);
		
		recyclerView.setAdapter(mPhotoAdapter);
		
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// A header returns the full span count (2) and fills its row; each photo cell
				// takes one column.
				return mPhotoAdapter.isHeader(position) ? mGridLayoutManager.getSpanCount() : 1;
			}
		});
		
		//======================================================/
		//				Handle UI display
		//======================================================/
		if (AccountManager.getUser().getInsta_id().equals("")) {
			// The sync icon shows only while the cached user has no linked Instagram id (an empty
			// string); the same check recurs wherever selection mode ends.
			imgSyncInstagram.setVisibility(View.VISIBLE);
		} else {
			imgSyncInstagram.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void configHeaderBar() {
		// Starts in add mode; onRightButtonClick branches on this button type.
		headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, "Photos", HeaderBarView.TypeRightButton.TYPE_ADD, this);
	}
	
	
	@Override
	public void setEvent() {
		// The fragment handles these clicks itself in onClick, switching on the view id.
		llDeletePhoto.setOnClickListener(this);
		txtSetPrimaryPhoto.setOnClickListener(this);
		imgSyncInstagram.setOnClickListener(this);
	}
	
	
	/**************************************************************************
	 *
	 * CLASS HANDLE EVENT
	 *
	 **************************************************************************/
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
			case R.id.fragment_update_photo_text_primaryphoto:
				changePrimaryPhoto();
				LocalyticManager.getInstance().localyticsTracking("editPrimaryPhoto", "Tap to edit Primary Photo", new User());
				break;
			
			case R.id.fragment_update_photo_image_sync:
				// Acts only while the activity reports this fragment as the current one.
				if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof UpdatePhotoFragment) {
					
					// isNetworkConnected returns false when offline and keeps the retry listener;
					// the retry path builds and presents the same InstagramFragment, whose result
					// comes back through onConnectInstagramFinish.
					if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
						@Override
						public void onRetryListener() {
							InstagramFragment instagramFragment = new InstagramFragment();
							instagramFragment.setOnInstagramFragmentListener(UpdatePhotoFragment.this);
							mOnActivityListener.onPresentFragment(instagramFragment, true);
						}
					})) {
						InstagramFragment instagramFragment = new InstagramFragment();
						instagramFragment.setOnInstagramFragmentListener(UpdatePhotoFragment.this);
						mOnActivityListener.onPresentFragment(instagramFragment, true);
					}
				}
				
				// The analytics event is logged on every tap, even when no screen is opened.
				LocalyticManager.getInstance().localyticsTracking("syncInstaPhotos", "Tap to sync Instagram Photos", new User());
				break;
			
			case R.id.fragment_update_photo_linear_delete:
				deletePhotos();
				LocalyticManager.getInstance().localyticsTracking("deletePhotos", "Tap to delete Photos", new User());
				break;
		}
	}
	
	
	@Override
	public void onRightButtonClick() {
		
		// In add mode the button starts picking a photo; in close mode it clears the selection and
		// leaves selection mode.
		if (headerBar.getTypeRightButton().equals(HeaderBarView.TypeRightButton.TYPE_ADD)) {
			
			// From API 23 (M), reading storage is a runtime permission, so it is checked first;
			// older versions open the gallery straight away.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.READ_EXST);
			} else {
				SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
			}
			
			LocalyticManager.getInstance().localyticsTracking("addPhotos", "Tap to add Photos", new User());
		} else {
			// Every photo is deselected before the controls reset, so the grid and the hidden
			// counter agree.
			for (int i = 0; i < mArrayPhoto.size(); i++) {
				mArrayPhoto.get(i).setSelected(false);
			}
			mPhotoAdapter.notifyDataSetChanged();
			
			headerBar.changeTypeRightButton(HeaderBarView.TypeRightButton.TYPE_ADD);
			headerBar.changeTypeRightButton(HeaderBarView.TypeRightButton.TYPE_ADD);
			txtNumPhotoSelected.setVisibility(View.GONE);
			txtSetPrimaryPhoto.setVisibility(View.GONE);
			llDeletePhoto.setVisibility(View.GONE);
			
			if (AccountManager.getUser().getInsta_id().equals("")) {
				imgSyncInstagram.setVisibility(View.VISIBLE);
			} else {
				imgSyncInstagram.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onLeftButtonClick() {
		
		// Pops only when this fragment is the current one.
		if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof UpdatePhotoFragment) {
			mOnActivityListener.onPopFragment();
		}
	}
	
	
	@Override
	public void onItemPhotoClick(int position) {
		boolean isHavePrimary = false;
		int numSelected = 0;
		
		// Toggles the tapped photo, then recounts the whole list instead of keeping a running
		// counter, so numSelected and isHavePrimary always match the flags.
		Photo photo = mArrayPhoto.get(position);
		photo.setSelected(!photo.isSelected());
		mPhotoAdapter.notifyDataSetChanged();

		for (int i = 0; i < mArrayPhoto.size(); i++) {
			if (mArrayPhoto.get(i).isSelected()) {
				numSelected++;
				
				// The primary photo is found by its type string, ignoring case.
				if (mArrayPhoto.get(i).getType().equalsIgnoreCase("primary")) {
					isHavePrimary = true;
				}
			}
		}

		txtNumPhotoSelected.setText("(" + numSelected + ") Selected");
		
		if (numSelected > 0) {
			headerBar.changeTypeRightButton(HeaderBarView.TypeRightButton.TYPE_CLOSE);
			txtNumPhotoSelected.setVisibility(View.VISIBLE);
			llDeletePhoto.setVisibility(View.VISIBLE);
			imgSyncInstagram.setVisibility(View.GONE);
			
			// Set primary is offered only when exactly one photo is selected and it is not the
			// primary. Example: one uploaded photo selected shows it; a second selection, or
			// selecting the primary, makes it INVISIBLE, which keeps its layout space, and
			// disables it.
			if (numSelected == 1 && !isHavePrimary) {
				txtSetPrimaryPhoto.setVisibility(View.VISIBLE);
				txtSetPrimaryPhoto.setEnabled(true);
				
				// position is the tapped item; changePrimaryPhoto scans for the selected photo
				// again before using the index.
				mPhotoIndex = position;
			} else {
				txtSetPrimaryPhoto.setVisibility(View.INVISIBLE);
				txtSetPrimaryPhoto.setEnabled(false);
			}
		} else {
			// With nothing selected the screen returns to add mode.
			headerBar.changeTypeRightButton(HeaderBarView.TypeRightButton.TYPE_ADD);
			txtNumPhotoSelected.setVisibility(View.GONE);
			txtSetPrimaryPhoto.setVisibility(View.GONE);
			llDeletePhoto.setVisibility(View.GONE);
			
			if (AccountManager.getUser().getInsta_id().equals("")) {
				imgSyncInstagram.setVisibility(View.VISIBLE);
			} else {
				imgSyncInstagram.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onConnectInstagramFinish(final InstagramProfile instagramProfile) {
		
		// Offline, the method returns at once, and the retry listener calls it again with the same
		// profile.
		if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
			@Override
			public void onRetryListener() {
				onConnectInstagramFinish(instagramProfile);
			}
		})) return;
		
		// On success the dialog stays open through getPhotoInstagram, which hides it when the
		// import ends.
		showProgressDialog();
		
		// Links the Instagram user id to the account; an empty error string means success.
		FirebaseManager.getInstance().connectUserWithInstagram(instagramProfile.getUser().getId(), new FirebaseManager.OnCallBackListener() {
			@Override
			public void onFinish(String error) {
				if (error.equals("")) {
					// Storing the id on the cached user first means later getInsta_id checks keep
					// the sync icon hidden.
					AccountManager.getUser().setInsta_id(instagramProfile.getUser().getId());
					imgSyncInstagram.setVisibility(View.GONE);
					
					if (mOnUpdatePhotoFragmentListener != null) {
						mOnUpdatePhotoFragmentListener.onConnectInstagram();
					}
					
					getPhotoInstagram(instagramProfile.getAccess_token(), instagramProfile.getUser().getId());
				} else {
					hideProgressDialog();
					SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
				}
			}
		});
	}
	
	
	@Override
	public void onEditPrimaryImage() {
		
		// Edits the photo at position 0, the primary slot, so the list must not be empty here.
		if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof UpdatePhotoFragment) {
			EditPhotoFragment editPhotoFragment = EditPhotoFragment.newInstance(mArrayPhoto.get(0));
			editPhotoFragment.setOnEditPhotoFragmentListener(this);
			// The edited photo comes back through onEditPrimaryPhotoCompleted.
			mOnActivityListener.onAddFragment(editPhotoFragment, true);
		}
		
		LocalyticManager.getInstance().localyticsTracking("editPrimaryPhoto", "Tap to edit Primary Photo", new User());
	}
	
	
	@Override
	public void onEditPrimaryPhotoCompleted(Photo newPhoto) {
		// Replaces the primary slot only when there is a photo to replace; on an empty list the
		// new photo is not added.
		if (mArrayPhoto.size() > 0) {
			mArrayPhoto.set(0, newPhoto);
		}
		mPhotoAdapter.notifyDataSetChanged();

		if (mOnUpdatePhotoFragmentListener != null) {
			// The primary-change callback fires before the list update.
			mOnUpdatePhotoFragmentListener.onChangePrimaryPhoto();
			mOnUpdatePhotoFragmentListener.onUpdatePhotoCompleted(mArrayPhoto);
		}
	}
	
	
	/*****************************************************************************
	 *
	 * CLASS CALL BACK
	 *
	 *****************************************************************************/
	public void updateListPhoto(ArrayList<Photo> arrayPhoto) {
		// Refills in place instead of assigning, so the instance held by the adapter stays
		// current.
		mArrayPhoto.clear();
		mArrayPhoto.addAll(arrayPhoto);
		
		// The adapter is null until setValue runs, so a list can arrive before the view exists.
		if (mPhotoAdapter != null) {
			mPhotoAdapter.notifyDataSetChanged();
		}
	}
	
	
	public void getActivityResultFromPickImage(Intent data) {
		String path;
		int index = 0;
		
		// An intent without a data URI is read as a camera result and one with a URI as a gallery
		// pick; a null or empty path ends the method without opening the dialog.
		if (data.getData() == null) {
			path = SystemUtil.getRealPathFromDataCamera(getContext(), data);
		} else {
			path = SystemUtil.getRealPathFromGallery(getContext(), data);
		}
		
		if (path != null && !path.equals("")) {
			showProgressDialog();
			
			//======================================================/
			//						Get index upload
			//======================================================/
			for (int i = 0; i < mArrayPhoto.size(); i++) {
				if (index < mArrayPhoto.get(i).getIndex()) {
					index = mArrayPhoto.get(i).getIndex();
				}
			}
			index++;
			
			//======================================================/
			//						Handle Bitmap
			//======================================================/
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass decodes only the bounds to read the size without allocating pixels;
			// RGB_565 uses two bytes per pixel in the final bitmap.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
			options.inJustDecodeBounds = true;
			
			try {
				BitmapFactory.decodeFile(path, options);
				int ih = options.outHeight;
				int iw = options.outWidth;
				
				// Downsamples when the image exceeds 1280 wide or 720 high, using the larger
				// integer ratio. Example: 4000 by 3000 gives max(3, 4) = 4; 1300 by 700 gives
				// max(1, 0) = 1, so no reduction.
				if (ih > 720 || iw > 1280) {
					options.inSampleSize = Math.max(iw / 1280, ih / 720);
				}
				
				// The second pass decodes the pixels with the chosen sample size; the result is
				// then passed with the file path to rotationImageIfWrong.
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				bitmap = ImageUtil.rotationImageIfWrong(bitmap, path);
				
				// A null bitmap only closes the dialog.
				if (bitmap == null) {
					hideProgressDialog();
				} else {
					// Uploads as type User Upload with the computed index; on success the returned
					// photo is appended and the full list is reported.
					FirebasePhotoManager.getInstance().uploadPhotoData(bitmap, "User Upload", index, new FirebasePhotoManager.OnUploadPhotoListener() {
						@Override
						public void onUploadPhotoCompleted(Photo photo, String error) {
							hideProgressDialog();
							
							if (error.equals("")) {
								mArrayPhoto.add(photo);
								mPhotoAdapter.notifyDataSetChanged();
								
								if (mOnUpdatePhotoFragmentListener != null) {
									mOnUpdatePhotoFragmentListener.onUpdatePhotoCompleted(mArrayPhoto);
								}
							} else {
								SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
							}
						}
					});
				}
				
			} catch (Exception e) {
				// Any exception while decoding or starting the upload is printed and the dialog
				// closed, so the screen is not left blocked.
				e.printStackTrace();
				hideProgressDialog();
			}
		}
	}
	
	
	public void getPermissionsResult(boolean isAllow) {
		// Only a granted permission opens the gallery; a denial does nothing.
		if (isAllow) {
			SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
		}
	}
	
	
	/*****************************************************************************
	 *
	 * CLASS PRIVATE MODE
	 *
	 *****************************************************************************/


	
	private void askForPermission(String permission, Integer requestCode) {
		
		// If already granted, the gallery opens at once; otherwise the same permission request is
		// made whether or not the rationale flag is set.
		if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
				
				ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
				
			} else {
				
				ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
			}
		} else {
			SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
		}
	}
	
	
	private void getPhotoInstagram(final String accessToken, final  String instaId) {
		// Offline ends the import and closes the dialog left open by onConnectInstagramFinish; the
		// retry reopens it before calling again.
		if (!NetworkCheckHelper.isNetworkConnected(getContext(), new SnackBarNotifyHelper.OnSnackBarListener() {
			@Override
			public void onRetryListener() {
				showProgressDialog();
				getPhotoInstagram(accessToken, instaId);
			}
		})) {
			hideProgressDialog();
			return;
		}
		
		// The recent-media address is built from the linked user id; the access token is passed as
		// a separate request argument.
		String url = "https://api.instagram.com/v1/users/" + instaId + "/media/recent";
		BaseRequest.primaryEndPoint().getPhotoInstagram(url, accessToken).enqueue(new Callback<ListPhotoInstagram>() {
			@Override
			public void onResponse(Call<ListPhotoInstagram> call, Response<ListPhotoInstagram> response) {
				
				// A non-2xx response shows its HTTP code in a snackbar; an empty media list only
				// closes the dialog.
				if (response.isSuccessful()) {
					final ListPhotoInstagram listPhotoInstagram = response.body();
					
					if (listPhotoInstagram.getData().size() > 0) {
						final ArrayList<Bitmap> photoData = new ArrayList<>();
						final ArrayList<Integer> arrayIndex = new ArrayList<>();
						final ArrayList<String> arrayPhotoId = new ArrayList<>();
						// The background check reads a copy, as the list changes on the main thread.
						final ArrayList<Photo> savedPhotos = new ArrayList<>(mArrayPhoto);
						
						new AsyncTask<Void, Void, Boolean>() {
							
							@Override
							protected Boolean doInBackground(Void... params) {
								
								// Runs off the main thread. Uses at most the first four media
								// items (i from 0 to 3), skips any whose id matches a saved
								// photo's instaphoto_id, and downloads and scales the rest.
								for (int i = 0; i < listPhotoInstagram.getData().size(); i++) {
									String url = listPhotoInstagram.getData().get(i).getImages().getStandard_resolution().getUrl();
									String photoId = listPhotoInstagram.getData().get(i).getId();
									
									if (i > 3) break;
									
									boolean isHave = false;
									
									for (int j = 0; j < savedPhotos.size(); j++) {
										if (savedPhotos.get(j).getInstaphoto_id().equals(photoId)) {
											isHave = true;
											break;
										}
									}
									
									if (!isHave) {
										if (!url.equals("")) {
											Bitmap bitmap = ImageUtil.getBitmapFromURL(url);
											bitmap = ImageUtil.scaleDown(bitmap, true);
											
											// A bitmap and its id are added together and only when
											// decoding worked, so photoData and arrayPhotoId stay
											// equal in length and order.
											if (bitmap != null) {
												photoData.add(bitmap);
												arrayPhotoId.add(photoId);
											}
										}
									}
								}

								// The result is always true and is not read by onPostExecute.
								return true;
							}
							
							@Override
							protected void onPostExecute(Boolean aBoolean) {
								super.onPostExecute(aBoolean);
								
								// Back on the main thread, the live list is read again to number
								// the new photos after its current maximum. Example: largest index
								// 3 and two new bitmaps give 4 and 5.
								int index = 0;
								
								//======================================================/
								//						Handle index
								//======================================================/
								for (int i = 0; i < mArrayPhoto.size(); i++) {
									if (index < mArrayPhoto.get(i).getIndex()) {
										index = mArrayPhoto.get(i).getIndex();
									}
								}
								
								for (int i = 0; i < photoData.size(); i++) {
									index++;
									arrayIndex.add(index);
								}
								
								if (photoData.size() > 0 && arrayPhotoId.size() > 0) {
									// Uploads the three parallel lists starting at position 0.
									FirebasePhotoManager.getInstance().uploadPhotosWithData(0, photoData, arrayPhotoId, arrayIndex, new FirebasePhotoManager.OnUploadListPhotoListener() {
										@Override
										public void onUploadListPhotoCompleted(ArrayList<Photo> arrayPhoto, String error) {
											for (int i = 0; i < arrayPhoto.size(); i++) {
												mArrayPhoto.add(arrayPhoto.get(i));
											}
											
											if (mOnUpdatePhotoFragmentListener != null) {
												mOnUpdatePhotoFragmentListener.onUpdatePhotoCompleted(mArrayPhoto);
											}
											mPhotoAdapter.notifyDataSetChanged();
											
											hideProgressDialog();
											// The photos that did upload stay listed; a failure is still shown.
											if (!error.equals("")) {
												SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
											}
										}
									});
								} else {
									// With nothing new to import, the dialog just closes.
									hideProgressDialog();
								}
							}
						}.execute();
					} else {
						hideProgressDialog();
					}
				} else {
					hideProgressDialog();
					SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Get photo instagram error: " + response.code(), null);
				}
			}
			
			@Override
			public void onFailure(Call<ListPhotoInstagram> call, Throwable t) {
				// A request failure only logs the message; no snackbar is shown.
				hideProgressDialog();
				Log.e("Update profile", "" + t.getLocalizedMessage());
			}
		});
	}
	
	
	private void changePrimaryPhoto() {
		
		// Offline returns early; the retry runs the whole method again.
		if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
			@Override
			public void onRetryListener() {
				changePrimaryPhoto();
			}
		})) return;
		
		boolean isHave = false;
		
		// The first selected photo becomes the new primary, overwriting mPhotoIndex.
		for (int i = 0; i < mArrayPhoto.size(); i++) {
			if (mArrayPhoto.get(i).isSelected()) {
				isHave = true;
				
				mPhotoIndex = i;
				break;
			}
		}
		
		if (isHave) {
			// Position 0 holds the primary photo. The two photos swap positions, types and indexes only
			// after the server reports success, so a failed switch leaves the list unchanged.
			final Photo newPrimaryPhoto = mArrayPhoto.get(mPhotoIndex);
			// Its selection flag is cleared at once, before the server answers.
			newPrimaryPhoto.setSelected(false);
			final Photo currentPrimaryPhoto = mArrayPhoto.get(0);
			
			showProgressDialog();
			
			FirebasePhotoManager.getInstance().switchPrimaryPhoto(newPrimaryPhoto, currentPrimaryPhoto, new FirebasePhotoManager.OnSwitchPrimaryPhotoListener() {
				@Override
				public void onSwitchPrimaryPhotoCompleted(String error) {
					
					hideProgressDialog();
					if (error.equals("")) {
						if (mOnUpdatePhotoFragmentListener != null) {
							mOnUpdatePhotoFragmentListener.onChangePrimaryPhoto();
						}
						newPrimaryPhoto.setType("primary");
						currentPrimaryPhoto.setType("User Upload");
						// Example: an old primary with index 0 and a new one with index 7 at
						// position 3 end with the new primary at position 0 holding index 0 and
						// the old one at position 3 holding index 7.
						int primaryIndex = currentPrimaryPhoto.getIndex();
						currentPrimaryPhoto.setIndex(newPrimaryPhoto.getIndex());
						newPrimaryPhoto.setIndex(primaryIndex);
						mArrayPhoto.set(mPhotoIndex, currentPrimaryPhoto);
						mArrayPhoto.set(0, newPrimaryPhoto);
						
						if (mOnUpdatePhotoFragmentListener != null) {
							mOnUpdatePhotoFragmentListener.onUpdatePhotoCompleted(mArrayPhoto);
						}
						mPhotoAdapter.notifyDataSetChanged();
						
						// Leaves selection mode and restores add mode.
						headerBar.changeTypeRightButton(HeaderBarView.TypeRightButton.TYPE_ADD);
						txtNumPhotoSelected.setVisibility(View.GONE);
						txtSetPrimaryPhoto.setVisibility(View.GONE);
						llDeletePhoto.setVisibility(View.GONE);

						if (AccountManager.getUser().getInsta_id().equals("")) {
							imgSyncInstagram.setVisibility(View.VISIBLE);
						} else {
							imgSyncInstagram.setVisibility(View.GONE);
						}

					} else {
						SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
					}
				}
			});
		}
	}
	
	
	private void deletePhotos() {
		
		// Offline, any open dialog is closed and the method returns; the retry calls it again.
		if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
			@Override
			public void onRetryListener() {
				deletePhotos();
			}
		})) {
			hideProgressDialog();
			return;
		}
		
		showProgressDialog();
		
		final ArrayList<Photo> photoDelete = new ArrayList<>();
		
		// Collects the selected photos; an empty selection closes the dialog with no server call.
		for (int i = 0; i < mArrayPhoto.size(); i++) {
			if (mArrayPhoto.get(i).isSelected()) {
				photoDelete.add(mArrayPhoto.get(i));
			}
		}
		
		if (photoDelete.size() > 0) {
			// Deletes the collected photos starting at position 0.
			FirebasePhotoManager.getInstance().deletePhotos(0, photoDelete, new FirebasePhotoManager.OnDeletePhotosListener() {
				@Override
				public void onDeletePhotosCompleted(String error) {
					// A failed delete keeps the list as it is and shows why.
					if (!error.equals("")) {
						hideProgressDialog();
						SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
						return;
					}
					
					//======================================================/
					//				Remove deleted photos from list
					//======================================================/
					for (int i = 0; i < photoDelete.size(); i++) {
						
						// Removes by id, so each deleted photo leaves the live list wherever it
						// sits.
						for (int j = 0; j < mArrayPhoto.size(); j++) {
							
							if (photoDelete.get(i).getId().equals(mArrayPhoto.get(j).getId())) {
								mArrayPhoto.remove(j);
							}
						}
					}
					
					//======================================================/
					//			Make first photo primary if none is left
					//======================================================/
					if (mArrayPhoto.size() > 0) {
						
						// If the primary was deleted, the first remaining photo becomes primary,
						// its URL goes to the cached user's primary_image, and the photo is
						// written back through addPhotos.
						boolean isHave = false;
						
						for (int i = 0; i < mArrayPhoto.size(); i++) {
							if (mArrayPhoto.get(i).getType().equalsIgnoreCase("primary")) {
								isHave = true;
								break;
							}
						}
						
						if (!isHave) {
							Photo photo = mArrayPhoto.get(0);
							photo.setType("primary");
							AccountManager.getUser().setPrimary_image(photo.getUrl());
							
							FirebasePhotoManager.getInstance().addPhotos(photo);
						}
						
						if (mOnUpdatePhotoFragmentListener != null) {
							mOnUpdatePhotoFragmentListener.onChangePrimaryPhoto();
							mOnUpdatePhotoFragmentListener.onUpdatePhotoCompleted(mArrayPhoto);
						}
						mPhotoAdapter.notifyDataSetChanged();
						
						headerBar.changeTypeRightButton(HeaderBarView.TypeRightButton.TYPE_ADD);
						txtNumPhotoSelected.setVisibility(View.GONE);
						txtSetPrimaryPhoto.setVisibility(View.GONE);
						llDeletePhoto.setVisibility(View.GONE);
						
						if (AccountManager.getUser().getInsta_id().equals("")) {
							imgSyncInstagram.setVisibility(View.VISIBLE);
						} else {
							imgSyncInstagram.setVisibility(View.GONE);
						}
						
						hideProgressDialog();
					} else {
						// With no photos left, the user's primary_image under users_info is
						// cleared in the database; the local reset runs in onComplete whether or
						// not that write succeeded.
						FirebasePhotoManager.getInstance().getDatabaseReference().child("users_info").child(AccountManager.getUser().get_id()).child("primary_image").setValue("").addOnCompleteListener(new OnCompleteListener<Void>() {
							@Override
							public void onComplete(@NonNull Task<Void> task) {
								
								AccountManager.getUser().setPrimary_image("");
								
								if (mOnUpdatePhotoFragmentListener != null) {
									mOnUpdatePhotoFragmentListener.onChangePrimaryPhoto();
									mOnUpdatePhotoFragmentListener.onUpdatePhotoCompleted(mArrayPhoto);
								}
								mPhotoAdapter.notifyDataSetChanged();
								
								headerBar.changeTypeRightButton(HeaderBarView.TypeRightButton.TYPE_ADD);
								txtNumPhotoSelected.setVisibility(View.GONE);
								txtSetPrimaryPhoto.setVisibility(View.GONE);
								llDeletePhoto.setVisibility(View.GONE);
								
								if (AccountManager.getUser().getInsta_id().equals("")) {
									imgSyncInstagram.setVisibility(View.VISIBLE);
								} else {
									imgSyncInstagram.setVisibility(View.GONE);
								}
								
								hideProgressDialog();
							}
						});
					}
				}
			});
		} else {
			hideProgressDialog();
		}
	}
	
	
	/*****************************************************************************
	 *
	 * CLASS PUBLIC MODE
	 *
	 *****************************************************************************/
	public void setOnUpdatePhotoFragmentListener(OnUpdatePhotoFragmentListener listener) {
		// Set this before any action whose result should be reported; with a null listener,
		// results show only on this screen.
		mOnUpdatePhotoFragmentListener = listener;
	}
}
