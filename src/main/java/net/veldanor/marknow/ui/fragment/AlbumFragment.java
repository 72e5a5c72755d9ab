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
import net.veldanor.marknow.model.Category;
import net.veldanor.marknow.presenter.photo.PhotoContract;
import net.veldanor.marknow.presenter.photo.PhotoPresenter;
import net.veldanor.marknow.ui.adapter.AlbumAdapter;
import net.veldanor.marknow.ui.decoration.SpaceItemDecoration;
import net.veldanor.marknow.util.common.ToastUtil;

/**
 * This fragment is to show a list of albums
 */
public class AlbumFragment extends BaseFragment implements PhotoContract.PhotoView {
    private RecyclerView albumList; // the list to show albums
    private MultiTypeAdapter<Category> adapter; // adapter for album list
    private PhotoPresenter presenter; // presenter to present results
    /**
     * The adapter is built on this same list object, so new results are copied into it rather than
     * replacing the field; a new list would never reach the adapter.
     */
    private List<Category> albums = new ArrayList<>();  // list to store all albums
    private OnAlbumClickListener albumClickListener;    // click listener for albums

    /**
     * Create a new instance of {@link AlbumFragment}
     *
     * @return a new instance of {@link AlbumFragment}
     */
    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();

        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Init presenter and load albums
     */
    private void initPresenter() {
        presenter = new PhotoPresenter(this);
        presenter.loadAlbums(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_albums;
    }

    @Override
    protected void initView() {
        // init recycler view
        albumList = (RecyclerView) rootView.findViewById(R.id.rv_frag_albums);
        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        albumList.setLayoutManager(layoutManager);
        // add space between items
        int spaceWidth = getResources().getDimensionPixelSize(R.dimen.rv_album_space);
        // The same pixel gap from rv_album_space is used on all four sides of each item.
        albumList.addItemDecoration(new SpaceItemDecoration(spaceWidth, spaceWidth, spaceWidth, spaceWidth));

        adapter = new MultiTypeAdapter<>(albums);   // init adapter
        AlbumAdapter albumAdapter = new AlbumAdapter();
        albumAdapter.setOnItemClickListener(itemClickListener); // set the click listener
        adapter.addDelegates(albumAdapter);   // add adapter delegate to adapter
        albumList.setAdapter(adapter);  // bind adapter

        // Loading starts only after the adapter is set, so a result delivered straight away still
        // finds the adapter in place.
        initPresenter();    // init presenter
    }

    @Override
    public void onError(String errorInfo) {
        ToastUtil.showToast(errorInfo, getActivity());
    }

    @Override
    public void onAlbumsLoaded(List<Category> albums) {
        // load albums
        this.albums.clear();
        // Clearing and refilling keeps the list instance shared with the adapter; an empty result
        // leaves the grid empty.
        this.albums.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    private AlbumAdapter.OnItemClickListener itemClickListener = new AlbumAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Category album) {
            // Clicks are ignored until a listener is set.
            if (albumClickListener != null) {
                albumClickListener.onAlbumClick(view, album);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is only created in initView, so this relies on initView having run for
        // this view.
        presenter.cancel(); // cancel pending task if destroy fragment
    }

    /**
     * Set custom album click listener
     *
     * @param listener Listener to set
     */
    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.albumClickListener = listener;
    }

    /**
     * Custom interface for album click listener
     */
    public interface OnAlbumClickListener {
        void onAlbumClick(View view, Category album);
    }

}
