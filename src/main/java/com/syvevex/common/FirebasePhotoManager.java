/*
 * Stores user photos in Firebase. Bitmaps are JPEG-compressed and uploaded to Storage as
 * photos/<key>.jpg, and addPhotos then writes a matching record under photos/<id> in the Realtime
 * Database. When the record's type is primary, addPhotos also sets users_info/<uid>/primary_image.
 * List uploads and deletes handle one item at a time: each completion callback calls the method
 * again with the next index and reports to the listener once at the end. switchPrimaryPhoto runs
 * two database writes in parallel and uses shared counter and error fields to detect when both are
 * done. One lazily created instance holds these fields, so overlapping runs of the same operation
 * share them.
 */
package com.syvevex.common;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.syvevex.model.vos.Photo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebasePhotoManager {

    /**
     * Receives "" after every photo in the list is removed, or the message of the first delete
     * that failed.
     */
    public interface OnDeletePhotosListener{
        void onDeletePhotosCompleted(String error);
    }

    /**
     * Receives "" when both switch branches succeed, otherwise the first failure message seen.
     */
    public interface OnSwitchPrimaryPhotoListener{
        void onSwitchPrimaryPhotoCompleted(String error);
    }

    /**
     * On success the photo carries its key, download URL, type and index; on failure it is an
     * empty new Photo and error holds the message.
     */
    public interface OnUploadPhotoListener{
        void onUploadPhotoCompleted(Photo photo, String error);
    }

    /**
     * Both call sites pass "" as the error, so failed uploads show up only as missing entries in
     * the list.
     */
    public interface OnUploadListPhotoListener{
        void onUploadListPhotoCompleted(ArrayList<Photo> photos, String error);
    }

    private DatabaseReference mDatabaseReference;
    private StorageReference mStorageReference;

    private static FirebasePhotoManager sInstance;

    /**
     * Number of switchPrimaryPhoto branches still pending. Each branch decrements it once, and the
     * listener fires when it reaches 0; it is reset to 2 at the start of every switch.
     */
    private int mProgressSwitchPhoto = 2;
    /**
     * The first error of the current switchPrimaryPhoto run, "" while both branches succeed.
     */
    private String mSwitchPhotoError = "";
    /**
     * Photos collected across one uploadPhotosWithData run. The list is cleared only when a run
     * starts at index 0, and this same list object is handed to the listener.
     */
    private ArrayList<Photo> mPhotos = new ArrayList<>();

    private FirebasePhotoManager(){
        mDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mStorageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com");
    }

    /**
     * Synchronized so that two threads cannot both see null and each create an instance.
     */
    public static synchronized FirebasePhotoManager getInstance(){
        if(sInstance == null){
            sInstance = new FirebasePhotoManager();
        }

        return sInstance;
    }

    public DatabaseReference getDatabaseReference(){
        return mDatabaseReference;
    }

    public StorageReference getStorageReference(){
        return mStorageReference;
    }

    /**
     * Merges the fields with updateChildren, so children of the node that are not in the map are
     * kept. For a primary photo, a second write sets the user's primary_image, and the local user
     * is changed only after that write succeeds. Failures are only logged, and callers get no
     * signal when the write ends.
     */
    public void addPhotos(Photo photo){
        // Photos
        DatabaseReference photoRef = mDatabaseReference.child(JTree.PHOTOS).child(photo.getId());
        Map<String, Object> photoInfo = new HashMap<>();
        photoInfo.put("id", photo.getId());
        photoInfo.put("userid", photo.getUserid());
        photoInfo.put("path", photo.getPath());
        photoInfo.put("url", photo.getUrl());
        photoInfo.put("type", photo.getType());
        photoInfo.put("index", photo.getIndex());
        photoInfo.put("instaphoto_id", photo.getInstaphoto_id());
        photoRef.updateChildren(photoInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){
                    // The comparison ignores case, so "Primary" also triggers the avatar update.
                    if(photo.getType().equalsIgnoreCase("primary")){
                        // Update primary image
                        mDatabaseReference
                                .child(JTree.USER_INFO)
                                .child(AccountManager.getUser().get_id())
                                .child("primary_image")
                                .setValue(photo.getUrl())
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if(task.isSuccessful()){
                                            // Update local user
                                            AccountManager.getUser().setPrimary_image(photo.getUrl());
                                        }else{
                                            Log.e("Update avatar failed: ", "" + task.getException().getMessage());
                                        }
                                    }
                                });
                    }
                }else{
                    Log.e("Add Photo failed: ", "" + task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Swaps the two photos' positions: newPhoto takes currentPhoto's index and type primary, and
     * currentPhoto takes newPhoto's index and type User Upload. For example, new at index 3 and
     * current at index 0 become new at 0 as primary and current at 3 as User Upload. Both record
     * writes start at once, and the counter decides which completion calls the listener.
     */
    public void switchPrimaryPhoto(
            final Photo newPhoto,
            final Photo currentPhoto,
            final FirebasePhotoManager.OnSwitchPrimaryPhotoListener listener
    ){
        mProgressSwitchPhoto = 2;
        mSwitchPhotoError = "";
        final Map<String, Object> infoNewPhoto = new HashMap<>();
        infoNewPhoto.put("index", currentPhoto.getIndex());
        infoNewPhoto.put("type", "primary");

        Map<String, Object> infoCurrentPhoto = new HashMap<>();
        infoCurrentPhoto.put("index", newPhoto.getIndex());
        infoCurrentPhoto.put("type", "User Upload");

        mDatabaseReference.child(JTree.PHOTOS).child(newPhoto.getId()).updateChildren(infoNewPhoto).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // This branch counts down only after the primary_image write also finishes, so the
                // listener never fires before the avatar write has completed.
                if(task.isSuccessful()){
                    // Update primary image
                    mDatabaseReference
                            .child(JTree.USER_INFO)
                            .child(AccountManager.getUser().get_id())
                            .child("primary_image")
                            .setValue(newPhoto.getUrl())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if(task.isSuccessful()){
                                        // Update local user
                                        AccountManager.getUser().setPrimary_image(newPhoto.getUrl());
                                    }else if(mSwitchPhotoError.equals("")){
                                        mSwitchPhotoError = "" + task.getException().getMessage();
                                    }

                                    mProgressSwitchPhoto = mProgressSwitchPhoto - 1;

                                    if(mProgressSwitchPhoto == 0){
                                        if(listener != null){
                                            listener.onSwitchPrimaryPhotoCompleted(mSwitchPhotoError);
                                        }
                                    }
                                }
                            });

                }else{
                    // A failed record write skips the primary_image write and counts this branch
                    // as done straight away.
                    if(mSwitchPhotoError.equals("")){
                        mSwitchPhotoError = "" + task.getException().getMessage();
                    }
                    mProgressSwitchPhoto = mProgressSwitchPhoto - 1;

                    if(mProgressSwitchPhoto == 0){
                        if(listener != null){
                            listener.onSwitchPrimaryPhotoCompleted(mSwitchPhotoError);
                        }
                    }
                }
            }
        });

        mDatabaseReference.child(JTree.PHOTOS).child(currentPhoto.getId()).updateChildren(infoCurrentPhoto).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Success needs no action here; only a failure's message is recorded.
                if(task.isSuccessful()){
                }else if(mSwitchPhotoError.equals("")){
                    mSwitchPhotoError = "" + task.getException().getMessage();
                }

                mProgressSwitchPhoto = mProgressSwitchPhoto - 1;

                if(mProgressSwitchPhoto == 0){
                    if(listener != null){
                        // The error reported is the first one from either branch.
                        listener.onSwitchPrimaryPhotoCompleted(mSwitchPhotoError);
                    }
                }
            }
        });
    }

    /**
     * Uploads one bitmap as a new photo. The key from push() is made on the client before the
     * upload, and it serves as both the Storage file name and the record id. On success the
     * listener is called right after addPhotos starts, so it does not wait for the database write.
     */
    public void uploadPhotoData(Bitmap bitmap, final String type, final int index, final OnUploadPhotoListener listener){
        final String key = mDatabaseReference.child(JTree.PHOTOS).push().getKey();
        final StorageReference imagesRef = mStorageReference.child(JTree.PHOTOS).child(key + ".jpg");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, which gives the largest files.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();

        UploadTask uploadTask = imagesRef.putBytes(data, metadata);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if(task.isSuccessful()){
                    Uri downloadUrl = task.getResult().getDownloadUrl();

                    Photo newPhoto = new Photo();
                    newPhoto.setId(key);
                    newPhoto.setUserid(AccountManager.getUser().get_id());
                    newPhoto.setUrl(downloadUrl.toString());
                    newPhoto.setType(type);
                    newPhoto.setIndex(index);
                    // Photos uploaded this way are not linked to an Instagram-side id, so the
                    // field is set to "".
                    newPhoto.setInstaphoto_id("");

                    addPhotos(newPhoto);

                    if(listener != null){
                        listener.onUploadPhotoCompleted(newPhoto, "");
                    }
                }else{
                    if(listener != null){
                        listener.onUploadPhotoCompleted(new Photo(), "" + task.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Uploads datas[index], then calls itself with index + 1 from the completion callback, so
     * uploads run one after another. datas, instaPhotoIDs and indexs are parallel lists read at
     * the same position. A run must start at 0 for mPhotos to be cleared.
     */
    public void uploadPhotosWithData( final int index, final ArrayList<Bitmap> datas, final ArrayList<String> instaPhotoIDs, final ArrayList<Integer> indexs, final OnUploadListPhotoListener listener){
        if(index == 0){
            mPhotos.clear();
        }

        Bitmap bitmap = datas.get(index);
        final String key = mDatabaseReference.child(JTree.PHOTOS).push().getKey();
        final StorageReference imagesRef = mStorageReference.child(JTree.PHOTOS).child(key + ".jpg");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();
        UploadTask uploadTask = imagesRef.putBytes(data, metadata);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if(task.isSuccessful()){
                    Uri downloadUrl = task.getResult().getDownloadUrl();

                    Photo photo = new Photo();
                    photo.setId(key);
                    photo.setUserid(AccountManager.getUser().get_id());
                    photo.setUrl("" + downloadUrl.toString());
                    // A display position of 0 marks the primary photo; for example, indexs [0, 2]
                    // gives primary and then User Upload.
                    photo.setType(indexs.get(index) == 0 ? "primary" : "User Upload");
                    photo.setIndex(indexs.get(index));
                    photo.setInstaphoto_id(instaPhotoIDs.get(index));

                    // The photo is added to the list before its record write finishes, because
                    // addPhotos is asynchronous.
                    mPhotos.add(photo);
                    addPhotos(photo);

                    int newIndex = index + 1;

                    if(newIndex < datas.size()){
                        uploadPhotosWithData(newIndex, datas, instaPhotoIDs, indexs, listener);
                    }else{
                        if(listener != null){
                            listener.onUploadListPhotoCompleted(mPhotos, "");
                        }
                    }
                }else{
                    // A failed upload is skipped and the run continues. For example, with three
                    // bitmaps where the second fails, the listener gets two photos and the error
                    // "".
                    int newIndex = index + 1;
                    if(newIndex < datas.size()){
                        uploadPhotosWithData(newIndex, datas, instaPhotoIDs, indexs, listener);
                    }else{
                        if(listener != null){
                            listener.onUploadListPhotoCompleted(mPhotos, "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes records one after another starting at index; setValue(null) removes the node. A
     * failed delete stops the run and its error goes to the listener; after the last one it gets
     * an empty error. Storage files are left in place. An empty list throws at get(index).
     */
    public void deletePhotos(final int index, final ArrayList<Photo> photos, final OnDeletePhotosListener listener){
        // Throws IndexOutOfBoundsException when index is not below photos.size().
        final String id = photos.get(index).getId();
        mDatabaseReference.child(JTree.PHOTOS).child(id).setValue(null).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(!task.isSuccessful()){
                    if(listener != null){
                        listener.onDeletePhotosCompleted("" + task.getException().getMessage());
                    }
                    return;
                }
                // The next delete starts only after this one succeeded, so deletes never overlap.
                int newIndex = index + 1;
                if(newIndex < photos.size()){
                    deletePhotos(newIndex, photos, listener);
                }else{
                    if(listener != null){
                        listener.onDeletePhotosCompleted("");
                    }
                }
            }
        });
    }

    /**
     * Re-uploads the bitmap to photos/<id>.jpg, which replaces the stored file, then rewrites the
     * record with the new download URL. Type, index and instaphoto_id are kept from the given
     * photo. Because the storage key is the existing id, the record stays in the same node.
     */
    public void updatePhotoData(final Photo photo, Bitmap bitmap, final OnUploadPhotoListener listener){
        final String key = photo.getId();
        final StorageReference imagesRef = mStorageReference.child(JTree.PHOTOS).child(key + ".jpg");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();

        UploadTask uploadTask = imagesRef.putBytes(data, metadata);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if(task.isSuccessful()){
                    Uri downloadUrl = task.getResult().getDownloadUrl();

                    Photo newPhoto = new Photo();
                    newPhoto.setId(key);
                    // The owner is taken from the signed-in account, not from the photo passed in.
                    newPhoto.setUserid(AccountManager.getUser().get_id());
                    newPhoto.setUrl(downloadUrl.toString());
                    newPhoto.setType(photo.getType());
                    newPhoto.setIndex(photo.getIndex());
                    newPhoto.setInstaphoto_id(photo.getInstaphoto_id());

                    if(newPhoto.getType().equalsIgnoreCase("primary")){
                        // Sets the local avatar at once; addPhotos then also writes primary_image
                        // to the database and sets the local value again once that write succeeds.
                        AccountManager.getUser().setPrimary_image(downloadUrl.toString());
                    }

                    addPhotos(newPhoto);

                    if(listener != null){
                        listener.onUploadPhotoCompleted(newPhoto, "");
                    }
                }else{
                    if(listener != null){
                        listener.onUploadPhotoCompleted(new Photo(), "" + task.getException().getMessage());
                    }
                }
            }
        });
    }

}
