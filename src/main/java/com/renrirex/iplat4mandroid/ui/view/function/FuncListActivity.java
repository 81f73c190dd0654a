/*
 * Shows a one-entry function menu. initListView builds a list of maps keyed PIC and TITLE and
 * binds them through a SimpleAdapter to the matching views of func_list_item. Tapping the first
 * entry opens the ServiceConfigActivity imported from the ui.activity.config package, not the
 * class of that name in this package.
 */
package com.renrirex.iplat4mandroid.ui.view.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.activity.config.ServiceConfigActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FuncListActivity extends Activity {
	private SimpleAdapter	     funcListAdapter;				//表格数据Adapter
	private ArrayList<HashMap<String,Object>>	     funcList;							//表格数据
	ListView funcListView;
	View.OnClickListener imageOnclick = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.funclist);
		funcListView = (ListView)this.findViewById(R.id.funcListView);
		initListView();
	}
	
	/**
	 * The list must be built before the adapter, because the adapter is given this exact list
	 * object.
	 */
	private void initListView() {
		this.funcList = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> configMap = new HashMap<String,Object>();
		configMap.put("PIC", android.R.drawable.ic_menu_set_as);
		configMap.put("TITLE", "设置服务地址");
		this.funcList.add(configMap);
		
		// The key array and the view-id array pair up by position, so "PIC" fills R.id.PIC and
		// "TITLE" fills R.id.TITLE.
		funcListAdapter=new SimpleAdapter(this,this.funcList,R.layout.func_list_item,
				new String[]{"PIC","TITLE"},new int[]{R.id.PIC,R.id.TITLE});
		this.funcListView.setAdapter(funcListAdapter);
		
		funcListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// arg2 is the tapped row's position. Only position 0 is handled, so each new entry
				// added to funcList needs a case matching its place in the list.
				switch (arg2) {
				case 0:
					Intent serviceConfigIntent = new Intent(FuncListActivity.this,ServiceConfigActivity.class);
					startActivity(serviceConfigIntent);
					break;
				default:
					break;
				}
			}
			
		});
	}

}
