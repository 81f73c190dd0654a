/*
 * TextView that draws its text in the typeface from the fonts/digifaw.ttf asset. Every
 * constructor, whether called from code or from layout inflation with or without a default style,
 * loads the font from the context's assets and applies it right after the superclass setup.
 */
package com.renrirex.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Handles the textview for LCD
 * 
 */
public class LCDTextView extends TextView {

	public LCDTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/digifaw.ttf");
		this.setTypeface(font);

	}

	public LCDTextView(Context context) {
		super(context);
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/digifaw.ttf");
		this.setTypeface(font);
	}

	public LCDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/digifaw.ttf");
		this.setTypeface(font);
	}
}
