/*
 * Builds a list-backed grid widget that shows the rows of an EiInfo block through
 * EFGridCellAdapter. The constructor reads layout names and grouping and sorting options from XML
 * attributes. When eAddRow is "true", it also adds a header bar whose add button calls
 * addCallBack. updateFromData stores the EiInfo, resolves the named layouts and creates the
 * ListView and adapter, and later row calls go to that adapter. Scrolling to the bottom starts a
 * background fetch through moreCallBack, and the fetched rows are appended on the UI thread.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EFGrid extends LinearLayout implements IUIView {

	
	private static final String TAG = ConfigUtil.getTag(EFGrid.class);
	static final int PICK_CONTACT_REQUEST = 0;
	/**
	 * Set only by updateFromData; while it is null, getEiInfo asks the view's ancestors instead.
	 */
	private EiInfo innerEiInfo;
	private ListView list;
	/**
	 * Null until updateFromData finds the cell layout, so getSelectedIndex, deleteRow and addRow
	 * need that call to have happened first.
	 */
	public EFGridCellAdapter adapter;
	/**
	 * The e* options start empty and keep that value when the XML attribute is absent; the cell,
	 * group title and group tail names are later looked up as layout resources in ePackageName.
	 */
	private String eBlockName = "";
	private String eCellName = "";
	private String ePackageName = "";
	private String eGroupTitle = "";
	private String eGroupTail = "";
	private String eGroupFieldName = "";
	private String eGroupSort = "";
	private String eSortFieldName = "";
	private String eSort = "";
	private String eAddRow = "";
	public static final String PREFS_FORM_ROW = "rowData";
	public static final String PREFS_GRID_COLUMNS = "columnNames";
	public GridAddRowCallBack addCallBack = null;
	public GridMoreRowCallBack moreCallBack = null;
	public GridEditRowCallBack editCallBack = null;
	/**
	 * Captured once in the constructor from getId, so a later setId does not change it.
	 */
	public int id = 0;

	public EFGrid(Context context) {
		this(context, null);
	}

	public EFGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "GRID构造开始");
		this.setOrientation(VERTICAL);
		// Attributes are read with a null namespace, so they must appear unprefixed in the layout
		// XML.
		if (attrs != null) {
		eAddRow = attrs.getAttributeValue(null, "eAddRow") == null ? eAddRow
				: attrs.getAttributeValue(null, "eAddRow");
		eBlockName = attrs.getAttributeValue(null, "eBlockName") == null ? eBlockName
				: attrs.getAttributeValue(null, "eBlockName");
		eCellName = attrs.getAttributeValue(null, "eCellName") == null ? eCellName
				: attrs.getAttributeValue(null, "eCellName");
		ePackageName = attrs.getAttributeValue(null, "ePackageName") == null ? ePackageName
				: attrs.getAttributeValue(null, "ePackageName");
		eAddRow = attrs.getAttributeValue(null, "eAddRow") == null ? eAddRow
				: attrs.getAttributeValue(null, "eAddRow");

		eGroupTitle = attrs.getAttributeValue(null, "eGroupTitle") == null ? eGroupTitle
				: attrs.getAttributeValue(null, "eGroupTitle");
		eGroupTail = attrs.getAttributeValue(null, "eGroupTail") == null ? eGroupTail
				: attrs.getAttributeValue(null, "eGroupTail");
		eGroupFieldName = attrs.getAttributeValue(null, "eGroupFieldName") == null ? eGroupFieldName
				: attrs.getAttributeValue(null, "eGroupFieldName");
		eGroupSort = attrs.getAttributeValue(null, "eGroupSort") == null ? eGroupSort
				: attrs.getAttributeValue(null, "eGroupSort");
		eSortFieldName = attrs.getAttributeValue(null, "eSortFieldName") == null ? eSortFieldName
				: attrs.getAttributeValue(null, "eSortFieldName");
		eSort = attrs.getAttributeValue(null, "eSort") == null ? eSort
				: attrs.getAttributeValue(null, "eSort");
		}

		id = this.getId();

		this.setOrientation(VERTICAL);
		// Only the exact string "true" adds the header; any other value, or no attribute, leaves
		// the grid without one.
		if (eAddRow.equals("true")) {
			final LinearLayout grid_title = new LinearLayout(context);
			// The height 32 is in raw pixels, because LayoutParams sizes are pixel values.
			LayoutParams grd_lparams = new LayoutParams(LayoutParams.FILL_PARENT,
					32);
			grid_title.setLayoutParams(grd_lparams);
			grid_title.setOrientation(LinearLayout.HORIZONTAL);
			grid_title.setGravity(Gravity.RIGHT);
			GradientDrawable bufferBackground = new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
							0xFF255779, 0xFF3E7492, 0xFFA6C0CD });
			grid_title.setBackgroundDrawable(bufferBackground);
			final Button grid_add_btn = new Button(context);
			InputStream normalIn = null;
			InputStream focusedIn = null;
			try {
				normalIn = context.getAssets().open("grid_add_normal.png");
				Drawable normal = new BitmapDrawable(BitmapFactory
						.decodeStream(normalIn));
				focusedIn = context.getAssets().open("grid_add_focused.png");
				Drawable focused = new BitmapDrawable(BitmapFactory
						.decodeStream(focusedIn));
				// States are matched in insertion order and the first match wins: pressed or
				// focused while enabled shows the focused image, and any other enabled state shows
				// the normal one.
				StateListDrawable add_bg = new StateListDrawable();
				add_bg.addState(View.PRESSED_ENABLED_STATE_SET, focused);
				add_bg.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
				add_bg.addState(View.ENABLED_STATE_SET, normal);
				add_bg.addState(View.FOCUSED_STATE_SET, focused);
				grid_add_btn.setBackgroundDrawable(add_bg);
				grid_title.addView(grid_add_btn);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "使用ADD图片资源失败");
			} finally {
				// Both streams are closed whether decoding succeeded or not; closeQuietly skips a
				// stream that was never opened.
				closeQuietly(normalIn);
				closeQuietly(focusedIn);
			}
			grid_add_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The default, installed on the first click, opens EFGridRowDemo with the
					// fixed columns A, B and C, and needs the context to be an Activity for the
					// cast.
					if (addCallBack == null) {
						addCallBack = new GridAddRowCallBack() {

							@Override
							public int doAddRow() {
								Intent intent = new Intent(getContext(),
										EFGridRowDemo.class);
								ArrayList<String> als = new ArrayList<String>();
								als.add("A");
								als.add("B");
								als.add("C");
								intent.putStringArrayListExtra("COLUMNS", als);
								Activity mm = (Activity) getContext();
								int requestCode = PICK_CONTACT_REQUEST;
								mm.startActivityForResult(intent, requestCode);
								return 0;
							}
						};
					}
					// The int returned by doAddRow is not read.
					addCallBack.doAddRow();

				}
			});
			addView(grid_title);
		}
	}

	public String getBlockName() {
		return eBlockName;
	}

	/**
	 * Closes a non-null stream, logging an IOException instead of rethrowing it.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
   /**
    * Scroll position recorded by onScroll: first visible index, index just past the last visible
    * item, and total count; onScrollStateChanged and the load handler read these.
    */
   private int first = 0;
   private int last = 0;
   private int total = 0;
   /**
    * Prevents overlapping loads: it is false from the start of a load until that load's message is
    * handled.
    */
   private Boolean allow = true; 
   private View  bufferView;
   private AbsListView.OnScrollListener scrollLsnr = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			System.out.println(view);
			System.out.println(firstVisibleItem);
			System.out.println(visibleItemCount);
			System.out.println(totalItemCount);
			 // Example: first 10 with 5 visible out of 15 gives last 15, which equals total and so
			 // marks the bottom.
			 first = firstVisibleItem;  
	         last = firstVisibleItem + visibleItemCount;  
	         total = totalItemCount; 
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			 // Loads only when scrolling stops at the bottom and no load is pending; allow stays
			 // false until the load answers. bufferView is set because this listener is only
			 // registered in updateFromData.
			 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && last == total && allow) {
				 allow = false;
				 //加入加载图片。
				 bufferView.setVisibility(View.VISIBLE);
				 		// Created on the thread running onScrollStateChanged, which is the UI
				 		// thread, so handleMessage runs there and can change the views.
				 		final Handler handler = new Handler() {

		                     @Override  

		                     public void handleMessage(Message msg) {  

		                         // allow and bufferView are reset before the type check, so a null
		                         // result still ends the load and permits the next one.
		                         allow = true;
		                         bufferView.setVisibility(View.GONE);
		                         if(msg.obj instanceof EiBlock){
		                        	 
		                        	 EiBlock eb = (EiBlock)msg.obj;
		                        	 for (int i=0;i<eb.getRowCount();i++) {
		                        		 addRow(eb.getRow(i));
		                        	 }
		                        	 
		                        	 
		                        	 // New rows go to the end, and the list then scrolls to the
		                        	 // first visible index recorded by onScroll.
		                        	 list.setSelection(first);
		                         }  

		                     }  
		                 };  
		                
				  new Thread(){
					public void run() {
						try {
							// Waits a fixed 5000 ms before fetching; an interruption is only
							// logged and the fetch still runs.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						
						// The default fetcher returns null, which the handler treats as having no
						// new rows.
						if (moreCallBack == null) {
		    				moreCallBack = new GridMoreRowCallBack() {
		    					
		    					@Override
		    					public EiBlock getMoreData() {
		    						return null;
		    					}
		    					
		    				};
		    			}
						handler.sendMessage(handler.obtainMessage(0, moreCallBack.getMoreData()));
					};
				}.start();
			 }
		}
	};
	@Override
	public EiInfo getEiInfo() {
		// Returns the stored data if it is set; otherwise returns the EiInfo of the nearest
		// IUIView ancestor, or null when there is none.
		if (innerEiInfo == null) {
			ViewParent parent = getParent();
			while (parent != null) {
				if (parent instanceof IUIView) {
					return ((IUIView) parent).getEiInfo();
				}
				parent = parent.getParent();
			}
		} else {
			return innerEiInfo;
		}
		return null;
	}

	public List<String> getEFColumns() {
		// getEiInfo must return non-null here; the method returns null whether or not the block
		// exists.
		EiInfo ei = getEiInfo();
		EiBlock blk = ei.getBlock(this.eBlockName);
		if (blk != null) {
			blk.getBlockMeta().getMetas();
			this.getContext()
					.getSharedPreferences(PREFS_GRID_COLUMNS, Context.MODE_PRIVATE);
		}
		return null;
	}

	@Override
	public void updateFromData(EiInfo data) {
		// Stored first so that getEiInfo returns this data rather than an ancestor's.
		innerEiInfo = data;

		// getIdentifier returns 0 when no layout of that name exists in ePackageName; a group or
		// tail id of 0 is passed to the adapter unchanged.
		int cellId = this.getResources().getIdentifier(eCellName, "layout",
				ePackageName);
		int groupId = this.getResources().getIdentifier(eGroupTitle, "layout",
				ePackageName);
		int groupTailId = this.getResources().getIdentifier(eGroupTail,
				"layout", ePackageName);
		// Without a cell layout nothing is built; each call that passes this check adds another
		// ListView to the grid.
		if (cellId != 0) {
			//使用layout资源
			bufferView = new LinearLayout(getContext());
			list = new ListView(getContext());
			list.setFastScrollEnabled(true);
			list.setCacheColorHint(Color.TRANSPARENT);
			list.setScrollingCacheEnabled(false);
			
			list.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			list.setOnScrollListener(this.scrollLsnr);
			EFGridCellAdapter gridAdapter = new EFGridCellAdapter(
					getContext(), data, eBlockName, cellId, groupId,groupTailId,
					eGroupFieldName, eGroupSort, eSortFieldName, eSort);
			list.setAdapter(gridAdapter);
			adapter = gridAdapter;
			addView(list);
		}

	}

	@Override
	public void updateToData(EiInfo data) {

	}

	public int getSelectedIndex() {
		return adapter.getSelectedIndex();
	}
	
	public void deleteRow(int idx){
		adapter.deleteRow(idx);
	}
	
	public void addRow(Map newRow){
		adapter.addRow(newRow);
	}
	
	public interface GridAddRowCallBack {
		public int doAddRow();
	}
	
	public interface GridDeleteRowCallBack {
		
	}
	
	/**
	 * getMoreData is called on a background thread; if it returns an EiBlock, its rows are
	 * appended, and any other result adds nothing.
	 */
	public interface GridMoreRowCallBack {
		public EiBlock getMoreData();
	}
	
	public interface GridEditRowCallBack {
		public void doEditRow(int rowIdx);
	}

}
