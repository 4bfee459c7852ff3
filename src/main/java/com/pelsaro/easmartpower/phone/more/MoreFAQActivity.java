/*
 * Builds the FAQ list in memory from two string arrays and hands it to FAQListAdapter; nothing is
 * fetched. Each entry gets its 1-based number, the same more_faq_identity text, and the title and
 * content at the same index.
 */
package com.pelsaro.easmartpower.phone.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velneria.vo.faq.FAQInfo;
import com.pelsaro.adapter.FAQListAdapter;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题: the FAQ list. The questions and answers ship as the string-arrays more_faq_titles and
 * more_faq_contents (same order; "|" in an answer is a line break).
 */
public class MoreFAQActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_faq);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.more_faq_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
		ListView list = (ListView) findViewById(R.id.more_faq_list);
		list.setAdapter(new FAQListAdapter(this, loadFAQs()));
	}

	private List<FAQInfo> loadFAQs() {
		String[] titles = getResources().getStringArray(R.array.more_faq_titles);
		String[] contents = getResources().getStringArray(R.array.more_faq_contents);
		List<FAQInfo> faqs = new ArrayList<FAQInfo>();
		// Loops over titles, so contents needs at least as many entries. A shorter contents array
		// throws ArrayIndexOutOfBoundsException; extra contents entries are dropped.
		for (int i = 0; i < titles.length; i++) {
			FAQInfo info = new FAQInfo();
			// Example: the third title (i = 2) gets number "3".
			info.setNum(String.valueOf(i + 1));
			// Looked up on every pass; the value is the same for every entry.
			info.setIdentity(getString(R.string.more_faq_identity));
			info.setTitle(titles[i]);
			info.setContent(contents[i]);
			faqs.add(info);
		}
		return faqs;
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
}
