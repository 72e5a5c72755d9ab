package net.veldanor.marknow.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.fragment.BaseFragment;
import net.veldanor.marknow.ui.widget.FlexibleImageView;

/**
 * A fragment for just showing one image
 */
public class GalleryItemFragment extends BaseFragment implements View.OnClickListener {
    private FlexibleImageView imageView;    // the image to draw
    private OnImageClickListener listener;  // an interface for click event of image
    private String picName = null;

    /**
     * Create a new instance of {@link GalleryItemFragment}
     *
     * @param picName Pic name to load
     * @return a new instance
     */
    public static GalleryItemFragment newInstance(String picName) {
        GalleryItemFragment fragment = new GalleryItemFragment();
        Bundle args = new Bundle();
        // This key must match the one read in initView.
        args.putString("PIC_NAME", picName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_item;
    }

    @Override
    protected void initView() {
        // init views
        imageView = (FlexibleImageView) rootView.findViewById(R.id.img_img);
        // The fragment handles its own clicks; onClick only acts on the img_img id.
        imageView.setOnClickListener(this);
        // get params
        Bundle args = getArguments();
        // Without arguments picName stays null, and that null is what the image load below
        // receives.
        if (args != null) {
            picName = args.getString("PIC_NAME");
        }
        // load image
        Glide.with(this)
                .load(picName)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_img:
                if (listener != null) {
                }
                break;
        }
    }

    /**
     * Set custom listener for on click event of this fragment
     *
     * @param listener Listener to set
     */
    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * custom interface for click listener
     */
    public interface OnImageClickListener {
    }

}
