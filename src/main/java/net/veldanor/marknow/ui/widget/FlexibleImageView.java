/*
 * AppCompatImageView that adds no behaviour of its own, only the two constructors needed to create
 * it in code or inflate it from a layout.
 */
package net.veldanor.marknow.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image view of one gallery page.
 */
public class FlexibleImageView extends AppCompatImageView {

    public FlexibleImageView(Context context) {
        super(context);
    }

    public FlexibleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
