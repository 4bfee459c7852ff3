/*
 * Shows FAQ entries as rows of identity, title and a pre-built styled body. init turns each entry
 * into a Spanned: its number in large colored text, two spaces, then its content with every "|"
 * made a line break, so "Reset|Hold 5 s" shows on two lines. getView reads bodies by position, so
 * content must stay index-aligned with mFAQs.
 */
package com.pelsaro.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velneria.vo.faq.FAQInfo;
import com.pelsaro.commons.ScreenUtil;
import com.pelsaro.easmartpower.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FAQListAdapter extends BaseAdapter {

	class ViewHolder {
		TextView identity;
		TextView title;
		TextView content;
	}

	private boolean isFirst;
	public List<FAQInfo> mFAQs = new ArrayList<FAQInfo>();
	public WeakReference<LayoutInflater> mInflater;

	public List<Spanned> content;

	public FAQListAdapter(Context context, List<FAQInfo> faqs) {
		// addAll copies the entries, so later changes to the caller's list do not reach this
		// adapter.
		this.mFAQs.addAll(faqs);
		isFirst = true;
		mInflater = new WeakReference<LayoutInflater>(
				LayoutInflater.from(context));
		content = new ArrayList<Spanned>();
		init();
	}

	/**
	 * Appends to content without clearing it; the constructor calls it once, after mFAQs is
	 * filled.
	 */
	public void init() {
		Spanned sp;
		for (FAQInfo faqInfo : mFAQs) {
			// Number and content go into the HTML unescaped, so markup inside them is rendered; a
			// null content throws on replace.
			sp = Html
					.fromHtml("<font color=\"#288cf0\"><big><big>"
							+ faqInfo.getNum()
							+ "</big></big></font>"
							+ "  "
							+ faqInfo.getContent()
									.replace("|", "<br/>"));
			content.add(sp);
		}
	}

	@Override
	public int getCount() {
		return mFAQs.size();
	}

	@Override
	public Object getItem(int position) {
		return mFAQs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.get().inflate(R.layout.more_faq_item, parent, false);
			holder = new ViewHolder();
			holder.identity = (TextView) convertView.findViewById(R.id.more_faq_listItem_QIdentity);
			holder.title = (TextView) convertView.findViewById(R.id.more_faq_listItem_title);
			holder.content = (TextView) convertView.findViewById(R.id.more_faq_listItem_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 首次绘制时将列表左移1dp
		if (isFirst) {
			// Cleared first so only the first getView call of this adapter shifts the parent.
			isFirst = false;
			parent.setPadding(-ScreenUtil.dip2px(parent.getContext(), 1f), 0, 0,
					0);
		}
		FAQInfo faqInfo = mFAQs.get(position);
		holder.identity.setText(faqInfo.getIdentity());
		holder.title.setText(faqInfo.getTitle());
		holder.content.setText(content.get(position));
		return convertView;
	}

}
