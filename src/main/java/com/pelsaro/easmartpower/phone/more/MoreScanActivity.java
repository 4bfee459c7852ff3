/*
 * Presents two share templates as pages of a ViewPager, with two indicator tabs above it and a
 * cursor image that slides between them. The current page's text is sent by email, by SMS or
 * through a WeChat entry activity, and a separate blog share screen can also be opened. The page
 * index alone decides the content: page 0 uses defaultTemplate and defaultTitle, any other page
 * uses the _mding pair. Tab taps change the page, and page changes move the cursor, set mFlag and
 * reselect the tab through refreshIndicatorState, with tempCheckedView tracking the selected tab.
 */
package com.pelsaro.easmartpower.phone.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.common.ShareWeiboActivity;
import com.pelsaro.easmartpower.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 分享模板界面
 */
public class MoreScanActivity extends BaseActivity implements android.view.View.OnClickListener,
        TopBarViewHolder.OnTopButtonClickedListener {

    private TopBarViewHolder topBar;
    private View emailView;
    private View smsView;
    private View blogView;
    private RelativeLayout weChat;
    /**
     * These four strings are loaded from resources once in initView and picked by page index when
     * sharing.
     */
    private String defaultTemplate;
    private String defaultTitle;

    private String defaultTemplate_mding;

    private String defaultTitle_mding;

    private String mDoCode;
    /**
     * The value mFlag takes for any page other than 0. With it set, refreshIndicatorState selects
     * stbTitle.
     */
    private static final int FLAG_STB = 2;
    
    private ImageView cursor;// 动画图片
    /** ViewPager */
    private ViewPager mPager;
    /** ViewPager适配器 */
    MyViewPagerAdapter mAdapter;
    private int offset = 0;// 动画图片偏移量
    private int bmpW;// 动画图片宽度
    /**
     * The page selected last. onPageSelected reads it to choose where the cursor animation starts,
     * then overwrites it.
     */
    private int currIndex = 0;//默认是0  

    /**
     * tvTitle's left edge in pixels. It stays 0 until the delayed runnable in InitImageView
     * measures it.
     */
    private int startPosition = 0;
    private int endPosition = 0;

    private int mFlag = 0;
    private int mDeviceFlag = 0;
    private TextView tvTitle;
    private TextView stbTitle;
    /**
     * The tab currently shown as selected, so that the next tab tap can deselect it.
     */
    private TextView tempCheckedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_scan);
        initView();

        Log.i("tag", "oncreate");
    };

    @Override
    protected void initMessageHandler() {
        m_handler = new MessageHandler() {

            @Override
            public void handleMessage(Message msg) {

            }
        };

    }

    /**
     * 初始化界面
     */
    private void initView() {

        topBar = new TopBarViewHolder(this);
        topBar.setRightBtnVisibility(View.GONE);
        topBar.setTitleContent(R.string.more_scan_title);
        topBar.setOnTopButtonClickedListener(this);

        emailView = findViewById(R.id.more_scan_email_content);
        smsView = findViewById(R.id.more_scan_sms_content);
        blogView = findViewById(R.id.more_scan_blog_content);
        weChat = (RelativeLayout) findViewById(R.id.more_scan_micro_content);

        emailView.setOnClickListener(this);
        smsView.setOnClickListener(this);
        blogView.setOnClickListener(this);
        weChat.setOnClickListener(this);

        defaultTemplate = getResources().getString(R.string.more_scan_template);
        defaultTitle = getResources().getString(R.string.more_scan_template_title);
        defaultTemplate_mding = getResources().getString(R.string.more_scan_moding_template);
        defaultTitle_mding = getResources().getString(R.string.more_scan_moding_template_title);

        // InitTextView must run before InitImageView, because the runnable posted there reads
        // tvTitle's position and width.
        InitViewPager();
        InitTextView(); 
        InitImageView();

        // When isChiniese() is false, the blog and WeChat entries are hidden together with their
        // divider lines.
        if (!isChiniese()) {
            blogView.setVisibility(View.GONE);
            weChat.setVisibility(View.GONE);

            findViewById(R.id.blog_line).setVisibility(View.GONE);
            findViewById(R.id.wx_line).setVisibility(View.GONE);
        }
    }
    
    /**
     * 初始化布局
     */
    private void InitTextView() {
        tvTitle = (TextView) findViewById(R.id.attach_tvstb_indicator_tv);
        stbTitle = (TextView) findViewById(R.id.attach_tvstb_indicator_stb);
        
        // Tab indexes 0 and 1 are the ViewPager page indexes the tabs jump to.
        tvTitle.setOnClickListener(new MyOnClickListener(0));
        stbTitle.setOnClickListener(new MyOnClickListener(1));
        
        // mFlag starts at 0, so tvTitle is selected initially, matching page 0.
        refreshIndicatorState();
    }

    /**
     * 初始化Gallery布局
     */
    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.attach_tvstb_indicator_image);
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // On the first call startPosition is still 0, so the else branch runs and measures the tab
        // after a delay.
        if(startPosition > 0){
        	cursor.getLayoutParams().width = startPosition;
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        	lp.leftMargin = startPosition;
        }else{
        	//解决初始化startPosition无值的问题,tvTitle初始化了就有值了
        	m_handler.postDelayed(new Runnable() {
    			@Override
				public void run() {        		
		        	startPosition = tvTitle.getLeft();
		        	// endPosition is half the screen to the right of startPosition. The cursor
		        	// therefore travels endPosition - startPosition = screenW / 2 pixels between
		        	// pages, for example 540 on a 1080 px screen.
		        	endPosition = screenW/2 + startPosition;
		            // The cursor is made as wide as the tab, and bmpW keeps that width.
		            bmpW = cursor.getLayoutParams().width = tvTitle.getWidth();
		        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		        	lp.leftMargin = startPosition;
		        	// The layout params are edited after layout has run, so a new layout pass is
		        	// requested to apply them.
		        	cursor.requestLayout();
				}
        	}, 200);
        }
    }
    
    /**
     * 刷新指示标签
     */
    private void refreshIndicatorState() {
        // Any mFlag other than FLAG_STB selects tvTitle.
        if (mFlag == FLAG_STB) {
            tempCheckedView = stbTitle;
            stbTitle.setSelected(true);
            tvTitle.setSelected(false);
        } else {
            tempCheckedView = tvTitle;
            tvTitle.setSelected(true);
            stbTitle.setSelected(false);
        }
    }

    /** 初始化 ViewPager 视图 */
    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.more_scan_viewPager);
        getIntent().getIntExtra("REQUEST", 1);
        List<View> viewPages = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(this);
        int curItem = 0;
        PreferenceUtil preUtil = new PreferenceUtil(this);
        preUtil.getIsActive();
        findViewById(R.id.attach_tvstb_indicator_content);
        
        // Both pages are inflated once with attachToRoot false, because the adapter adds and
        // removes these same views itself.
        viewPages.add(inflater.inflate(R.layout.more_scan_page_mohe, mPager, false));
        viewPages.add(inflater.inflate(R.layout.more_scan_page_mding, mPager, false));

        // The first call creates the adapter, starts on page 0 and installs the page listener. A
        // later call only notifies the existing adapter.
        if (mAdapter == null) {
            mAdapter = new MyViewPagerAdapter(viewPages);
            mPager.setAdapter(mAdapter);

            mPager.setCurrentItem(curItem);
            mPager.setOnPageChangeListener(new MyOnPageChangeListener());

            mAdapter.notifyDataSetChanged();
            mPager.requestLayout();
        } else {
            mAdapter.notifyDataSetChanged();
        }

        mPager.invalidate();
    }

    /**
     * Marks the tapped tab selected at once, then scrolls smoothly to its page. If the page
     * changes, onPageSelected runs refreshIndicatorState, which reselects the tab from mFlag.
     */
    public class MyOnClickListener implements View.OnClickListener {   
        private int index = 0;
        public MyOnClickListener(int i) {   
            index = i;
        }   
        @Override   
        public void onClick(View v) {
        	TextView tv = (TextView) v;//当前点击的View
            if(tempCheckedView != null){
            	tempCheckedView.setSelected(false);//取消上一个的选中状态
            }
            tempCheckedView = tv;
            tv.setSelected(true);//选中当前的
            mPager.setCurrentItem(index, true);
        }
    };   
    /**
     * 页卡切换监听
     */  
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  

		/**
		 * one and two are computed once, from offset and bmpW as they are when this listener is
		 * constructed in InitViewPager, before InitImageView's runnable sets bmpW.
		 */
		int one = offset * 2 +bmpW;// 页卡1 -> 页卡2 偏移量  
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {
		}  
  
        @Override  
        public void onPageSelected(int arg0) {  
            // The animation moves the cursor on the x axis from the old page's offset to the new
            // one's. With the example above, going from page 0 to page 1 runs 0 → 540, and going
            // back runs 540 → 0.
            Animation animation = null;  
            switch (arg0) {
            case 0:  
                if (currIndex == 1) {  
                    animation = new TranslateAnimation(  
                            endPosition - startPosition, 0, 0, 0);  
                } else if (currIndex == 2) {  
                    animation = new TranslateAnimation(two, 0, 0, 0);  
                }  
                break;  
            case 1:  
                if (currIndex == 0) {  
                    animation = new TranslateAnimation(0, endPosition - startPosition, 0, 0);  
                } else if (currIndex == 2) {  
                    animation = new TranslateAnimation(two, one, 0, 0);  
                }  
                break;  
            case 2:  
                if (currIndex == 0) {  
                    animation = new TranslateAnimation(offset, two, 0, 0);  
                } else if (currIndex == 1) {  
                    animation = new TranslateAnimation(one, two, 0, 0);  
                }  
                break;  
            }  
            // Updated only after the animation is chosen, because the start point depends on the
            // previous page.
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置  
            // Each move lasts 300 ms.
            animation.setDuration(300);  
            cursor.startAnimation(animation);  
            // Page 0 gives mFlag 0 and every other page gives FLAG_STB, so the tab selection
            // follows the page.
            if(currIndex == 0){
            	mFlag = 0;
            }else{
            	mFlag = FLAG_STB;
            }
            refreshIndicatorState();
            
        }  
  
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
        }  
    }  

    /**
     * Serves a fixed list of prebuilt views. Pages are never re-inflated, only added to and
     * removed from the container.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            container.addView(this.mListViews.get(position), 0);
            return this.mListViews.get(position);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {

            return this.mListViews.size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

        case R.id.more_scan_email_content:
            sharingToEmail();
            break;

        case R.id.more_scan_sms_content: {
            sharingToSms();
            break;
        }

        case R.id.more_scan_blog_content: {
            doStartActivity(this, ShareWeiboActivity.class);
            break;
        }

        case R.id.more_scan_micro_content: {
            Log.i("tag", "分享到微信");

            // Page 0 sends defaultTemplate and any other page sends defaultTemplate_mding.
            String msg = mPager.getCurrentItem() == 0 ? defaultTemplate : defaultTemplate_mding;
            Intent intent = new Intent(MoreScanActivity.this, WXEntryActivity.class);

            // The same value, 11, is passed both as the REQUEST extra and as the request code for
            // the result.
            intent.putExtra("REQUEST", 11);
            intent.putExtra("SHARETEXT", msg);
            startActivityForResult(intent, 11);
            setAnim(8194);

            break;
        }
        }
    }

    private void sharingToEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");

        // Page 0 sends defaultTitle with defaultTemplate, and any other page sends the _mding
        // pair.
        int index = mPager.getCurrentItem();
        if (index == 0) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, defaultTitle);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, defaultTemplate);
        } else {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, defaultTitle_mding);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, defaultTemplate_mding);
        }

        // A chooser is always shown, even when only one email app can handle the intent.
        MoreScanActivity.this.startActivity(Intent.createChooser(emailIntent, "choose email client"));
    }

    private void sharingToSms() {
        try {
            // The smsto: URI has no recipient, so the SMS app opens with only the body filled in.
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            int index = mPager.getCurrentItem();
            if (index == 0) {
                it.putExtra("sms_body", defaultTemplate);
            } else {
                it.putExtra("sms_body", defaultTemplate_mding);
            }
            startActivity(it);

        } catch (Exception e) {
            this.showToastMessage(R.string.more_share_nomsg, 1);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelsaro.component.TopBarViewHolder.OnTopButtonClickedListener#onRightImgBtnClicked()
     */
    @Override
    public void onRightImgBtnClicked() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelsaro.component.TopBarViewHolder.OnTopButtonClickedListener#onLeftTextBtnClicked()
     */
    @Override
    public void onLeftTextBtnClicked() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelsaro.component.TopBarViewHolder.OnTopButtonClickedListener#onRightTextBtnClicked()
     */
    @Override
    public void onRightTextBtnClicked() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelsaro.component.TopBarViewHolder.OnTopButtonClickedListener#onLeftImgBtnClicked()
     */
    @Override
    public void onLeftImgBtnClicked() {
        // Same exit as the back key: finish, then setAnim(8193).
        this.doFinish();
        setAnim(8193);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
        // Back finishes with setAnim(8193) and returns false. All other keys go to the superclass.
        case KeyEvent.KEYCODE_BACK:
            this.doFinish();
            setAnim(8193);
            result = false;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }

        return result;
    }

}
