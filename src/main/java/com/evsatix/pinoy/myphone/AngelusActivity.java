/*
 * Manages the alarms named "Angelus" as one group. The list comes from
 * AlarmTable.getAlarm("Angelus"), the radio group enables or disables every entry at once, and
 * tapping a row opens a time picker that rewrites that entry's hour and minute. Each write is
 * followed by AlarmBroadcastReceiver.setAlarm to reschedule. A time change then reloads the list
 * and sets a new adapter, so the rows show the stored values.
 */
package com.evsatix.pinoy.myphone;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.AngelusAdapter;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.receiver.AlarmBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class AngelusActivity extends BaseActivity {

	private ImageView img;
	private TextView tvName;
	private ListView listView;

	private RadioGroup rgroup;
	private RadioButton rbEnable, rbDisable;

	private AngelusAdapter mAdapter;
	private ArrayList<AlarmModel> mList;
	private AlarmTable table;
	private AlarmModel item;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_angelus);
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
		rgroup = (RadioGroup) findViewById(R.id.rg);
		rbEnable = (RadioButton) findViewById(R.id.rb_enable);
		rbDisable = (RadioButton) findViewById(R.id.rb_disable);
		tvName = (TextView) findViewById(R.id.tv_name);
		listView = (ListView) findViewById(R.id.listview);
		img = (ImageView) findViewById(R.id.img);
	}

	private void setViews() {
		bundle = getIntent().getBundleExtra("AkutohSiMiko");
		item = bundle.getParcelable("object");
		table = new AlarmTable();
		mList = new ArrayList<AlarmModel>();

		mList = new AlarmTable().getAlarm("Angelus");
		mAdapter = new AngelusAdapter(this, mList);
		listView.setAdapter(mAdapter);
		img.setImageResource(bundle.getInt("banner"));
		tvName.setText("Angelus");

		// The group state is read from the first entry only, so an empty list throws here and
		// mixed entries show the first entry's state. The listener is not attached yet, so this
		// check writes nothing.
		if (mList.get(0).getEnabled().equals("true"))
			rbEnable.setChecked(true);
		else
			rbDisable.setChecked(true);
	}

	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Takes the adapter from the parent view; after a time change this is the newly
				// set adapter, so the item matches the reloaded list.
				AngelusAdapter mAdapter = (AngelusAdapter) parent.getAdapter();
				showTimePicker(position, mAdapter.getItem(position));
			}
		});

		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (checkedId == rbEnable.getId()) {
					// Each entry is saved on its own, and one setAlarm call afterwards reschedules
					// them all.
					for (AlarmModel item : mList) {
						item.setEnabled("true");
						table.updateItem(item);
					}
					AlarmBroadcastReceiver.setAlarm(AngelusActivity.this);
				} else if (checkedId == rbDisable.getId()) {
					for (AlarmModel item : mList) {
						item.setEnabled("false");
						table.updateItem(item);
					}
					AlarmBroadcastReceiver.setAlarm(AngelusActivity.this);
				}
			}
		});
	}

	/**
	 * The picker opens at the current time in 24-hour mode, not at the entry's time; on confirm,
	 * only tempItem is changed and saved.
	 */
	public void showTimePicker(final int pos, final AlarmModel tempItem) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int min = Calendar.getInstance().get(Calendar.MINUTE);
		TimePickerDialog tpd = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						tempItem.setHour(hourOfDay);
						tempItem.setMinute(minute);
						new AlarmTable().updateItem(tempItem);
						AlarmBroadcastReceiver.setAlarm(AngelusActivity.this);
						// Reloading replaces mList, so later enable/disable changes act on the
						// fresh objects rather than the ones loaded at start.
						mList = new AlarmTable().getAlarm("Angelus");
						mAdapter = new AngelusAdapter(AngelusActivity.this, mList);
						listView.setAdapter(mAdapter);
					}
				}, hour, min, true);
		tpd.show();
	}
}
