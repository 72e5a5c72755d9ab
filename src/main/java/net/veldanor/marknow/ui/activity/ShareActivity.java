package net.veldanor.marknow.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.util.IntentUtil;
import net.veldanor.marknow.util.ImageLoader;

/**
 * Shows the captured image of a topic (the intent's data, a file Uri) and shares it with other
 * apps.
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
        final File image = new File(getIntent().getData().getPath());
        ImageLoader.loadFromFile(this, image, R.mipmap.ic_launcher, (ImageView) findViewById(R.id.img_share));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, IntentUtil.getUriForFile(ShareActivity.this, image));
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.action_share_to)));
            }
        });
    }
}
