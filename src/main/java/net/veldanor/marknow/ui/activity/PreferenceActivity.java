/*
 * Settings screen showing the stored avatar and two rows. The avatar row starts PhotosActivity to
 * pick a photo and crop it square into the avatars directory; the about row opens AboutActivity.
 * When the picked path comes back, its file name is saved under USER_AVATAR and the view reloads
 * from the file. MainActivity is then brought to the front so it can refresh its own avatar.
 */
package net.veldanor.marknow.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Date;

import net.veldanor.marknow.MainActivity;
import net.veldanor.marknow.R;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.util.ImageLoader;
import net.veldanor.marknow.util.PrefUtil;
import net.veldanor.marknow.util.common.DateUtil;
import net.veldanor.marknow.util.common.FileUtil;

/**
 * Settings: the user's avatar, and the way to the About screen.
 */
public class PreferenceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preference;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_preference;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        avatarView = (ImageView) findViewById(R.id.img_avatar_preference);
        findViewById(R.id.ll_avatar_preference).setOnClickListener(this);
        findViewById(R.id.ll_about_preference).setOnClickListener(this);
        // Without a stored name, the fallback is a millisecond-count name, which is not the
        // seconds-based format a pick writes, so the path names no picked file and
        // R.mipmap.ic_launcher is passed as the placeholder.
        ImageLoader.loadFromUrl(this,
                FileUtil.getAvatarsDir(this) + File.separator + PrefUtil.getString("USER_AVATAR", new Date().getTime() + ".jpeg"),
                R.mipmap.ic_launcher, avatarView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar_preference:
                // The name is built from the current time down to the second, so picks made in
                // different seconds write different files.
                String path = FileUtil.getAvatarsDir(this) + File.separator
                        + DateUtil.formatDate(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".jpeg";
                // Request code 1 is the one onActivityResult matches, and PIC is the key the
                // picked path comes back under.
                startActivityForResult(PhotosActivity.newIntent(this, "PIC", path, 1, 1), 1);
                break;
            case R.id.ll_about_preference:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when PhotosActivity leaves without setting a result, for example on back,
        // and then nothing changes.
        if (requestCode == 1 && data != null) {
            File avatar = new File(data.getStringExtra("PIC"));
            // Only the file name is stored; the directory is derived again from
            // FileUtil.getAvatarsDir each time the avatar is loaded.
            PrefUtil.putString("USER_AVATAR", avatar.getName());
            ImageLoader.loadFromFile(this, avatar, R.mipmap.ic_launcher, avatarView);
            // MainActivity reloads the avatar in onNewIntent.
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses the running MainActivity, closing the screens above
            // it, and delivers this intent to its onNewIntent instead of creating a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
