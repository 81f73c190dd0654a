/*
 * Shows a paged grid of portal apps and launches the app the user picks. On creation it sends a
 * query through the bound service agent and names initialAppList as the method to receive the
 * reply. That method splits the result rows into pages of nine, with one GridView per page inside
 * the ViewFlipper and one dot per page. Icons come from a private cache or are downloaded and
 * written back, and a handler then hides the splash layout. A click either offers to open the
 * app's package URL or asks a status service, whose reply reaches CheckStatusCallback through the
 * intent and bundle fields set by the click.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;
import com.renrirex.iplat4mlibrary.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.io.FileStreamUtil;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFAlertDialog;
import com.renrirex.iplat4mandroid.ui.Controls.base.AsyncImageLoader;
import com.renrirex.iplat4mandroid.core.uitls.view.Adapter.ImageAdapter;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppFragment extends Fragment implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * Message code that splashHandler turns into hiding the splash layout; any other code is
	 * ignored.
	 */
	private static final int STOPSPALSH = 0;

	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;
	private LinearLayout splashLinear; // 启动页面
	private LinearLayout tickmarkLinear; // 标记图标
	private ViewFlipper flipper; // 视图翻页
	private ProgressDialog dialog; // 进度
	private GestureDetector detector; // 手势
	private FragmentActivity hostActivity;// AppFragment依附的Actvity
	/**
	 * One dialog is reused for every click on an app with no launch intent, and its title, message
	 * and buttons are set again each time before it is shown.
	 */
	EFAlertDialog alert;
	FileDownloadHelper dwHelper;
	PackageHelper pkgHelper;
	private AppFragment appFragment;
	private View rootView=null;
	/**
	 * Null until onCreateView has run.
	 */
	public View getRootView(){
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_view_fragment, container, false);
		this.splashLinear = (LinearLayout) rootView.findViewById(R.id.portalsplash);
		this.flipper = (ViewFlipper) rootView.findViewById(R.id.appviews);
        this.tickmarkLinear = (LinearLayout) rootView.findViewById(R.id.tickmark);
		this.detector = new GestureDetector(this);
		// onTouch returns false, so the flipper and its grids still get every touch event.
		this.flipper.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("门户加载", "portal init...");
		hostActivity=getActivity();
		setHasOptionsMenu(true);
		pkgHelper = new PackageHelper(    
				hostActivity);
		dwHelper = new FileDownloadHelper(hostActivity); 
		alert= new EFAlertDialog(hostActivity);
		appFragment=(AppFragment)getFragmentManager().findFragmentById(R.id.appview_fragment);
		initial();
	}

	/**
	 * Builds the app list query: project, service, method and the compress and encrypt flags go in
	 * as string attributes, plus one query block with a single appDeviceType column whose only row
	 * takes its value from a string resource.
	 */
	private void initial() {
		EiInfo info = new EiInfo();
		info.set("projectName", "platmbs");
		info.set("serviceName", "MA0000");
		info.set("methodName", "query");
		info.set("parameter_compressdata", "true");
		info.set("parameter_encryptdata", "true");
        EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn col = new EiColumn("appDeviceType");
		col.setPos(0);
		blockMeta.addMeta(col);
        Map<String,String> map = new HashMap<String,String>();
        map.put("appDeviceType", getActivity().getResources().getString(R.string.appDeviceType));
        EiBlock blk = new EiBlock(EiConstant.queryBlock);
		blk.addBlockMeta(blockMeta);
		blk.addRow(map);
        info.addBlock(blk);
        // The bound service's shared agent is pointed at the configured agent address before each
        // call, because the same agent object is reused.
        EiService.getBoundService().getAgent().httpAgent.setAgentService(ConfigUtil.getCurrentAgentService(hostActivity,R.string.AgentService));
        // The reply handler is named only by this string, so renaming initialAppList breaks the
        // link without any compile error.
        EiService.getBoundService().getAgent().callService(info, this, "initialAppList");;
		Log.i("门户加载", "开始请求应用列表信息");
	}
	/**
	 * 处理服务端返回的应用列表，按每页NUM_APP_INVIEW个应用生成网格页
	 */
	public void initialAppList(EiInfo info){
        try{
        Log.i("门户加载", "返回应用列表信息");
        EiBlock appBlock=info.getBlock("result");
		// An absent or empty result block returns early, but the finally block still posts the
		// message that hides the splash.
		if(appBlock==null||appBlock.getRowCount()==0){
			Log.d("门户加载", "应用列表为空");
			return;			
		}
		int appTotalNum=appBlock.getRowCount();
		int numViews=0;
		// Page count is the ceiling of rows over nine: 20 apps gives 20 / 9 + 1 = 3 pages, and 18
		// apps gives exactly 2.
		if(appTotalNum%NUM_APP_INVIEW==0){
		    numViews=appTotalNum/NUM_APP_INVIEW;
		}
		else{
			numViews=appTotalNum/NUM_APP_INVIEW+1;
		}
		Log.d("门户加载", "应用个数："+appTotalNum+" numviews : "+numViews);
		
		for(int i=0;i<numViews;i++){	
			Log.d("门户加载", "numViews : "+i);
			List<Map> appList=new ArrayList<Map>();
			final ImageAdapter adapter=new ImageAdapter(hostActivity, appList);
			// Covers this page's slice: with 20 apps, page 1 takes rows 9 to 17 and page 2 takes
			// rows 18 and 19, where j < appTotalNum stops it.
			for(int j=i*NUM_APP_INVIEW;j<(i+1)*NUM_APP_INVIEW&&j<appTotalNum;j++){
				final Map m=appBlock.getRow(j);
				// Each row needs appName, appIcon and versionExternalNo; a missing one throws
				// inside the loop, the general catch ends the build, and pages already added stay.
				String app_name=m.get("appName").toString();
				String iconUrl =m.get("appIcon").toString();
				String versionCode =m.get("versionExternalNo").toString();
				Log.i("门户加载", "开始读图片处理");
				File dir = hostActivity.getDir("IconsCache", Context.MODE_PRIVATE);
				// Name and version form the cache key, so app "Mail" at version "3" maps to
				// IconsCache/Mail_3.png, and a new version misses the cache and downloads again.
				String fileName =dir.getAbsolutePath()+File.separator+app_name+"_"+versionCode+".png";
				final File iconFile = new File(fileName);
				// The name comes from the reply and may hold path separators; when the resolved
				// file lies outside the cache directory, the icon is neither read from nor written
				// to disk.
				final boolean cacheable = isInsideDir(dir, iconFile);
				
				if(cacheable && iconFile.exists()){
					m.put("icon", Drawable.createFromPath(fileName));
				}
			    else{
					  // The placeholder stays until the asynchronous download delivers a drawable.
					  m.put("icon",getResources().getDrawable(R.drawable.default_icon));
					  
					  // The callback changes the same row map already held in appList and notifies
					  // the adapter, so the grid redraws with the new icon.
					  imageLoader.loadDrawable(iconUrl,new AsyncImageLoader.ImageCallback() {
						  @Override
						  public void imageLoaded(Drawable imageDrawable,String imageUrl) {
				                   if(imageDrawable!=null){
				                   m.put("icon",imageDrawable);
				                   adapter.notifyDataSetChanged();
				                   Log.i("门户加载", "开始本地存储图片");
					   			   // The cast requires a BitmapDrawable; any other drawable type
					   			   // throws ClassCastException here.
					   			   BitmapDrawable bitDw = ((BitmapDrawable) imageDrawable);
								   Bitmap bitmap = bitDw.getBitmap();
								   ByteArrayOutputStream  stream = new ByteArrayOutputStream(); 
					               
								   // Re-encodes as PNG, where the quality value of 100 has no
								   // effect because PNG is lossless, then writes the bytes to the
								   // cache file through an input stream.
								   bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);              
								   byte[] imageInByte = stream.toByteArray();   
								   System.out.println("........length......"+imageInByte.length);
								   ByteArrayInputStream bis = new ByteArrayInputStream(imageInByte);                                                          
								   if(cacheable){
									   FileStreamUtil.inputstreamToFile(bis, iconFile);
								   }
								   Log.i("门户加载", "本地存储图片结束");
				            }
				         }
				  });
				}
			    Log.i("门户加载", "结束读图片处理");
				// The adapter already holds appList, so adding the row here is what makes it
				// appear on the page.
				appList.add(m);
			}
			GridView gView = getNewGridView();
			gView.setAdapter(adapter);
			gView.setOnItemClickListener(new PortalAppClickListener());
			// Grids are added in page order, so flipper child i matches dot i.
			flipper.addView(gView);
            
			View tickView = new View(hostActivity);
			// The first page's dot starts selected and the rest plain; each dot is 10 by 10 pixels
			// with a 5 pixel left gap.
			tickView.setBackgroundDrawable(i==0?getResources().getDrawable(R.drawable.markpoint_sel):getResources().getDrawable(R.drawable.markpoint));
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(10,10);
			lp.leftMargin=5;
	        tickView.setLayoutParams(lp);
	        tickmarkLinear.addView(tickView);
	        
			Log.d("门户加载", "add view");

		}
		
        }
        catch (Resources.NotFoundException e){
        	Log.e("门户加载", e.getLocalizedMessage());
        }
        catch (Exception t) {
        	// String.valueOf turns a null message into the text "null" before it is logged.
        	Log.e("门户加载", String.valueOf(t.getLocalizedMessage()));
		} finally {			
		    // The splash is hidden through the handler rather than directly, and this runs on
		    // every path, including the early return and both catches.
		    Message msg = new Message();
		    msg.what = STOPSPALSH;
		    splashHandler.sendMessage(msg);            
			
		}
	
	
	}
		/**
		 * Page size used for both the page count and each page's slice.
		 */
		private static final int NUM_APP_INVIEW = 9;
	private final String TAG="门户加载";
	/**
	 * Canonical paths resolve ".." and links, and the trailing separator keeps a sibling such as
	 * IconsCache2 from passing as inside IconsCache; an I/O error counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Builds one page: auto-fit columns 120 pixels wide, stretched to fill the width, 10 pixel
	 * spacing, a fade layout animation and a transparent cache color hint.
	 */
	private GridView getNewGridView(){
		GridView gv=new GridView(hostActivity);
		LinearLayout.LayoutParams mlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT); 
		gv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_grid_fade));
	    gv.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
	    gv.setLayoutParams(mlp);
	    gv.setCacheColorHint(0);
	    gv.setColumnWidth(120);
	    gv.setGravity(Gravity.CENTER);
	    gv.setHorizontalSpacing(10);
	    gv.setVerticalSpacing(10);
	    gv.setNumColumns(GridView.AUTO_FIT);
	    gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		return gv;
	}

	AsyncImageLoader imageLoader = new AsyncImageLoader();
	/** 登录验证成功后待启动的Activity **/
	Intent intent = null;
	/**
	 * Set on each app click with the user session and attached to the launch intent in
	 * CheckStatusCallback.
	 */
	Bundle bundle = null;
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPALSH:	//停止启动页
				splashLinear.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Reply handler for the status request made by the click listener; it relies on the intent and
	 * bundle fields set by that click.
	 */
	public void CheckStatusCallback(EiInfo info) {
		final int status = info.getStatus();
		Log.i("CHECK STATUS:", status+"");
		if (status == IPlat4MServiceStatus.SUCCESS) {// 调用后台服务成功
			// hashCode is used as the numeric status; for an Integer value this equals the number
			// itself.
			final int appStatus = info.get("appStatus").hashCode();

			if (appStatus == IPlat4MServiceStatus.SUCCESS) {
				// 正常状态
				// 默认启动的Action
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// 根据包名启动Activity
				intent.setAction(Intent.ACTION_MAIN);
				// 需要为新Activity设置一个新的任务栈
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				// 启动指定Intent对应的Activity
				startActivity(intent);
			} else {
				// Replaces the whole activity's content with the status layout, which removes the
				// portal view.
				hostActivity.setContentView(R.layout.checkstatus);
			}
		} else {
			Toast.makeText(hostActivity, "检修服务异常!", Toast.LENGTH_LONG).show();
			Log.d(this.getClass().getName(), Thread.currentThread().getName()
					+ ":" + "Check Status Service appStatus:" + status
					+ ",Call Service Failed!");
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
  	  // Item ids 1 and 2 must match the cases in onOptionsItemSelected.
  	  menu.add(0, 1, 1, "设置").setIcon(android.R.drawable.ic_menu_manage);
  	  menu.add(0, 2, 2, "刷新").setIcon(android.R.drawable.stat_notify_sync);
    }
	  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent funcListIntent=new Intent(hostActivity,FuncListActivity.class);
			hostActivity.startActivity(funcListIntent);
		    break;
		  case 2:
			  // Refresh restarts the host activity with its own intent, which creates the fragment
			  // again and sends a new app list request.
			  Intent intent = hostActivity.getIntent();
				hostActivity.finish();
				startActivity(intent);
			break;
		  default:
			  break;
		}
	    // Returns false even for items it handled.
	    return false;
	  }
	
	/**
	 * Logs the reply as XML and prints its result block; nothing on screen changes.
	 */
	public void callback(EiInfo info){
		Log.i("门户加载", "结束请求应用列表信息");
		EiInfo2XML.toXML(info);
        EiBlock block =info.getBlock("result");
        System.out.println(block+"\n block");
	}
	/**
	 * Each gesture callback returns false, so this fragment consumes no gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

    private class PortalAppClickListener implements AdapterView.OnItemClickListener{

 		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Relies on each item view's tag holding that item's row map.
			Map infoMap = (Map)(v.getTag());			
			String appName=infoMap.get("appName").toString();
			// The appCode value is used as the Android package name, and appVersionPack as a URL
			// for the download prompt.
			final String packageName=infoMap.get("appCode").toString(); 
			final String apkPath=infoMap.get("appVersionPack").toString();
			UserSession userSession = UserSession.getUserSession();
			// Bundle and intent are stored in fields so that CheckStatusCallback can start the app
			// once the status reply arrives.
			bundle = new Bundle();
			bundle.putParcelable("UserSession", userSession);
			PackageManager pkm = hostActivity.getPackageManager();
			// 根据包名得到对应应用程序的Activity
			intent = pkm.getLaunchIntentForPackage(packageName);
			// A null launch intent means the package is not installed or has no launcher activity.
			if(intent==null){
		           alert.setInfo(appName, "应用未安装，是否下载安装?", R.drawable.icon);
		           alert.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		        	{
						
						public void onClick(DialogInterface dialog, int which) {
		           		  // ACTION_VIEW lets the system pick a handler for the package URL, such
		           		  // as a browser.
		           		  Intent downloadIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(apkPath));
		    	   		  startActivity(downloadIntent);
						}
		           	});
		           alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		           	    // 设置取消按钮,关闭对话框
		           		@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				dialog.cancel();
		    			}
		    		});
		           alert.show();
				}else{
					// Status query sent with compression and encryption off; the check service
					// address goes both into the request and onto the agent.
					EiInfo inInfo = new EiInfo();
					inInfo.set("projectName", "platmbs");
					inInfo.set("serviceName", "MPAM10");
					inInfo.set("methodName", "getAppStatus");
					inInfo.set("parameter_compressdata", "false");
					inInfo.set("parameter_encryptdata", "false");
					// 检修服务地址
					inInfo.set("parameter_url",ConfigUtil.getCurrentCheckService(hostActivity,R.string.checkStatus_serviceUrl));
					inInfo.set("Encryption-Encoding", "false");
					// A fresh agent is used so that the check service address does not replace the
					// address set on the bound service's shared agent.
					EiServiceAgent agent = new EiServiceAgent();
			        agent.httpAgent.setAgentService(ConfigUtil.getCurrentCheckService(hostActivity,R.string.checkStatus_serviceUrl));
					agent.callService(inInfo, AppFragment.this, "CheckStatusCallback");
				}			
		}
    }
    
   

}
