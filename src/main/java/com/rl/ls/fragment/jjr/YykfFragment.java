/*
 * Collects a viewing appointment: the visitor's name, phone, start and end hour, and whether the
 * visitor is accompanied. It posts these with the stored building id and the user's depid. Tapping
 * the start label opens a time dialog and a date dialog. The date listener checks the day against
 * today, and the time listeners build the apttime and endtime strings from the shared mYear,
 * mMonth, mDay and hour fields. Submitting checks name, phone and both strings in that order
 * before calling the network under the id "yuYueUp", and onNetEnd turns the reply into a success
 * dialog or a toast.
 */
package com.rl.ls.fragment.jjr;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.LouPanListActivity;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.ui.abs.AbsTitleNetFragment;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约看房
 */
public class YykfFragment extends AbsTitleNetFragment implements View.OnClickListener {
	private EditText et_yyr;// 预约人
	private EditText et_phone;// 联系方式
	private TextView tv_ggxm;// 项目
	private Button btn_ggxm;// 更换项目
	private TextView tv_apttime;// 预约时间
	private TextView tv_endtime;// 结束时间
	private CheckBox cb_true;// 是否有人陪同
	private CheckBox cb_false;
	private ImageView img_loc;// 定位
	private Button btn_up;// 提交
	/**
	 * Read from the hosting activity's intent in init and passed on unchanged when opening
	 * LouPanListActivity to change the project.
	 */
	private String cityId;
	/**
	 * Set only by the date listener, with mMonth already one-based. They stay 0 until a date is
	 * picked, and both time strings reuse them, so the end time always carries the start date.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Hour-only values compared by compare(); minutes chosen in the dialogs are kept in the
	 * calendars but never reach these fields or the submitted strings.
	 */
	private int maptHour;
	private int mendHour;
	/**
	 * Seeded with the current moment and updated on each pick, so every dialog reopens at the last
	 * chosen value.
	 */
	private Calendar date = Calendar.getInstance(Locale.CHINA);
	private Calendar aptTime = Calendar.getInstance(Locale.CHINA);
	private Calendar endTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * Sent as-is: "1" when cb_true is checked, "2" otherwise, including when neither box is
	 * checked.
	 */
	private String isAccompany = "2";
	/**
	 * The department id from the stored account, sent with each submission.
	 */
	private String depid;
	/**
	 * False after a past date is picked; while false the start-time listener still updates the
	 * label but leaves apttime unset.
	 */
	private boolean aptDateValid = true;

	// 接入数据后的变量：
	private String apttime;
	/**
	 * Both strings stay null until a time listener builds them, and they gate submission. The
	 * format is year-month-day, a space, then the hour, with no padding, so month index 4, day 6,
	 * hour 9 ends in "-5-6 9".
	 */
	private String endtime;

	@Override
	protected int getBodyView() {
		return R.layout.yykf_fragment;
	}

	@Override
	protected void initView(View v) {
		et_yyr = (EditText) v.findViewById(R.id.et_yyr);
		et_phone = (EditText) v.findViewById(R.id.et_phone);

		tv_ggxm = (TextView) v.findViewById(R.id.tv_ggxm);
		btn_ggxm = (Button) v.findViewById(R.id.btn_ggxm);
		tv_apttime = (TextView) v.findViewById(R.id.tv_apttime);
		tv_endtime = (TextView) v.findViewById(R.id.tv_endtime);
		cb_true = (CheckBox) v.findViewById(R.id.cb_true);
		cb_false = (CheckBox) v.findViewById(R.id.cb_false);
		img_loc = (ImageView) v.findViewById(R.id.img_loc);
		btn_up = (Button) v.findViewById(R.id.btn_up);

		// 初始化激活按钮监听事件。
		btn_ggxm.setOnClickListener(this);
		tv_apttime.setOnClickListener(this);
		tv_endtime.setOnClickListener(this);
		img_loc.setOnClickListener(this);
		btn_up.setOnClickListener(this);
		// 设置CheckBox
		setChecked();
	}
	/** 设置CheckBox */
	private void setChecked() {
		// The two boxes act as a radio pair: checking one unchecks the other. Unchecking cb_true
		// sets isAccompany back to "2".
		cb_true.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_false.setChecked(false);
					isAccompany = "1";
				} else {
					isAccompany = "2";
				}
			}
		});
		cb_false.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_true.setChecked(false);
					isAccompany = "2";
				}
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// A missing extra leaves cityId null, and that null is forwarded as-is to the project
		// list.
		cityId = getActivity().getIntent().getStringExtra("cityId");
		depid = AccountShare.getUserBean(getActivity()).depid;
	}

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		// Calls pageNextComplete before starting YyListFragment through Model.startNextAct, so the
		// title button leads to the appointment list page.
		pageNextComplete();
		Model.startNextAct(getActivity(), YyListFragment.class.getName());
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("预约看房");
		setTitleBtn("我的预约");
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		super.onNetEnd(id, type, netResponse);
		// Only the reply tagged "yuYueUp" is read, and only when type is 1; other types get
		// nothing beyond the base class handling.
		if ("yuYueUp".equals(id)) {
			if (1 == type) {
				String json = netResponse.body.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					String flag = jsonObject.getString("flag");
					String msg = jsonObject.getString("msg");
					// flag "1" means accepted and shows a non-cancelable dialog whose button
					// closes the whole activity; any other flag shows the server's msg. A body
					// without flag or msg throws and is only logged.
					if ("1".equals(flag)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("温馨提示:预约成功");
						builder.setCancelable(false);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								getActivity().finish();
							}
						});
						builder.create().show();
					} else {
						ToastManager.getInstance(getActivity()).showText(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_loc:
			Intent intent = new Intent(getActivity(), StubActivity.class);
			intent.putExtra("fragment", BaiduFragment.class.getName());
			getActivity().startActivity(intent);
			break;
		case R.id.btn_ggxm:

			Intent i = new Intent(getActivity(), LouPanListActivity.class);
			i.putExtra("cityId", cityId);
			getActivity().startActivity(i);
			break;
		case R.id.tv_apttime:
			// One tap opens both dialogs. apttime is built by the time listener from whatever date
			// fields are current when it fires, so a date picked after the time changes the label
			// but not apttime.
			new TimePickerDialog(getActivity(), apt, aptTime.get(Calendar.HOUR_OF_DAY),
					aptTime.get(Calendar.MINUTE), true).show();
			new DatePickerDialog(getActivity(), d, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
					date.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.tv_endtime:
			// Only an hour is picked here; the end date is always the start date.
			new TimePickerDialog(getActivity(), end, endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE),
					true).show();
			break;
		case R.id.btn_up:
			// The checks run name, then phone, then times, and stop at the first gap; text made
			// only of spaces passes.
			if (et_yyr.getText() != null && !"".equals(et_yyr.getText().toString())) {
				if (et_phone.getText() != null && !"".equals(et_phone.getText().toString())) {
					// Both times must have been picked at least once; an end hour before the start
					// hour is not stored by the end-time listener.
					if (apttime != null && endtime != null) {
						// The building id comes from the stored location bean at submit time, the
						// same bean whose name onResume shows in tv_ggxm.
						RestNetCallHelper.callNet(
								getActivity(),
								MyNetApiConfig.jjr,
								MyNetRequestConfig.yuYueUp(getActivity(), et_yyr.getText().toString(), et_phone
										.getText().toString(), isAccompany, apttime, endtime, AccountShare
										.getLocLouPanBean(getActivity()).id, depid), "yuYueUp", this);
					} else {
						ToastManager.getInstance(getActivity()).showText("请选择预约时间");
					}
				} else {
					ToastManager.getInstance(getActivity()).showText("请填写联系方式");
				}
			} else {
				ToastManager.getInstance(getActivity()).showText("请填写预约热门");
			}
			break;
		default:
			break;
		}
	}

	/** 获取日期 */
	DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			date.set(Calendar.YEAR, year);
			date.set(Calendar.MONTH, monthOfYear);
			date.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			// 获取当前时间
			Time t = new Time();
			t.setToNow();
			int nyear = t.year;
			int nmonth = t.month + 1;
			int ndate = t.monthDay;

			// Each date is packed as year*10000 + month*100 + day so that one integer comparison
			// orders them. With equal years, month 3 day 9 packs to ...0309, which is below
			// today's month 3 day 10 at ...0310, so it is rejected; the same day passes. Both
			// months are made one-based first because DatePicker and Time count from 0.
			if (mYear * 10000 + mMonth * 100 + mDay < nyear * 10000 + nmonth * 100 + ndate) {
				ToastManager.getInstance(getActivity()).showText("预约日期不能小于当前日期");
				aptDateValid = false;
				apttime = null;
			} else {
				// A past date shows a toast, clears apttime and is marked invalid, so a later time
				// pick does not store it in apttime.
				aptDateValid = true;
				// The label reuses the last start hour, which is 0 before any time is picked.
				showDateApt(mYear, mMonth, mDay, maptHour);
			}
		}
	};

	/** 预约时间 */
	TimePickerDialog.OnTimeSetListener apt = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			aptTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			aptTime.set(Calendar.MINUTE, minute);
			maptHour = hourOfDay;
			showDateApt(mYear, mMonth, mDay, maptHour);
			if (aptDateValid)
				apttime = mYear + "-" + mMonth + "-" + mDay + " " + maptHour;
		}
	};

	/** 结束时间 */
	TimePickerDialog.OnTimeSetListener end = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			endTime.set(Calendar.MINUTE, minute);

			mendHour = hourOfDay;

			// An end hour earlier than the start hour is not stored in endtime below, and the
			// label update is skipped.
			if (compare())
				showDateEnd(mendHour);
			else
				ToastManager.getInstance(getActivity()).showText("开始时间不能大于结束时间");

			// compare() runs again on the same fields, so the label and endtime always agree. An
			// end picked before any start hour compares against 0 and passes.
			if (compare())
				endtime = mYear + "-" + mMonth + "-" + mDay + " " + mendHour;
		}
	};

	// 比较结束时间和预约时间
	private boolean compare() {
		// Compares whole hours only, and equal hours pass: start 9 with end 9 is accepted, start
		// 10 with end 9 is refused.
		if (maptHour > mendHour)
			return false;
		else
			return true;
	}

	/**
	 * The parameters shadow the fields of the same names; each number is followed by 年, 月, 日 or 时
	 * with no zero padding.
	 */
	private void showDateApt(int mYear, int mMonth, int mDay, int mHour) {
		tv_apttime.setText(new StringBuilder().append(mYear).append("年").append(mMonth).append("月").append(mDay)
				.append("日").append(mHour).append("时").toString());
	}

	private void showDateEnd(int mHour) {
		tv_endtime.setText(new StringBuilder().append(mHour).append("时").toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a building stored while another screen was in front shows up
		// on return.
		tv_ggxm.setText(AccountShare.getLocLouPanBean(getActivity()).name);
	}
}
