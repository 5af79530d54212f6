/*
 * Shows phone contacts in a RecyclerView with Glide. Each row gets the display name, a photo
 * loaded from the contact's photo URI or a default drawable, and email and phone lines that are
 * hidden when empty. The caller's list is held directly and read by position on every bind. A tap
 * on a row passes the bound contact to an optional listener.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.syvevex.R;
import com.syvevex.model.vos.Contact;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Contact> mArrayContact = new ArrayList<>();
    private OnContactAdapterListener mOnContactAdapterListener;

    public ContactAdapter(Context context, ArrayList<Contact> arrayContact, OnContactAdapterListener onContactAdapterListener) {
        this.mContext = context;
        this.mArrayContact = arrayContact;
        this.mOnContactAdapterListener = onContactAdapterListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder( LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Contact contact = mArrayContact.get(position);
        holder.txtName.setText(contact.getDisplayName());
        // A null or empty photo URI falls back to the default image. Holders are recycled, so each
        // branch must set the image, or an old contact's photo would remain. The photo loads into a
        // target tied to the view, so a new load, or the clear below, cancels an earlier row's load.
        if(contact.getPhotoUri()!=null && !contact.getPhotoUri().equals("")) {
            // The default image is shown first, so the row does not display the previous contact's
            // photo while the new one loads.
            holder.imgContact.setImageResource(R.drawable.img_contact_default);
            // Requests a thumbnail at one tenth of full size alongside the full image, cross-fades
            // to the result, and caches both source and resized images on disk.
            Glide.with(mContext)
                    .load(Uri.parse(contact.getPhotoUri()))
                    .thumbnail(0.1f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new ViewTarget<ImageView, GlideDrawable>(holder.imgContact) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // ViewTarget leaves onResourceReady to subclasses, so without this
                            // line the loaded photo would never appear in the view.
                            holder.imgContact.setImageDrawable(resource);
                        }
                    });
        }else {
            Glide.clear(holder.imgContact);
            holder.imgContact.setImageResource(R.drawable.img_contact_default);
        }

        // Email and phone must be non-null, as equals is called on them directly. Empty text both
        // clears and hides the line, so a recycled row keeps no stale value, and GONE lets the
        // remaining lines close up.
        if(contact.getEmail().equals("")){
            holder.txtEmail.setText("");
            holder.txtEmail.setVisibility(View.GONE);
        }else {
            holder.txtEmail.setText(contact.getEmail());
            holder.txtEmail.setVisibility(View.VISIBLE);
        }

        // Same rule as the email line: for example, an empty phone number hides the view, and any
        // other value is shown as given.
        if(contact.getPhoneNumber().equals("")){
            holder.txtPhone.setText("");
            holder.txtPhone.setVisibility(View.GONE);
        }else {
            holder.txtPhone.setText(contact.getPhoneNumber());
            holder.txtPhone.setVisibility(View.VISIBLE);
        }

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the tap does nothing.
                if(mOnContactAdapterListener != null){
                    mOnContactAdapterListener.onItemClick(contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayContact.size();
    }

    /**
     * Caches the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        TextView txtName;
        TextView txtEmail;
        TextView txtPhone;
        ImageView imgContact;

        public MyViewHolder(View itemView) {
            super(itemView);
            llItem      = itemView.findViewById(R.id.item_contact_linear_content);
            txtName     = itemView.findViewById(R.id.item_contact_text_name);
            txtEmail    = itemView.findViewById(R.id.item_contact_text_email);
            txtPhone    = itemView.findViewById(R.id.item_contact_text_phone);
            imgContact  = itemView.findViewById(R.id.item_contact_image_contact);
        }
    }

    public interface OnContactAdapterListener{
        void onItemClick(Contact contact);
    }
}
