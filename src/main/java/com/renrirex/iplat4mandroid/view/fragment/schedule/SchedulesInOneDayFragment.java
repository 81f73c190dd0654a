/*
 * Shows the schedules of a single day as a list, taking the day's fields and its schedule list
 * from the arguments bundle in initBundle and binding the list once the view exists. Tapping a row
 * passes that Schedule on: to the meeting-detail page when its module matches the
 * meeting-management string, otherwise to the schedule-detail page. The public static flag is
 * shared by every instance; when it is set, the next onStart clears it and sends a back press, so
 * the fragment closes itself on return.
 */
package com.renrirex.iplat4mandroid.view.fragment.schedule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于点击一天，对当天的日程进行显示。静态标记flag为true时，onStart中返回上一个fragment。
 */
public class SchedulesInOneDayFragment extends BaseFragment implements
		View.OnClickListener {

	private final String TAG = "ScheduleInOneDa";
	private String year;
	private String month;
	private String day;
	private List<Schedule> scheduleList = new ArrayList<Schedule>();
	/**
	 * Read and cleared only in onStart; any code that sets it makes the next started instance pop
	 * itself.
	 */
	public static boolean flag;

	@Override
	protected int getLayoutId() {
		return R.layout.schedule_list;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.v(TAG, "onViewCreated");
		fillContentToScreen(view);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		year = (String) bundle.getSerializable("year");
		month = (String) bundle.getSerializable("month");
		day = (String) bundle.getSerializable("day");
		// Replaces the empty default list, so the bundle must carry "scheduleList": getCount and
		// every row read from it.
		scheduleList = (List<Schedule>) bundle.getSerializable("scheduleList");
	}

	@Override
	public void onStart() {
		super.onStart();

		if (flag) {
			// Cleared before the back press so that a later onStart of another instance does not
			// pop again.
			flag = false;
			getActivity().onBackPressed();
		}
	}

	private void fillContentToScreen(View fragmentView) {
		ListView lv_schedulelistView = (ListView) fragmentView
				.findViewById(R.id.lv_schedulelist);
		lv_schedulelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			//跳转到内容详细页面
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Bundle bundles = new Bundle();
				bundles.putSerializable("schedule", scheduleList.get(position));
				//判断是否是会议，区分内容详细显示内容
				if (scheduleList.get(position).getModule()
						.equals(getResources().getString(R.string.meeting_management))) {
					bundles.putSerializable("origin","SchedulesInOneDayFragment");
					UIHelper.showMeetingDetails(getActivity(), bundles);
				} else {
					UIHelper.showSchedulesDetail(getActivity(), bundles);
				}
			}
		});

		lv_schedulelistView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Recycled rows keep their old views, so every branch below must set both the text
				// and the visibility of the time block.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.schedule_list_element, null);
				}

				TextView tv_schedule_infoTextView = (TextView) convertView
						.findViewById(R.id.tv_schedule_info);
				String schedultit = scheduleList.get(position).getTitle();
				tv_schedule_infoTextView.setText(schedultit);
				// Any value other than exactly "Y", null included, is treated as a timed event.
				if (!"Y".equals(scheduleList.get(position).getIsAllday())) {
					// 不是全天事件 拼装开始时间和结束时间的字符串
					Schedule schedule = scheduleList.get(position);
					// Set to VISIBLE again because a recycled row may have been hidden by an
					// all-day item.
					convertView.findViewById(R.id.rl_schedule_info)
							.setVisibility(View.VISIBLE);
					// Takes characters 10 to 15, so the value must be at least 16 characters long;
					// for a "yyyy-MM-dd HH:mm:ss" value this gives the separator followed by
					// "HH:mm".
					String startTime = schedule.getStartTime().substring(10,
							16);
					// The end time gets a leading " 一" so the two labels read as a range.
					String endTime = " 一"
							+ schedule.getEndTime().substring(10, 16);
					TextView tv_start_time = (TextView) convertView
							.findViewById(R.id.tv_starttime);
					TextView tv_end_time = (TextView) convertView
							.findViewById(R.id.tv_endtime);
					tv_start_time.setText(startTime);

					tv_end_time.setText(endTime);

				} else {
					// 如果全天，隐藏时间这一块。
					convertView.findViewById(R.id.rl_schedule_info)
							.setVisibility(View.GONE);
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Row ids are simply the list positions.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return scheduleList.get(position);
			}

			@Override
			public int getCount() {
				return scheduleList.size();
			}
		});
	}

}
