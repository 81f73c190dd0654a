/*
 * Builds a "bpm" EiBlock with four declared columns and three fixed rows, wraps it in an EiInfo
 * and hands it to the efview1 container through IUIView.updateFromData. It then stores the efgrid
 * EFGrid in the inherited efGrid field and attaches two callbacks to it. Asking the grid to add a
 * row starts EFGridAddActivity for a result; asking for more rows returns a fresh block of two
 * generated rows on each call. sayHello reads efGrid, so it depends on onCreate having run first.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGrid;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGridActivity;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

import java.util.HashMap;
import java.util.Map;

public class EFGridSortActivity extends EFGridActivity 
{


	/*
	 * 响应OnEFClickListener事件inner_select_multicomboBox（结合OnEFClickListener接口）
	 */
	public void sayHello(View v)
	{
		View v1 = findViewById(R.id.efview1);
		IDataContext efm = (IDataContext) v1;
		efm.getEValue();
		Log.i("INDEX",""+efGrid.getSelectedIndex());
		Toast.makeText(EFGridSortActivity.this,"响应grid上的控件的事件", Toast.LENGTH_LONG).show();
	}
	
	/*
	 * 响应OnEFClickListener事件（结合OnEFClickListener接口）
	 */
	public void chkClick(View v)
	{
		Toast.makeText(EFGridSortActivity.this,"CheckBox Click", Toast.LENGTH_LONG).show();
	}

	/*启动注册一个函数回调对象*/
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.efview);
		
		View v = findViewById(R.id.efview1);
		IUIView sqView = (IUIView) v;
		
		//设定form默认值
		EiInfo info = new EiInfo();
		
		// The columns are declared with addMeta before any rows are added, and each row map below
		// uses exactly these four keys.
		EiBlock block2 = new EiBlock("bpm");
		EiColumn cbpm1 = new EiColumn("activityPic");
		EiColumn cbpm2 = new EiColumn("activityeName");
		EiColumn cbpm3 = new EiColumn("activitycName");
		EiColumn cbpm4 = new EiColumn("activityEnable");
		block2.addMeta(cbpm1);
		block2.addMeta(cbpm2);
		block2.addMeta(cbpm3);
		block2.addMeta(cbpm4);		
		
		Map<String, String> mx1 = new HashMap<String, String>();
		mx1.put("activityPic", "2130837512");
		mx1.put("activityeName", "StartActivity");
		mx1.put("activitycName", "开始活动1");
		mx1.put("activityEnable", "true");
		block2.addRow(mx1);
		
		Map<String, String> mx2 = new HashMap<String, String>();
		mx2.put("activityPic", "2130837512");
		mx2.put("activityeName", "EndActivity");
		mx2.put("activitycName", "结束活动");
		mx2.put("activityEnable", "false");
		block2.addRow(mx2);
		
		Map<String, String> mx3 = new HashMap<String, String>();
		mx3.put("activityPic", "2130837512");
		mx3.put("activityeName", "ManualActivity");
		mx3.put("activitycName", "人工活动");
		mx3.put("activityEnable", "false");
		block2.addRow(mx3);
		// With an upper bound of 0 this loop adds nothing; a bound of n would append n more rows,
		// with the index 0..n-1 appended to the display name.
		for(int index=0;index<0;index++)
		{
			Map<String, String> map4 = new HashMap<String, String>();
			map4.put("activityPic", "2130837512");
			map4.put("activityeName", "ManualActivity");
			map4.put("activitycName", "人工活动"+index);
			map4.put("activityEnable", "false");
			block2.addRow(map4);
		}
		
		
		
	
		info.addBlock(block2);
		
		// The container receives the data before efGrid is captured below.
		sqView.updateFromData(info);
		
		View g=findViewById(R.id.efgrid);
		EFGrid grid=(EFGrid) g;
		// Fills the inherited field that sayHello reads.
		this.efGrid=grid;
		
		/*注册回调对象*/
		this.efGrid.addCallBack=new EFGrid.GridAddRowCallBack() {
			
			@Override
			public int doAddRow() 
			{
				// Starts EFGridAddActivity with request code 0 and returns 0 at once, without
				// waiting for that activity to finish.
				Intent editintent=new Intent(EFGridSortActivity.this,EFGridAddActivity.class);
				startActivityForResult(editintent, 0);
				
				return 0;
			}
		};
		
		// grid and efGrid point to the same view, so this callback lands on the same EFGrid as
		// addCallBack.
		grid.moreCallBack=new EFGrid.GridMoreRowCallBack() {
			
			@Override
			public EiBlock getMoreData() {
				// Each call builds a new block named "xx" with no column metadata. Index 0 and 1
				// give exactly two rows, whose display names end in 0 and 1.
				EiBlock mb2=new EiBlock("xx");
				for(int index=0;index<2;index++)
				{
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("activityPic", "2130837512");
					map2.put("activityeName", "体迅飞凫");
					map2.put("activitycName", "飘忽若神"+index);
					map2.put("activityEnable", "true");
					
					mb2.addRow(map2);
				}
				
				return mb2;
			}
		};
	}
	
	
	
	
	
}
