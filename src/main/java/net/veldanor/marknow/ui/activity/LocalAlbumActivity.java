/*
 * Lists a fixed set of bundled cover pictures and returns the chosen one to the caller. initData
 * copies the drawable ids into a list that feeds AlbumAdapter. Each row loads its drawable with
 * Glide, shows the name at the same index and stores the drawable id as the row's tag. The click
 * handler reads that tag back and sends it as the result with code 2 before finishing.
 */
package net.veldanor.marknow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.base.adapter.BaseRvAdapter;
import net.veldanor.marknow.ui.decoration.SpaceItemDecoration;

/**
 * Activity for showing topic cover pics
 */
public class LocalAlbumActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Parallel to coverResIds: entry i names the picture at entry i. bindItemHolder indexes this
     * array by adapter position, so both arrays must keep the same length and order.
     */
    private int[] nameResIds = {
            R.string.pic_name_advanture,
            R.string.pic_name_starrynight,
            R.string.pic_name_sunrise,
            R.string.pic_name_aurora,
            R.string.pic_name_autum,
            R.string.pic_name_moutain
    };
    private int[] coverResIds = {
            R.drawable.pic_advanture,
            R.drawable.pic_starrynight,
            R.drawable.pic_sunrise,
            R.drawable.pic_aurora,
            R.drawable.pic_autum,
            R.drawable.pic_moutain
    };
    private AlbumAdapter adapter;
    private List<Integer> coverIds = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, LocalAlbumActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_album;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_local_album;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Boxes each drawable id into coverIds because the adapter takes a List rather than an int
        // array.
        for (int id : coverResIds) {
            coverIds.add(id);
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_local_album);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int spaceWidth = getResources().getDimensionPixelSize(R.dimen.rv_topic_space);
        // The first and third arguments get four times the spacing dimension, and the other two
        // get it once.
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceWidth * 4, spaceWidth, spaceWidth * 4, spaceWidth));
        adapter = new AlbumAdapter(coverIds, R.layout.item_pic);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // The tag is the Integer drawable id set in bindItemHolder, so unboxing it here
                // yields the cover resource id, for example R.drawable.pic_sunrise for the third
                // row.
                int coverId = (int) itemView.getTag();
                Intent intent = new Intent();
                intent.putExtra("COVER_LOCAL_ALBUM", coverId);
                // The caller receives result code 2 with the cover id under the extra
                // "COVER_LOCAL_ALBUM".
                setResult(2, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View itemView) {

            }
        });
    }

    /**
     * Class for loading cover image
     */
    private class AlbumAdapter extends BaseRvAdapter {

        public AlbumAdapter(List coverIds, int layoutId) {
            super(coverIds, layoutId);
        }

        @Override
        protected void bindItemHolder(ItemHolder holder, int position, Bundle args) {
            RoundedImageView imageView = holder.findView(RoundedImageView.class, R.id.img_pic_local_album);
            Glide.with(LocalAlbumActivity.this)
                    .load((Integer) items.get(position))
                    .centerCrop()
                    .into(imageView);
            holder.findView(TextView.class, R.id.tv_pic_name_local_album).setText(nameResIds[position]);
            // Tagging the row view with the bound item lets the click listener recover the cover
            // id without knowing the position.
            holder.itemView.setTag(items.get(position));
        }
    }

}
