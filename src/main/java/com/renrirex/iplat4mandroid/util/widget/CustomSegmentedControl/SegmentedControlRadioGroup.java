package com.renrirex.iplat4mandroid.util.widget.CustomSegmentedControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.renrirex.iplat4mandroid.R;

/**
 * A row of radio buttons drawn as one segmented control: the buttons sit side by side, each
 * taking an equal share of the width, with a background that marks the checked one.
 */
public class SegmentedControlRadioGroup extends RadioGroup {

    public SegmentedControlRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.width = 0;
            params.weight = 1;
            child.setLayoutParams(params);
            child.setBackgroundResource(R.drawable.segmented_control_button);
        }
    }
}
