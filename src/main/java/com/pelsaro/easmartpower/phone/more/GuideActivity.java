/*
 * Shows one centred text page per entry of more_guide_pages in a ViewPager and keeps the single
 * button's label in step with the page: Next until the last page, Done there. Swipes reach
 * refreshButton through the page-change listener; button steps call it directly. Done sets
 * RESULT_OK before finishing, while the top-bar back button finishes without setting a result.
 */
package com.pelsaro.easmartpower.phone.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 使用帮助: the help pages (string-array more_guide_pages), swiped or stepped with the button. Done on
 * the last page answers RESULT_OK, so the More screen that started it closes and the user is back
 * on the main screens; Back answers nothing and More stays.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener,
		TopBarViewHolder.OnTopButtonClickedListener {

	private ViewPager pager;
	private Button nextBtn;
	private String[] pages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_guide);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.more_guide_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
		pages = getResources().getStringArray(R.array.more_guide_pages);
		pager = (ViewPager) findViewById(R.id.more_guide_pager);
		pager.setAdapter(new GuidePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshButton();
			}
		});
		nextBtn = (Button) findViewById(R.id.more_guide_nextBtn);
		nextBtn.setOnClickListener(this);
		refreshButton();
	}

	/**
	 * At or past the last index counts as last. With an empty array, 0 >= -1 makes page 0 the
	 * last, so the button reads Done and finishes.
	 */
	private boolean isLastPage() {
		return pager.getCurrentItem() >= pages.length - 1;
	}

	private void refreshButton() {
		nextBtn.setText(isLastPage() ? R.string.more_guide_done : R.string.more_guide_next);
	}

	@Override
	public void onClick(View v) {
		if (isLastPage()) {
			// Set before doFinish so the result is in place when the screen closes.
			setResult(Activity.RESULT_OK);
			doFinish();
		} else {
			// Smooth-scrolls one page on. Calling refreshButton here as well keeps the label right
			// without waiting on onPageSelected.
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			refreshButton();
		}
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
		setAnim(8194);
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
		onLeftImgBtnClicked();
	}

	@Override
	public void onRightTextBtnClicked() {
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built fresh whenever the pager asks and removed in destroyItem. The
			// TextView itself is the key that isViewFromObject compares.
			TextView page = new TextView(GuideActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setPadding(32, 32, 32, 32);
			page.setText(pages[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
