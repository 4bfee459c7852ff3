/*
 * Hosts the main function list in one of two modes picked by the saved active flag: a tab mode
 * with a title indicator, two pager pages and a bottom bar, or a side-menu mode where swipes or
 * the top menu button slide the content view aside to show a menu list. initView builds the shared
 * views and the starting mode, and refreshMode, run from onResume and from handler message 353,
 * tears one mode down and builds the other when the flag no longer matches isMoreEnable. In menu
 * mode dispatchTouchEvent routes touches through a gesture detector, and doAnimation with
 * MyAnimationListener moves the content and flips isMainPage. A shared PageOne object gets resume,
 * destroy and back-key events.
 */
package com.pelsaro.easmartpower.mding.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velneria.vo.enums.EAThemeEnum;
import com.velneria.vo.enums.mding.MdingPhoneFunc;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.velneria.vo.user.UserLoginPreferencesInfo;
import com.velneria.vo.user.UserThemeVO;
import com.pelsaro.adapter.mding.main.MConfigAppMainAdapter;
import com.pelsaro.asynctask.device.RefreshDeviceListAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.BaseFragment;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.BottomBarViewHolder;
import com.pelsaro.component.mding.gesture.ChooseGestureActivity;
import com.pelsaro.component.mding.main.MConfigMainTopViewHolder;
import com.pelsaro.controller.attach.AttachGuideController;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.controller.user.UserThemeController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.add.ActivityAddHot;
import com.pelsaro.easmartpower.mding.add.ActivityMoSao;
import com.pelsaro.easmartpower.mding.data.PageOne;
import com.pelsaro.easmartpower.mding.main.fragment.BaseAppFragment;
import com.pelsaro.easmartpower.mding.main.fragment.MCustomFragment;
import com.pelsaro.easmartpower.mding.main.guide.MConfigMainGuideActivity;
import com.pelsaro.easmartpower.mding.more.MHelpActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.easmartpower.phone.more.MoreAboutActivity;
import com.pelsaro.easmartpower.phone.more.MoreActivity;
import com.pelsaro.easmartpower.phone.more.MoreAdvicebackActivity;
import com.pelsaro.easmartpower.phone.more.MoreScanActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.easmartpower.phone.user.PersonalSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class MAppMainListActivity extends BaseActivity implements BaseFragment.CallBacks, BottomBarViewHolder.BottomBarButtonOnClickListener, View.OnClickListener,AttachGuideController.OnGuideActionListener{
    /**
     * Used both as the mFlag value for pager page 1 and as the request code for the scanner opened
     * from menu position 4.
     */
    private static final int FLAG_DEVICE = 2;
	private GestureDetector detector;
    private BottomBarViewHolder bottomBar;
    private View indicatorContentView;
    
    private TextView tempCheckedView;
    private TextView tvTitle;
    private TextView stbTitle;
    
    private ImageView cursor;
    /**
     * Cursor width in px, set to the first title's width by the delayed runnable in InitImageView.
     */
    private int bmpW;
    private int offset = 0;
    private int currIndex = 0;
    /**
     * startPosition is the first title's left edge and endPosition is that plus half the screen
     * width; their difference is how far the cursor slides between pages.
     */
    private int startPosition = 0;
    private int endPosition = 0;
    /**
     * 0 while page 0 is shown, FLAG_DEVICE otherwise; refreshIndicatorState reads it to pick the
     * selected title.
     */
    private int mFlag = 0;
    private MConfigMainTopViewHolder mTopHolder;
    private ViewPager mViewPager;
    private MConfigAppMainAdapter mAdapter;
    private MyMenuListAdapter menuAdapter;
    /**
     * True while the content view sits at zero margins with the menu hidden; flipped only when a
     * slide animation ends, and reset to true on the switch to menu mode.
     */
    private boolean isMainPage = true; 
    /**
     * Menu width in dp; dip2px converts it at each use.
     */
    private final int MENUWIDTH = 280;
    /**
     * True in side-menu mode, i.e. when the saved active flag is false; it holds the mode the
     * screen is built for, so refreshMode can compare it with a fresh read.
     */
    private boolean isMoreEnable = true;
    /**
     * Cleared while a slide animation runs; only an ACTION_DOWN after the animation ends sets it
     * again.
     */
    private boolean isTouchEnable = true;
    private Animation animationOut;
    private Animation animationIn;
    private Animation.AnimationListener animListener;
    private View mLongPressView;
    private View mLongPressCloseButon;
    PreferenceUtil preUtil;
    /**
     * isOnCreate is true from onCreate until the first onResume; isShown records whether the
     * long-press hint was dismissed and is persisted under guide_mding_main_longPressed.
     */
    private boolean isOnCreate = true,isShown;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_config_main);
        initView();
        refreshDeviceInfoStart();
        // Set after initView; onResume clears it before calling refreshMode, so the switch
        // branches only run against a mode that is already built.
        isOnCreate = true;
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		if(mPageOne != null)
		{
			// The shared PageOne is told of the destroy so it can release what it holds.
			mPageOne.onDestroy();
		}
	}

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isOnkeyDown = false;
    	// Back is offered to PageOne first; other keys, and a back press PageOne returns false
    	// for, get the default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK && mPageOne != null)
    	{
    		isOnkeyDown = mPageOne.onKeyDown(keyCode, event);
    	}
    	if(!isOnkeyDown)
    	{
    		isOnkeyDown = super.onKeyDown(keyCode, event);
    	}
		return isOnkeyDown;
    }

    public void onResume() {
        super.onResume();
        // Cleared here, so the refreshMode call below always sees isOnCreate as false.
        if(isOnCreate)
        {
        	isOnCreate = false;
        }
        if(mPageOne != null)
        {
        	mPageOne.onResume();
        }
        refreshMode();
    }

    /** The mode switch of onResume; also run when a device list refresh ends (353), which stores the mode. */
    private void refreshMode() {
        // Fresh read compared with isMoreEnable, the mode last built; e.g. isMoreEnable true with
        // isActive now true means menu mode must become tab mode.
        boolean isActive = preUtil.getIsActive();
        if(!isOnCreate && isMoreEnable)
        {
        	if(isActive)
        	{
        		// Zero margins and a cleared animation put back a content view the open menu may
        		// have left shifted.
        		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mContentView.getLayoutParams();
        		lp.setMargins(0, 0, 0, 0);
        		mContentView.setLayoutParams(lp);
        		mContentView.clearAnimation();
        		Class clazz = MCustomFragment.class;
        		// Tab mode needs the second page that menu mode does not have.
        		mAdapter.addClazz(clazz);
        		mAdapter.notifyDataSetChanged();
        		mTopHolder.setMenuButtonImage(R.drawable.m_main_help_icon);
        		indicatorContentView.setVisibility(View.VISIBLE);
        		bottomBar.showContentView();
        		bottomBar.setPluginSelected();
        		bottomBar.setBtnOnClickListener(this);
        		initAddButton();
        	}
        }
        else if(!isOnCreate && !isMoreEnable && !isActive)
        {
        	// Tab to menu switch, taken when the screen was built in tab mode and the flag now
        	// reads inactive; it builds the same menu-mode objects initView makes.
        	animListener = new MyAnimationListener();
        	animationOut = new TranslateAnimation(0, dip2px(-MENUWIDTH), 0, 0);
        	animationIn = new TranslateAnimation(0, dip2px(MENUWIDTH), 0, 0);
        	detector = new GestureDetector(new MyOnGestureListener());
        
        	TextView logout = (TextView) findViewById(R.id.logout);
        	logout.setOnClickListener(new View.OnClickListener() {
        	
        		@Override
        		public void onClick(View arg0) {
        			doLogout();
        		}
        	});
        	FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mContentView.getLayoutParams();
        	lp.setMargins(0, 0, 0, 0);
        	mContentView.setLayoutParams(lp);
        	mContentView.clearAnimation();
        	// the device page of tab mode goes; the switch back to tabs adds it again
        	mAdapter.removeClazz(1);
        	mAdapter.notifyDataSetChanged();
        	// The content was just reset to zero margins, so the menu counts as closed.
        	isMainPage = true;
        	initMenuList();
        	indicatorContentView.setVisibility(View.GONE);
        	mTopHolder.setMenuButtonImage(R.drawable.vm_config_top_menu_icon);
        	bottomBar.dismissContentView();
        }
        // The new mode is stored only after both branches above have compared against the old one.
        isMoreEnable = !isActive;
        if(bottomBar != null)
        {
        	bottomBar.refreshTheme();
        }
        if(isMoreEnable)
        {
        	// Only menu mode colours more_layout: text_color_blue for the White theme, the
        	// top_background value from TempThemeFilter for any other; with no saved theme the
        	// value stays 0.
        	LinearLayout moreLayout = (LinearLayout) this.findViewById(R.id.more_layout);
            UserThemeController themeController = new UserThemeController(this);
    		UserThemeVO themeVo = themeController.getThemeInfo(curUser.getUserName());
            int value = 0;
            if(themeVo != null)
            {
            	// Integer.parseInt throws NumberFormatException if the stored theme is not a
            	// decimal integer.
            	value = Integer.parseInt(themeVo.getCurTheme());
            }   
            int bgcolor;
            if(value != EAThemeEnum.White.getValue())
            {
            	bgcolor = TempThemeFilter.getResIdByName("top_background");
            }
            else
            {
            	bgcolor = this.getResources().getColor(R.color.text_color_blue);
            }
            moreLayout.setBackgroundColor(bgcolor);
        }
        // The add button state is worked out again in either mode, since records may have changed
        // while the screen was away.
        initAddButton();
        // Both pages are asked to redraw; a null fragment for an index is skipped.
        BaseAppFragment fragment = mAdapter.getCurrentItem(0);
		if(fragment != null)
		{
			fragment.refreshUI();
		}
		fragment = mAdapter.getCurrentItem(1);
		if(fragment != null)
		{
			fragment.refreshUI();
		}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled; the gesture code defaults to 0 when the extra is missing,
		// and the request code goes to the fragment on the current page whatever screen sent it.
		if(resultCode == RESULT_OK)
		{
			int gesture = data.getIntExtra(ChooseGestureActivity.KEY_GESTURECODE, 0);
			int curItemindex = mViewPager.getCurrentItem();
			BaseAppFragment fragment = mAdapter.getCurrentItem(curItemindex);
			if(fragment != null)
			{
				fragment.setGestureComplete(requestCode, gesture);
			}
		}
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent e) {
    	// Events not passed on leave handled true, so they count as consumed and are dropped.
    	boolean handled = true;
		// Tab mode uses the normal dispatch with no gesture handling.
		if(!isMoreEnable)
		{
			handled = super.dispatchTouchEvent(e);
		}
		else
		{
			// A running slide animation blocks touches; they come back only on a fresh ACTION_DOWN
			// after it ends, so a gesture begun mid-slide stays blocked until the finger lifts.
			if(mContentView.getAnimation() == null)
			{
				if(e.getAction()==MotionEvent.ACTION_DOWN)
				{
					isTouchEnable = true;
				}
			}
			else
			{
				isTouchEnable = false;
			}
		
			if (isTouchEnable) 
			{
				// The detector sees every event first; a fling or tap it reports as handled is not
				// passed on to the views.
				if(!detector.onTouchEvent(e))
				{
					if(isMainPage)
					{
						handled = super.dispatchTouchEvent(e);
					}
					else
					{
						// while the menu is open, touches on the content area are swallowed
						if(!(e.getX() < mContentView.getRight()))
						{
							handled = super.dispatchTouchEvent(e);
						}
					}
				}
			}
		}
        
        return handled;
    }
    
    protected void initMessageHandler() {
        m_handler = new MessageHandler() {
            public void handleMessage(Message msg) {
                int what = msg.what;
                Bundle bundledata = msg.getData();
                switch (what) {
                    // 321 carries a "msg" string that showLogout displays.
                    case 321:
                        String info = bundledata.getString("msg");
                        showLogout(info);
                        break;
                    case 353:
                        refreshMode();
                        break;

                }

            }

        };

    }
    
    private PageOne mPageOne;
    
    private void initView() {
    	preUtil = new PreferenceUtil(this.getApplicationContext());
        boolean isActive = preUtil.getIsActive();
        // Read once here; dismissLongPressView keeps it in step with the stored value.
        isShown = preUtil.getBooleanValue("guide_mding_main_longPressed",false);
        // The starting mode comes from the saved active flag: inactive gives menu mode.
        isMoreEnable = !isActive;
        mContentView = (ViewGroup) findViewById(R.id.config_contentView);
        mTopHolder = new MConfigMainTopViewHolder(mContentView);
        bottomBar = new BottomBarViewHolder(this);
        mViewPager = (ViewPager) findViewById(R.id.config_content_viewPager);
        indicatorContentView = findViewById(R.id.config_indicator_contentView);
        InitTextView(mContentView);
        InitImageView(mContentView);
        List<Class<BaseAppFragment>> clazzList = new ArrayList<Class<BaseAppFragment>>();
        Class clazz = MCustomFragment.class;
        clazzList.add(clazz);
        if(!isMoreEnable)
        {
        	// Tab mode gets a second page; both pages use the same fragment class.
        	clazzList.add(clazz);
        }
        mAdapter = new MConfigAppMainAdapter(getSupportFragmentManager(), clazzList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // The listener's one and two fields are computed now, from offset and bmpW as they are
        // before the delayed runnable sets bmpW.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mAdapter.notifyDataSetChanged();
        mTopHolder.setOnConfigTopClickListener(new MyOnConfigTopClickListener());
        
        mLongPressView = findViewById(R.id.config_bottom_longpress_contentView);
        mLongPressCloseButon = findViewById(R.id.config_bottom_longpress_deleteButton);
        mLongPressCloseButon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismissLongPressView();
			}
		});
        
        
        if(isMoreEnable)
        {	
        	animListener = new MyAnimationListener();
        	animationOut = new TranslateAnimation(0, dip2px(-MENUWIDTH), 0, 0);
        	animationIn = new TranslateAnimation(0, dip2px(MENUWIDTH), 0, 0);
	        detector = new GestureDetector(new MyOnGestureListener());
	        TextView logout = (TextView) findViewById(R.id.logout);
	        logout.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View arg0) {
	                doLogout();
	            }
	        });
	        mTopHolder.setMenuButtonImage(R.drawable.vm_config_top_menu_icon);
	        initMenuList();
	        indicatorContentView.setVisibility(View.GONE);
        }
        else
        {
        	mTopHolder.setMenuButtonImage(R.drawable.m_main_help_icon);
    		indicatorContentView.setVisibility(View.VISIBLE);
    		bottomBar.showContentView();
    		bottomBar.setPluginSelected();
    		bottomBar.setBtnOnClickListener(this);
        }
        
        // Returning true makes the content view consume any touch its children do not take, so the
        // touch is not passed to views beneath it.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View arg0, MotionEvent e) {
                return true;
            }
        });

    	// A PageOne is created only when no static instance exists; otherwise the existing one is
    	// reused.
    	if(PageOne.instance == null)
    	{
        	mPageOne = new PageOne(this.getApplicationContext());
    	}
    	if(mPageOne == null)
    	{
    		 mPageOne = PageOne.instance;
    	}
    	
    	// Adds a voice-control entry for the current user, gesture 1 and type 2, once, when
    	// isChiniese() holds and default_voice is not yet set.
    	boolean isAddedVoiceInfo = preUtil.getBooleanValue("default_voice",false);
    	if(this.isChiniese() && !isAddedVoiceInfo)
    	{
    		try{
    			MConfigInfoVO voiceInfo = new MConfigInfoVO();
    			voiceInfo.setFunctionName(MdingPhoneFunc.vController.toString());
    			voiceInfo.setGesture(1);
    			voiceInfo.setUserName(eaApp.getCurUser().getUserName());
    			voiceInfo.setImage("");
    			voiceInfo.setTitle(this.getString(R.string.m_app_mainlist_voice));
    			voiceInfo.setType(2);
    			MAppDataController appDataController = new MAppDataController(this);
    			appDataController.insertOrUpdateFunctionInfo(voiceInfo);
    			
    			// The flag is saved only after the insert succeeds, so a throwing insert is tried
    			// again the next time the screen is created.
    			preUtil.saveBooleanInfo("default_voice", true);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	
    	this.initAddButton();
    }
    
    private void initAddButton()
    {
    	try{
    		MAppDataController controller = new MAppDataController(this);
    	    // Whether the current user has any saved function records.
    	    boolean hasMoreConfigInfo = controller.isExistRecords(eaApp.getCurUser().getUserName());
	    	View contentAddView = findViewById(R.id.config_content_addContentView);
			View contentAddButton = findViewById(R.id.config_content_addButton);
			// Default state: pager and top add button shown, placeholder hidden; the branches
			// below override it.
			contentAddView.setVisibility(View.GONE);
			mTopHolder.setAddButtonVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
    		// Menu mode with no records shows the add placeholder instead of the pager; tab mode
    		// always keeps the default state.
    		if(!hasMoreConfigInfo && isMoreEnable)
    		{
    			contentAddView.setVisibility(View.VISIBLE);
    			contentAddButton.setOnClickListener(this);
    			mTopHolder.setAddButtonVisibility(View.INVISIBLE);
    			mViewPager.setVisibility(View.INVISIBLE);
    			// The guide opens once: the flag is set to false after starting it, so later calls
    			// show the long-press hint instead.
    			if(preUtil.getBooleanValue("guide_mding_main"))
    			{
    				this.doStartActivity(this, MConfigMainGuideActivity.class);
    				preUtil.saveBooleanInfo("guide_mding_main", false);
    			}
    			else
    			{
    				this.showLongPressView();
    			}
    		}
    		else if(isMoreEnable)
    		{
    			this.showLongPressView();
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    private void InitTextView(View parent) {
        tvTitle = (TextView) parent.findViewById(R.id.config_indicator_customTv);
        stbTitle = (TextView) parent.findViewById(R.id.config_indicator_deviceTv);
        
        // Each title's index is the pager page it opens.
        tvTitle.setOnClickListener(new MyOnClickListener(0));
        stbTitle.setOnClickListener(new MyOnClickListener(1));
        // mFlag is still 0 here, so the first title starts selected.
        refreshIndicatorState();
    }
    
    private void showLongPressView()
    {
    	// Once dismissed, the hint is never shown again.
    	if(!isShown)
    	{
    		mLongPressView.setVisibility(View.VISIBLE);
    	}
    }
    
    private void dismissLongPressView()
    {
    	mLongPressView.setVisibility(View.GONE);
    	isShown = true;
        // Persisted so the hint stays hidden on later launches too.
        preUtil.saveBooleanInfo("guide_mding_main_longPressed",isShown);
    }
    
    private void InitImageView(View parent) {
        cursor = (ImageView) parent.findViewById(R.id.config_indicator_lineImage);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenW = dm.widthPixels;
        // Zero width keeps the cursor hidden until the titles are measured.
        cursor.getLayoutParams().width = 0;
        // startPosition starts at 0 on a new screen, so the delayed branch is the one that runs
        // then.
        if(startPosition > 0)
        {
        	cursor.getLayoutParams().width = startPosition;
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        	lp.leftMargin = startPosition;
        }
        else
        {
        	// wait for the layout pass so the title's position and width are known
        	m_handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startPosition = tvTitle.getLeft();
		            // E.g. a 1080 px screen with the title at left 60 gives endPosition 600, so
		            // the cursor slides 540 px.
		            endPosition = screenW / 2 + startPosition;
		            bmpW = cursor.getLayoutParams().width = tvTitle.getWidth();
		            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		        	lp.leftMargin = startPosition;
				}
			}, 200);
        }
    }
    

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Selection moves at once; a real page change makes onPageSelected set it again from
            // mFlag.
            TextView tv = (TextView) v;
            if(tempCheckedView != null)
            {
            	tempCheckedView.setSelected(false);
            }
            tempCheckedView = tv;
            tv.setSelected(true);
            mViewPager.setCurrentItem(index, true);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int one = offset * 2 + bmpW;
        int two = one * 2;

        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        // Page 1 to 0 slides back from endPosition - startPosition to 0; fillAfter
                        // keeps the cursor where it ends.
                        animation = new TranslateAnimation(endPosition - startPosition, 0, 0, 0);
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
            // currIndex is updated before mFlag is derived from it.
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);

            if(currIndex == 0)
            {
            	mFlag = 0;
            }
            else
            {
            	mFlag = FLAG_DEVICE;
            }
            refreshIndicatorState();

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        	
       }


        public void onPageScrollStateChanged(int arg0) {
            
        }
    }
    
    private void initMenuList() {
		ListView menu = (ListView) findViewById(R.id.menu);
		menuAdapter = new MyMenuListAdapter();
		menu.setAdapter(menuAdapter);
		// A transparent ColorDrawable gives rows no pressed highlight.
		menu.setSelector(new ColorDrawable(0));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions follow the order of the images and texts arrays in MyMenuListAdapter;
				// changing one order needs the other changed too.
				switch (position) {
				case 0://新功能向导
					doStartActivity(MAppMainListActivity.this, MHelpActivity.class);
					break;
				case 1://设置
					doStartActivity(MAppMainListActivity.this, PersonalSettingActivity.class);
					break;
				case 2:
					doStartActivity(MAppMainListActivity.this, ActivityMoSao.class, "show_button_menu",false);
					break;
				case 3:
					doStartActivity(MAppMainListActivity.this, MoreAdvicebackActivity.class);
					break;
				case 4:
					// Its result comes back through onActivityResult with request code
					// FLAG_DEVICE.
					doStartActivityForResult(MAppMainListActivity.this, MoreScanActivity.class, FLAG_DEVICE);
					break;
				case 5:
					doStartActivity(MAppMainListActivity.this, MoreAboutActivity.class);
					break;
				default:
					break;
				}
			}
		});

	}
    
    private void doLogout() {
        PreferenceUtil util = new PreferenceUtil(getApplicationContext());
        UserLoginPreferencesInfo info = util.getLoginInfo();
        // Auto-login, session id and password are blanked and saved before the login screen opens.
        info.setAutoLogin(false);
        info.setSessionId("");
        info.setPassword("");
        util.save(info);

        this.clear();
        MAppMainListActivity.this.doStartActivity(MAppMainListActivity.this, LoginActivity.class);
        // Finishing keeps the back key from returning here after logout.
        MAppMainListActivity.this.doFinish();
    }
    
    public void refreshDeviceInfoStart() {
    	// The current Wi-Fi SSID is the task's argument; m_handler lets the task report back to
    	// this screen.
    	String ssid = NetWorkUtil.getWifiSSID(this);
        RefreshDeviceListAsyncTask task = new RefreshDeviceListAsyncTask(this, m_handler, eaApp.getAllDeviceList(), curUser,eaApp.getDeviceTreeSortInfoList());
        task.execute(ssid);
    	
    }
    
    private void refreshIndicatorState() {
    	// Any mFlag other than FLAG_DEVICE selects the first title; tempCheckedView is updated so
    	// the next title click deselects the right view.
    	if(mFlag != FLAG_DEVICE)
    	{
    		tempCheckedView = tvTitle;
    		tvTitle.setSelected(true);
    		stbTitle.setSelected(false);
    	}
    	else
    	{
    		tempCheckedView = stbTitle;
    		stbTitle.setSelected(true);
    		tvTitle.setSelected(false);
    	}
    }
    
    private class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        	android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mContentView.getLayoutParams();
        	if(isMainPage)
        	{
        		// Opening sets left -MENUWIDTH and right +MENUWIDTH, so the content keeps its
        		// width but stays shifted left where the animation left it; closing goes back to
        		// zero.
        		lp.setMargins(dip2px(-MENUWIDTH), 0, dip2px(MENUWIDTH), 0);
        	}
        	else
        	{
        		lp.setMargins(0, 0, 0, 0);
        	}
    		mContentView.setLayoutParams(lp);
    		// Toggled only after the margins match the new state.
    		isMainPage = isMainPage ? false : true;
    		// With the animation cleared, dispatchTouchEvent lets touches through again on the
    		// next ACTION_DOWN.
    		mContentView.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }
    }
    
    private class MyOnGestureListener implements GestureDetector.OnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
				float arg3) {
			boolean handled = false;
			// Swipe threshold of 50 dp, e.g. 75 px at density 1.5.
			int distance = dip2px(50);
			// A leftward swipe opens the menu; doAnimation ignores it if the menu is already open.
			if(e1.getX() - e2.getX() > distance)
			{
				doAnimation(true);
				handled = true;
			}
			else if(e2.getX() - e1.getX() > distance)
			{
				// A rightward swipe closes the menu only when it starts over the visible content.
				if(e1.getX() < mContentView.getRight())
				{
					doAnimation(false);
					handled = true;
				}
			}
			return handled;
		}
		
		@Override
		public void onLongPress(MotionEvent arg0) {
			
		}
		
		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent arg0) {
			
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean handled = false;
			// With the menu open, a tap on the visible content closes it.
			if(!isMainPage)
			{
				if(e.getX() < mContentView.getRight())
				{
					doAnimation(false);
					handled = true;
				}
			}
			return handled;
		}
	}
    
    private void doAnimation(boolean isOut) {
		Animation animation = null;
		// Sliding out needs the menu hidden and sliding in needs it open; any other combination
		// returns, so repeated flings never stack animations.
		if(isOut && isMainPage)
		{
			animation = animationOut;
		}
		else if(!isOut && !isMainPage)
		{
			animation = animationIn;
		}
		else
		{
			return;
		}
		animation.setAnimationListener(animListener);
		// fillAfter holds the content at the end position until the listener replaces the
		// translation with margins.
		animation.setFillAfter(true);
		animation.setDuration(500);
		mContentView.startAnimation(animation);
	}
    
    private int dip2px(float dpValue) {  
        final float scale = this.getResources().getDisplayMetrics().density;  
        // Rounds to the nearest pixel, e.g. 280 dp at density 2.0 gives 560.5, then 560.
        return (int) (dpValue * scale + 0.5f);  
    }
    
    private class MyMenuListAdapter extends BaseAdapter {

		/**
		 * Both arrays hold six entries in the same order; getCount uses the images length, so the
		 * arrays must stay the same size.
		 */
		int[] images = { R.drawable.m_more_guide,R.drawable.m_more_config, R.drawable.m_more_scan, R.drawable.m_more_response,
				R.drawable.m_more_code, R.drawable.m_more_about };
		String[] texts = { getString(R.string.more_guide), getString(R.string.more_config), getString(R.string.more_scan),
				getString(R.string.more_response), getString(R.string.more_code),
				getString(R.string.more_about) };

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int arg0) {
			// The click listener uses only the position, so item and id are not needed.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list passes a convertView.
			if(convertView == null) {
				convertView = LayoutInflater.from(MAppMainListActivity.this).inflate(R.layout.more_menu_item, null);
			}
			ImageView image = (ImageView)convertView.findViewById(R.id.image);
			TextView text = (TextView)convertView.findViewById(R.id.text);

			image.setImageResource(images[position]);
			text.setText(texts[position]);
			
			return convertView;
		}

	}
    
    private void doAdd()
    {
    	// Opens the add screen for a result with request code 1; an OK result reaches
    	// onActivityResult.
    	this.doStartActivityForResult(this, ActivityAddHot.class, 1, 8210);
    	overridePendingTransition(R.anim.in_from_down, R.anim.base_unmoved);
    }

	@Override
	public void onChanged(Message msg) {
		
	}

	@Override
	public void onPluginClicked() {
		
	}

	@Override
	public void onConfigClicked() {
		 doStartActivity(this, DeviceTreeListActivity.class, 8193);
	}

	@Override
	public void onMoreClicked() {
		doStartActivity(this, MoreActivity.class, 8193);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.config_content_addButton)
		{
			this.doAdd();
		}
	}
	
	private class MyOnConfigTopClickListener implements MConfigMainTopViewHolder.OnConfigTopClickListener{

		@Override
		public void onAddClicked() {
			doAdd();
		}

		@Override
		public void onMenuClicked() {
			// Read fresh: active opens help; inactive toggles the menu, since
			// doAnimation(isMainPage) opens it when hidden and closes it when shown.
			boolean isActive = preUtil.getIsActive();
			if(isActive)
			{
				doStartActivity(MAppMainListActivity.this, MHelpActivity.class);
			}
			else
			{
				doAnimation(isMainPage);
			}
			
		}
		
	}

	@Override
	public void onAction(String actionName,String flag) {
		// Only the "ok" action from the guide opens the add screen; other names and the flag are
		// ignored.
		if("ok".equals(actionName))
		{
			this.doAdd();
		}
	}

}
