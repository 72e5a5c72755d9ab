package net.veldanor.marknow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.adapter.TabPagerAdapter;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.ui.fragment.GalleryItemFragment;
import net.veldanor.marknow.util.common.ToastUtil;

/**
 * Activity to contain all gallery fragments
 */
public class GalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GalleryItemFragment.OnImageClickListener {
    private ViewPager viewPager;    // view pager to change fragments
    private TextView indicatorText; // indicator text
    private TabPagerAdapter pagerAdapter;   // adapter for view pager
    private List<GalleryItemFragment> itemFragments;    // list of fragments
    private int currentPosition;    // current position of viewpager items
    private List<String> picNames = new ArrayList<>();

    /**
     * Create an intent for starting this activity
     *
     * @param context         Context of invoke
     * @param picNames        List of pic names to load
     * @param initialPosition Initial position to start with
     * @return an intent to start this
     */
    public static Intent newIntent(Context context, ArrayList<String> picNames, int initialPosition) {
        Intent intent = new Intent(context, GalleryActivity.class);
        // These keys must match the ones read in initData.
        intent.putStringArrayListExtra("PIC_NAMES", picNames);
        intent.putExtra("INITIAL_POSITION", initialPosition);
        return intent;
    }

    /**
     * Return result pic name to previous activity
     */
    private void returnResult() {
        Intent intent = new Intent();
        // currentPosition must be a valid index into picNames; it starts from the intent and
        // follows every page selection.
        intent.putExtra("RESULT_PIC_NAME", picNames.get(currentPosition));
        // The caller reads the chosen name from RESULT_PIC_NAME under result code 0.
        setResult(0, intent);
        // finishAfterTransition exists from API 21, letting the exit transition run; older
        // versions simply finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.vp_gallery);
        indicatorText = (TextView) findViewById(R.id.tv_indicator_gallery);
        itemFragments = new ArrayList<>();

        // The extra must be present, because the loop below walks this list without a null check.
        picNames = getIntent().getStringArrayListExtra("PIC_NAMES");

        // One fragment per name, in order, so pager position i shows picNames entry i.
        for (String name : picNames) {
            GalleryItemFragment fragment = GalleryItemFragment.newInstance(name);
            fragment.setListener(this); // bind the listener
            itemFragments.add(fragment);    // add image to fragments
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), itemFragments);
        viewPager.setAdapter(pagerAdapter); // bind the adapter

        // -1 marks a missing extra; in that case the activity reports an error and closes.
        currentPosition = getIntent().getIntExtra("INITIAL_POSITION", -1);

        if (currentPosition != -1) {
            viewPager.setCurrentItem(currentPosition);
            // Shown 1-based: position 0 of 5 names reads "1/5".
            indicatorText.setText((currentPosition + 1) + "/" + picNames.size());
            viewPager.addOnPageChangeListener(this);
        } else {
            ToastUtil.showToast("some error occurred", this);
            finish();
        }
    }

    // page scrolled
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // page selected
    @Override
    public void onPageSelected(int position) {
        // Keeping this in step with the visible page makes returnResult report the picture on
        // screen.
        currentPosition = position;
        indicatorText.setText(currentPosition + 1 + "/" + picNames.size());
    }

    // page scroll state changed
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling closes the activity.
        returnResult();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation hands back the same result as the back key.
                returnResult();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
