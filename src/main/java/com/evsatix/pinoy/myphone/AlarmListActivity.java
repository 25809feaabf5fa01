/*
 * Shows one alarm passed in through the intent bundle and lets the user switch it on or off or
 * choose a new time. setViews reads the AlarmModel from the bundle's "object" entry, fills the
 * banner, title and "HH : MM" label, and sets the radio group from the model's "true"/"false"
 * enabled string. Each change writes the model back through AlarmTable.updateItem and then calls
 * AlarmBroadcastReceiver.setAlarm, so the schedule follows the stored state. setResources must run
 * first, because setViews and setListeners use the views it looks up.
 */
package com.evsatix.pinoy.myphone;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.receiver.AlarmBroadcastReceiver;

import java.util.Calendar;

public class AlarmListActivity extends BaseActivity {

	private RadioGroup rgroup;
	private RadioButton rbDisabled, rbEnabled;
	private TextView tvTitle, tvAlarmTime;
	private ImageView img;

	private AlarmTable table;
	private AlarmModel item;

	private Bundle bundle;

	/**
	 * setViews fills these from the stored alarm, and showTimePicker overwrites them with the
	 * current clock time.
	 */
	public int mHour, mMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list);
		setResources();
		setViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppController.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppController.activityPaused();
	}

	private void setResources() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvAlarmTime = (TextView) findViewById(R.id.tv_alarm_time);
		rgroup = (RadioGroup) findViewById(R.id.rg);
		rbDisabled = (RadioButton) findViewById(R.id.rb_disable);
		rbEnabled = (RadioButton) findViewById(R.id.rb_enable);
		img = (ImageView) findViewById(R.id.img);
	}

	private void setViews() {
		// The bundle and its "object" parcelable must be present; a launch without them throws a
		// NullPointerException here or on the next lines.
		bundle = getIntent().getBundleExtra("AkutohSiMiko");
		table = new AlarmTable();
		item = bundle.getParcelable("object");
		mHour = item.getHour();
		mMinute = item.getMinute();

		img.setImageResource(bundle.getInt("banner"));
		tvTitle.setText(item.getName());
		tvAlarmTime.setText(String.format("%02d : %02d", item.getHour(),
				item.getMinute()));

		// This runs before setListeners attaches the listener, so checking a radio here writes
		// nothing to the table; an enabled alarm is still rescheduled each time the screen opens.
		if (item.getEnabled().equalsIgnoreCase("true")) {
			rbEnabled.setChecked(true);
			AlarmBroadcastReceiver.setAlarm(this);
		} else
			rbDisabled.setChecked(true);
	}

	private void setListeners() {
		// Any checked id other than the two known buttons is treated as a request to change the
		// time.
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				if (checkedId == R.id.rb_enable) {
					item.setEnabled("true");
					table.updateItem(item);
					AlarmBroadcastReceiver.setAlarm(AlarmListActivity.this);
				} else if (checkedId == R.id.rb_disable) {
					item.setEnabled("false");
					table.updateItem(item);
					AlarmBroadcastReceiver.setAlarm(AlarmListActivity.this);
				} else {
					showTimePicker();
					if (item.getEnabled().equalsIgnoreCase("true"))
						rbEnabled.setChecked(true);
					else
						rbDisabled.setChecked(true);

					rb.setChecked(false);
				}
			}
		});
	}

	/**
	 * The picker opens at the current time in 24-hour mode, not at the saved alarm time; on
	 * confirm, hour 7 and minute 5 are saved, the alarm is rescheduled and the label reads "07 :
	 * 05".
	 */
	public void showTimePicker() {
		mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		mMinute = Calendar.getInstance().get(Calendar.MINUTE);
		TimePickerDialog tpd = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						item.setHour(hourOfDay);
						item.setMinute(minute);
						table.updateItem(item);
						AlarmBroadcastReceiver.setAlarm(AlarmListActivity.this);
						tvAlarmTime.setText(String.format("%02d : %02d",
								hourOfDay, minute));

						// Checking a radio that is already checked does not fire the listener; if
						// the state differs, the listener saves the item and calls setAlarm again.
						if (item.getEnabled().equalsIgnoreCase("true"))
							rbEnabled.setChecked(true);
						else
							rbDisabled.setChecked(true);
					}
				}, mHour, mMinute, true);
		tpd.show();
	}
}
