/*
 * Bottom-anchored dialog that shows caller-added menu buttons above a separate cancel button.
 * addMenuItem records each label in order in mItemKeys and its listener under that label in
 * mItems. onCreate builds all views from these collections, so items and the cancel text must be
 * set before the dialog is first shown. Pressing any button runs its listener and then dismisses
 * the dialog. When no cancel text is given, the platform's standard cancel string is used.
 */
package com.velnevik.icolleague.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnevik.icolleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActionSheet extends Dialog {
    private int mWindowPadding;
    private int mMenuItemLayoutPadding;
    /**
     * Button height, taken from a stacked action bar dimension and shared by the menu buttons and
     * the cancel button.
     */
    private int mRowHeight;
    private Context mContext;
    /**
     * Labels in display order; this field is public, so outside changes here change which buttons
     * onCreate builds.
     */
    public List<String> mItemKeys = new ArrayList<String>();
    /**
     * Keyed by label, so adding the same label twice keeps only the last listener: both buttons
     * still appear, and both call that last listener.
     */
    private HashMap<String, View.OnClickListener> mItems = new HashMap<String, View.OnClickListener>();
    private String mCancelText;
    private View.OnClickListener mCancelClickListener;

    public ActionSheet(Context context) {
        super(context, R.style.ActionSheetDialog);
        mContext = context;
        mWindowPadding = mContext.getResources().getDimensionPixelSize(
                R.dimen.activity_horizontal_margin);
        mMenuItemLayoutPadding = mContext.getResources()
                .getDimensionPixelSize(R.dimen.menu_padding);
        mRowHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.abc_action_bar_stacked_max_height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity BOTTOM pins the sheet to the lower edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // The content is given the full display width in pixels, and the side padding then insets
        // the buttons from the screen edges.
        final int width = displayMetrics.widthPixels;
        LinearLayout contentView = new LinearLayout(mContext);
        contentView.setPadding(mWindowPadding, 0, mWindowPadding, 0);
        contentView.setOrientation(LinearLayout.VERTICAL);
        setContentView(contentView, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // With no items added, only the cancel section is built.
        if (mItemKeys.size() > 0) {
            LinearLayout menuView = new LinearLayout(mContext);
            menuView.setOrientation(LinearLayout.VERTICAL);
            menuView.setPadding(0, mMenuItemLayoutPadding, 0,
                    mMenuItemLayoutPadding);

            final int count = mItemKeys.size();
            int menuItemMarginSize = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.menu_padding);
            for (int i = 0; i < count; i++) {
                final String item = mItemKeys.get(i);
                Button button = new Button(mContext);
                button.setHeight(mRowHeight);
                button.setText(item);
                // The background is chosen by position: a lone item is fully rounded, the first
                // item gets the head selector, the last gets the bottom selector and the middle
                // ones a plain rectangle; for example, three items get head, plain and bottom in
                // that order.
                if (count == 1)
                    button.setBackgroundResource(R.drawable.rounded_rectangle_selector);
                else if (i == 0)
                    button.setBackgroundResource(R.drawable.rounded_rectangle_head_selector);
                else if (i == count - 1)
                    button.setBackgroundResource(R.drawable.rounded_rectangle_bottom_selector);
                else
                    button.setBackgroundResource(R.drawable.rectangle_selector);

                button.setTextColor(mContext.getResources().getColor(
                        R.color.dialog_blue));
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The listener is looked up by label when the button is clicked; a label
                        // registered with a null listener throws here.
                        mItems.get(item).onClick(view);
                        dismiss();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, menuItemMarginSize, 0, menuItemMarginSize);
                menuView.addView(button, params);
                // A one-pixel gray divider goes between items but not after the last one, so three
                // items get two dividers.
                if (i != count - 1) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setBackgroundColor(Color.GRAY);
                    menuView.addView(imageView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
            }
            contentView.addView(menuView);
        }
        // The fallback text is stored back into mCancelText, so later rebuilds reuse it.
        if (mCancelText == null) {
            mCancelText = mContext.getResources().getString(
                    android.R.string.cancel);
        }
        LinearLayout cancelView = new LinearLayout(mContext);
        cancelView.setOrientation(LinearLayout.VERTICAL);
        int bottomPadding = mContext.getResources().getDimensionPixelSize(
                R.dimen.linear_menu_bottom_padding);
        cancelView.setPadding(0, bottomPadding, 0, bottomPadding);
        Button cancelButton = new Button(mContext);
        cancelButton.setHeight(mRowHeight);
        cancelButton.setText(mCancelText);
        cancelButton.setTextColor(mContext.getResources().getColor(
                R.color.dialog_blue));
        cancelButton.setBackgroundResource(R.drawable.rounded_rectangle_selector);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The cancel listener is optional; the dialog is dismissed either way.
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(view);
                }
                dismiss();
            }
        });
        cancelButton.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelView.addView(cancelButton);
        contentView.addView(cancelView);
    }

    /**
     * The label string itself is the map key; see mItems for how duplicate labels behave.
     */
    public void addMenuItem(String text, View.OnClickListener listener) {
        mItemKeys.add(text);
        mItems.put(text, listener);
    }

    public void addMenuItem(int resId, View.OnClickListener listener) {
        // The string resource is resolved once, now, and the resulting text is stored just as in
        // the String overload.
        String text = mContext.getResources().getString(resId);
        mItemKeys.add(text);
        mItems.put(text, listener);
    }

    /**
     * Counts distinct labels in the map, which can be fewer than the number of buttons shown when
     * labels repeat.
     */
    public int getItemSize() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Takes effect only if called before the dialog is first shown, because onCreate reads the
     * text at that point.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        mCancelText = text;
        mCancelClickListener = listener;
    }

    public void setCancelButton(int resId, View.OnClickListener listener) {
        mCancelText = mContext.getResources().getString(resId);
        mCancelClickListener = listener;
    }
}
