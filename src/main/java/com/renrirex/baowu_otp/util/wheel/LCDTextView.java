/*
 * A TextView that draws its text in the font file fonts/digifaw.ttf from the app assets, whichever
 * constructor builds it, whether from code or from a layout.
 */
package com.renrirex.baowu_otp.util.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class LCDTextView extends AppCompatTextView {

    public LCDTextView(Context context) {
        super(context);
        // Each instance loads a new Typeface from the asset, and each constructor repeats this
        // same call.
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/digifaw.ttf"));
    }

    public LCDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/digifaw.ttf"));
    }

    public LCDTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/digifaw.ttf"));
    }

}
