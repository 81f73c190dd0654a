/*
 * Shows one form that either creates a personal schedule or edits and deletes an existing one. The
 * "origin" bundle value picks the mode: "ScheduleDetail" means edit, anything else means new.
 * initBundle stores the bundle values, then onViewCreated runs initialize, populateValues and
 * addListeners in that order, because each later step uses the views and mode set by the earlier
 * ones. The date and time pickers rewrite the shared start and end strings, which postNew or
 * postUpdate adjust for all-day, validate and hand to ServerConfig to build a request. That
 * request goes to IPlat4MBoundHelper with the name of a result method here, which dismisses the
 * progress dialog, checks the JSON status, sets the static flag fields of
 * SchedulesInOneDayFragment and ScheduleDetailFragment and may go back.
 */
package com.renrirex.iplat4mandroid.view.fragment.schedule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.util.widget.CustomSegmentedControl.SegmentedControlRadioGroup;
import com.renrirex.iplat4mandroid.view.Global.Constants;
import com.renrirex.iplat4mandroid.view.Global.ServerConfig;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.Schedule;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewScheduleFragment extends BaseFragment implements View.OnClickListener{
	private final String TAG = "NewScheduleFragment";
	/**
	 * Form buttons; the four date and time buttons also show the picked values as text, which
	 * authenticateDataEntries reads back as the time part.
	 */
	Button btn_change, btn_delete, btn_scheduledetail_startdate_value,
			btn_scheduledetail_enddate_value, btn_scheduledetail_starttime_value,
			btn_scheduledetail_endtime_value;
	CheckBox chkbox;
	EditText et_scheduledetail_title_value, et_scheduledetail_venue_value, et_scheduledetail_remarks_value;
	RelativeLayout rl_scheduledetail_repeatType;
	RadioButton button_one_rp, button_two_rp, button_three_rp;
	SegmentedControlRadioGroup rg_reminder, rg_repeat;
	/**
	 * true for a new schedule and false when editing; set in initialize and read by the confirm
	 * button to choose postNew or postUpdate.
	 */
	private boolean submitflag;
	private String previousActivity;//用来记录上一个Activity的名字
	/**
	 * Repeat code sent to the server, "0", "3" or "4", mapped from the three repeat buttons in the
	 * rg_repeat listener and in populateValues.
	 */
	private String repeatType ="0";
	private String reminderType ="0";
	/**
	 * start and end hold the working times as "yyyy-MM-dd HH:mm", or only "yyyy-MM-dd" right after
	 * a date pick until a time pick or validation adds the time; starttmp keeps just the start
	 * date chosen in the start date picker and stays empty until then.
	 */
	private String start = "", end = "", starttmp = "", endtmp = "";
	/**
	 * Date parts from the bundle, joined with "-" in new mode to seed the form; they are used as
	 * given, with no padding.
	 */
	private String year;
	private String month;
	private String day;
	/**
	 * Schedule being edited; populateValues, postUpdate and deleteThisSchedule dereference it, so
	 * it must be present in edit mode.
	 */
	private Schedule schedule;
	protected static final int TASK_LOOP_COMPLETE = 0;
	/**
	 * Dismisses the progress dialog when a message with arg1 equal to TASK_LOOP_COMPLETE arrives;
	 * each result method sends one through sendEmptyMessage, which leaves arg1 at its default 0
	 * and so reaches the dismiss case.
	 */
	private Handler messageListener = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TASK_LOOP_COMPLETE:
				if(pBar != null) pBar.dismiss();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Spinner shown by startLoadDatas and dismissed through messageListener; each request replaces
	 * it with a new dialog.
	 */
	private ProgressDialog pBar;
	
	private class Getdata implements Runnable {
		@Override
		public void run() {
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_new_schedule;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.v(TAG, "onViewCreated");
		// initialize must come first, since populateValues and addListeners use the views it
		// finds. Listeners are attached after populateValues, so the checkbox and radio changes
		// made while filling the form do not run them.
		initialize(view);
		populateValues();
		
		addListeners();
	}
	
	/**
	 * Reads the date parts, the origin name that picks new or edit mode, and the Schedule to edit;
	 * each is stored as a Serializable and cast back to its type.
	 */
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		this.year = (String) bundle.getSerializable("year");
		this.month = (String) bundle.getSerializable("month");
		this.day = (String) bundle.getSerializable("day");
		this.previousActivity = (String) bundle.getSerializable("origin");
		this.schedule = (Schedule) bundle.getSerializable("schedule");
	}

	/*
	 * 添加监听器
	 */
	private void addListeners() {
		// btn_change 监听器
		btn_change.setOnClickListener(new View.OnClickListener() {
			// 点确定按钮提交新建或修改
			public void onClick(View v) {
				// Exceptions from validation or from building the request, such as a
				// ParseException for a time that does not match yyyy-MM-dd HH:mm, are only
				// printed, so the form stays open with no message.
				if(submitflag == true){
					try {
						postNew();
					} catch (Exception e) {
						e.printStackTrace();
					}						
				}else{
					try {
						postUpdate();
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
		});
		
		// btn_delete 监听器
		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the delete straight away, with no confirmation step.
				deleteThisSchedule();
			}
		});

		// 开始日期选择器
		btn_scheduledetail_startdate_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The picker opens on today's date, not on the date already in the form.
				Calendar c = Calendar.getInstance();
	
				@SuppressWarnings("deprecation")
				DatePickerDialog dopd = new DatePickerDialog(NewScheduleFragment.this.getActivity(),
						DatePickerDialog.THEME_HOLO_LIGHT,
						new DatePickerDialog.OnDateSetListener() {
		
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePicker months are 0-based, so one is added, and both parts
								// are padded to two digits: monthOfYear 2 and dayOfMonth 7 give
								// "03" and "07".
								String month, day;
								if (monthOfYear + 1 < 10)
									month = "0" + (monthOfYear + 1);
								else
									month = "" + (monthOfYear + 1);
		
								if (dayOfMonth < 10)
									day = "0" + dayOfMonth;
								else
									day = "" + dayOfMonth;
								btn_scheduledetail_startdate_value.setText(year + "-"
										+ month + "-" + day);
								// start now holds only the date and drops any earlier time; the
								// time comes back from the start time picker or from
								// authenticateDataEntries using the time button's text. starttmp
								// keeps the date so the end date picker can open on it.
								start = year + "-" + month + "-" + day;
								starttmp = year + "-" + month + "-" + day;
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dopd.show();
			}
		});
		
		// 开始时间选择器
		btn_scheduledetail_starttime_value.setOnClickListener(new View.OnClickListener() {
			
							@Override
							public void onClick(View view) {
								// Opens on the current time in 24-hour mode.
								Calendar mycalendar = Calendar.getInstance();
			
								// 直接创建一个TimePickerDialog对话框实例，并将它显示出来
								@SuppressWarnings("deprecation")
								TimePickerDialog tpd = new TimePickerDialog(NewScheduleFragment.this.getActivity(), 
										TimePickerDialog.THEME_HOLO_LIGHT,
										new TimePickerDialog.OnTimeSetListener() {
			
											@Override
											public void onTimeSet(TimePicker view,
													int hourOfDay, int minute) {
												String hour, min;
												if (hourOfDay < 10)
													hour = "0" + hourOfDay;
												else
													hour = "" + hourOfDay;
			
												if (minute < 10)
													min = "0" + minute;
												else
													min = "" + minute;
												btn_scheduledetail_starttime_value.setText(hour + ":" + min);
												// Keeps the first ten characters, the yyyy-MM-dd
												// part, and appends the picked time, so hour 9 and
												// minute 5 give a time part of "09:05". start must
												// have at least ten characters here, which
												// populateValues and the date picker provide.
												start = start.substring(0, 10);
												start = start + " " + hour + ":" + min;
											}
										}, mycalendar.get(Calendar.HOUR_OF_DAY),
										mycalendar.get(Calendar.MINUTE), true);
								tpd.show();
							}
						});
		
		// 结束日期选择器
		btn_scheduledetail_enddate_value.setOnClickListener(new View.OnClickListener() {		
			
							@Override
							public void onClick(View v) {
								Calendar c = Calendar.getInstance();
								// Once a start date has been picked, the end picker opens on it:
								// starttmp is split on "-" and one is subtracted from the month
								// because the dialog expects 0-based months, so a stored "03"
								// opens on month index 2. Otherwise it opens on today.
								if (!starttmp.equals("")) {
									@SuppressWarnings("deprecation")
									DatePickerDialog dopd = new DatePickerDialog(NewScheduleFragment.this.getActivity(),
											DatePickerDialog.THEME_HOLO_LIGHT,
											new DatePickerDialog.OnDateSetListener() {
			
												@Override
												public void onDateSet(DatePicker view,int year, int monthOfYear,int dayOfMonth) {
													String month, day;
													if (monthOfYear + 1 < 10)
														month = "0" + (monthOfYear + 1);
													else
														month = "" + (monthOfYear + 1);
			
													if (dayOfMonth < 10)
														day = "0" + dayOfMonth;
													else
														day = "" + dayOfMonth;
													btn_scheduledetail_enddate_value.setText(year + "-"+ month + "-" + day);
													// Like start, end holds only the date until a time
													// is picked or validation appends the end time
													// button's text.
													end = year + "-" + month + "-" + day;
												}
											},Integer.parseInt(starttmp.split("-")[0]),Integer.parseInt(starttmp.split("-")[1]) - 1,Integer.parseInt(starttmp.split("-")[2]));
									dopd.show();
								} else {									
									DatePickerDialog dopd = new DatePickerDialog(
											NewScheduleFragment.this.getActivity(),
											DatePickerDialog.THEME_HOLO_LIGHT,
											new DatePickerDialog.OnDateSetListener() {
			
												@Override
												public void onDateSet(DatePicker view,int year, int monthOfYear,int dayOfMonth) {
													String month, day;
													if (monthOfYear + 1 < 10)
														month = "0" + (monthOfYear + 1);
													else
														month = "" + (monthOfYear + 1);
													if (dayOfMonth < 10)
														day = "0" + dayOfMonth;
													else
														day = "" + dayOfMonth;
													btn_scheduledetail_enddate_value.setText(year + "-" + month + "-" + day);
													end = year + "-" + month + "-" + day;
												}
											},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
									dopd.show();
								}
							}
						});

		// 结束时间选择器
		btn_scheduledetail_endtime_value.setOnClickListener(new View.OnClickListener() {
			
							@Override
							public void onClick(View view) {
								Calendar mycalendar = Calendar.getInstance();
			
								// 直接创建一个TimePickerDialog对话框实例，并将它显示出来
								@SuppressWarnings("deprecation")
								TimePickerDialog tpd = new TimePickerDialog(NewScheduleFragment.this.getActivity(), 
										TimePickerDialog.THEME_HOLO_LIGHT,
										new TimePickerDialog.OnTimeSetListener() {
			
											@Override
											public void onTimeSet(TimePicker view,
													int hourOfDay, int minute) {
												String hour, min;
												if (hourOfDay < 10)
													hour = "0" + hourOfDay;
												else
													hour = "" + hourOfDay;
			
												if (minute < 10)
													min = "0" + minute;
												else
													min = "" + minute;
												btn_scheduledetail_endtime_value.setText(hour + ":" + min);
												// Same date-keeping step as the start time picker,
												// applied to end.
												end = end.substring(0, 10);
												end = end + " " + hour + ":" + min;
											}
										}, mycalendar.get(Calendar.HOUR_OF_DAY),
										mycalendar.get(Calendar.MINUTE), true);
								tpd.show();
							}
						});
		
		// 全天事件切换
		chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Only hides or shows the time buttons; the 00:00 and 23:59 times for an all-day
				// entry are applied later in postNew and postUpdate.
				if (chkbox.isChecked()) {
					btn_scheduledetail_starttime_value.setVisibility(View.GONE);
					btn_scheduledetail_endtime_value.setVisibility(View.GONE);
				} else {
					btn_scheduledetail_starttime_value.setVisibility(View.VISIBLE);
					btn_scheduledetail_endtime_value.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// 重复方式
		rg_repeat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to its repeat code; any other id falls back to "0".
				switch (checkedId){
					case R.id.button_one_rp:
						repeatType = "0";
						break;
					
					case R.id.button_two_rp:
						repeatType = "3";
						break;
						
					case R.id.button_three_rp:
						repeatType = "4";
						break;
					
					default:
						repeatType = "0";
						break;
				}
			}
		});
	}
	
	/*
	 * 修改日程
	 */
	protected void postUpdate() throws Exception {
		String urlForChange = getResources().getString(R.string.urlfornewschedulechange);
		// The schedule's resource value goes in the guid argument, while its GUID is passed
		// separately as the last argument.
		String guid = this.schedule.getResource();// 资源唯一标识
		String personId = "";
		// Constants.currentUserId is used when it is not empty, otherwise the session's user id;
		// postNew and deleteThisSchedule choose the person the same way.
		if (!"".equals(Constants.currentUserId)) {
			personId = Constants.currentUserId;
		} else {
			personId = UserSession.getUserSession().getUserId();
		}
		String isallday = "";
		// All-day rewrites start and end to 00:00 and 23:59 on their dates before validation, and
		// these field changes remain even when validation then fails.
		if (chkbox.isChecked()) {
			isallday = "Y";
			start = start.substring(0, 10) + " 00:00";
			end = end.substring(0, 10) + " 23:59";
		} else {
			isallday = "N";
		}
		String result = "";
		// When validation fails a toast has already been shown and nothing is sent, so no progress
		// dialog appears.
		if (this.authenticateDataEntries()) {
			result = ServerConfig.updatePersonSchedule(
					urlForChange, personId, 
					et_scheduledetail_title_value.getText().toString(), start, end, guid, 
					et_scheduledetail_venue_value.getText().toString(), et_scheduledetail_remarks_value.getText().toString(),
					isallday, getResources().getString(R.string.personal_schedule), repeatType, reminderType, 
					schedule.getGuid());// schedule GUID
			// The spinner appears only after the request string is built; postUpdate_success
			// dismisses it.
			startLoadDatas();
			// The string names the public callback postUpdate_success, which takes the String
			// result, so the two names must stay in step.
			IPlat4MBoundHelper.getInstance().callServiceAnonymous(result,this, "postUpdate_success");
		}
	}
	
	/*
	 * 提交日程
	 */
	protected void postNew() throws Exception {
		String urlForSubmit = getResources().getString(
				R.string.urlfornewschedulesubmit);
		// A new schedule has no resource id yet, so an empty string is sent.
		String guid = "";// 资源唯一标识
		String personId = "";
		if (!"".equals(Constants.currentUserId)) {
			personId = Constants.currentUserId;
		} else {
			UserSession userSession = UserSession.getUserSession();
			personId = userSession.getUserId();
		}
		String result = "";
		String isallday = "";
		// As in postUpdate, all-day is applied before validation, so validation compares 00:00
		// with 23:59 on the chosen dates.
		if (chkbox.isChecked()) {
			isallday = "Y";
			start = start.substring(0, 10) + " 00:00";
			end = end.substring(0, 10) + " 23:59";
		} else {
			isallday = "N";
		}
		boolean passLimit = this.authenticateDataEntries();
		if (passLimit) {
			result = ServerConfig.submitPersonSchedule(urlForSubmit, personId,
					et_scheduledetail_title_value.getText().toString(), start, end,
					guid, et_scheduledetail_venue_value.getText().toString(), 
					et_scheduledetail_remarks_value.getText().toString(),
					isallday, getResources().getString(R.string.personal_schedule), repeatType, reminderType);
			startLoadDatas();
			// Pairs with postNew_success by name, as postUpdate does with its callback.
			IPlat4MBoundHelper.getInstance().callServiceAnonymous(result, this, "postNew_success");
		}
	}
	
	/*
	 * 数据合法性验证
	 */
	private boolean authenticateDataEntries() throws Exception {
		// Checks run in order and stop at the first failure: title, venue, then time order.
		// Remarks may be empty.
		if (et_scheduledetail_title_value.getText().toString().equals("")) {
			Toast.makeText(this.getActivity(), "请输入标题", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_scheduledetail_venue_value.getText().toString().equals("")) {
			Toast.makeText(this.getActivity(), "请输入地点", Toast.LENGTH_SHORT).show();
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// A date-only value, ten characters after a date pick, gets the text of its time button,
		// so "yyyy-MM-dd" plus "08:00" becomes "yyyy-MM-dd 08:00". Values that already carry a
		// time are left alone.
		if(start.length() <= 10){//加上时分
			start = start + " " + btn_scheduledetail_starttime_value.getText().toString();
		}
		if(end.length() <= 10){//加上时分
			end = end + " " + btn_scheduledetail_endtime_value.getText().toString();
		}
		// parse throws ParseException for text outside this pattern; it propagates to the click
		// handler, which only prints it.
		Date start_date = sdf.parse(this.start);			
		Date end_date   = sdf.parse(this.end);
		// Only a start after the end is rejected, and equal times pass: 17:00 to 08:00 on one day
		// fails, 08:00 to 08:00 passes.
		if (start_date.compareTo(end_date) > 0) {
			Toast.makeText(this.getActivity(), "开始时间需在结束时间之前", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	public void postNew_success(String result) {
		// The spinner is dismissed first, so it closes on every outcome below.
		messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
		Log.d("---", result);
		try {
			JSONObject json = new JSONObject(result);
			// A missing "status" or "data" key throws JSONException and ends in the data error
			// toast.
			if (!json.getString("status").equals("1")) {
				Toast.makeText(this.getActivity(), "失败！",Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = json.getJSONObject("data");
			if (data.has("cl")) {// 根据key进行判断是否存在cl值，來证明是否提交成功,或者将当前界面关闭
				// The list fragment's static flag is set only when the form was opened from
				// SchedulesInOneDayFragment. Without "cl" in data the screen stays open with no
				// message.
				if ("SchedulesInOneDayFragment".equalsIgnoreCase(previousActivity)) {
					SchedulesInOneDayFragment.flag = true;
				}
				Toast.makeText(this.getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
				this.getActivity().onBackPressed();//提交成功关闭当前页面
			}
		} catch (JSONException e) {
			Toast.makeText(this.getActivity(), "系统数据异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	public void postUpdate_success(String result) {
		messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
		Log.d("---", result);
		try {
			JSONObject json = new JSONObject(result);
			if (!json.getString("status").equals("1")) {
				Toast.makeText(this.getActivity(), "失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = json.getJSONObject("data");
			if (data.has("cl")) {// 根据key进行判断是否存在cl值，來证明是否提交成功
				Toast.makeText(this.getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this.getActivity(), "系统数据异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		}	
		// Reached once when status is "1", whether or not "cl" exists. The early returns for any
		// other status and after a JSON error skip it.
		SchedulesInOneDayFragment.flag = true;
		ScheduleDetailFragment.flag = true;
		this.getActivity().onBackPressed();
	}
	
	/*
	 * 删除日程
	 */
	protected void deleteThisSchedule() {
		// The person id is chosen as in postUpdate; the third argument is empty and the schedule's
		// GUID identifies the entry.
		String data = ServerConfig.deletePersonSchedule(
				getResources().getString(R.string.urlfordeleteaschedule),
				!"".equals(Constants.currentUserId) ? Constants.currentUserId : UserSession.getUserSession().getUserId(),
				"",
				schedule.getGuid());
		startLoadDatas();
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(data, this, "deleteThisSchedule_success");
	}
	
	public void deleteThisSchedule_success(String result) {
		messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
		try {
			JSONObject json = new JSONObject(result);
			if (!json.getString("status").equals("1")) {
				Toast.makeText(this.getActivity(), "失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = json.getJSONObject("data");
			// getString throws when "successful" is missing, which skips the flags and going back.
			// Any value other than "true" skips only the success toast, and the flags are still
			// set and the screen still closes.
			String successful = data.getString("successful");
			if ("true".equalsIgnoreCase(successful)) {
				Toast.makeText(this.getActivity(), "成功", Toast.LENGTH_SHORT)
						.show();
			}
			SchedulesInOneDayFragment.flag = true;
			ScheduleDetailFragment.flag = true;
			this.getActivity().onBackPressed();//关闭当前页面
		} catch (JSONException e) {
			Toast.makeText(this.getActivity(), "系统数据异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}	
	}
	
	private void populateValues() {
		// Edit mode copies the schedule into the form; its start and end times are read as
		// yyyy-MM-dd, optionally followed by a space and the time.
		if ("ScheduleDetail".equalsIgnoreCase(previousActivity)) {
			btn_scheduledetail_startdate_value.setText(this.schedule.getStartTime().substring(0, 10));
			start = this.schedule.getStartTime();
			if(this.schedule.getStartTime().length() > 10){
				// The text after the space at index 10 is the time part, so "yyyy-MM-dd 09:30"
				// shows "09:30". A date-only start gets 00:00 and a date-only end gets 23:59, the
				// same times all-day uses.
				btn_scheduledetail_starttime_value.setText(this.schedule.getStartTime().substring(11, this.schedule.getStartTime().length()));
			}else{
				btn_scheduledetail_starttime_value.setText("00:00");
				start += " 00:00";
			}
			btn_scheduledetail_enddate_value.setText(this.schedule.getEndTime().substring(0, 10));
			end = this.schedule.getEndTime();
			if(this.schedule.getEndTime().length() > 10){
				btn_scheduledetail_endtime_value.setText(this.schedule.getEndTime().substring(11, this.schedule.getEndTime().length()));
			}else{
				btn_scheduledetail_endtime_value.setText("23:59");
				end += " 23:59";
			}
			et_scheduledetail_title_value.setText(this.schedule.getTitle());
			et_scheduledetail_venue_value.setText(this.schedule.getWhere());
			et_scheduledetail_remarks_value.setText(this.schedule.getMemo());
			if ("Y".equalsIgnoreCase(this.schedule.getIsAllday())) {
				// The checkbox listener is not attached yet, so the time buttons' visibility is
				// set here by hand.
				chkbox.setChecked(true);
				btn_scheduledetail_endtime_value.setVisibility(View.GONE);
				btn_scheduledetail_starttime_value.setVisibility(View.GONE);
			} else {
				chkbox.setChecked(false);
				btn_scheduledetail_endtime_value.setVisibility(View.VISIBLE);
				btn_scheduledetail_starttime_value.setVisibility(View.VISIBLE);
			}
			// The rg_repeat listener is attached later and does not run for these setChecked
			// calls, so repeatType is set directly. A null code, or one other than 0, 3 or 4,
			// leaves repeatType at "0".
			if (this.schedule.getRepeatType()!= null) {
				if (this.schedule.getRepeatType().equalsIgnoreCase("0")) {
					button_one_rp.setChecked(true);
					repeatType = "0";
				}else if (this.schedule.getRepeatType().equalsIgnoreCase("3")) {
					button_two_rp.setChecked(true);
					repeatType = "3";
				}else if (this.schedule.getRepeatType().equalsIgnoreCase("4")) {
					button_three_rp.setChecked(true);
					repeatType = "4";
				}
			}
		}else{
			// New mode seeds both dates from the bundle parts with a default span of 08:00 to
			// 17:00. starttmp stays empty, so the end date picker opens on today until a start
			// date is picked.
			btn_scheduledetail_startdate_value.setText(this.year + "-" + this.month + "-" + this.day);
			btn_scheduledetail_starttime_value.setText("08:00");
			start = this.year + "-" + this.month + "-" + this.day + " 08:00";
			btn_scheduledetail_enddate_value.setText(this.year + "-" + this.month + "-" + this.day);
			btn_scheduledetail_endtime_value.setText("17:00");
			end = this.year + "-" + this.month + "-" + this.day + " 17:00";
			et_scheduledetail_title_value.setText("");
			et_scheduledetail_venue_value.setText("");
			et_scheduledetail_remarks_value.setText("");
		}
	}
	
	private void initialize(View view) {
		rl_scheduledetail_repeatType = (RelativeLayout) view.findViewById(R.id.rl_scheduledetail_repeatType); 
		btn_change = (Button) view.findViewById(R.id.btn_change);
		btn_delete = (Button) view.findViewById(R.id.btn_delete);
		// Sets submitflag and the button sizes, which are in pixels: two 360-wide buttons in edit
		// mode, or one 1080-wide submit button with delete hidden in new mode.
		if ("ScheduleDetail".equalsIgnoreCase(previousActivity)) {
			//修改日程流程设置
			btn_change.getLayoutParams().width = 360;
			btn_change.getLayoutParams().height = 108;
			btn_delete.getLayoutParams().width = 360;
			btn_delete.getLayoutParams().height = 108;
			submitflag = false;
		}else{
			//新建日程流程设置
			btn_change.getLayoutParams().width = 1080;
			btn_change.getLayoutParams().height = 108;
			btn_change.setText("提 交");
			btn_delete.setVisibility(View.GONE);
			submitflag = true;
		}
		et_scheduledetail_title_value = (EditText) view.findViewById(R.id.et_scheduledetail_title_value);
		btn_scheduledetail_starttime_value = (Button) view.findViewById(R.id.btn_scheduledetail_starttime_value);
		btn_scheduledetail_endtime_value = (Button) view.findViewById(R.id.btn_scheduledetail_endtime_value);
		et_scheduledetail_venue_value = (EditText) view.findViewById(R.id.et_scheduledetail_venue_value);
		et_scheduledetail_remarks_value = (EditText) view.findViewById(R.id.et_scheduledetail_remarks_value);
		btn_scheduledetail_startdate_value = (Button) view.findViewById(R.id.btn_scheduledetail_startdate_value);
		btn_scheduledetail_enddate_value = (Button) view.findViewById(R.id.btn_scheduledetail_enddate_value);
		button_one_rp = (RadioButton) view.findViewById(R.id.button_one_rp);
		button_two_rp = (RadioButton) view.findViewById(R.id.button_two_rp);
		button_three_rp = (RadioButton) view.findViewById(R.id.button_three_rp);
		chkbox = (CheckBox) view.findViewById(R.id.chkbox);
		rg_repeat = (SegmentedControlRadioGroup) view.findViewById(R.id.rg_repeat);
	}
	
	/*
	 * 开始转圈
	 */
	private void startLoadDatas() {
		// The dialog is indeterminate and not cancelable, so it stays until a result method sends
		// TASK_LOOP_COMPLETE.
		pBar = ProgressDialog.show(this.getActivity(), null, "加载中...", true, false);
		new Thread(new Getdata()).start();
	}
}
