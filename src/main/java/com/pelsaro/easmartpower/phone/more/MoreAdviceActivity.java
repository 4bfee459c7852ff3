/*
 * Lets the user type a text and share it to Weibo or WeChat. The two check boxes act as a pair of
 * exclusive choices, and the choice is recorded in sendTo. The top bar's right text button reads
 * the edit field and launches the matching share activity with that text. Touching empty space
 * hides the soft keyboard, and both the back key and the top-left button close the screen with
 * animation 8193.
 */
package com.pelsaro.easmartpower.phone.more;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.common.ShareWeiboActivity;
import com.pelsaro.easmartpower.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;

public class MoreAdviceActivity extends BaseActivity implements View.OnClickListener,IWeiboHandler.Response, TopBarViewHolder.OnTopButtonClickedListener{
	private TopBarViewHolder topBar;
	private InputMethodManager manager;
	private EditText adviceEdt;
	/**
	 * Starts as "Weibo", so sending without touching either box goes to Weibo; onClick only ever
	 * stores "Weibo" or "Wechat".
	 */
	private String sendTo = "Weibo";
	private CheckBox sharetoWeibo;
	private CheckBox sharetoWechat;
	
	/**onCreate(Bundle savedInstanceState)**/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**加载布局**/
		setContentView(R.layout.more_advice);
		
		/**初始化视图**/
		initView();
	}
	
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle data = msg.getData();
				// Read before the switch, so info is null for any message whose bundle has no
				// "msg".
				String info = data.getString("msg");
				// Codes 4 and 34 close the progress dialog with the "msg" text, 5 does the same
				// and also closes the screen, and 1 opens a dialog built from the bundle.
				switch(what){
					case 4:
						dismissProgressDialog(info);
						break;
					case 5:
						dismissProgressDialog(info);
						doFinish();
						break;
					case 34:
						dismissProgressDialog(info);
						break;
					case 1:
						showProgressDialog(data);
						break;
					default:
						break;
				}
			}
		};
	}
	
	
	/**initView()**/
	private void initView(){
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		topBar = new TopBarViewHolder(this);
		topBar.setRightTextContent(R.string.more_advice_rightSend);
		topBar.setRightImgBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.more_advice_title);
		topBar.setOnTopButtonClickedListener(this);
		
		adviceEdt = (EditText)findViewById(R.id.more_advice_contentEdt);
		
		sharetoWeibo = (CheckBox)findViewById(R.id.sharetoweibo);
		sharetoWechat = (CheckBox)findViewById(R.id.sharetowechat);
		
		sharetoWeibo.setOnClickListener(this);
		sharetoWechat.setOnClickListener(this);
		
	
	}
	
	/**onTouchEvent(MotionEvent event)**/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so pressing on empty
		// space hides the keyboard; the null checks cover the case where no view has focus.
		if (event.getAction()==MotionEvent.ACTION_DOWN) 
		{
			if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicking a box forces it checked and the other one unchecked, so clicking an already
		// checked box keeps it checked instead of clearing it.
		switch(id){
			case R.id.sharetoweibo:
				sharetoWeibo.setChecked(true);
				sharetoWechat.setChecked(false);
				sendTo = "Weibo";
				break;
			case R.id.sharetowechat:
				sharetoWechat.setChecked(true);
				sharetoWeibo.setChecked(false);
				sendTo = "Wechat";
				break;
		}
	}
	

	@Override
	public void onResponse(BaseResponse baseResponse) {

	}

	@Override
	public void onLeftImgBtnClicked() {
		this.doFinish();
		this.setAnim(8193);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			this.setAnim(8193);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
	}

	@Override
	public void onRightTextBtnClicked() {
		String sharetext = adviceEdt.getText().toString();
		// Only the length is checked, so spaces alone count as content. Weibo gets the text plus
		// the m_more_advice_eading suffix with request code 0, and WeChat gets the plain text with
		// request code 11.
		if(sharetext.length()>0){
			if(sendTo.equals("Weibo")){
				sharetext = sharetext + getString(R.string.m_more_advice_eading);
				doStartActivityForReq(this, ShareWeiboActivity.class, 0, sharetext);
			}else if(sendTo.equals("Wechat")){
				doStartActivityForReq(this, WXEntryActivity.class, 11, sharetext);
			}
		}else{
			showToastMessage(getString(R.string.m_more_advice_share_content_empty), Toast.LENGTH_LONG);
		}
	}

}
