/*
 * Hosts child activities inside a layout of an ActivityGroup, swapping one in on each
 * setContainerView call. Subclasses list their radio buttons in initRadioBtns, which onCreate
 * calls, and supply the target view through getContainer. Because the class is abstract and
 * declares the checked-change listener without defining onCheckedChanged, concrete subclasses
 * provide the handler that reacts to the buttons. setContainerView lazily caches the activity
 * manager and the container, empties the container and fills it with the started child's window.
 */
package com.renrirex.iplat4mandroid.core.uitls.view;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 需跳转的页面的超类（需继承扩展）
 * 
 * 
 */

public abstract class AbstractActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Both fields stay null until the first setContainerView call and are then reused, so
	 * getContainer is asked for the view only once.
	 */
	private LocalActivityManager localActivityManager;
	private ViewGroup container;
	
	private static final String TAG = AbstractActivityGroup.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		initRadioBtns();
	}
	
	/**
	 * 初始化全部Radio按钮
	 */
	protected abstract void initRadioBtns();

	/**
	 * 初始化Radio按钮
	 * @param rid 事件源的id
	 */
	protected void initRadioBtn(int rid){
		Log.v(TAG, "initRadioBtn " +rid);
		// The id must name a RadioButton in the content view that is already set when
		// initRadioBtns runs, otherwise the lookup or the cast fails.
		RadioButton rb = (RadioButton) findViewById(rid);
		// Every registered button reports to this group, so its check changes reach the subclass's
		// onCheckedChanged.
		rb.setOnCheckedChangeListener(this);		
	}
	
	/**
	 * 初始化Intent对象值
	 * 
	 * @param cls 事件源的class对象
	 * @return 指向传入class的Intent对象
	 */
	private Intent initIntent(Class<?> cls) {
		Log.v(TAG,"initIntent(Class<?> cls)");
		Intent intent = null;
		intent = new Intent(this, cls);
		return intent;
	}
	/**
	 * 
	 * @return ViewGroup
	 */
	protected abstract ViewGroup getContainer();

	/**
	 * 根据事件源的class对象跳转到相应的activity页面
	 * 
	 * @param id 刷入view的唯一标识
	 * @param cls 事件源的class对象
	 * 
	 */
	protected void setContainerView(String id, Class<?> cls) {
		Log.v(TAG, "setContainerView");
		// 当 localActivityManager为null时，初始化它
		if (null == this.localActivityManager) {
			Log.v(TAG, "localActivityManager is null");
			this.localActivityManager = getLocalActivityManager();
		}

		// 当 container为null时，初始化它
		if (null == container) {
			Log.v(TAG,"container is null");
			this.container = getContainer();
		}

		// 清空原布局中的子view
		container.removeAllViews();

		// 根据传入的class对象初始化一新的intent
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The id keys the child inside the manager, so passing the same id again with the
		// single-top flag reuses that child instead of creating another.
		Window window = localActivityManager.startActivity(id, intent);
		container.addView(window.getDecorView(),
				new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT));
	}
}
