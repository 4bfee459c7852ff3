/*
 * Lets the user assign one of six gestures to a configured app and returns the choice to the
 * caller. onCreate loads the app by the id passed in the intent, plus the user's gesture-bound
 * apps, and shows six cells in a grid. A cell is disabled when some app already holds its gesture.
 * Tapping a cell selects it, tapping the selected cell clears it, and picking another app's
 * gesture opens a confirm dialog. Confirming deletes that app's configuration and saves at once.
 * Saving writes the gesture, sets the result extras and closes the activity.
 */
package com.pelsaro.component.mding.gesture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.mding.add.SaveGestureTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

import java.util.List;

public class ChooseGestureActivity extends BaseActivity {
	/**
	 * KEY_Id is read from the launching intent; the other two keys name the result extras.
	 */
	public static String KEY_Id = "id";
	public static String KEY_GESTURECODE = "gestureCode";
	public static String KEY_DELETEINFO = "deleteInfo";

	private final int NO_GESTURE = 0;
	/**
	 * Holds a gesture code (1 to 6) or NO_GESTURE, never a grid position.
	 */
	private int currentChoice = 0;
	private MConfigInfoVO curConfigInfo;// 当前应用信息
	private List<MConfigInfoVO> infoList;//已配置的应用信息列表
	/**
	 * gestureCode[p] is the code for grid cell p, so cell 0 means 1 and cell 5 means 6; the
	 * adapter's images array is aligned by the same index.
	 */
	private final int gestureCode[] = { 1, 2, 3, 4, 5, 6 };
	private BaseAdapter gestureAdapter;
	private GridView gestureGridView;
	private MAppDataController dataController;
	/**
	 * Turned off once the app's saved gesture is tapped away; it never turns back on during this
	 * activity.
	 */
	private boolean isShowCurrentGesture=true;//是否标示应用当前的手势

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_gesture);
		
		dataController =new MAppDataController(this);
		// getInt returns 0 when the key is absent.
		int appId = this.getIntent().getExtras().getInt(KEY_Id);
		curConfigInfo =dataController.queryMAppConfigInfo(appId);
		infoList=dataController.queryGestureInfo(curUser.getUserName());
		
		// Starting from the saved gesture makes its cell draw as selected.
		currentChoice = curConfigInfo.getGesture();
		gestureGridView = (GridView) findViewById(R.id.gestures);

		gestureAdapter = new GestureAdapter();
		gestureGridView.setAdapter(gestureAdapter);
		gestureGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//不让手势自动高亮显示，应使用在表的背景上
		gestureGridView.setOnItemClickListener(new MyOnItemClickListener());

		ImageView save = (ImageView) this.findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A plain save passes no deleted app, so no KEY_DELETEINFO extra is added.
						saveResult(null);
					}
				});

		ImageView blank = (ImageView) this.findViewById(R.id.blank);
		blank.setOnClickListener(new View.OnClickListener() {// 直接退出

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	/**
	 * 根据gestureCode的下标，在已配置的轻应用列表中获取信息
	 */
	private MConfigInfoVO findInfoByGesture(int i) {
		// Returns the first app in infoList whose gesture equals gestureCode[i], or null when the
		// list is null or no app matches.
		if(infoList!=null){
			for (MConfigInfoVO config : infoList) {
				if (config.getGesture()==gestureCode[i]) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * 保存选中的手势到数据库中
	 */
	private void saveResult(MConfigInfoVO _deleteInfo) {
		// The result is set only when the database write succeeds, and the launching intent is
		// reused, so it still carries KEY_Id; finish runs in either case, with no result set after
		// a failed write.
		curConfigInfo.setGesture(currentChoice);
		if(dataController.insertOrUpdateAppConfigInfo(curConfigInfo)){
			Intent result = this.getIntent();
			Bundle b = new Bundle();
			b.putInt(KEY_GESTURECODE, currentChoice);
			if (_deleteInfo != null) {
				b.putSerializable(KEY_DELETEINFO, _deleteInfo);
			}
			result.putExtras(b);
			setResult(RESULT_OK, result);
		
			// Type 3 apps also send the gesture as a string through SaveGestureTask, along with
			// the session id, title, package name and version.
			if (curConfigInfo.getType() == 3) {
				SaveGestureTask mTask = new SaveGestureTask(this, m_handler);
				mTask.execute(eaApp.getSessionId(), curConfigInfo.getTitle(),
						curConfigInfo.getPackageName(),
						curConfigInfo.getVersion(), curConfigInfo.getGesture()
								+ "");
			}
		}
		finish();
	}

	@Override
	protected void initMessageHandler() {
		// Replies from SaveGestureTask are received here and ignored.
		m_handler = new MessageHandler() {
			public void handleMessage(Message msg) {
			}
		};
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private MConfigInfoVO curChoiceConfigInfo;
		private int curPosition;
	
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			curChoiceConfigInfo=findInfoByGesture(position);
			
			// Example: the saved gesture is 2 and cell 1 (code 2) is tapped while it is selected,
			// so currentChoice becomes 0 and the cell is redrawn as neither selected nor current.
			if (currentChoice == gestureCode[position]) {
				//重新选中时，应显示为“未设定”状态
				if(gestureCode[position] ==curConfigInfo.getGesture()){
					isShowCurrentGesture=false;
				}
				currentChoice = NO_GESTURE;
				gestureAdapter.notifyDataSetChanged();
			} else if (curChoiceConfigInfo!=null && curChoiceConfigInfo.getId() != curConfigInfo.getId()) {
				// Stored so the dialog callback applies the position tapped when the dialog was
				// opened.
				curPosition=position;
				String message = new StringBuilder(
						getString(R.string.m_choose_gesture_set))
						.append(curChoiceConfigInfo.getTitle()).append(getString(R.string.m_choose_gesture_replace))
						.toString();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ChooseGestureActivity.this);
				builder.setMessage(message)
						.setPositiveButton(
								getString(R.string.m_choose_gesture_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The deleted app takes effect only if the delete
										// succeeds; saveResult is called before the cleanup loop,
										// and finish() does not stop the loop from running.
										if (dataController
												.deleteAppInfo(curChoiceConfigInfo)) {
											currentChoice = gestureCode[curPosition];
											saveResult(curChoiceConfigInfo);
											if (curChoiceConfigInfo != null) {
												if (3 == curChoiceConfigInfo
														.getType()) {
													if (eaApp
															.getmLocalAppInfos()
															.size() > 0) {
														for (int i = 0; i < eaApp
																.getmLocalAppInfos()
																.size(); i++) {

															if (eaApp
																	.getmLocalAppInfos()
																	.get(i).mConfigInfoVO != null
																	&& eaApp.getmLocalAppInfos()
																			.get(i).mConfigInfoVO
																			.getPackageName()
																			.equals(curChoiceConfigInfo
																					.getPackageName())) {
																// For each local app entry with the deleted app's
																// package name, the cached config link is cleared.
																eaApp.getmLocalAppInfos()
																		.get(i).mConfigInfoVO = null;
															}
														}

													}
												}
											}
										}
									}
								})
						.setNegativeButton(
								getString(R.string.m_choose_gesture_no), null);

				AlertDialog ad = builder.create();
				// Only the two buttons close the dialog, and the negative button changes nothing.
				ad.setCanceledOnTouchOutside(false);
				ad.show();
			} else {
				currentChoice = gestureCode[position];
				gestureAdapter.notifyDataSetChanged();
			}
		}

	}

	private class GestureAdapter extends BaseAdapter {
		private int[] images = { R.drawable.gesture6, R.drawable.gesture1,
				R.drawable.gesture2, R.drawable.gesture3, R.drawable.gesture4,
				R.drawable.gesture5 };

		public int getCount() {
			return images.length;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new GestureImageView(ChooseGestureActivity.this);
				((ImageView) (convertView)).setScaleType(ImageView.ScaleType.CENTER);
			}
			((ImageView) (convertView)).setImageResource(images[position]);

			// A cell is enabled only when no app in infoList holds its code.
			Boolean isGestureEnable = (findInfoByGesture( position)==null);
			convertView.setEnabled(isGestureEnable);
			
			//针对当前绑定的轻应用
			if(gestureCode[position] ==curConfigInfo.getGesture() && !isShowCurrentGesture){
				convertView.setEnabled(true);
			}
			// Background priority is selected, then saved-current (while still shown), then
			// unselected; each branch resets the background, so recycled cells carry nothing over.
			if (gestureCode[position] == currentChoice) {
				convertView
						.setBackgroundResource(R.drawable.gesture_bg_selected);
			}else if(gestureCode[position] ==curConfigInfo.getGesture() && isShowCurrentGesture){
				convertView.setBackgroundResource(R.drawable.gesture_bg_current);
			}
			else {
				convertView
						.setBackgroundResource(R.drawable.gesture_bg_unselected);
			}
			return convertView;
		}

		private class GestureImageView extends ImageView {

			public GestureImageView(Context context) {
				super(context);
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The cell is a fixed 100 dp square whatever the parent's measure specs.
				setMeasuredDimension(dip2px(100), dip2px(100));
			}
			
	
			private int dip2px(float dpValue) {
				float density = this.getContext().getResources()
						.getDisplayMetrics().density;
				// Adding 0.5 rounds to the nearest pixel, so density 1.5 gives 150.5, which
				// truncates to 150.
				return (int) (dpValue * density + 0.5f);
			}

		}

	}

}
