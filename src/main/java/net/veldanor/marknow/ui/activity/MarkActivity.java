/*
 * Shows and edits one topic and its list of marks (location, picture and text records) on a
 * collapsing-toolbar screen. onContentReady loads the topic whose creation date came in the
 * intent, or creates and saves a new one, then asks MarkPresenter for its marks. Buttons,
 * long-press menus and the cover and title dialogs launch other activities under distinct request
 * codes. onActivityResult turns each result into a new record, an edit of selectedRecord or a
 * cover change, keeping topic.count and the database in step with the records list. The share
 * action reverses records, hands the header and list to CapturePresenter and opens ShareActivity
 * with the file it produces. Finishing marks the topic done and moves on to PreviewActivity.
 */
package net.veldanor.marknow.ui.activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.adapter.MarkAdapter;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.base.adapter.BaseRvAdapter;
import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.listener.TransitionEndAdapter;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.presenter.capture.CaptureContract;
import net.veldanor.marknow.presenter.capture.CapturePresenter;
import net.veldanor.marknow.presenter.mark.MarkContract;
import net.veldanor.marknow.presenter.mark.MarkPresenter;
import net.veldanor.marknow.ui.widget.TitleDialog;
import net.veldanor.marknow.util.CoverPicker;
import net.veldanor.marknow.util.ImageLoader;
import net.veldanor.marknow.util.IntentUtil;
import net.veldanor.marknow.util.PrefUtil;
import net.veldanor.marknow.util.common.DateUtil;
import net.veldanor.marknow.util.common.FileUtil;
import net.veldanor.marknow.util.common.LogUtil;
import net.veldanor.marknow.util.common.ThreadPool;
import net.veldanor.marknow.util.common.ToastUtil;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener, EasyPermissions callback and the view for both presenters, so
 * every result comes back to this one instance. topic, selectedRecord and photoUri are the shared
 * state those paths read and write.
 */
public class MarkActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks,
        View.OnClickListener, CaptureContract.CaptureView, MarkContract.MarkView
{
    /**
     * Presenter that loads the topic's marks. It is created in onContentReady and cancelled in
     * onDestroy, so it is null until content is ready.
     */
    private MarkContract.MarkCallback markCallback = null;
    // 截图
    private CaptureContract.CaptureCallback captureCallback = null;
    /**
     * Null until onCreateOptionsMenu runs. The AppBar offset listener does nothing while it is
     * null, so icons are tinted only once the menu exists.
     */
    private List<MenuItem> menuItems;
    // activity_mark
    private CollapsingToolbarLayout collapsingToolbar;

    private RelativeLayout headerLayout;
    private AppBarLayout appBarLayout;
    /**
     * Assigned only on Lollipop and later; it stays null on older versions.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    private ImageView coverView;
    private LinearLayout infoLayout;
    private ImageView avatarView;
    private TextView titleView;

    protected RecyclerView recyclerView;
    /**
     * Marks shown by the list, newest at index 0, because new marks are inserted at the front.
     * markAdapter is given this list in initData, and the list is only ever changed in place.
     */
    protected List<Record> records = new ArrayList<>();
    protected MarkAdapter markAdapter;
    // dialog
    private AlertDialog coverDialog;
    private TitleDialog titleDialog;
    private AlertDialog finishDialog;
    private ProgressDialog progressDialog;
    private AlertDialog textMarkDialog;
    private AlertDialog picMarkDialog;
    private AlertDialog locationMarkDialog;
    /**
     * Created in initData rather than on demand, because all three long-press menus call
     * deleteDialog.show() without a null check.
     */
    private AlertDialog deleteDialog;
    /**
     * Shown only when a permission was permanently denied. Its request code 10 comes back to
     * onActivityResult, where case 10 returns without doing anything.
     */
    private AppSettingsDialog settingsDialog;
    // 记录当前操作的 Topic 和 Record
    private Record selectedRecord;
    /**
     * The one topic this screen edits. It is set in onContentReady, either loaded or newly saved,
     * and the handlers below read it without null checks, so they expect content to be ready.
     */
    private Topic topic;

    /**
     * Target Uri of a camera shot or cover pick, set by startCamera and pickCover.
     * onActivityResult reads it for the camera and crop results (5 and 7) and clears it after
     * adding a mark.
     */
    private Uri photoUri = null;

    /**
     * True when onContentReady had to create the topic; onBackPressed then logs a create_new_topic
     * event.
     */
    private boolean isNewTopic = false;

    /**
     * RecyclerView 单击、长按监听
     */

    BaseRvAdapter.OnItemClickListener itemClickListener = new BaseRvAdapter.OnItemClickListener()
    {
        // A tap acts only on picture marks (type 1). It builds the full paths of every picture in
        // records, in list order, and opens GalleryActivity at the tapped one under request 10.
        // Example: records [text, picture a, location, picture b]; tapping b gives paths [marks/a,
        // marks/b] and index 1. If two pictures share a file name, indexOf returns the first of
        // them.
        @Override
        public void onItemClick(View view)
        {
            // 获取它的 Tag
            Object tag = view.getTag();
            // Views without a tag are ignored; any tag present is cast to Record with no type
            // check.
            if (tag != null)
            {
                Record clicked = (Record) tag;
                if (clicked.type == 1)
                {
                    // 所有图片的路径
                    ArrayList<String> paths = new ArrayList<>();
                    for (Record record : records)
                    {
                        if (record.type == 1)
                        {
                            paths.add(FileUtil.getMarksDir(MarkActivity.this) + File.separator + record.content);
                        }
                    }
                    int index = paths.indexOf(FileUtil.getMarksDir(MarkActivity.this) + File.separator + clicked.content);
                    Intent intent = GalleryActivity.newIntent(MarkActivity.this, paths, index);
                    startActivityForResult(intent, 10);
                }
            }
        }

        // The long-press menu is chosen by record type: 0 is location (delete only), 1 is picture
        // (edit, delete) and 2 is text (edit, delete). Each menu is built on first use and reused
        // after that. Any other type sets selectedRecord but shows nothing.
        @Override
        public void onItemLongClick(View view)
        {
            Object tag = view.getTag();
            if (tag != null)
            {
                // Kept until the chosen dialog action finishes. Edit results (requests 6, 9)
                // and deleteSelectedRecord read it, then reset it to null; a camera shot clears it.
                selectedRecord = (Record) tag;
                switch (selectedRecord.type)
                {
                    case 0:
                        if (locationMarkDialog == null)
                        {
                            initLocationMarkDialog();
                        }
                        locationMarkDialog.show();
                        break;
                    case 1:
                        if (picMarkDialog == null)
                        {
                            initPicMarkDialog();
                        }
                        picMarkDialog.show();
                        break;
                    case 2:
                        if (textMarkDialog == null)
                        {
                            initTextMarkDialog();
                        }
                        textMarkDialog.show();
                        break;
                }
            }
        }
    };

    /**
     * One-item menu. Choosing the item closes the menu and opens the shared delete confirmation,
     * which acts on selectedRecord.
     */
    private void initLocationMarkDialog()
    {
        if (locationMarkDialog == null)
        {
            ArrayList<String> items = new ArrayList<>(1);
            items.add("删除");
            locationMarkDialog = new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<>
                    (this, android.R.layout.simple_list_item_1, items), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case 0:
                            locationMarkDialog.dismiss();
                            deleteDialog.show();
                            break;
                    }
                }
            }).create();
        }
    }

    /**
     * Built only once finishing is allowed, meaning at least one mark and a title. Confirming sets
     * status 1 and an end date, saves the topic, and opens PreviewActivity with the cover as the
     * shared element named topicCover.
     */
    private void initFinishDialog()
    {
        if (finishDialog == null)
        {
            finishDialog = new AlertDialog.Builder(this).setTitle(R.string.tip_stop)
                    .setMessage(R.string.tip_hint_stop)
                    .setNegativeButton(R.string.action_cancel, null)
                    .setPositiveButton("结束", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            MobclickAgent.onEvent(MarkActivity.this, "finish_a_topic");
                            // 更新 Topic
                            topic.status = 1;
                            topic.endDate = new Date();
                            topic.update();
                            // 进入预览界面
                            Intent intent = PreviewActivity.newIntent(MarkActivity.this, topic.createdAt);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    MarkActivity.this, findViewById(R.id.img_topic_cover), "topicCover");
                            startActivity(intent, options.toBundle());
                            // This activity finishes one second later rather than at once, so the
                            // cover view stays in place while the transition to PreviewActivity
                            // starts.
                            getWindow().getDecorView().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    finish();
                                }
                            }, 1000);
                        }
                    }).create();
        }
    }

    /**
     * Used by back and home navigation. The boolean lets onBackPressed choose a plain finish()
     * when the topic row has just been deleted.
     */
    private boolean removeIfEmpty()
    {
        boolean result = false;
        // A topic counts as empty only with no title and no marks (count 0). Only then is
        // topic.delete() called, and it returns true.
        if (TextUtils.isEmpty(topic.topic) && topic.count == 0)
        {
            topic.delete();
            result = true;
        }
        return result;
    }

    /**
     * Intents
     */
    public static Intent newIntent(Context context, Date date)
    {
        // The creation date acts as the topic's key. onContentReady looks the topic up by it and,
        // if none exists, passes this same date twice to a new Topic.
        Intent intent = new Intent(context, MarkActivity.class);
        intent.putExtra("TOPIC_CREATE_DATE", date);
        return intent;
    }

    /**
     * Activity Transition
     */

    private void loadAfterTransition()
    {
        // On Lollipop and later, marks load only after the enter transition ends, and only when
        // topic.count is above zero, so a new empty topic makes no query. The listener removes
        // itself so it runs once. Older versions load at once, whatever the count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().getEnterTransition().addListener(new TransitionEndAdapter()
            {
                @Override
                public void onTransitionEnd(Transition transition)
                {
                    // 动画完成后，加载其它内容
                    if (topic.count > 0)
                    {
                        markCallback.onNext(topic.createdAt);
                    }
                    getWindow().getEnterTransition().removeListener(this);
                }
            });
        } else
        {
            markCallback.onNext(topic.createdAt);
        }
    }

    /**
     * 四大功能
     */

    // 定位
    private void startLocate()
    {
        // LocateActivity answers under request 3 with the place in the LOCATION extra, which
        // becomes a type 0 mark.
        startActivityForResult(LocateActivity.newIntent(this, "LOCATION"), 3);
    }

    // 拍照
    private void startCamera()
    {
        // A new shot adds a mark; a selection left by a closed menu or an abandoned edit is dropped.
        selectedRecord = null;
        // The file in the marks dir is named by the current time to the second, so two shots
        // within one second get the same name. The returned Uri is kept for the camera (5) and
        // crop (7) results.
        photoUri = IntentUtil.startCamera(this, new File(FileUtil.getMarksDir(this),
                DateUtil.formatDate(new Date(),
                        "yyyy-MM-dd-HH-mm-ss") + ".jpeg"), 5);
    }

    // 挑选封面
    private void pickCover()
    {
        // Reached only from permission request 0. photoUri points at a covers-dir file named by
        // the topic's creation time with no extension, and the picker answers under request 0.
        photoUri = IntentUtil.getUriForFile(this, new File(FileUtil.getCoversDir(this), DateUtil.formatDate(topic.createdAt, "yyyy-MM-dd-HH-mm-ss")));
        IntentUtil.pickImage(this, 0);
    }

    /**
     * 随 AppBar 的滚动改变菜单图标和导航图标的颜色
     */
    private void initOffsetListener()
    {
        // Older versions get no listener, since Drawable.setTint needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // 图标颜色渐变
            offsetChangedListener = new AppBarLayout.OnOffsetChangedListener()
            {
                private Resources resources;
                private ArgbEvaluator argbEvaluator;

                @Override
                public void onOffsetChanged(AppBarLayout layout, int verticalOffset)
                {
                    if (menuItems != null)
                    {
                        int max = appBarLayout.getTotalScrollRange();
                        if (resources == null)
                        {
                            resources = getResources();
                        }
                        if (argbEvaluator == null)
                        {
                            argbEvaluator = new ArgbEvaluator();
                        }
                        // Progress runs from 0 when expanded to 1 when fully collapsed. Example: a
                        // scroll range of 400 and an offset of -100 give 0.25, which is a tint a
                        // quarter of the way from white to black.
                        float progress = Math.abs((float) verticalOffset) / max;
                        int tint = (int) argbEvaluator.evaluate(progress, resources.getColor(R.color.colorWhite),
                                resources.getColor(R.color.colorBlack));
                        for (MenuItem item : menuItems)
                        {
                            item.getIcon().setTint(tint);
                        }
                        // The navigation icon takes the same tint as the menu items.
                        toolbar.getNavigationIcon().setTint(tint);
                    }
                }
            };
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        }
    }

    /**
     * Dialog
     */
    private void initProgressDialog()
    {
        // The dialog can't be cancelled by back or an outside touch. It closes only through
        // onCaptured, onError or the Cancel button, which asks the capture presenter to stop. The
        // share action creates captureCallback before this dialog, so it is set by the time the
        // button can be pressed.
        if (progressDialog == null)
        {
            // 等待进度条
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("请稍后...");
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    captureCallback.cancel();
                }
            });
        }
    }

    private void initDeleteDialog()
    {
        if (deleteDialog == null)
        {
            // Confirming deletes only while a record is still selected. Cancelling leaves
            // selectedRecord set until another action replaces or clears it.
            deleteDialog = new AlertDialog.Builder(this).setMessage(R.string.check_delete)
                    .setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (selectedRecord != null)
                            {
                                deleteSelectedRecord();
                            }
                        }
                    }).setNegativeButton(R.string.action_cancel, null)
                    .create();
        }
    }

    /**
     * Order matters here. The adapter index is read with indexOf before the record leaves the
     * list, because afterwards indexOf would return -1. The database row is removed first, then
     * the lowered count is saved.
     */
    private void deleteSelectedRecord()
    {
        // 数据库
        GreenDaoManager.deleteMark(selectedRecord);
        // 更新 Topic
        topic.count--;
        topic.update();
        // UI
        markAdapter.removeItem(records.indexOf(selectedRecord));
        records.remove(selectedRecord);
        // 取消选择
        selectedRecord = null;
    }

    /**
     * Built once, with the title as it is at that moment. Blank or whitespace-only input shows a
     * toast and returns false. Otherwise the text, untrimmed, becomes the topic title, is saved
     * and is shown.
     */
    private void initTitleDialog()
    {
        if (titleDialog == null)
        {
            // 修改标题
            titleDialog = new TitleDialog(this, new TitleDialog.TitleCallback()
            {
                @Override
                public boolean onConfirm(String text)
                {
                    boolean result = true;
                    if (text.trim().equals(""))
                    {
                        ToastUtil.showToast("标题不能为空", MarkActivity.this);
                        result = false;
                    } else
                    {
                        topic.topic = text;
                        topic.update();
                        titleView.setText(text);
                    }
                    return result;
                }
            }, topic.topic);
        }
    }

    private void initCoverDialog()
    {
        // Offers two sources. The photo picker (request 0) writes to a covers-dir file named by
        // the topic's creation time, so each topic reuses one cover name. The built-in album
        // (request 2) returns a resource id.
        if (coverDialog == null)
        {
            ArrayList<String> items = new ArrayList<>();
            items.add("从相册选择");
            items.add("从精选图集选择");
            coverDialog = new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<>
                    (this, android.R.layout.simple_list_item_1, items),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            switch (which)
                            {
                                case 0:
                                    String path = FileUtil.getCoversDir(MarkActivity.this) + File.separator + DateUtil.formatDate(topic.createdAt, "yyyy-MM-dd-HH-mm-ss") + ".jpeg";
                                    Intent intent = PhotosActivity.newIntent(MarkActivity.this, "PIC", path, 0, 0);
                                    startActivityForResult(intent, 0);
                                    break;
                                case 1:
                                    intent = LocalAlbumActivity.newIntent(MarkActivity.this);
                                    startActivityForResult(intent, 2);
                                    break;
                            }
                        }
                    }).create();
        }
    }

    private void initSettingsDialog()
    {
        if (settingsDialog == null)
        {
            // Request code 10 is the same as the gallery's; onActivityResult handles both by
            // returning.
            settingsDialog = new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.action_setting))
                    .setNegativeButton(getString(R.string.action_cancel), null)
                    .setRequestCode(10)
                    .build();
        }
    }

    private void initTextMarkDialog()
    {
        // Edit opens TextActivity with the current text under request 9, and the result replaces
        // selectedRecord.content. Delete goes through the shared confirmation.
        if (textMarkDialog == null)
        {
            ArrayList<String> items = new ArrayList<>(2);
            items.add("编辑");
            items.add("删除");
            textMarkDialog = new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<>
                    (this, android.R.layout.simple_list_item_1, items), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case 0:
                            Intent intent = TextActivity.newIntent(MarkActivity.this, selectedRecord.content, "TEXT");
                            startActivityForResult(intent, 9);
                            textMarkDialog.dismiss();
                            break;
                        case 1:
                            textMarkDialog.dismiss();
                            deleteDialog.show();
                            break;
                    }
                }
            }).create();
        }
    }

    private void initPicMarkDialog()
    {
        // Edit opens the photo picker under request 6 with a new time-named target in the marks
        // dir. The returned file's name replaces selectedRecord.content, so the record then points
        // at the new file.
        if (picMarkDialog == null)
        {
            ArrayList<String> items = new ArrayList<>(2);
            items.add("编辑");
            items.add("删除");
            picMarkDialog = new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<>
                    (this, android.R.layout.simple_list_item_1, items), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case 0:
                            String fileName = FileUtil.getMarksDir(MarkActivity.this) + File.separator +
                                    DateUtil.formatDate(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".jpeg";
                            Intent intent = PhotosActivity.newIntent(MarkActivity.this, "PIC", fileName, 0, 0);
                            startActivityForResult(intent, 6);
                            picMarkDialog.dismiss();
                            break;
                        case 1:
                            picMarkDialog.dismiss();
                            deleteDialog.show();
                            break;
                    }
                }
            }).create();
        }
    }

    /**
     * EasyPermission
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        // EasyPermissions passes only the permissions granted in this request, so size is how many
        // of them were granted.
        int size = perms.size();
        switch (requestCode)
        {
            case 3:
                LogUtil.logInfo("MarkActivity", size + "");
                startLocate();
                break;
            case 5:
                LogUtil.logInfo("MarkActivity", size + "");
                // The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE; with only one granted,
                // no shot is started.
                if (size == 2)
                {
                    startCamera();
                } else
                {
                    ToastUtil.showToast("请授予相应权限", this);
                }
                break;
            case 0:
                pickCover();
                break;

        }
    }

    /**
     * A plain denial does nothing. Only a permanent denial, where the system no longer asks, leads
     * to the settings dialog.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
        {
            if (settingsDialog == null)
            {
                initSettingsDialog();
            }
            // 被拒绝并勾选了不再询问
            settingsDialog.show();
        }
    }

    /**
     * CaptureView
     */

    @Override
    public void onError(String text)
    {
        // progressDialog exists here because the share action creates it before it starts the
        // capture.
        progressDialog.dismiss();
        ToastUtil.showToast(text, this);
        // Flips records back, as onCaptured does.
        Collections.reverse(records);
    }

    /**
     * MarkView
     *
     * @param marks
     */
    @Override
    public void onNotesLoaded(List<Record> marks)
    {
        // 逆转
        Collections.reverse(marks);
        // Reversing puts the presenter's last element at position 0, the same end where
        // onActivityResult inserts new marks. records is then refilled in place and the whole list
        // is refreshed.
        records.clear();
        records.addAll(marks);
        markAdapter.refreshAll();
    }

    @Override
    public void onCaptured(String file)
    {
        // The path decides the outcome. A non-empty path opens ShareActivity with a file Uri; a
        // null or empty one shows the share-failed tip.
        progressDialog.dismiss();
        if (file != null && !file.isEmpty())
        {
            LogUtil.logInfo("MarkActivity", file);
            Intent intent = new Intent(this, ShareActivity.class);
            intent.setData(Uri.fromFile(new File(file)));
            startActivity(intent);
        } else
        {
            ToastUtil.showToast(getString(R.string.tip_share_failed), this);
        }
        // 逆转回来
        Collections.reverse(records);
    }

    /**
     * 初始化
     */

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_mark;
    }

    @Override
    protected int getToolbarId()
    {
        return R.id.toolbar_mark;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // onContentReady uses titleView and coverView found here, so it needs this method to have
        // run first.
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_mark);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout_mark);
        infoLayout = (LinearLayout) findViewById(R.id.ll_info_mark);

        headerLayout = (RelativeLayout) findViewById(R.id.rl_header_mark);
        avatarView = (ImageView) findViewById(R.id.img_avatar_mark);
        titleView = (TextView) findViewById(R.id.tv_title_mark);
        coverView = (ImageView) findViewById(R.id.img_topic_cover);

        recyclerView = (RecyclerView) findViewById(R.id.rv_mark);

        coverView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        findViewById(R.id.btn_locate).setOnClickListener(this);
        findViewById(R.id.btn_pickpic).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        // 监听 Rv 事件
        markAdapter = new MarkAdapter(records, R.layout.item_rv_mark, R.layout.item_rv_empty, 0, 0);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(markAdapter);
        markAdapter.setOnItemClickListener(itemClickListener);
        initDeleteDialog();
        initOffsetListener();
    }

    @Override
    protected void onContentReady()
    {
        // The presenter is created here, before loadAfterTransition can call onNext on it.
        markCallback = new MarkPresenter(this);

        Bundle extra = getIntent().getExtras();
        // With a date extra, the topic is looked up by that date and created only if it is
        // missing. Without extras, a fresh topic dated now is created and saved. Either way, topic
        // is non-null afterwards.
        if (extra != null)
        {
            Date date = (Date) extra.get("TOPIC_CREATE_DATE");
            topic = GreenDaoManager.getTopicByDate(date);
            isNewTopic = false;
            if (topic == null)
            {
                // count starts at 0 (no marks) and topic at null (no title yet). A random
                // built-in cover id goes into defaultCoverResId.
                topic = new Topic(null, 0, null, CoverPicker.randomCoverResId(), null, 0, date, date);
                GreenDaoManager.saveTopics(Arrays.asList(topic));
                isNewTopic = true;
            }
            LogUtil.logInfo("MarkActivity", "extra != null");
        } else
        {
            Date date = new Date();
            topic = new Topic(null, 0, null, CoverPicker.randomCoverResId(), null, 0, date, date);
            GreenDaoManager.saveTopics(Arrays.asList(topic));

            isNewTopic = true;

            LogUtil.logInfo("MarkActivity", "extra == null");
        }
        LogUtil.logError("MarkActivity", "" + topic);
        // A null topic shows the default title. Finishing still requires a real title.
        titleView.setText(topic.topic == null ? getString(R.string.default_topic_title) : topic.topic);
        // The action bar title is blanked and the topic title is shown in titleView instead. The
        // cover loads from coverName in the covers dir with defaultCoverResId passed as the
        // fallback. The avatar file name comes from USER_AVATAR and, when that is unset, defaults
        // to a name built from the current millisecond time.
        getSupportActionBar().setTitle("");
        // 封面
        ImageLoader.loadFromFile(this, new File(FileUtil.getCoversDir(this) + File.separator + topic.coverName), topic.defaultCoverResId, coverView);
        // 设置头像
        ImageLoader.loadFromUrl(this, FileUtil.getAvatarsDir(this) + File.separator + PrefUtil.getString("USER_AVATAR", new Date().getTime() + ".jpeg"), R.mipmap.ic_launcher, avatarView);
        // 加载页面转换完成后，再拉取笔记数据
        loadAfterTransition();
    }

    /**
     * 处理各页面返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // One Record is prepared up front. Only cases 3, 4, 7 (a new shot) and 8 fill it and break
        // out to the shared tail below, which adds it as a new mark. Every other case edits
        // selectedRecord, changes the cover or just returns, and cases that need data return when
        // it is null.
        final Record record = new Record();
        switch (requestCode)
        {
            // 获取 Mark 定位
            case 3:
                LogUtil.logInfo("MarkActivity", "new location mark");
                if (data != null)
                {
                    record.content = data.getStringExtra("LOCATION");
                    record.type = 0;
                } else
                {
                    return;
                }
                break;
            // 从相册中获取 Mark 图片
            case 4:
                LogUtil.logInfo("MarkActivity", "new pic(gallery) mark");
                if (data != null)
                {
                    String path = data.getStringExtra("PIC");
                    LogUtil.logError("MarkActivity", path);
                    File picFile = new File(path);
                    // The picker wrote the file to the target path given in onClick. Only its bare
                    // name is stored, because full paths are rebuilt from the marks dir wherever
                    // they are needed.
                    if (picFile.exists())
                    {
                        record.content = picFile.getName();
                        record.type = 1;
                    } else
                    {
                        ToastUtil.showToast("error : pic not exist", this);
                        return;
                    }
                } else
                {
                    return;
                }
                break;
            // 拍照
            case 5:
                LogUtil.logInfo("MarkActivity", "new pic(camera) mark " + photoUri.toString());
                // The camera result carries no data to check, so the shot counts only if a file
                // named by photoUri's last path segment exists in the marks dir. It is then
                // cropped in place, with photoUri as both input and output, under request 7, which
                // is where the mark is actually added. This case always returns.
                if (new File(FileUtil.getMarksDir(this), photoUri.getLastPathSegment()).exists())
                {
                    // 裁剪
                    IntentUtil.startImageCrop(this, photoUri, photoUri, 0, 0, 7);
                }
                return;
            // 编辑图片 Mark
            case 6:
                LogUtil.logInfo("MarkActivity", "edit pic mark");
                if (data == null)
                {
                    LogUtil.logInfo("MarkActivity", "no data returned");
                    return;
                }
                String editedPath = data.getStringExtra("PIC");
                LogUtil.logError("MarkActivity", editedPath);
                // Only the file name changes. The record's type and position stay the same, so
                // just that one item is refreshed.
                selectedRecord.content = new File(editedPath).getName();
                GreenDaoManager.updateMark(selectedRecord);
                markAdapter.refreshItem(records.indexOf(selectedRecord));
                selectedRecord = null;
                return;
            // 裁剪
            case 7:
                LogUtil.logInfo("MarkActivity", "cropped");
                if (data != null)
                {
                    // A cropper that returns no Uri falls back to photoUri, the file the crop was
                    // told to write.
                    Uri uri = data.getData();
                    if (uri == null)
                    {
                        LogUtil.logError("MarkActivity", "no result returned");
                        if (photoUri == null)
                        {
                            ToastUtil.showToast("error : mark crop", this);
                            return;
                        } else
                        {
                            uri = photoUri;
                        }
                    }
                    File cropped = new File(FileUtil.getMarksDir(this), uri.getLastPathSegment());
                    if (cropped.exists())
                    {
                        // selectedRecord is null after startCamera unless a long press has set it
                        // since, so a fresh shot becomes a new type 1 mark. A non-null selection
                        // is updated in place instead.
                        if (selectedRecord == null)
                        {
                            record.content = cropped.getName();
                            record.type = 1;
                        } else
                        {
                            // 更新当前选中的 Mark
                            selectedRecord.content = cropped.getName();
                            GreenDaoManager.updateMark(selectedRecord);
                            markAdapter.refreshItem(records.indexOf(selectedRecord));
                            selectedRecord = null;
                            return;
                        }
                    } else
                    {
                        ToastUtil.showToast("error : mark cropped not exist", this);
                        return;
                    }
                } else
                {
                    return;
                }
                break;
            // 添加文字 Mark
            case 8:
                if (data != null)
                {
                    LogUtil.logInfo("MarkActivity", "onActivityResult: text");
                    record.content = data.getStringExtra("TEXT");
                    record.type = 2;
                } else
                {
                    return;
                }
                break;
            // 编辑文字 Mark
            case 9:
                if (data != null)
                {
                    // The edited text replaces the content and the whole list is refreshed.
                    selectedRecord.content = data.getStringExtra("TEXT");
                    GreenDaoManager.updateMark(selectedRecord);
                    markAdapter.refreshAll();
                    selectedRecord = null;
                }
                return;
            // 预览界面
            case 10:
                // Returning from GalleryActivity, or from the settings screen that shares code 10,
                // changes nothing here.
                LogUtil.logInfo("MarkActivity", "back from gallery");
                return;
            // 封面裁剪，编辑也要更新数据库
            case 0:
                LogUtil.logInfo("MarkActivity", "cover from gallery");
                if (data != null)
                {
                    String path = data.getStringExtra("PIC");
                    File newCover = new File(path);
                    // The picked file replaces coverName. defaultCoverResId is left unchanged and
                    // passed to the loader again.
                    if (newCover.exists())
                    {
                        LogUtil.logInfo("MarkActivity", "new cover file exist" + newCover.getAbsolutePath());
                        // 更新 Topic coverName
                        topic.coverName = newCover.getName();
                        topic.update();
                        // 图片加载
                        ImageLoader.loadFromFile(this, newCover, topic.defaultCoverResId, coverView);
                    } else
                    {
                        ToastUtil.showToast("error : cover cropped not exist", this);
                    }
                }
                return;
            case 2:
                LogUtil.logInfo("MarkActivity", "cover from built-in album");
                // 内置相册
                if (data != null)
                {
                    int coverId = data.getIntExtra("COVER_LOCAL_ALBUM", 0);
                    if (coverId != 0)
                    {
                        // Glide loads the resource id straight into coverView. The topic is saved
                        // through GreenDaoManager.updateTopic, not topic.update().
                        Glide.with(this).load(coverId).centerCrop().into(coverView);
                        // A built-in album cover is kept as a resource id in
                        // topic.defaultCoverResId, and coverName is cleared. A result of 0 means no
                        // choice and changes nothing.
                        topic.defaultCoverResId = coverId;
                        topic.coverName = "";
                        GreenDaoManager.updateTopic(topic);
                    }
                }
                return;
            default:
                return;
        }

        /**
         * 添加到 Mark
         */
        // 与 Topic 关联
        record.createTime = new Date();
        // Each new mark is linked to the topic by the topic's creation date and stamped with the
        // current time.
        record.topicDate = topic.createdAt;

        // The count goes up on this thread, so the share and finish checks see it at once, while
        // the topic and the mark are written on a pool thread. Example: a topic with 3 marks has
        // count 4 before either write finishes.
        topic.count++;
        // 在子线程中更新数据库
        ThreadPool.getThreadPool().execute(new Runnable()
        {
            @Override
            public void run()
            {
                topic.update();// 更新 Topic 的 count
                GreenDaoManager.saveMarks(Arrays.asList(record));// 保存 Mark
            }
        });
        GreenDaoManager.initialized = false;
        // 加入到 RV
        records.add(0, record);
        // UI 动作
        if (records.size() <= 1)
        {
            // When this is the only mark, the whole adapter is refreshed rather than having an
            // item inserted.
            markAdapter.refreshAll();
        } else
        {
            // Otherwise the new item is inserted at 0 and the old first item, now at 1, is
            // refreshed as well.
            markAdapter.insertItem(0);
            markAdapter.refreshItem(1);
        }
        // 置空
        photoUri = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mark, menu);
        // The three items are collected so the AppBar offset listener can tint their icons; until
        // this runs, the listener skips.
        menuItems = new ArrayList<>();
        menuItems.add(menu.findItem(R.id.action_finish));
        menuItems.add(menu.findItem(R.id.action_share));
        menuItems.add(menu.findItem(R.id.action_style));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // markCallback is set in onContentReady, so teardown expects content to have been ready.
        markCallback.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // A topic with no title and no marks is deleted and closed with a plain finish().
        // Otherwise normal back handling runs, and a newly created topic is reported once through
        // an analytics event.
        if (removeIfEmpty())
        {
            finish();
        } else
        {
            super.onBackPressed();
            if (isNewTopic)
            {
                MobclickAgent.onEvent(this, "create_new_topic");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        LogUtil.logInfo("MarkActivity", item.getItemId() + "");
        switch (item.getItemId())
        {
            // Home also deletes an empty topic, but it ignores the result. It ends with
            // finishAfterTransition on Lollipop and later and with a plain finish before that.
            case android.R.id.home:
                removeIfEmpty();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    finishAfterTransition();
                    return true;
                }
                finish();
                break;
            case R.id.action_style:
                ToastUtil.showToast("此功能正在路上中", this);
                break;
            case R.id.action_share:
                // Sharing needs at least one mark. The presenter and progress dialog are created
                // on first use and kept for later shares.
                if (topic.count == 0)
                {
                    ToastUtil.showToast(getString(R.string.tip_no_any_mark), this);
                } else
                {
                    // 进入截图
                    if (captureCallback == null)
                    {
                        captureCallback = new CapturePresenter(this);
                    }
                    if (progressDialog == null)
                    {
                        initProgressDialog();
                    }
                    progressDialog.show();
                    // Flips records into the order the capture expects. onCaptured or onError
                    // flips it back, so the two reversals must stay paired or the on-screen list
                    // ends up upside down.
                    Collections.reverse(records);
                    captureCallback.capture(headerLayout, recyclerView, R.layout.item_water_mark, DateUtil.formatDate(topic.createdAt, "yyyy-MM-dd-HH-mm-ss"), false, 0.5f);
                }
                break;
            case R.id.action_finish:
                // Finishing needs at least one mark and a title. A title is set only through the
                // title dialog, which refuses blank text.
                if (topic.count == 0)
                {
                    ToastUtil.showToast(getString(R.string.tip_no_any_mark), this);
                } else if (topic.topic == null)
                {
                    ToastUtil.showToast(getString(R.string.tip_need_a_title), this);
                } else
                {
                    if (finishDialog == null)
                    {
                        initFinishDialog();
                    }
                    finishDialog.show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The cover and title dialogs are built once; the init methods return early when they
            // already exist.
            case R.id.img_topic_cover:
                initCoverDialog();
                coverDialog.show();
                break;
            case R.id.ll_info_mark:
                initTitleDialog();
                titleDialog.show();
                break;
            case R.id.btn_locate:
                // Location and camera check permissions first. When a permission is missing, they
                // request it under the same code (3 or 5) that the action itself uses, so
                // onPermissionsGranted can resume that action.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    startLocate();
                } else
                {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_location),
                            3, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            // Picking a picture asks for no permission. The picker writes to a time-named file in
            // the marks dir and answers under request 4.
            case R.id.btn_pickpic:
                // 传入要存放的路径
                Intent picPickIntent = PhotosActivity.newIntent(this, "PIC",
                        FileUtil.getMarksDir(this) + File.separator
                                + DateUtil.formatDate(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".jpeg",
                        0, 0);
                startActivityForResult(picPickIntent, 4);
                break;
            case R.id.btn_camera:
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    startCamera();
                } else
                {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), 5,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.btn_text:
                // A new text mark starts with empty content and comes back under request 8.
                Intent textIntent = TextActivity.newIntent(this, "", "TEXT");
                startActivityForResult(textIntent, 8);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
