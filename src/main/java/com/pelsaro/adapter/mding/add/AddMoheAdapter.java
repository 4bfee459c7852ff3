/*
 * Binds each MoheAppInfo row through an MAddMoheListItemViewHolder kept in the row's tag. The
 * device and setting image loaders, built by the init methods, are passed to the holder on every
 * bind. The click listener is given to a holder only when its row is inflated, so it must be set
 * before the list first draws; rows already built keep the one they got. The adapter keeps the
 * caller's list.
 */
package com.pelsaro.adapter.mding.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velneria.vo.mding.add.MoheAppInfo;
import com.pelsaro.commons.imageloader.AttachImageLoader;
import com.pelsaro.commons.imageloader.DeviceImageLoader;
import com.pelsaro.component.mding.add.MAddMoheListItemViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * Rows of the sockets and IR settings that can become quick functions (MAddMoheListItemViewHolder);
 * the list is the screen's own, filled by its task.
 */
public class AddMoheAdapter extends BaseAdapter {

	private Context mContext;
	private List<MoheAppInfo> mData;
	private MAddMoheListItemViewHolder.OnMoheItemClickedListener onMoheItemClickedListener;
	/**
	 * Both loaders stay null until their init method runs, and are passed to the holder as they
	 * are.
	 */
	private DeviceImageLoader mDeviceImageLoader;
	private AttachImageLoader mSettingImageLoader;

	public AddMoheAdapter(Context context, List<MoheAppInfo> data) {
		mContext = context;
		mData = data;
	}

	public void setOnMoheItemClickedListener(MAddMoheListItemViewHolder.OnMoheItemClickedListener listener) {
		onMoheItemClickedListener = listener;
	}

	public void initDeviceImageLoader(Context context, int loadingResId, String imgDir, String templateDir,
			String sessionId) {
		mDeviceImageLoader = new DeviceImageLoader(context, loadingResId, imgDir, templateDir, sessionId);
	}

	public void initSettingImageLoader(Context context, int loadingResId, String imgDir, String templateDir,
			String sessionId) {
		mSettingImageLoader = new AttachImageLoader(context, loadingResId, imgDir, templateDir, sessionId);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MoheAppInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MAddMoheListItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mding_add_mohe_item, parent, false);
			holder = new MAddMoheListItemViewHolder(convertView);
			// The listener as it stands at inflation is kept in this holder for the life of the
			// row view.
			holder.setOnMoheItemClickedListener(onMoheItemClickedListener);
			convertView.setTag(holder);
		} else {
			holder = (MAddMoheListItemViewHolder) convertView.getTag();
		}
		// Redraws the whole row on every bind, so a recycled view shows its new position's item.
		holder.refreshUI(position, mData.get(position), mDeviceImageLoader, mSettingImageLoader);
		return convertView;
	}
}
