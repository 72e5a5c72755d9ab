/*
 * Single-field text editor. initData fills the EditText from the TEXT extra, and the confirm
 * button returns the current text under the caller's RESULT_KEY with RESULT_OK. Leaving any other
 * way sets no result, so the caller sees RESULT_CANCELED and no data.
 */
package net.veldanor.marknow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.BaseActivity;

/**
 * Edits a text. Confirm returns it under the key the caller gave; back returns nothing.
 */
public class TextActivity extends BaseActivity {
    private EditText editText;

    /**
     * A null text leaves the field empty, because setText treats null as empty text.
     */
    public static Intent newIntent(Context context, String text, String key) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra("TEXT", text);
        intent.putExtra("RESULT_KEY", key);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_text;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        editText = (EditText) findViewById(R.id.et_text);
        editText.setText(getIntent().getStringExtra("TEXT"));
        findViewById(R.id.btn_confirm_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The extra name comes from the launch intent, so each caller chooses the key it
                // reads back.
                data.putExtra(getIntent().getStringExtra("RESULT_KEY"), editText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
