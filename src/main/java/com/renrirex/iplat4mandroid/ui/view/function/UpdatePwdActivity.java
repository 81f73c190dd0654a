/*
 * Changes the logged-in user's password. On confirm, the old password entered is checked against
 * the one held in UserSession, and the two new entries are checked against each other; either
 * mismatch shows a toast and clears all three fields. When both checks pass, an EiInfo is sent
 * through EiService's bound agent, naming service MP50, method resetPassword, the user id, the
 * upload flags, and a query block with oldPasswd and newPasswd. updatePwdCallback handles the
 * reply: it stores newPasswd in the session only on SUCCESS status and clears the fields in every
 * case.
 */
package com.renrirex.iplat4mandroid.ui.view.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdActivity extends Activity{
	private static final String TAG = UpdatePwdActivity.class.getSimpleName();
	/**
	 * These hold the values from the last click; updatePwdCallback reads newPasswd, so it must
	 * still hold the submitted value when the reply arrives.
	 */
	private String oldPasswd;
	private String newPasswd;
	private String confirmNewPwd;
	 Intent intent;
	private EditText oldPwdText = null;
	private EditText newPwdText = null;
	private EditText confirmPwdText = null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.updatepwd);
		
		intent = getIntent();
		
		oldPwdText = (EditText) findViewById(R.id.updatepwd_edit_oldpwd);
		newPwdText = (EditText) findViewById(R.id.updatepwd_edit_newpwd);
		confirmPwdText = (EditText) findViewById(R.id.updatepwd_edit_confirmnewpwd);
		Button updatePwdConfirmButton = (Button) findViewById(R.id.updatepwd_btn_confirm);
		updatePwdConfirmButton.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View view) {
				oldPasswd = oldPwdText.getText().toString();
				newPasswd = newPwdText.getText().toString();
				confirmNewPwd = confirmPwdText.getText().toString();
				UserSession userSession = UserSession.getUserSession();
				String mPassword = userSession.getPassWord();
				// oldPasswd is never null because it comes from toString(). A null session
				// password makes equals return false, which takes the error branch.
				if(!oldPasswd.equals(mPassword)) {
					Toast.makeText(UpdatePwdActivity.this, "原密码错误", Toast.LENGTH_LONG).show();
					oldPwdText.setText("");
					newPwdText.setText("");
					confirmPwdText.setText("");
				} else if(!newPasswd.equals(confirmNewPwd)) {
					Toast.makeText(UpdatePwdActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();
					oldPwdText.setText("");
					newPwdText.setText("");
					confirmPwdText.setText("");
				} else {
					EiInfo inInfo = new EiInfo();
					
					inInfo.set("projectName", "platmbs");
					inInfo.set("serviceName", "MP50");
					inInfo.set("methodName", "resetPassword");
				    
					inInfo.set("parameter_userid", userSession.getUserId());//账号
				    // Upload compression is off here, unlike the "true" set in the combo box demo;
				    // encryption stays on.
				    inInfo.set("parameter_compressdata", "false");	//上送数据压缩标志
				    inInfo.set("parameter_encryptdata", "true");	//上送数据加密标志

				    EiBlockMeta meta = new EiBlockMeta();
				    
				    // Positions 0 and 1 fix the column order to oldPasswd then newPasswd, matching
				    // the keys of the row map.
				    EiColumn col0 = new EiColumn("oldPasswd");
				    col0.setPos(0);
				    meta.addMeta(col0);
				    EiColumn col1 = new EiColumn("newPasswd");
				    col1.setPos(1);
				    meta.addMeta(col1);
					
				    Map<String,String> map = new HashMap<String,String>();				   
					map.put("oldPasswd", oldPasswd);					
					map.put("newPasswd", newPasswd);
					
					// addBlock returns the new query block so its metadata can be chained. The
					// block must exist before addRow, which finds it by name.
					inInfo.addBlock(EiConstant.queryBlock).addBlockMeta(meta);
					inInfo.addRow(EiConstant.queryBlock, map);
					
					// The agent's service address is reset from the AgentService resource before
					// every call, so a changed configuration takes effect on the next submit.
					EiService.getBoundService().getAgent().httpAgent.setAgentService(ConfigUtil.getCurrentAgentService(UpdatePwdActivity.this,R.string.AgentService));
				    // The reply handler is named by the string "updatePwdCallback", which has to
				    // match the public method of that name below.
				    EiService.getBoundService().getAgent().callService(inInfo,UpdatePwdActivity.this,"updatePwdCallback");
					
				}
			}
			
		});
	}
	
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart()");
	}
	
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");	
	}
	
	/**
	 * Compares the reply status with IPlat4MServiceStatus.SUCCESS. On success the session password
	 * becomes newPasswd and a success toast is shown; any other status shows an error toast. The
	 * fields are cleared either way, so the user can retry.
	 */
	public void updatePwdCallback(final EiInfo info) {
		Log.i("LOGIN STATUS:", info.getStatus()+"");
		int msg = info.getStatus();
		if(msg == IPlat4MServiceStatus.SUCCESS) {
			UserSession.getUserSession().setPassWord(newPasswd);
			Toast.makeText(this, "密码已修改成功！", Toast.LENGTH_LONG).show();
			oldPwdText.setText("");
			newPwdText.setText("");
			confirmPwdText.setText("");
		} else {
			Toast.makeText(this, "出现异常，请重新设置", Toast.LENGTH_LONG).show();
			oldPwdText.setText("");
			newPwdText.setText("");
			confirmPwdText.setText("");
		}
		
		Log.d(getClass().getName(), Thread.currentThread().getName() 
				+ ":LoginButton onClick  end!");
	}
}
