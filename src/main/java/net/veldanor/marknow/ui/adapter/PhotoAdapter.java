/*
 * Shows Photo items as image cells and reports taps, with the bound Photo, to an optional
 * listener. Binding loads photo.path with Glide, center-cropped, caching the transformed result on
 * disk and showing the launcher icon until the image arrives. The context and inflater come from
 * the first parent passed to onCreateViewHolder, which must run before binding.
 */
package net.veldanor.marknow.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.adapter.ItemDelegate;
import net.veldanor.marknow.base.adapter.SimpleHolder;
import net.veldanor.marknow.model.Photo;

public class PhotoAdapter implements ItemDelegate<Photo> {
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) context = parent.getContext();
        if (inflater == null) inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_rv_photo, null, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final Photo photo, List items, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        ImageView imgPhoto = photoViewHolder.findView(R.id.img_photo, ImageView.class);
        // DiskCacheStrategy.RESULT stores the transformed image on disk, so rebinding the same
        // path at the same size can skip decoding the source; the placeholder is shown while
        // loading.
        Glide.with(context).load(photo.path).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().placeholder(R.mipmap.ic_launcher).into(imgPhoto);
        // Set again on each bind so a recycled cell reports the Photo it currently shows; taps are
        // dropped while no listener is registered.
        photoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, photo);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Photo photo, List items, int position, Bundle bundle) {

    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Photo;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Photo photo);
    }

    private static class PhotoViewHolder extends SimpleHolder {
        public PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
