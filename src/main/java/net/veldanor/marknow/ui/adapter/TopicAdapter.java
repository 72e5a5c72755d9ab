/*
 * Renders Topic cards and reports clicks and long presses, with the bound Topic, to an
 * OnTopicClickListener. Binding first chooses a style set from topic.status, then applies the
 * background, status icon visibility, texts, text colours and start drawables. It then hands the
 * cover path from the app's covers directory to ImageLoader along with topic.defaultCoverResId.
 * TopicViewHolder adds chained setters for text colour and start drawable on top of SimpleHolder.
 * The context is cached from the first onCreateViewHolder call and bind relies on it.
 */
package net.veldanor.marknow.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.veldanor.marknow.App;
import net.veldanor.marknow.R;
import net.veldanor.marknow.base.adapter.ItemDelegate;
import net.veldanor.marknow.base.adapter.SimpleHolder;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.util.ImageLoader;
import net.veldanor.marknow.util.common.DateUtil;
import net.veldanor.marknow.util.common.FileUtil;

/**
 * Delegate for Topic cards. topic.status 0 is edit mode; any other value is treated as finished and
 * changes colours, icons, background and the duration source.
 */
public class TopicAdapter implements ItemDelegate<Topic> {
    private Context context;
    private LayoutInflater inflater;
    private OnTopicClickListener listener;
    /**
     * Fetched only the first time a finished topic is bound, since edit-mode cards use a fixed
     * white colour.
     */
    private Resources resources;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) context = parent.getContext();
        if (inflater == null) inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_rv_topic, null, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final Topic topic, List items, int position) {
        // All six values are assigned in both branches below, so each bind fully resets the look
        // of a recycled card.
        String duration;
        int visibility;
        int textColor;
        int durationDrawable;
        int countDrawable;
        int backgroundRes;
        // In edit mode the duration runs from createdAt to now, so the text changes each time the
        // card is rebound. Finished topics measure createdAt to endDate instead.
        if (topic.status == 0) {//edit mode
            duration = DateUtil.timeSince(topic.createdAt, new Date());
            visibility = View.VISIBLE;
            textColor = Color.WHITE;
            durationDrawable = R.drawable.ic_topic_duration_edit;
            countDrawable = R.drawable.ic_topic_count_edit;
            backgroundRes = R.drawable.shape_bg_topic_edit;
        } else {//finished
            if (resources == null) resources = context.getResources();
            textColor = resources.getColor(R.color.colorGrayDark);
            duration = DateUtil.timeSince(topic.createdAt, topic.endDate);
            // The status icon is set explicitly in both branches because holders are reused across
            // both states; a finished card must not keep an edit card's visible icon.
            visibility = View.GONE;
            durationDrawable = R.drawable.ic_topic_duration_finished;
            countDrawable = R.drawable.ic_topic_count_finished;
            backgroundRes = R.drawable.shape_bg_topic_finish;
        }
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        holder.itemView.setBackgroundResource(backgroundRes);
        topicViewHolder.findView(R.id.img_topic_status, ImageView.class).setVisibility(visibility);
        // A null topic shows the placeholder "无标题" instead of the text "null".
        topicViewHolder.setText(R.id.tv_topic_topic, topic.topic == null ? "无标题" : topic.topic)
                .setText(R.id.tv_topic_duration, duration)
                .setText(R.id.tv_topic_count, topic.count + "")
                .setText(R.id.tv_topic_date, DateUtil.formatDate(topic.createdAt, "yyyy-MM-dd"));
        // Colours and start drawables are applied on every bind so a card recycled from the other
        // status does not keep its previous style.
        topicViewHolder.setTextColor(R.id.tv_topic_topic, textColor)
                .setTextColor(R.id.tv_topic_duration, textColor)
                .setTextColor(R.id.tv_topic_count, textColor)
                .setTextColor(R.id.tv_topic_date, textColor)
                .setDrawableStart(R.id.tv_topic_duration, durationDrawable)
                .setDrawableStart(R.id.tv_topic_count, countDrawable);
        ImageView imgCover = topicViewHolder.findView(R.id.img_topic_cover, ImageView.class);
        // The cover file is named by the topic's coverName inside the covers directory, e.g.
        // coverName "abc" gives "<coversDir>/abc".
        String cover = FileUtil.getCoversDir(context) + "/" + topic.coverName;
        // The cover path and topic.defaultCoverResId go to ImageLoader together with the
        // application instance rather than the row's context.
        ImageLoader.loadFromUrl(App.instance, cover, topic.defaultCoverResId, imgCover);
        // Click and long-click listeners are set on each bind so a recycled card reports the Topic
        // it currently displays; with no listener registered, both gestures are ignored but the
        // long press is still consumed.
        topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, topic);
            }
        });
        topicViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onItemLongClick(v, topic);
                // The long press is consumed, so lifting the finger does not also click the card.
                return true;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Topic topic, List items, int position, Bundle bundle) {

    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Topic;
    }

    /**
     * Registers one listener for both gestures; a later call replaces it.
     */
    public void setOnItemClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public interface OnTopicClickListener {
        void onItemClick(View view, Topic topic);

        void onItemLongClick(View view, Topic topic);
    }

    private static class TopicViewHolder extends SimpleHolder {

        public TopicViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Returns the holder so calls can be chained, as in the bind method's colour chain.
         */
        public TopicViewHolder setTextColor(int viewId, int color) {
            findView(viewId, TextView.class).setTextColor(color);
            return this;
        }

        public TopicViewHolder setDrawableStart(int viewId, int drawableRes) {
            // Relative bounds put the drawable at the start edge, which is the left in
            // left-to-right layouts and the right in right-to-left; the zeros clear the other
            // three sides.
            findView(viewId, TextView.class).setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
            return this;
        }
    }
}
