/*
 * Home screen that shows topics in a two-column grid, with a Marker at index 0 as the "new topic"
 * tile and Topic cards after it. A TopicPresenter loads topics on create, on pull-to-refresh and
 * on restart, and hands them to onTopicsLoaded. That method reorders them and swaps them in behind
 * the marker. Tapping a card opens the record or preview screen. A long press offers deletion
 * through one shared confirm dialog that acts on selectedTopic. Leaving by back needs two presses
 * within two seconds.
 */
package net.veldanor.marknow;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.base.adapter.MultiTypeAdapter;
import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Marker;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.presenter.topic.TopicContract;
import net.veldanor.marknow.presenter.topic.TopicPresenter;
import net.veldanor.marknow.ui.activity.MarkActivity;
import net.veldanor.marknow.ui.activity.PreferenceActivity;
import net.veldanor.marknow.ui.activity.PreviewActivity;
import net.veldanor.marknow.ui.adapter.NewTopicAdapter;
import net.veldanor.marknow.ui.adapter.TopicAdapter;
import net.veldanor.marknow.ui.decoration.SpaceItemDecoration;
import net.veldanor.marknow.util.ImageLoader;
import net.veldanor.marknow.util.PrefUtil;
import net.veldanor.marknow.util.common.FileUtil;
import net.veldanor.marknow.util.common.LogUtil;
import net.veldanor.marknow.util.common.ToastUtil;

public class MainActivity extends BaseActivity implements TopicContract.TopicView {

    private RoundedImageView avatarView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * Time in ms of the last back press that only showed the tip; 0 before any press.
     */
    private long lastBackPressTime = 0;

    /**
     * Raw list given to the adapter: a Marker at index 0, added in initData, then Topic items.
     * Each change to it is followed by notifyDataSetChanged.
     */
    private List topics = new ArrayList<>();

    /**
     * Built on the first delete request and reused afterwards. Its positive button reads
     * selectedTopic at click time, so it acts on the topic chosen last.
     */
    private android.support.v7.app.AlertDialog deleteDialog;

    private TopicContract.TopicCallback presenter;
    private TopicAdapter.OnTopicClickListener topicClickListener = new TopicAdapter.OnTopicClickListener() {
        // Reused across clicks; each click overwrites it before use.
        Intent intent = null;
        private PopupMenu popupMenu;

        @Override
        public void onItemClick(View view, Topic topic) {
            // Status 0 opens the recording screen; any other status opens the preview. Both are
            // keyed by topic.createdAt.
            if (topic.status == 0) {
                //进入记录界面
                intent = MarkActivity.newIntent(MainActivity.this, topic.createdAt);
            } else {
                //进入预览界面
                intent = PreviewActivity.newIntent(MainActivity.this, topic.createdAt);
            }
            // Pairs the card's cover image with the transition name topicCover for the scene
            // transition.
            android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, view.findViewById(R.id.img_topic_cover), "topicCover");
            startActivity(intent, options.toBundle());
        }

        @Override
        public void onItemLongClick(View view, final Topic topic) {

            // 弹出菜单使用户删除主题
            popupMenu = new PopupMenu(MainActivity.this, view);
            popupMenu.inflate(R.menu.menu_popmenu_main);
            popupMenu.setGravity(Gravity.CENTER_HORIZONTAL);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Stored in a field because the dialog listener is created only once and
                    // cannot capture later topics.
                    selectedTopic = topic;
                    if (deleteDialog == null) {
                        deleteDialog = new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                                .setMessage("确认删除？")
                                .setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // selectedTopic is null once removeSelectedTopic has run,
                                        // so a stale dialog click deletes nothing.
                                        if (selectedTopic != null) {
                                            // Removes the topic from the database first, then from
                                            // the on-screen list.
                                            GreenDaoManager.deleteTopic(selectedTopic);
                                            removeSelectedTopic();
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.action_cancel, null)
                                .create();
                    }
                    deleteDialog.show();
                    return false;
                }
            });
            popupMenu.show();
        }
    };

    /**
     * The new-topic tile opens the recording screen keyed by the current time.
     */
    private NewTopicAdapter.OnNewTopicClickListener addClickListener = new NewTopicAdapter.OnNewTopicClickListener() {
        @Override
        public void onClick() {
            Intent intent = MarkActivity.newIntent(MainActivity.this, new Date());
            startActivity(intent);
        }
    };

    /**
     * Set when a popup menu item is clicked and cleared after deletion.
     */
    private Topic selectedTopic;

    /**
     * Removes by equality from the list and redraws the whole grid.
     */
    private void removeSelectedTopic() {
        topics.remove(selectedTopic);
        adapter.notifyDataSetChanged();
        selectedTopic = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_main;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //设置标题部分
        getSupportActionBar().setTitle("");
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        avatarView = (RoundedImageView) findViewById(R.id.avatar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PreferenceActivity.class));
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.logInfo("MainActivity", "onRefresh");
                presenter.onNext(null);
            }
        });

        // One spacing dimension serves for all four sides of each item.
        int horizontal = getResources().getDimensionPixelSize(R.dimen.rv_topic_space);
        int vertical = getResources().getDimensionPixelSize(R.dimen.rv_topic_space);
        SpaceItemDecoration decoration = new SpaceItemDecoration(horizontal, vertical, horizontal, vertical);
        recyclerView.addItemDecoration(decoration);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Added before the adapter is built. onTopicsLoaded takes index 0 as the marker, so this
        // list is never empty when it runs.
        topics.add(new Marker());
        adapter = new MultiTypeAdapter<>(topics);

        NewTopicAdapter addDelegate = new NewTopicAdapter();
        addDelegate.setOnNewTopicClickListener(addClickListener);
        TopicAdapter topicDelegate = new TopicAdapter();
        // Only the card delegate gets the click and long-click listener; the tile has its own
        // listener.
        topicDelegate.setOnItemClickListener(topicClickListener);
        adapter.addDelegates(addDelegate, topicDelegate);
        recyclerView.setAdapter(adapter);
        // Created after the list and adapter exist, because onTopicsLoaded uses both.
        presenter = new TopicPresenter(this);
        presenter.onNext(null);
        // The path is the avatars directory, a separator and the stored USER_AVATAR name. With no
        // name stored it falls back to the current millis plus ".jpeg", with the launcher icon as
        // placeholder.
        ImageLoader.loadFromUrl(this,
                FileUtil.getAvatarsDir(this) + File.separator + PrefUtil.getString("USER_AVATAR", new Date().getTime() + ".jpeg"),
                R.mipmap.ic_launcher, avatarView);
    }

    @Override
    public void onError(String msg) {
        // msg is ignored; a fixed load-failed message is shown instead.
        ToastUtil.showToast(getString(R.string.load_failed), this);
    }

    @Override
    public void onTopicsLoaded(List<Topic> topicList) {
        LogUtil.logInfo("MainActivity", "onLoadSuccess: " + topicList.size());
        // The loaded list is reversed, then status 1 topics are moved to the end, keeping their
        // relative order. Example: [A(0), B(1), C(0)] becomes [C, B, A] and then [C, A, B]. This
        // changes the caller's list, so that list must be mutable.
        Collections.reverse(topicList);
        ArrayList<Topic> finishedTopic = new ArrayList<>();
        for (Topic topic : topicList) {
            if (topic.status == 1) {
                finishedTopic.add(topic);
            }
        }
        topicList.removeAll(finishedTopic);
        topicList.addAll(finishedTopic);
        // Keeps the marker and drops the old topics. For example, [M, T1, T2] with loaded [C, A,
        // B] becomes [M, C, A, B].
        Object marker = topics.remove(0);
        topics.clear();
        topics.add(marker);
        topics.addAll(topicList);
        // Stops the spinner started by a pull-to-refresh.
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onContentReady() {
        // Turns on encrypted analytics and crash capture once the content is ready.
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    public void onBackPressed() {
        long timeMills = System.currentTimeMillis();
        // Presses at 10000 and 11500 ms differ by 1500 ms, so the second one exits. Presses at
        // 12500 and 15000 ms differ by 2500 ms, so the second one only shows the tip again and
        // resets the time.
        if (timeMills - lastBackPressTime < 2000) {
            // Hides the tip toast so it doesn't stay on screen after exit.
            ToastUtil.cancelToast();
            super.onBackPressed();
        } else {
            ToastUtil.showToast(getString(R.string.tip_double_click_again), this);
            lastBackPressTime = timeMills;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's work for this view when the activity is destroyed.
        presenter.cancel();
        LogUtil.logInfo("MainActivity", "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logInfo("MainActivity", "onNewIntent");
        // Reloads the avatar using the same path rule as initData.
        ImageLoader.loadFromUrl(this,
                FileUtil.getAvatarsDir(this) + File.separator + PrefUtil.getString("USER_AVATAR", new Date().getTime() + ".jpeg"),
                R.mipmap.ic_launcher, avatarView);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.logInfo("MainActivity", "onRestart: ");
        // Reloads topics every time the activity restarts, so the grid shows changes made while it
        // was stopped.
        presenter.onNext(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logInfo("MainActivity", "onResume: ");
    }
}
