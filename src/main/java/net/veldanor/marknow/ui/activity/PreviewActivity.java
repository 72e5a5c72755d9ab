/*
 * Read-only view of a topic, found by its creation date. initData loads the topic from greenDAO,
 * shows its title and cover, and asks a MarkPresenter for the topic's marks. The presenter answers
 * through onNotesLoaded or onError. The marks are reversed before display, and onDestroy cancels
 * the presenter's work.
 */
package net.veldanor.marknow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.adapter.MarkAdapter;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.presenter.mark.MarkContract;
import net.veldanor.marknow.presenter.mark.MarkPresenter;
import net.veldanor.marknow.util.ImageLoader;
import net.veldanor.marknow.util.common.FileUtil;
import net.veldanor.marknow.util.common.ToastUtil;

/**
 * Shows a finished topic read-only: its cover, title and marks, newest first.
 */
public class PreviewActivity extends BaseActivity implements MarkContract.MarkView {
    /**
     * Backing list handed to MarkAdapter; onNotesLoaded refills it in place, so the adapter keeps
     * the same reference.
     */
    private List<Record> records = new ArrayList<>();
    private MarkAdapter markAdapter;
    private MarkContract.MarkCallback markCallback;

    /**
     * The creation date is the topic's key. It travels as a Serializable extra and is read back
     * the same way in initData.
     */
    public static Intent newIntent(Context context, Date date) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("TOPIC_CREATE_DATE", date);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Topic topic = GreenDaoManager.getTopicByDate((Date) getIntent().getSerializableExtra("TOPIC_CREATE_DATE"));
        // The action bar title is blanked because the title is shown in tv_title_preview instead.
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.tv_title_preview)).setText(topic.topic);
        // topic.defaultCoverResId fills the slot where other screens pass their placeholder
        // resource, for when the cover file can't be shown.
        ImageLoader.loadFromFile(this, new File(FileUtil.getCoversDir(this) + File.separator + topic.coverName),
                topic.defaultCoverResId, (ImageView) findViewById(R.id.img_topic_cover));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_preview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // item_rv_mark is the row layout of a mark, and item_rv_empty is the layout for the empty
        // case.
        markAdapter = new MarkAdapter(records, R.layout.item_rv_mark, R.layout.item_rv_empty, 0, 0);
        recyclerView.setAdapter(markAdapter);
        markCallback = new MarkPresenter(this);
        // Loading is keyed by the topic's createdAt, the same date its marks are stored under.
        markCallback.onNext(topic.createdAt);
    }

    @Override
    public void onNotesLoaded(List<Record> marks) {
        // Reverses the presenter's order in place before copying, which puts the newest mark on
        // top.
        Collections.reverse(marks);
        records.clear();
        records.addAll(marks);
        markAdapter.refreshAll();
    }

    @Override
    public void onError(String msg) {
        ToastUtil.showToast(msg, this);
    }

    @Override
    protected void onDestroy() {
        markCallback.cancel();
        super.onDestroy();
    }
}
