/*
 * Binds the activity's remote list to an adapter that reads straight from the list passed in, so
 * callers change that same list and then call refresh. Each row shows the name on top, and below
 * it the type name with brand, model and combined remote appended. Taps, long presses and the add
 * button are forwarded with the item and its position. Nothing is sent until a listener is set.
 */
package com.pelsaro.component.attach.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * The list of the user's remotes (name; type, brand and model) with the button that adds one.
 */
public class AttachControllerListViewHolder {

	public interface OnControllerListClickedListener {
		public void onControllerClicked(AttachControllerSettingVO settingVO, int position);

		public void onControllerLongClicked(AttachControllerSettingVO settingVO, int position);

		public void onAdd();
	}

	private ListView mListView;
	private TextView mEmptyView;
	private List<AttachControllerSettingVO> mData;
	private OnControllerListClickedListener listener;

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a recycled row is only refilled, not inflated again.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2,
						parent, false);
			}
			AttachControllerSettingVO settingVO = mData.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(settingVO.getName());
			// Example: a remote with brand B, model M and a combined remote S gives "<type name> B
			// M + S"; a null brand or model is skipped.
			StringBuilder sb = new StringBuilder(AttachManager.getControllerTypeName(parent.getContext(),
					settingVO.getCode()));
			if (settingVO.getSecondClazzDescription() != null) {
				sb.append(' ').append(settingVO.getSecondClazzDescription());
			}
			if (settingVO.getThridClazzDescription() != null) {
				sb.append(' ').append(settingVO.getThridClazzDescription());
			}
			if (settingVO.getCombSettingVO() != null) {
				sb.append(" + ").append(settingVO.getCombSettingVO().getName());
			}
			((TextView) convertView.findViewById(android.R.id.text2)).setText(sb.toString());
			return convertView;
		}
	};

	/**
	 * data is kept by reference and must not be null, since getCount and refresh read it directly.
	 */
	public AttachControllerListViewHolder(Activity root, List<AttachControllerSettingVO> data) {
		mData = data;
		mListView = (ListView) root.findViewById(R.id.ir_controller_list);
		mEmptyView = (TextView) root.findViewById(R.id.ir_controller_list_empty);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onControllerClicked(mData.get(position), position);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onControllerLongClicked(mData.get(position), position);
				}
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});
		root.findViewById(R.id.ir_controller_list_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdd();
				}
			}
		});
		// Sets the empty tip's visibility for the initial data.
		refresh();
	}

	public View getListView() {
		return mListView;
	}

	public void setOnControllerListClickedListener(OnControllerListClickedListener l) {
		listener = l;
	}

	/** shows the list again (it may have changed) */
	public void refresh() {
		mAdapter.notifyDataSetChanged();
		// The empty tip shows only when the list has no items; otherwise it is GONE.
		mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
