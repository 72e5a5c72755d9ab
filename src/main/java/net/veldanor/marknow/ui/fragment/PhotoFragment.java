/*
 * Shows a four-column grid of photos and forwards taps to a listener supplied by the host. The
 * host passes the list and the listener in setPhotos. initView later hands that same list to a
 * MultiTypeAdapter with a PhotoAdapter delegate, whose clicks go through itemClickListener to the
 * host listener. The crop code is read from the arguments in onCreate.
 */
package net.veldanor.marknow.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.adapter.MultiTypeAdapter;
import net.veldanor.marknow.base.fragment.BaseFragment;
import net.veldanor.marknow.model.Photo;
import net.veldanor.marknow.ui.adapter.PhotoAdapter;
import net.veldanor.marknow.ui.decoration.SpaceItemDecoration;

/**
 * This fragment is to show a list of photos
 */
public class PhotoFragment extends BaseFragment {
    private RecyclerView photoList;
    private MultiTypeAdapter<Photo> adapter;
    private List<Photo> photos = new ArrayList<>();
    private int cropCode;
    private OnPhotoClickListener listener;

    /**
     * Create a new instance of {@link PhotoFragment}
     *
     * @param cropCode Crop code
     * @return a new instance
     */
    public static PhotoFragment newInstance(int cropCode) {
        Bundle args = new Bundle();
        args.putInt("PARAM_CROP_CODE", cropCode);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Relies on the arguments bundle that newInstance attaches.
        cropCode = args.getInt("PARAM_CROP_CODE");
    }

    @Override
    protected void initView() {
        photoList = (RecyclerView) rootView.findViewById(R.id.rv_frag_photos);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        photoList.setLayoutManager(layoutManager);
        int spaceWidth = getResources().getDimensionPixelSize(R.dimen.rv_photo_space);
        photoList.addItemDecoration(new SpaceItemDecoration(spaceWidth, spaceWidth, spaceWidth, spaceWidth));

        PhotoAdapter photoAdapter = new PhotoAdapter();
        photoAdapter.setOnItemClickListener(itemClickListener);
        // The adapter receives whatever list photos refers to at this moment, so setPhotos must be
        // called before the view is created for those photos to show.
        adapter = new MultiTypeAdapter<>(photos);
        adapter.addDelegates(photoAdapter);
        photoList.setAdapter(adapter);
    }

    /**
     * Field initializers run at construction, so this listener already exists when initView passes
     * it to PhotoAdapter. If no host listener was set, taps do nothing.
     */
    private PhotoAdapter.OnItemClickListener itemClickListener = new PhotoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Photo photo) {
            if (listener != null) {
                listener.onPhotoClick(view, photo);
            }
        }
    };

    /**
     * Set the photo for display
     *
     * @param photos Photos to display
     */
    public void setPhotos(List<Photo> photos, OnPhotoClickListener listener) {
        // Only swaps the field reference and sends no change notification, so a call after
        // initView does not notify the adapter.
        this.photos = photos;
        this.listener = listener;
    }

    /**
     * Interface for {@link PhotoFragment} item click event
     */
    public interface OnPhotoClickListener {
        void onPhotoClick(View view, Photo photo);
    }
}
