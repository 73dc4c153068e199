/*
 * A text view that swaps its typeface for the bold font in the app's assets. Each of the three
 * constructors stores the context and then calls init, so views built in code or inflated from
 * layout XML get the same font.
 */
package fensarel.com.tv218.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldTextView extends TextView {
    Context context;

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BoldTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Loads font_bold.ttf from assets again for every view that is created.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font_bold.ttf");
        setTypeface(tf);
    }
}
