/*
 * Displays the image file named by the launch intent's Uri with Glide and offers a share button.
 * The click builds an ACTION_SEND intent for image/jpeg whose stream is a content Uri from
 * IntentUtil.getUriForFile. It grants read access to the receiver and wraps the intent in a
 * chooser.
 */
package net.veldanor.marknow.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.util.IntentUtil;

/**
 * Shows the captured image of a topic (the intent's data, a file Uri), scrolling where it is
 * taller than the screen, and shares it with other apps.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_share;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the Uri's path is used, so the data must be a file Uri naming a local file. The
        // local is final because the click listener captures it.
        final File image = new File(getIntent().getData().getPath());
        // The whole picture at the screen's width: no crop, and no cache, as a new capture of the
        // topic reuses the file name.
        Glide.with(this).load(image).placeholder(R.mipmap.ic_launcher).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform().into((ImageView) findViewById(R.id.img_share));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                // The file is exposed through a content Uri, not the raw path, for the receiving
                // app to read.
                send.putExtra(Intent.EXTRA_STREAM, IntentUtil.getUriForFile(ShareActivity.this, image));
                // The grant lets the chosen app read that content Uri; without it the receiver
                // couldn't open the file.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.action_share_to)));
            }
        });
    }
}
