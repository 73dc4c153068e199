/*
 * An image view that ignores the height it is offered and always measures itself as a 16:9 box
 * based on the available width.
 */
package fensarel.com.tv218.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.ui.NetworkImageViewPlus;

public class CustomNetworkImage extends NetworkImageViewPlus {
    public CustomNetworkImage(Context context) {
        super(context);
    }

    public CustomNetworkImage(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 320 px width gives 320 * 9 / 16 = 180 px. Both sizes are then passed up
        // as EXACTLY, so the parent's height spec has no effect.
        int height = width * 9 / 16; //16:9 aspect ratio
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
