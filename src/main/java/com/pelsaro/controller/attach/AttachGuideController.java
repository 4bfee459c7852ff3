/*
 * Walks a user through a sequence of guide pages loaded for a guide type, building each page by
 * reflection from a class name under a package prefix and showing its view in a parent ViewGroup.
 * mCurIndex holds the current position: gotoNext and gotoPre move it, and loadPage either shows
 * that page or, once past the last page, calls onDismiss on the activity listener. Page button
 * clicks and the study callbacks onSucc, onFail and onComplete are what drive the movement. init
 * must run before any of these callbacks, because it loads mPages and sets the prefix.
 */
package com.pelsaro.controller.attach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velneria.vo.attach.AttachGuideInfo;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.BaseControllerFragment;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.component.attach.guide.IAttachGuidePage;
import com.pelsaro.listeners.OnGuidePageChangedListener;
import com.pelsaro.listeners.OnStudyCompleteListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class AttachGuideController implements OnStudyCompleteListener {

	private OnGuideActivityListener onGuideActivityListener;
	private WeakReference<LayoutInflater> mInflater;
	private WeakReference<ViewGroup> mParent;
	private List<AttachGuideInfo> mPages;
	private int mCurIndex;
	private IAttachGuidePage mCurPage;
	private Class mPreClazz;
	private String mPackageName;
	/**
	 * Suffix appended to the app package with its last segment removed, to form mPackageName; the
	 * three-argument init replaces it.
	 */
	private String defaultPackageName=".component.attach.guide.";

	private OnGuidePageChangedListener onPageChangedListener=new OnGuidePageChangedListener() {

		@Override
		public void onButtonClicked() {
			gotoNext();
		}

		@Override
		public void onButtonClicked(String action,String value) {
			// Every action except "studyloading" advances the guide, and every action except
			// "gotoNext" is also forwarded. So "gotoNext" only advances, "studyloading" is only
			// forwarded, and any other action does both.
			if(!"studyloading".equals(action)){
				gotoNext();			
			}
			if(!"gotoNext".equals(action)&&onGuideActionListener!=null){
				onGuideActionListener.onAction(action,value);
			}
		}
	};
	private WeakReference<View> mPageContentView;
	private WeakReference<View> mBottomViewContent;
	private int mStatusBarHeight;

	public static final String GUIDE_TYPE_AirEnd="airEnd";
	public static final String GUIDE_TYPE_Air="air";
	public static final String GUIDE_TYPE_STB="stb";
	public static final String GUIDE_TYPE_TV="tv";
	public static final String GUIDE_TYPE_CUSTOM="customOne";
	public static final String GUIDE_TYPE_CUSTOMADD="customAdd";
	public static final String GUIDE_TYPE_CUSTOMTwo="customTwo";
	public static final String GUIDE_TYPE_CUSTOMGROUP="customGroup";
	public static final String GUIDE_TYPE_COMMONGROUP="commonGroup";
	public static final String GUIDE_TYPE_TV_P="attachTVP";
	/**控制器增加页面*/
	public static final String GUIDE_TYPE_ADDCONTROLLER="controllerAdd";
	/**配制主页*/
	public static final String GUIDE_TYPE_MDINGMAIN="mConfigMain";
	public static final String GUIDE_TYPE_ATTACHEMPTY="attachEmptyMain";
	
	/**
	 * Views are held weakly. mPageContentView stays null without a fragment, and tag lookups then
	 * search only the activity content view.
	 */
	public AttachGuideController(BaseControllerFragment fragment,BaseActivity mBaseActivity,Context context, ViewGroup contentView,int statusBarHeight) {
		mInflater=new WeakReference<LayoutInflater>(LayoutInflater.from(context));
		
		mParent=new WeakReference<ViewGroup>(contentView);
		mBottomViewContent = new WeakReference<View>(mBaseActivity.getContentView());
		mStatusBarHeight=statusBarHeight;
		if(fragment!=null){
			mPageContentView=new WeakReference<View>(fragment.getContentView());
		}
	}

	public void init(Context context,String guideType) {
		mPages = ResourcesUtil.loadAttachGuideinfo(context,guideType);
		// Starts at -1 so that the gotoNext call below shows page 0.
		mCurIndex=-1;
		// The prefix is computed once per controller. For package "a.b.c" it becomes "a.b" +
		// ".component.attach.guide.", giving "a.b.component.attach.guide.".
		if(mPackageName==null){
			mPackageName=context.getPackageName();
			mPackageName=mPackageName.substring(0,mPackageName.lastIndexOf("."));
			mPackageName=mPackageName+defaultPackageName;
		}
		gotoNext();
	}

	public void init(Context context,String guideType,String packageName) {
		// Only takes effect if mPackageName has not yet been computed by an earlier init.
		defaultPackageName=packageName;
		init(context, guideType);
	}
	private void gotoNext() {
		mCurIndex++;
		
		loadPage();
	}

	private void loadPage() {
		if (mCurIndex < mPages.size()) {
			AttachGuideInfo info = mPages.get(mCurIndex);
			String[] tags = info.getTag();
			String name = mPackageName+info.getClazzName();
			try {
				// The named class needs a public no-argument constructor and must implement
				// IAttachGuidePage. If it can't be found or built, the exception is swallowed and
				// the previous page's view stays in place.
				mCurPage = (IAttachGuidePage) Class.forName(name).newInstance();
				mParent.get().removeAllViews();
				// The page receives the tags and the screen positions of the views they mark, so
				// it can place itself over them.
				ViewGroup view = mCurPage.loadContentView(mInflater.get(),mParent.get(),onPageChangedListener,tags,getLocationByTag(tags));
				if(view!=null){
					mParent.get().addView(view);
				}
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (ClassNotFoundException e) {
			}
		} else {
			complete();
		}
	}

	private View mPreView;
	
	/**
	 * Screen locations (status bar removed) of the views carrying the given tags.
	 * @param tags  
	 * @return locations, or null without tags
	 */
	private int[][] getLocationByTag(String... tags) {
		if(tags==null||tags.length==0){
			return null;
		}
		// Found locations are packed at the front, because _index advances only on a hit. Rows for
		// missing tags stay {0,0} at the end: with tags A, B and C where B is missing, the rows
		// are A, C, {0,0}.
		int[][] results=new int[tags.length][2];
		int _index=0;
		for (String mTag : tags) {
			View pageView = null;
			// The fragment's view is searched first, then the activity content view.
			if(mPageContentView!=null){
				pageView = mPageContentView.get().findViewWithTag(mTag);
			}
			if(pageView==null){
				pageView=mBottomViewContent.get().findViewWithTag(mTag);
			}
			if (pageView != null) {
				int[] loaction = new int[2];
				pageView.getLocationOnScreen(loaction);
                // Converts to coordinates below the status bar. For example, a screen y of 300
                // with a 75-pixel bar gives 225.
                loaction[1]-=mStatusBarHeight;
				results[_index++]=loaction;
				
			}
			
			// After the loop, mPreView holds the lookup result for the last tag, which may be
			// null.
			mPreView=pageView;
			
		}
		return results;
	}

	private void gotoPre() {
		mCurIndex--;
		loadPage();
	}
	
	private void complete(){
		if(onGuideActivityListener!=null){
			onGuideActivityListener.onDismiss();
		}
	}
	
	
	
	public void setOnGuideActivityListener(OnGuideActivityListener activityListener) {
		onGuideActivityListener=activityListener;
		
	}
	private OnGuideActionListener onGuideActionListener;
	public void setOnGuideActionListener(OnGuideActionListener actionListener) {
		onGuideActionListener=actionListener;
	}

	public interface OnGuideActivityListener {

		public void onDismiss();

	}
	
	public interface OnGuideActionListener{
		public void onAction(String action,String flag);
	}

	@Override
	public void onSucc() {
		gotoNext();
	}
	

	public void setPreClass(Class clazz){
		mPreClazz=clazz;
	}

	/**
	 * Steps back only when a previous class has been set and the current page is exactly an
	 * instance of that class; otherwise a failure leaves the page as it is.
	 */
	@Override
	public void onFail() {
		if(mPreClazz!=null){
			if(mCurPage.getClass().equals(mPreClazz)){
				gotoPre();
			}
		}
	}

	/**
	 * Ends the guide at once, whatever pages remain.
	 */
	@Override
	public void onComplete() {
		complete();
	}
}
