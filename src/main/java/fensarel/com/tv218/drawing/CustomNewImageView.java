/*
 * A relative layout that measures its children normally and then resets its own height to 9/16 of
 * its measured width, so the container takes a 16:9 box.
 */
package fensarel.com.tv218.drawing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomNewImageView extends RelativeLayout {
    public CustomNewImageView(Context context) {
        super(context);
    }

    public CustomNewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This must run first so getMeasuredWidth holds the width. Children are still measured
        // against the original height spec, not the 16:9 height. For example, a width of 640 gives
        // a height of 360.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set the height to be a function of the width at a 16:9 aspect ratio.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 9 / 16);
    }
}
