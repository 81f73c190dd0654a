/*
 * Attaches a new MultiComboBoxListener to the multi_spinner combo box, then builds a query EiInfo
 * locally. The EiInfo carries service target keys, flags for compressing and encrypting the
 * upload, and a query block. That block has the single column appDeviceType, filled from the
 * string resource of the same name.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.os.Bundle;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFMultiComboBox;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.MultiComboBoxListener;

import java.util.HashMap;
import java.util.Map;

public class EFMultiComboBoxDemo extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.efview);
		
		EFMultiComboBox multiSpinner = (EFMultiComboBox) this
				.findViewById(R.id.multi_spinner);
		MultiComboBoxListener listener = new MultiComboBoxListener(); 
		multiSpinner.setListener(listener);
		
		
		//组装查询参数
		EiInfo qinfo = new EiInfo();

		// UpdatePwdActivity passes this same set of keys to callService to name the remote
		// project, service and method.
		qinfo.set("projectName", "platmbs");
		qinfo.set("serviceName", "MA0000");
		qinfo.set("methodName", "query");
		  
		qinfo.set("parameter_compressdata", "true");
		qinfo.set("parameter_encryptdata", "true");

		EiBlockMeta blockMeta = new EiBlockMeta();

		// The block has only one column, so it takes position 0.
		EiColumn col = new EiColumn("appDeviceType");
		col.setPos(0);

		blockMeta.addMeta(col);
 

		Map<String, String> map = new HashMap<String, String>();

		map.put("appDeviceType", this.getResources().getString(R.string.appDeviceType));

		// The metadata is attached before the row, so the row's "appDeviceType" key lines up with
		// a declared column.
		EiBlock blk = new EiBlock(EiConstant.queryBlock);
		blk.addBlockMeta(blockMeta);
		blk.addRow(map);
		qinfo.addBlock(blk);

		 
		
	}

 

}
