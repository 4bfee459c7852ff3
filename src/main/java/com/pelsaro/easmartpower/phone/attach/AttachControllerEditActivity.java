/*
 * An Android screen for adding (request code 1), editing (2) or editing the combined settings (8)
 * of an attached infrared controller: its category, icon image and brand details. Setup picks the
 * settings object and starts an asynchronous load of default categories. Message 390 then fills
 * the category holder and a gallery of template images. Saving validates through the type holder
 * and runs asynchronous tasks whose replies come back as message codes in initMessageHandler,
 * leading to dialogs, navigation or finish. drawableList and imgPathList are parallel lists
 * indexed by gallery position, and camera or album images land in a timestamped temp file whose
 * name survives recreation through saved state.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerDefaultTypeVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.json.service.ReturnObj;
import com.eading.library.gallery3d.widget.GalleryFlow;
import com.pelsaro.adapter.AttachGalleryAdapter;
import com.pelsaro.adapter.attach.AttachControllerTypeListAdapter;
import com.pelsaro.asynctask.attach.AddControllerImportInfoAsyncTask;
import com.pelsaro.asynctask.attach.AddControllerInfoAsyncTask;
import com.pelsaro.asynctask.attach.LoadControllerDefaultTypeAsyncTask;
import com.pelsaro.asynctask.attach.UpdateControllerInfoAsyncTask;
import com.pelsaro.asynctask.attach.ValidControllerInfoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.CameraUtil;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.ScreenUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.attach.AttachControllerImgViewHolder;
import com.pelsaro.component.attach.AttachControllerTypeViewHolder;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附属红外编辑页面：
 * 
 * 1.分类
 * 2.图标
 * 3.修改brand
 * 
 */
public class AttachControllerEditActivity extends BaseActivity 
						   implements android.view.View.OnClickListener{
	private static final String TAG = "AttachControllerEditActivity";
	/** 图片显示相关控件  **/
	private AttachControllerImgViewHolder imgHolder;
	/** 栏目显示相关控件  **/
	private AttachControllerTypeViewHolder typeHolder;
	/** 分类名称  **/
	private TextView typeName;
	/** 新增按钮  **/
	private Button saveBtn;
	/** 本地存储路径  **/
	private String imgFolder;
	/** 本地模板路径  **/
	private String templateFolder;
	/** 从相册中读取图片  **/
	private static final int FLAG_PICK = 1;
	/** 临时图片路径  **/
	private String imgFilePath;
	/** 从相机取图片  **/
	private static final int FLAG_TAKE = 0;

	/** 状态  **/
	private HashMap<String,Boolean> stateMap;
	/** 上个页面传过来的空调配置信息对象 **/
	private AttachControllerSettingVO settingInfo;
	/** 临时文件名称 **/
	private String tempFileName = null;
	/** 存放SD卡图片临时文件  */
	private File sdcardTempFile; 
	/**
	 * Names have fourteen digits to the second, so two captures within the same second get the
	 * same temp file name.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
	/**
	 * Filled in place by LoadControllerDefaultTypeAsyncTask and read after message 390. Its order
	 * matters: getTemplateImg pairs template i with entry i, and the TV case picks entry 1.
	 */
	private List<AttachControllerDefaultTypeVO> mTypeList;
	/**
	 * 画廊
	 */
	private GalleryFlow mGallery = null;
	
	private AttachGalleryAdapter adapter;
	
	/**
	 * request code标识
	 *   1（新增），2（修改）
	 *   8（复合遥控）
	 */
	private int requestCode; 
	/**
	 * Bundle key under which tempFileName is kept across recreation.
	 */
	private final String KEY_TEMPFILENAME="tempFileName";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.attach_controller_addmain);
	    initView();
	    // Restored after initView because case 101 of onActivityResult builds the image path from
	    // tempFileName; without this a recreated page would build a path ending in "null".
	    if(savedInstanceState!=null&&!TextUtils.isEmpty(savedInstanceState.getString(KEY_TEMPFILENAME))){
	    	tempFileName=savedInstanceState.getString(KEY_TEMPFILENAME);
	    }
	}
		
	@Override
	protected void initMessageHandler() {
		// Codes handled: 4 dismisses progress with a message, 321 logs out, 1 shows progress, 390
		// finishes the category load, 392 ends an edit, 389 moves on after an add, and 387 and 388
		// decide how doSaveEnd is reached.
		m_handler = new MessageHandler(){

			@Override
			public void handleMessage(Message msg) {
				final int what = msg.what;
				final Bundle data = msg.getData();
				String jsonInfo="";
				switch (what) {
				case 4:
					jsonInfo = data.getString("msg");
					dismissProgressDialog(jsonInfo);
					break;
				case 321:
					jsonInfo = data.getString("msg");
					showLogout(jsonInfo);
					break;
				case 1:
					showProgressDialog(data);
					break;
				case 390:
					refreshTypeInfoComplete();
					break;
				case 392:
					disProgressDialogWithoutToast("");
					doEditComplete();
					break;
				case 389:
					disProgressDialogWithoutToast("");
					gotoNext();
					break;
				case 387:
					jsonInfo = data.getString("msg");
					// For codes 01, 02 and 03 the returned json is saved straight away; any other
					// code lets the user reuse it or start over through showOtherTemplate.
					if("03".equals(typeHolder.getCode())||"01".equals(typeHolder.getCode())||"02".equals(typeHolder.getCode())){
						doSaveEnd(jsonInfo, false);
					}else{
						disProgressDialogWithoutToast("");
						showOtherTemplate(jsonInfo);
					}
					break;
				case 388: 
					// jsonInfo is still empty here because case 388 does not read "msg", so both
					// branches receive "".
					if(eaApp.isImport()&&"03".equals(settingInfo.getCode()))
					showModelTemplate(jsonInfo);
					else{
						doSaveEnd(jsonInfo, false);
					}
						break;
				default:
					break;
				}
			}
			
		};
	}
	
	/**
	 * Order matters: settingInfo is chosen before typeHolder is built with it, the folders are
	 * read before initImage, and mGallery is found before initGalleryInfo configures it; the
	 * category load is started last.
	 */
	private void initView(){
		/**
		 * 删除所有BRAND
		 */
		AttachRemoteController arc = new AttachRemoteController(this);
		arc.deleteAttachBrandInfo();
		/**
		 * 初始化请求
		 */
		stateMap = eaApp.getStateMap();
		// App-level map, cleared so entries from an earlier page do not carry into this one.
		stateMap.clear();
		// Defaults to 1 (new) when the caller passes no extra.
		requestCode = getIntent().getIntExtra("REQUEST", 1);
	   if(requestCode==2){
			settingInfo = eaApp.getCurControllerInfo();
		}else if(requestCode==8){
			settingInfo = eaApp.getCurControllerInfo().getCombSettingVO();
		}else{
			settingInfo = new AttachControllerSettingVO();
			settingInfo.setUserName(curUser.getUserName());
		}
		
		// 图片尺寸信息
	    crop =  ScreenUtil.dip2px(this, crop);
	    
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setLeftImgBtnVisibility(View.VISIBLE);
		topBarHodler.setTitleContent(R.string.attach_controller_edit_title);
		topBarHodler.setOnTopButtonClickedListener(topBarListener);
		imgHolder = new AttachControllerImgViewHolder(this);
		typeHolder = new AttachControllerTypeViewHolder(this,settingInfo);
		// Only a new controller keeps its input text editable.
		if(requestCode!=1){
			typeHolder.disableInputText();
		}
		typeHolder.setOnTypeClickedListener(onTypeClickedListener);
		typeName = (TextView) findViewById(R.id.attach_edit_typeTv);
		saveBtn = (Button) findViewById(R.id.attach_edit_saveBtn);
		imgHolder.setOnImgButtonClickedListener(imgClickListener);
		saveBtn.setOnClickListener(this);
		/** 初始化存放图片本地目录 **/
		imgFolder = eaApp.getSettingImgDir();
		templateFolder = eaApp.getTemplateFolder();
		/** 画廊 **/
		mGallery = (GalleryFlow) findViewById(R.id.attach_edit_gallery);
		initGalleryInfo();
		initImage();
		startRefreshTypeInfo();
		PreferenceUtil preUtil = new PreferenceUtil(this);
		// The guide opens only when no controller exists yet and the preference is set, and the
		// flag is then cleared so it opens once.
		if(eaApp.getControllers().size()==0){
			if(preUtil.getBooleanValue("guide_add")){
				doStartActivity(this, AttachGuideControllerAddActivity.class);
				preUtil.saveBooleanInfo("guide_add", false);
			}
		}
	}
	
	/**
	 * With a TV controller flag set, the gallery is disabled and fixed, matching
	 * refreshTypeInfoComplete forcing the second category and onTypeClicked ignoring taps.
	 */
	private void initGalleryInfo(){
		adapter = new AttachGalleryAdapter();
		mGallery.setBackgroundColor(0);
		mGallery.setSpacing(0);
		mGallery.setMaxZoom(-100);
		mGallery.setMaxRotationAngle(30);
		mGallery.setFadingEdgeLength(0);
		mGallery.setGravity(Gravity.CENTER_VERTICAL);
		mGallery.setOnItemSelectedListener(onItemSelectedListener);
		mGallery.setOnItemClickListener(onItemClickedListener);
		if(eaApp.getTvControllerFlag()!=null){
			mGallery.setEnabled(false);
			mGallery.setScrollable(false);
		}else{
			mGallery.setScrollable(true);
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle){
		// Stored before super so the name is in the bundle the framework saves.
		bundle.putString(KEY_TEMPFILENAME, tempFileName);
		super.onSaveInstanceState(bundle);
	}
	
	/**
	 * A new controller gets the scrolling gallery and category selector; edit modes show the
	 * stored image and the category name instead. The stored name is looked up in the template
	 * folder when it is a template image, else in the user image folder, and shown only if the
	 * file exists.
	 */
	private void initImage(){
		if(requestCode==1){
			mGallery.setVisibility(View.VISIBLE);
			typeName.setVisibility(View.GONE);
			imgHolder.getEditImageContentView().setVisibility(View.GONE);
			typeHolder.getTypeContentView().setVisibility(View.VISIBLE);
		}else{
			mGallery.setVisibility(View.GONE);
			typeName.setVisibility(View.VISIBLE);
			imgHolder.getEditImageContentView().setVisibility(View.VISIBLE);
			typeHolder.getTypeContentView().setVisibility(View.GONE);
			final String imgFileName = settingInfo.getImgFath();
			if(imgFileName!=null&&!imgFileName.equals("")){
				String filePath = "";
				if(ImageLoadUtil.isAttachTemplateImg(this, imgFileName)){
					filePath = templateFolder+File.separator+imgFileName;
				}else{
					filePath = imgFolder + File.separatorChar +imgFileName;
				}
			   final File file = new File(filePath);
			   if(file.exists()){
					imgHolder.setImageContent(filePath);
			   }
			}
		}
	}
	
	/**
	 * Gallery images, index-aligned with imgPathList; null until the categories finish loading.
	 */
	List<BitmapDrawable> drawableList;
	/**
	 * 读取本地模板图片
	 */
	private List<BitmapDrawable> getTemplateImg(){
		 // Builds one drawable per decodable template and one ImageInfo per template whose index
		 // is below mTypeList's size. Gallery positions map to imgPathList only while every
		 // template decodes and there are no more templates than categories. The gallery starts in
		 // the middle, for example position 2 of 5.
		 drawableList = new ArrayList<BitmapDrawable>();
		 imgPathList = new ArrayList<ImageInfo>();;
		List<String> templateNames = ResourcesUtil.loadAttachTemplate(this);
		int index = 0;
		for(String name:templateNames){
			String filePath = templateFolder+File.separator+name+".png";
			Bitmap bitMap = createReflectedBitmapByPath(filePath);
			if(bitMap!=null){
				BitmapDrawable drawable = new BitmapDrawable(bitMap);
				drawable.setAntiAlias(true);
				drawableList.add(drawable);
			}
			ImageInfo info = new ImageInfo();
			if(index<mTypeList.size()){
				final AttachControllerDefaultTypeVO  typeInfo = mTypeList.get(index);
				info.setCode(typeInfo.getFirstClazz());
				info.setDefault(true);
				info.setImagePath(name+".png");
				info.setName(typeInfo.getFirstClazzDescription());
				imgPathList.add(info);
			}
			index++;
		}
		adapter.init(drawableList, this);
		mGallery.setAdapter(adapter);
		mGallery.setSelection(drawableList.size()/2);
		return drawableList;
	}
	
	/**
	 * Plain full-size decode; BitmapFactory returns null when the file is missing or cannot be
	 * decoded.
	 */
	private Bitmap createReflectedBitmapByPath(String imgPath){
		return BitmapFactory.decodeFile(imgPath);
	}
	
	/**
	 * A new controller by a visitor is saved locally and goes straight to doSaveEnd without server
	 * validation. Other new controllers are checked by ValidControllerInfoAsyncTask with the
	 * session id. Edit modes send settingInfo and tempFileName to UpdateControllerInfoAsyncTask;
	 * tempFileName is null if no photo was taken or restored.
	 */
	private void doSaveStart(){
		// 1.校验
	  	ReturnObj ret = typeHolder.doValid(eaApp.isImport());
	  	if(requestCode==1){
	   	    if(isVisitor()){
	  			String msg = ret.getMsg();
	  			if(ret.isSucc()){
	  				// 2.保存到本地设置
	  				typeHolder.save();
	  				doSaveEnd("",false);
	  			}else{
	  				showToastMessage(msg, 0);
	  			}
	  			return;
	  		}
	  		String msg = ret.getMsg();
	  		if(ret.isSucc()){
	  			// 2.保存到本地设置
	  			typeHolder.save();
	  			ValidControllerInfoAsyncTask task = new ValidControllerInfoAsyncTask(this,m_handler,settingInfo);
	  			task.execute(curUser.getSessionId());
	  		}else{
	  			showToastMessage(msg, 0);
	  		}
	   	 }else{
	   		if(ret.isSucc()){
	  			// 2.保存到本地设置
	   			typeHolder.save();
	   			UpdateControllerInfoAsyncTask task = new UpdateControllerInfoAsyncTask(this,m_handler,settingInfo);
	   		    task.execute(tempFileName);
	   		}else{
	  			showToastMessage(ret.getMsg(), 0);
	  		}
	   	}
    }
	
	/**
	 * Reached from several paths, so it saves the holder again before reading the gallery.
	 * imgPathList must already exist, which needs message 390 to have run. isSingle only reaches
	 * the import task.
	 */
	private void doSaveEnd(String jsonInfo,boolean isSingle){
		/** 2.保存到本地设置 **/
		typeHolder.save();
		final int selectedPostion = mGallery.getSelectedItemPosition();
		// The gallery position is used directly as an index into imgPathList, so drawableList and
		// imgPathList must keep the same length and order.
		final String imgFilePath = imgPathList.get(selectedPostion).getImagePath();
		settingInfo.setImgFath(imgFilePath);
		/** 3.保存到服务器 **/
		if(eaApp.isImport()&&"03".equals(settingInfo.getCode())){
			final AddControllerImportInfoAsyncTask task = 
					new AddControllerImportInfoAsyncTask(this,m_handler,settingInfo,jsonInfo,isSingle);
		    task.execute();
		}else{
			final AddControllerInfoAsyncTask task = new AddControllerInfoAsyncTask(this,m_handler,settingInfo,jsonInfo);
		    task.execute(curUser.getSessionId());
		}
	}
	

	/**
	 * 
	 * 跳切换功能 只有模板
	 * 
	 * ***/
	private void showModelTemplate(String jsonInfo){
		// Confirming passes the server json with isSingle true; declining saves with empty json.
		final AlertDialog dialog = new AlertDialog.Builder(this)
		.setPositiveButton(getString(R.string.m_attach_controller_edit_cont_switch), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSaveEnd(jsonInfo,true);
					}
				}).setNegativeButton(getString(R.string.m_attach_controller_edit_can_switch), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSaveEnd("",false);
					}
				}).setMessage(getString(R.string.m_attach_controller_edit_is_can_switch))
				.setTitle(getString(R.string.m_attach_controller_edit_tip)).create();
	   		dialog.show();
	}
	
	/**
	 * A new controller is appended and selected: a list of 3 grows to 4 and index 3 is selected.
	 * The next page depends on import mode and code 03, and this page finishes either way.
	 */
	private void gotoNext(){
		if(requestCode==1){
			eaApp.getControllers().add(settingInfo);
			//设置当前选择的附属设备
			eaApp.setCurControllerSelectedIndex(eaApp.getControllers().size()-1);
		}
		if(eaApp.isImport()&&"03".equals(settingInfo.getCode())){
			//跳转到空调导入页面
			doStartActivity(this,AttachAirImportActivity.class);
		}else{
			//跳转到控制器页面
			doStartActivity(this,AttachControllerCommonActivity.class,4144);
		}
		//结束当前页面
		doFinish();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		try {
			// Clears the TV flag so the next page instance starts unlocked; a remote just added keeps
			// it, for its remote page combines it with that TV.
			if(requestCode!=1||settingInfo.getId()==null)
			eaApp.setTvControllerFlag(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doEditComplete(){
		// RESULT_OK tells the caller that the edit was stored.
		setResult(Activity.RESULT_OK);
		doFinish();
	}
	
	private void startRefreshTypeInfo(){
		// A fresh list for each load; the task fills this same object, which message 390 then
		// reads.
		mTypeList = new ArrayList<AttachControllerDefaultTypeVO>();
		final LoadControllerDefaultTypeAsyncTask task = 
		 new LoadControllerDefaultTypeAsyncTask(this,m_handler,mTypeList);
		task.execute();
	}
	
	/**
	 * The holder gets the categories before the gallery is built from them. For a TV controller
	 * the second category and gallery position 1 are forced; the swallowed exception covers a list
	 * with fewer than two entries.
	 */
	private void refreshTypeInfoComplete(){
		typeHolder.initTypeInfo(mTypeList);
		getTemplateImg();
		/***
		 * 电视遥控时默认选中第二个分类
		 */
		try {
			if(eaApp.getTvControllerFlag()!=null){
				settingInfo.setCode(mTypeList.get(1).getFirstClazz());
			mGallery.setSelection(1);
			}
		} catch (Exception e) {
		}
		String text = getTypeName(settingInfo.getCode());
		typeName.setText(text);
		if(requestCode==2){
			// Only mode 2 writes the category into the combined text view.
			typeHolder.setCombTextViewText(text, settingInfo.getCode());
		}
	}
	
	/**
	 * Linear search for the first matching code; returns "" when nothing matches, including a null
	 * code, since equals(null) is false.
	 */
	private String getTypeName(String code){
		String typeName = "";
		for(AttachControllerDefaultTypeVO typeInfo  :mTypeList){
			if(typeInfo.getFirstClazz().equals(code)){
				typeName = typeInfo.getFirstClazzDescription();
				break;
			}
		}
		return typeName;
	}
	
	/**
	 * Visitors get no brand refresh; codes 01, 02 and 03 pass true, all others false.
	 */
	private void refreshTemplateByCode(String code){
		if(isVisitor())
			return;
		if("03".equals(code)||"01".equals(code)||"02".equals(code)){
			typeHolder.refreshBrandInfoByCode(true,code);
		}else{
			typeHolder.refreshBrandInfoByCode(false,code);
		}
	}
	
	
	/**
	 * "Reuse" saves with the server json, while "study" saves with empty json.
	 */
	private void showOtherTemplate(String jsonInfo){
		final AlertDialog dialog = new AlertDialog.Builder(this)
		.setPositiveButton(getString(R.string.m_attach_controller_edit_reuse), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSaveEnd(jsonInfo,false);
					}
				}).setNegativeButton(getString(R.string.m_attach_controller_edit_study), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSaveEnd("",false);
					}
				}).setMessage(getString(R.string.m_attach_controller_edit_has_been_config))
				.setTitle(getString(R.string.m_attach_controller_edit_tip)).create();
	   		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch(id){
			case R.id.attach_edit_saveBtn:
				// 保存
				doSaveStart();
				break;
		}
	}
	
	/*######### 附属控制器图片 start ################*/
	/** 底部弹出Window实例 */
	PopupWindow popupWindow;
	/**
	 * 裁剪尺寸（dip）
	 */
	private int crop = 120;
	/**
	 * 标题显示栏
	 */
	private TopBarViewHolder.OnTopButtonClickedListener topBarListener = new TopBarViewHolder.OnTopButtonClickedListener(){

		@Override
		public void onRightTextBtnClicked() {
		}

		@Override
		public void onRightImgBtnClicked() {
		}

		@Override
		public void onLeftTextBtnClicked() {
		}

		@Override
		public void onLeftImgBtnClicked() {
			doFinish();
		}
	};
	/**
	 * 图片按钮点击监听器
	 */
	private AttachControllerImgViewHolder.OnImgButtonClickedListener imgClickListener 
						= new AttachControllerImgViewHolder.OnImgButtonClickedListener(){

		@Override
		public void onTake() {
			takePhoto(FLAG_TAKE);
		}

		@Override
		public void onPick() {
			takePhoto(FLAG_PICK);
		}
			
	};
	/*######### 附属控制器图片 end ################*/
	/** 从相册选取图片 **/
	   private void pick(){
	     	// Asks the picker to crop a square of crop×crop pixels into sdcardTempFile. takePhoto
	     	// sets that file first, and request 101 is shared with cutPhoto so both paths end in
	     	// takePhotoComplete.
	     	final Intent intent = new Intent(Intent.ACTION_PICK);
	     	intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
	     	intent.putExtra("output", Uri.fromFile(sdcardTempFile));
	     	intent.putExtra("crop", "true");
	     	intent.putExtra("aspectX", 1);
	     	intent.putExtra("aspectY", 1);
	     	intent.putExtra("outputX", crop);
	     	intent.putExtra("outputY", crop);
	     	startActivityForResult(intent, 101);
    	 }
	   
	/**
	 * Without mounted external storage, message 4 shows the no-sdcard text and nothing starts. The
	 * temp path is set before either intent is built because both write to sdcardTempFile.
	 */
	private void takePhoto(int flag) {
		Map<String, Object> info = new HashMap<String, Object>();
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			info.clear();
			info.put("msg", getString(com.pelsaro.easmartpower.R.string.m_camera_no_sdcard));
			EventManager.sendMsgToHandle(m_handler, 4, info);
			return;
		}
		info.clear();
		initTempFilePath();
		if (flag == FLAG_TAKE) {
			boolean isOK = CameraUtil.checkCamera();
			if(!isOK){
				info.clear();
				info.put("msg", getString(com.pelsaro.easmartpower.R.string.m_attach_controller_edit_camera_init_fail));
				EventManager.sendMsgToHandle(m_handler, 4, info);
				return ;
			}
			take();
		} else if (flag == FLAG_PICK) {
			pick();
		}

	}
	
	/**
	 * Each call makes a new name, so the camera path gets a second name when case 100 calls this
	 * again before cropping.
	 */
	public void initTempFilePath() {
		final Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		tempFileName= formatter.format(curDate)+".png";
		String photoPath = imgFolder + File.separator + tempFileName;
		sdcardTempFile = new File(photoPath);
	}
	/** 裁剪从相机取得的图片 **/
	public void cutPhoto(Uri uri) {
		// The crop writes to sdcardTempFile rather than returning data, so case 101 reads the
		// result from disk.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		intent.putExtra("output", Uri.fromFile(sdcardTempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 101);
	}
	
	/** 取得相机照片 **/
	private void take() {
		// No output file is given, so case 100 takes the source image from the returned intent's
		// data.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 100);
	}
	
	/**
	 * The requestCode parameter shadows the page-mode field here: it is the code of the finished
	 * activity. Results other than RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
				case 100:
					ActivityManager am = ( ActivityManager )getSystemService(Context.ACTIVITY_SERVICE);
					am.killBackgroundProcesses("com.android.camera");
					initTempFilePath();
					cutPhoto(intent.getData());
					break;
				case 101:
					// Uses the last name set by initTempFilePath, or the one restored in onCreate.
					imgFilePath = imgFolder+File.separator+tempFileName;
					takePhotoComplete();
					break;
				case 9:
					/** 选择第二类按钮**/
					final String text = intent.getStringExtra("SHARETEXT");
					final String preTextContent = typeHolder.getSecondTextContent();
					// The third selection depends on the second one, since onThridClazzClicked
					// sends the second text, so a changed second choice clears the third.
					if(!text.equals(preTextContent)){
						typeHolder.setThridTextView("", typeHolder.getCode());
					}
					typeHolder.setSecondTextView(text, typeHolder.getCode());
					break;
				case 16:
					/** 第三类按钮  **/
					final String thirdText = intent.getStringExtra("SHARETEXT");
					typeHolder.setThridTextView(thirdText, typeHolder.getCode());
					break;
				case 1:
					/** 选择复合遥控 **/
					String combMac = intent.getStringExtra("REQUEST");
					settingInfo.setCombDeviceMac(combMac);
					break;
			}
		}
	}
	
	/**
	 * In mode 1 a decoded photo is inserted at the middle of both lists at the same index, for
	 * example position 3 when there are 5 items or 2 when there are 4, and then selected. Its
	 * empty code and isDefault false keep it from changing the category. Edit modes just show the
	 * file.
	 */
	private void takePhotoComplete(){
		if(requestCode==1){
			Bitmap bitMap = createReflectedBitmapByPath(imgFilePath);
			if(bitMap!=null){
				BitmapDrawable drawable = new BitmapDrawable(bitMap);
				drawable.setAntiAlias(true);
				int size = drawableList.size();
				int position = (size+1)/2;
				drawableList.add(position,drawable);
				ImageInfo info = new ImageInfo();
				info.setCode("");
				info.setImagePath(tempFileName);
				info.setName("");
				info.setDefault(false);;
				imgPathList.add(position, info);
				adapter.notifyDataSetChanged();
				mGallery.setSelection(position);
			}
		}else{
			imgHolder.setImageContent(imgFilePath);
		}
	}
	
		/** 弹出窗口纵向偏移  **/
		int mTop = -4;
		/**
		 * 显示分类弹出窗口
		 */
		public void showWindow(final View anchor,TextView txt){
			// The popup is built lazily and reused until an item is clicked, which nulls it so the
			// next tap rebuilds it. Its width matches the category input.
			if (popupWindow == null) {
				final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
						R.layout.attach_control_edit_typelist_cp, null);
				// 绑定窗口内部View实例
				final ListView listView = (ListView) layout.findViewById(R.id.attach_edit_typeList);
				// 弹出列表
				AttachControllerTypeListAdapter typeAdapter = new AttachControllerTypeListAdapter(this, mTypeList);
				// 装配ListView
				listView.setAdapter(typeAdapter);
				popupWindow = new PopupWindow(anchor);
				popupWindow.setWidth(typeHolder.getTypeContentView().getWidth());
				// 设置窗口高度为包裹内容
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				// 设置此参数获得焦点，否则无法点击
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 设置点击空白处消失
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setContentView(layout);
				// The vertical offset replaces the -4 default with the dimension resource.
				mTop = (int)ResourcesUtil.getDimens(getApplicationContext(),
    						R.dimen.space_attach_controller_edit_typeWindowMTop);
				// 监听
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String text = mTypeList.get(position)
								.getFirstClazzDescription();
						String code = mTypeList.get(position).getFirstClazz();
						// 刷新显示类别
					refreshTypeContent(code,text);
					refreshImageContent(code);
					// 隐藏弹出窗口
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
		}
		popupWindow.showAsDropDown(anchor,0,mTop);
		// Set on each show; it restores the input background when the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				typeHolder.getTypeContentView().setBackgroundResource(R.drawable.v12_login_inputbg);
			}
		});
	}
	
		/**
		 * 刷新显示类别
		 * @param code
		 * @param text
		 */
		private void refreshTypeContent(String code,String text){
	   		// The code is kept in the view's tag beside the shown description.
	   		typeHolder.getTypeTextView().setText(text);
			// 设置code
			typeHolder.getTypeTextView().setTag(code);
			typeHolder.setCombTextViewText(text, code);
			refreshTemplateByCode(code);
		}
		/**
		 * Selects the first image with this code. When none matches, i ends equal to the size and
		 * the gallery stays where it is.
		 */
		private void refreshImageContent(String code){
			int i = 0;
			for(ImageInfo info :imgPathList){
				if(info.getCode().equals(code)){
					break;
				}
				i ++;
			}
			if(i<imgPathList.size()){
				mGallery.setSelection(i,true);
			}
			refreshTemplateByCode(code);
		}
	
	/**
	 * One per gallery entry. Template entries carry a category code and name and are marked
	 * default; photo entries have empty code and name.
	 */
	private class ImageInfo{
		//image路径
		private String imagePath;
		//是否是默认的
		private boolean isDefault;
		//image编码
		private String code;
		//名称
		private String name;
		public String getImagePath() {
			return imagePath;
		}
		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
		public boolean isDefault() {
			return isDefault;
		}
		public void setDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	private List<ImageInfo> imgPathList;
	/**
	 * After a gallery tap, selection events are ignored until one reaches destPostion, so
	 * intermediate positions passed while scrolling do not reset the category. For example,
	 * tapping 5 from 2 skips 3 and 4, and 5 clears the flag.
	 */
	private boolean isOnClick = false;
	private int destPostion = 0;
	private AdapterView.OnItemSelectedListener onItemSelectedListener 
					= new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Log.v(TAG, "onItemSelected:"+position);
			if(!isOnClick){
				refreshTypeInfoByPosition(position);
			}else{
				if(position==destPostion){
					isOnClick = false;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Log.v(TAG, "onNothingSelected:");
			isOnClick = false;
		}
		
	};
	
	private AdapterView.OnItemClickListener onItemClickedListener 
						= new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			isOnClick = true;
			destPostion = position;
			refreshTypeInfoByPosition(position);
		}
	};
	
	/**
	 * Positions beyond imgPathList, and non-default photo entries, leave the category unchanged.
	 */
	private void refreshTypeInfoByPosition(int position){
		if(position<imgPathList.size()){
			final ImageInfo info = imgPathList.get(position);
			if(info.isDefault()){
				refreshTypeContent(info.getCode(),info.getName());
			}
		}
	}
	/**
	 * 分类下拉框点击监听
	 */
	private AttachControllerTypeViewHolder.OnTypeClickedListener onTypeClickedListener 
					= new AttachControllerTypeViewHolder.OnTypeClickedListener(){

		// Category choice is locked while a TV controller flag is set.
		@Override
		public void onTypeClicked(View anchor,EditText textView) {
			if(eaApp.getTvControllerFlag()==null)
				showWindow(anchor,textView);
		}

		// Opens the combined list with the current text and MAC under request 1; case 1 of
		// onActivityResult stores the returned MAC.
		@Override
		public void onCombClicked() {
			final String text = typeHolder.getCombText();
			final String mac = settingInfo.getCombDeviceMac();
			final Intent intent = new Intent(AttachControllerEditActivity.this,AttachControllerCombListActivity.class);
			final Bundle bundle = new Bundle();
			bundle.putString("SHARETEXT", text);
			bundle.putString("SHAREMAC", mac);
			bundle.putInt("REQUEST", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent,1);
		}

		// Only a new controller by a non-visitor with code 01, 02 or 03 opens the second-level
		// list, under request 9 with the code.
		@Override
		public void onSecondClazzClicked() {
			if(requestCode==1&&eaApp.getCurUser().getRoleCode()!=RoleEnum.visitor){
				if("03".equals(typeHolder.getCode())||"01".equals(typeHolder.getCode())||"02".equals(typeHolder.getCode()))
				doStartActivityForResult(AttachControllerEditActivity.this, 
						AttachTypeSelectListActivity.class,9,typeHolder.getCode());
			}
		}
		// The third-level list also receives the second-level text, so its choices follow that
		// selection. The animation is set before start, and the result returns as request 16.
		@Override
		public void onThridClazzClicked() {
				if(requestCode==1&&eaApp.getCurUser().getRoleCode()!=RoleEnum.visitor){
					if("03".equals(typeHolder.getCode())||"01".equals(typeHolder.getCode())||"02".equals(typeHolder.getCode()))
					{
						final Intent intent = new Intent(AttachControllerEditActivity.this,AttachTypeSelectListActivity.class);
						intent.putExtra("REQUEST", typeHolder.getCode());
						intent.putExtra("REQUEST_OTHER", typeHolder.getSecondTextContent() );
						setAnim(8194);
						startActivityForResult(intent, 16);
					}
				}
			
		}
		
	};
}
