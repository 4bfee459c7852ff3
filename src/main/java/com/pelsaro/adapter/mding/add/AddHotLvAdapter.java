/*
 * Builds the rows of a list of HotAppInfo and reports button presses to the screen's Handler as
 * Messages. The row's state picks the button's text and message; the screen changes state and
 * redraws. An icon missing on disk is downloaded once per row in an AsyncTask, written to a file,
 * and its Uri stored on the row, which then redraws the list.
 */
package com.pelsaro.adapter.mding.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.mding.add.HotAppInfo;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.add.ActivityAddHot;
import com.pelsaro.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the hot apps: icon, name, remark and a button by the row's state (0 download, 1 being
 * downloaded, 2 open). The button tells the screen's handler DOWN_LOAD (arg1 the row, obj the
 * file's url) or OPEN (arg1 the row). Icons are fetched from pictureUrl into NET_IMAGES/APPID.png
 * once downLoadImg(true) is set.
 */
public class AddHotLvAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	/**
	 * The adapter's own list: addAllDatas and setDatas copy elements into it, getDatas hands out
	 * this live list, and none of them redraws.
	 */
	private List<HotAppInfo> mDatas = new ArrayList<HotAppInfo>();
	/**
	 * False until downLoadImg(true), so rows show the placeholder without fetching anything.
	 */
	private boolean isDownLoadImg;

	public AddHotLvAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void addAllDatas(List<HotAppInfo> datas) {
		mDatas.addAll(datas);
	}

	public void setDatas(List<HotAppInfo> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
	}

	public List<HotAppInfo> getDatas() {
		return mDatas;
	}

	public void downLoadImg(boolean isDownLoadImg) {
		this.isDownLoadImg = isDownLoadImg;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public HotAppInfo getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mding_add_hot_item, parent, false);
		}
		final HotAppInfo info = mDatas.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.mding_add_hot_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.mding_add_hot_item_name);
		TextView remark = (TextView) convertView.findViewById(R.id.mding_add_hot_item_remark);
		Button action = (Button) convertView.findViewById(R.id.mding_add_hot_item_action);
		name.setText(info.shopName);
		remark.setText(info.shopRemark);
		// The icon is read from the file at imageUri on every bind; if there is no Uri or the file
		// cannot be read, the placeholder is shown and a download is tried.
		Bitmap bitmap = info.imageUri == null ? null : ImageLoadUtil.loadBitmapByPath(info.imageUri.getPath());
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else {
			icon.setImageResource(R.drawable.device_edit_template);
			loadIcon(info);
		}
		// Any state other than being downloaded or open falls to the default download button.
		switch (info.state) {
		case ActivityAddHot.DOWNING:
			action.setText(R.string.mding_hot_downloading);
			action.setEnabled(false);
			break;
		case ActivityAddHot.OPEN:
			action.setText(R.string.mding_hot_open);
			action.setEnabled(true);
			break;
		default:
			action.setText(R.string.mding_hot_download);
			action.setEnabled(true);
			break;
		}
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// arg1 carries the row; only the download message carries the file's url in obj.
				Message msg = mHandler.obtainMessage();
				msg.arg1 = position;
				// The state is read at click time, so a row that became open after binding sends
				// OPEN.
				if (info.state == ActivityAddHot.OPEN) {
					msg.what = ActivityAddHot.OPEN;
				} else {
					msg.what = ActivityAddHot.DOWN_LOAD;
					msg.obj = info.url;
				}
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private void loadIcon(final HotAppInfo info) {
		// Skips when fetching is off, when this row's download is already running, or when there
		// is no url, so scrolling never starts a second download for a row.
		if (!isDownLoadImg || info.isUserPicLoading || info.pictureUrl == null || info.pictureUrl.length() == 0) {
			return;
		}
		info.isUserPicLoading = true;
		new AsyncTask<Void, Void, Uri>() {

			@Override
			protected Uri doInBackground(Void... params) {
				InputStream in = null;
				OutputStream out = null;
				try {
					// The file is named by the app id, so a later download for the same app
					// overwrites it.
					File file = new File(ImageUtil.NET_IMAGES, info.appId + ".png");
					in = new URL(info.pictureUrl).openStream();
					out = new FileOutputStream(file);
					// Copies in 4096-byte chunks until read() returns -1 at the end of the stream.
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					return Uri.fromFile(file);
				} catch (Exception e) {
					return null;
				} finally {
					// Both streams are closed even after a failure; errors while closing are
					// dropped.
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						// closing only
					}
				}
			}

			@Override
			protected void onPostExecute(Uri uri) {
				// Runs on the UI thread. A null Uri is stored too, but only a successful download
				// redraws the list.
				info.imageUri = uri;
				if (uri != null) {
					notifyDataSetChanged();
				}
			}
		}.execute();
	}
}
