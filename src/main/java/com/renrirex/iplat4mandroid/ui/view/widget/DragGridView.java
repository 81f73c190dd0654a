package com.renrirex.iplat4mandroid.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid whose items are reordered by a long press, a move and a release over another item.
 */
public class DragGridView extends GridView {

	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragView = view;
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP) {
				drop(pointToPosition((int) ev.getX(), (int) ev.getY()));
				return true;
			} else if (action == MotionEvent.ACTION_CANCEL) {
				drop(INVALID_POSITION);
				return true;
			} else if (action == MotionEvent.ACTION_MOVE) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Ends a drag begun by a long press: the dragged item moves to position when there is one. */
	public void drop(int position) {
		if (dragView != null) {
			dragView.setAlpha(1f);
		}
		if (dragPosition != INVALID_POSITION && position != INVALID_POSITION
				&& getAdapter() instanceof DragAdapter) {
			((DragAdapter) getAdapter()).exchange(dragPosition, position);
		}
		dragPosition = INVALID_POSITION;
		dragView = null;
	}
}
