/*
 * Shows the about screen and lets a long press on the feedback row or the join-group row copy that
 * row's email or group-number text to the clipboard, then show a confirmation toast. initData
 * wires both rows to onLongClick and caches the text views it reads, so it must run before any
 * long press.
 */
package net.veldanor.marknow.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.util.common.ToastUtil;

public class AboutActivity extends BaseActivity implements View.OnLongClickListener {
    private TextView emailText;
    private TextView qqGroupText;
    private TextView versionText;
    private ClipboardManager clipboard;

    /**
     * Init clipboard instance
     */
    private void initClipboard() {
        // The clipboard service is looked up on the first long press and reused afterwards.
        if (clipboard == null) {
            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_about;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.ll_feedback_about).setOnLongClickListener(this);
        findViewById(R.id.ll_join_group_about).setOnLongClickListener(this);
        emailText = (TextView) findViewById(R.id.tv_email);
        qqGroupText = (TextView) findViewById(R.id.tv_qqgroup);

        versionText = (TextView) findViewById(R.id.tv_version_code);
        versionText.setText("当前版本：1.4.0");

        findViewById(R.id.ll_app_info).getLayoutParams();
    }

    @Override
    public boolean onLongClick(View v) {
        initClipboard();
        String toastInfo = null;
        // Only the two rows registered in initData reach a case; any other id leaves toastInfo
        // null, so nothing is copied or shown.
        switch (v.getId()) {
            case R.id.ll_feedback_about:
                clipboard.setPrimaryClip(ClipData.newPlainText("email", emailText.getText().toString()));
                toastInfo = "成功复制邮箱";
                break;
            case R.id.ll_join_group_about:
                clipboard.setPrimaryClip(ClipData.newPlainText("qqgroup", qqGroupText.getText().toString()));
                toastInfo = "成功复制群号";
                break;
        }
        if (toastInfo != null) ToastUtil.showToast(toastInfo, AboutActivity.this);
        // Returning true consumes every long press, including unmatched ones.
        return true;
    }
}
