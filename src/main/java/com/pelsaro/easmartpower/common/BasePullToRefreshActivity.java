/*
 * Builds the device tree's list area for subclasses. initView needs the content view already set:
 * it inflates the pull-to-refresh list, adds its two header rows, remembers the pinned title's top
 * margin and prepares the arrow animations. switchWeather then flips the weather panel. The fields
 * are protected so that subclasses can fill the list and move the pinned title.
 */
package com.pelsaro.easmartpower.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.eading.library.draglistview.DragSortListView;
import com.eading.library.pullrefresh.PullToRefreshListView;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.device.DeviceTopLogoViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 下拉刷新列表页面基类: puts a pull-to-refresh list whose rows can be dragged into the screen's list
 * place (device_tree_list_content, under its pinned floor title device_tree_list_top_logoContent).
 * The list has two header rows above the adapter's rows: the floor title (testTitle) and the
 * weather switch (narrow), which shows or hides the weather (device_weather_content).
 */
public abstract class BasePullToRefreshActivity extends BaseActivity {

	private static final long ROTATE_TIME = 200;

	protected PullToRefreshListView mPullRefreshListView;
	protected DragSortListView actualListView;
	/** the pinned floor title over the list and its resting top margin */
	protected View logoTitleLayout;
	protected float marginTop;
	protected DeviceTopLogoViewHolder topLogoHolder;
	protected TextView testTitle;
	protected boolean isShowWeather = true;
	protected View narrow;
	protected Animation rotateAnimationDown;
	protected Animation rotateAnimationUp;

	protected void initView() {
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup listContent = (ViewGroup) findViewById(R.id.device_tree_list_content);
		mPullRefreshListView = (PullToRefreshListView) inflater.inflate(R.layout.device_pull_list_cp, listContent, false);
		// Index 0 makes the list the first child, so siblings already in the container, such as
		// the pinned title, draw over it.
		listContent.addView(mPullRefreshListView, 0);
		actualListView = (DragSortListView) mPullRefreshListView.getRefreshableView();

		View titleRow = inflater.inflate(R.layout.device_pull_list_title_cp, actualListView, false);
		testTitle = (TextView) titleRow.findViewById(R.id.device_pull_list_title);
		// Not selectable, and the two headers shift the adapter's rows by two in the list's
		// positions.
		actualListView.addHeaderView(titleRow, null, false);
		View narrowRow = inflater.inflate(R.layout.device_pull_list_narrow_cp, actualListView, false);
		narrow = narrowRow.findViewById(R.id.device_pull_list_narrow);
		actualListView.addHeaderView(narrowRow, null, false);
		if (isChiniese()) {
			narrowRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchWeather();
				}
			});
		} else {
			// the weather is shown in the Chinese locale only
			narrow.setVisibility(View.GONE);
		}

		logoTitleLayout = findViewById(R.id.device_tree_list_top_logoContent);
		// The resting top margin, read before anything moves the title, so it can be put back.
		marginTop = ((ViewGroup.MarginLayoutParams) logoTitleLayout.getLayoutParams()).topMargin;

		rotateAnimationDown = rotate(0, 180);
		rotateAnimationUp = rotate(180, 360);
	}

	private Animation rotate(float from, float to) {
		// Pivot at the view's centre; fillAfter keeps the end angle so the arrow stays turned, and
		// Up ends at 360, which looks the same as 0.
		Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(ROTATE_TIME);
		animation.setFillAfter(true);
		return animation;
	}

	/** Shows the weather when it is hidden and hides it when it is shown. */
	protected void switchWeather() {
		// Looked up on each call and may be absent; the flag and the arrow still flip when it is.
		View weather = findViewById(R.id.device_weather_content);
		if (isShowWeather) {
			narrow.startAnimation(rotateAnimationUp);
		} else {
			narrow.startAnimation(rotateAnimationDown);
		}
		isShowWeather = !isShowWeather;
		if (weather != null) {
			weather.setVisibility(isShowWeather ? View.VISIBLE : View.GONE);
		}
	}
}
