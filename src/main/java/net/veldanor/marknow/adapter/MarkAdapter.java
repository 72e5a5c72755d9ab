package net.veldanor.marknow.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.veldanor.marknow.App;
import net.veldanor.marknow.R;
import net.veldanor.marknow.base.adapter.BaseRvAdapter;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.ui.activity.GalleryActivity;
import net.veldanor.marknow.util.common.DateUtil;
import net.veldanor.marknow.util.common.FileUtil;
import net.veldanor.marknow.util.common.LogUtil;

/**
 * record.type selects the kind of row: 0 is a location, 1 is a picture whose content is a file name
 * in the marks directory, and 2 is text.
 */
public class MarkAdapter extends BaseRvAdapter<Record> {

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The gallery list holds the contents of all picture records in list order. The clicked
            // view's tag must be one of these file names; any other tag gives index -1 or fails
            // the cast.
            ArrayList<String> picList = new ArrayList<>();
            for (Record item : items) {
                if (item.type == 1) {
                    picList.add(item.content);
                }
            }
            int position = picList.indexOf((String) view.getTag());
            Intent intent = GalleryActivity.newIntent(view.getContext(), picList, position);
            ((android.support.v7.app.AppCompatActivity) view.getContext()).startActivityForResult(intent, 10);
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            //TODO 每个 item 的长按事件
            return true;
        }
    };

    public MarkAdapter(List<Record> items, int itemLayoutId, int emptyLayoutId, int headerLayoutId, int footerLayoutId) {
        super(items, itemLayoutId, emptyLayoutId, headerLayoutId, footerLayoutId);
    }

    @Override
    protected void bindItemHolder(ItemHolder holder, int pos, Bundle payloads) {
        Record record = items.get(pos);
        String title = record.content;

        ImageView iv_picMark = holder.findView(ImageView.class, R.id.img_pic_mark);
        ImageView iv_line = holder.findView(ImageView.class, R.id.iv_line);
        TextView tv_date = holder.findView(TextView.class, R.id.tv_date_mark);
        // Only the first row gets top padding on the line. Every other row resets it to 0, because
        // holders are recycled.
        int px = 0;
        if (pos == 0) {
            LogUtil.logInfo("MarkAdapter", "position = 0");
            Resources resources = iv_line.getContext().getResources();
            px = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin);
        }
        iv_line.setPadding(0, px, 0, 0);
        TextView tv_textMark = holder.findView(TextView.class, R.id.tv_text_mark);
        TextView tv_locationMark = holder.findView(TextView.class, R.id.tv_location_mark);

        // A full bind sets the date. A payload bind only swaps in the "content" text, falling back
        // to the record's own content when that text is empty, and leaves the date as it was.
        if (payloads == null || payloads.size() == 0) {
            //全量刷新，设置日期格式
            String pattern = "yyyy-MM-dd HH:mm";
            if (pos == 0) {
                tv_date.setText(DateUtil.formatDate(record.createTime, pattern));
            } else {
                // When this record falls on the same calendar day as the one above it, only the
                // time is shown, e.g. "09:30". The first row always shows the full date.
                if (DateUtil.formatDate(record.createTime, "yyyy-MM-dd").
                        equals(DateUtil.formatDate(items.get(pos - 1).createTime, "yyyy-MM-dd"))) {
                    pattern = "HH:mm";
                }
                tv_date.setText(DateUtil.formatDate(record.createTime, pattern));
            }
        } else {
            title = payloads.getString("content");
            if (TextUtils.isEmpty(title)) {
                title = items.get(pos).content;
            }
        }
        switch (record.type) {
            case 0://位置
                iv_picMark.setVisibility(View.GONE);
                tv_textMark.setVisibility(View.GONE);
                tv_locationMark.setVisibility(View.VISIBLE);
                tv_locationMark.setText(title);
                break;

            case 1://图片
                tv_textMark.setVisibility(View.GONE);
                tv_locationMark.setVisibility(View.GONE);
                iv_picMark.setVisibility(View.VISIBLE);
                File markFile = new File(FileUtil.getMarksDir(iv_picMark.getContext()), title);
                // When holder.isExpanded() is true, the image is decoded on the calling thread at 960x540
                // and that thread blocks until it is ready. On failure no drawable is set.
                if (holder.isExpanded()) {
                    long start = System.currentTimeMillis();
                    FutureTarget<GlideDrawable> future = Glide.with(iv_picMark.getContext())
                            .load(markFile).into(960, 540);
                    try {
                        iv_picMark.setImageDrawable(future.get());
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                    LogUtil.logInfo("MarkAdapter", "sync bind cost: " + (System.currentTimeMillis() - start));
                    break;
                }
                LogUtil.logInfo("MarkAdapter", markFile.getAbsolutePath());
                // Loads with the application context instead of the view's context.
                Glide.with(App.instance).load(markFile).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().centerCrop().into(iv_picMark);
                break;

            case 2://文字
                iv_picMark.setVisibility(View.GONE);
                tv_locationMark.setVisibility(View.GONE);
                tv_textMark.setVisibility(View.VISIBLE);
                tv_textMark.setText(title);
                break;

            // Unknown kinds are only logged, and the views keep their current visibility.
            default:
                Log.e("MarkAdapter", "bindItemData: error " + record.type);
        }
        // The root view's tag holds the bound Record.
        holder.itemView.setTag(record);
    }

}
