/*
 * Base activity that inflates the subclass layout, optionally installs a toolbar as the support
 * action bar, then runs the subclass hooks, and reports every pause and resume to MobclickAgent.
 * In onCreate the order is layout, toolbar, initData, then onContentReady, so both hooks can
 * already find views and use the action bar.
 */
package net.veldanor.marknow.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;

/**
 * activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    private int toolbarId;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    // 获取toolbar id，默认基类不添加toolbar
    protected int getToolbarId() {
        return -1;
    }

    protected boolean isHomeAsUpEnabled(){
        return true;
    }

    protected void onContentReady() {
    }

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbarId = getToolbarId();
        // -1 means no toolbar; any other id must name a Toolbar in the layout, which findViewById
        // can only find because setContentView ran first.
        if (toolbarId != -1) {
            toolbar = (Toolbar) findViewById(toolbarId);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null && isHomeAsUpEnabled()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        initData(savedInstanceState);
        onContentReady();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
