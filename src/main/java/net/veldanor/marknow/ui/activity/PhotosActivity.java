/*
 * Two-step photo picker. initData puts an AlbumFragment into fl_photos, and a tapped album swaps
 * in a PhotoFragment on the back stack. A tapped photo starts the crop through IntentUtil, with
 * the caller's output path and aspect ratio. onActivityResult treats the crop as done when the
 * output file exists, returns its path under RESULT_KEY and finishes; otherwise the picker stays
 * open.
 */
package net.veldanor.marknow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import java.io.File;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.model.Category;
import net.veldanor.marknow.model.Photo;
import net.veldanor.marknow.ui.fragment.AlbumFragment;
import net.veldanor.marknow.ui.fragment.PhotoFragment;
import net.veldanor.marknow.util.IntentUtil;

/**
 * Picks a photo of the device: albums first, then the photos of the tapped album. The tapped
 * photo is cropped into the output path, which is returned under the key the caller gave.
 */
public class PhotosActivity extends BaseActivity implements AlbumFragment.OnAlbumClickListener,
        PhotoFragment.OnPhotoClickListener {
    /**
     * Request code of the crop launch. It is also handed to PhotoFragment and matched in
     * onActivityResult.
     */
    private static final int CROP_CODE = 1;

    /**
     * All four extras are read back from getIntent(). OUTPUT_PATH is used both when cropping and
     * when checking the result, and RESULT_KEY names the extra that carries the returned path.
     */
    public static Intent newIntent(Context context, String key, String outputPath, int aspectX, int aspectY) {
        Intent intent = new Intent(context, PhotosActivity.class);
        intent.putExtra("RESULT_KEY", key);
        intent.putExtra("OUTPUT_PATH", outputPath);
        intent.putExtra("ASPECT_X", aspectX);
        intent.putExtra("ASPECT_Y", aspectY);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photos;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_photos;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        AlbumFragment albumFragment = AlbumFragment.newInstance();
        albumFragment.setOnAlbumClickListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_photos, albumFragment).commit();
    }

    @Override
    public void onAlbumClick(View view, Category album) {
        PhotoFragment photoFragment = PhotoFragment.newInstance(CROP_CODE);
        photoFragment.setPhotos(album.items, this);
        // addToBackStack lets back, and the up arrow, return from the photos to the album list
        // instead of leaving the picker.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_photos, photoFragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onPhotoClick(View view, Photo photo) {
        Intent intent = getIntent();
        // Missing aspect extras fall back to 0. PreferenceActivity passes 1 and 1, for a square
        // crop.
        IntentUtil.startImageCropByPath(this, photo.path, intent.getStringExtra("OUTPUT_PATH"),
                intent.getIntExtra("ASPECT_X", 0), intent.getIntExtra("ASPECT_Y", 0), CROP_CODE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Two screens open this one, so the up arrow does what back does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String outputPath = getIntent().getStringExtra("OUTPUT_PATH");
        // Success is judged by the output file existing, not by resultCode. If no file was
        // written, the picker stays on the photo list.
        if (requestCode == CROP_CODE && new File(outputPath).exists()) {
            Intent result = new Intent();
            result.putExtra(getIntent().getStringExtra("RESULT_KEY"), outputPath);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
