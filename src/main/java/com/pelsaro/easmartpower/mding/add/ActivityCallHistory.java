/*
 * Lets the user pick a number from the call log. onCreate sets up the top bar, loads the log into
 * two index-aligned lists, builds one text row per entry and returns the chosen entry to the
 * caller. The top bar's left buttons leave without a result.
 */
package com.pelsaro.easmartpower.mding.add;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录: the numbers of the phone's call log, newest first, each once. A tap returns RESULT_OK
 * with contact_phone and contact_name (the cached name, may be empty).
 */
public class ActivityCallHistory extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	/**
	 * mNumbers and mNames always grow together, so index i of each, and row i of the list, is the
	 * same call.
	 */
	private List<String> mNumbers = new ArrayList<String>();
	private List<String> mNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mding_list_page);
		TopBarViewHolder topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.mding_call_history_title);
		topBar.setOnTopButtonClickedListener(this);
		findViewById(R.id.mding_list_page_form).setVisibility(View.GONE);

		List<String> rows = new ArrayList<String>();
		loadCallLog();
		for (int i = 0; i < mNumbers.size(); i++) {
			// A row shows the number alone when there is no name, else the name, two spaces and
			// the number.
			rows.add(mNames.get(i).length() == 0 ? mNumbers.get(i) : mNames.get(i) + "  " + mNumbers.get(i));
		}
		ListView list = (ListView) findViewById(R.id.mding_list_page_list);
		list.setEmptyView(findViewById(R.id.mding_list_page_empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// The list has no header, so position is the index into both lists.
				result.putExtra("contact_phone", mNumbers.get(position));
				result.putExtra("contact_name", mNames.get(position));
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}

	private void loadCallLog() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME }, null, null,
					CallLog.Calls.DATE + " desc");
			// The query may return null, which leaves the lists empty.
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				// Rows come newest first, so contains keeps a number's newest call; e.g. 555
				// (today), 777, 555 (last week) give 555, 777.
				if (number == null || number.length() == 0 || mNumbers.contains(number)) {
					continue;
				}
				String name = cursor.getString(1);
				mNumbers.add(number);
				// An empty string stands for no name, so mNames never holds null.
				mNames.add(name == null ? "" : name);
			}
		} catch (Exception e) {
			// no call log to read (no permission or provider): the list stays empty
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
		doFinish();
	}

	@Override
	public void onRightTextBtnClicked() {
	}
}
