package com.renrirex.iplat4m_base.utils.widget.MyGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 其他应用的GridView：高度随内容全部展开，放在ScrollView中使用
 */
public class OtherGridView extends GridView {

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
