/*
 * Drives a screen with a home/away toggle, a security toggle and an exit button. Each one starts
 * an async task that carries the current user's session id and this class's m_handler. A toggle
 * flips its remembered state, icon and label only when m_handler receives the matching success
 * message, so homeState and securityState follow the last confirmed result rather than the last
 * tap. onClick raises isPressed and any handled message lowers it, so taps are dropped while a
 * request is outstanding. Exit sends a close request and then finishes at once.
 */
package com.pelsaro.easmartpower.phone.more;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.asyncJson.job.JsonHomeModelScenesInfo;
import com.pelsaro.asynctask.attach.ChangeHomeModelAsyncTask;
import com.pelsaro.asynctask.attach.CloseHomeModelAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

public class MoreLinkageActivity extends BaseActivity implements View.OnClickListener,
        TopBarViewHolder.OnTopButtonClickedListener {

    private ImageButton homingIbt;
    private ImageButton securityIbt;
    private Button exitBtn;
    private TopBarViewHolder topBar;
    private TextView homeTxv;
    private TextView securityTxv;
    /**
     * Set by onClick and cleared at the top of every message m_handler handles; while true, every
     * button tap is ignored.
     */
    private boolean isPressed = false;
    private JsonHomeModelScenesInfo homeModel;
    private List<JsonHomeModelScenesInfo> homeModelList;
    /**
     * Chooses what the next home tap sends: false sends setHomeModel("1", "0"), true sends ("0",
     * "1"). It changes only in the handler's case 278.
     */
    private boolean homeState = false;
    /**
     * Chooses what the next security tap sends: false sends "1" and launches the camera app, true
     * sends "0". It changes only in the handler's case 280.
     */
    private boolean securityState = false;
    /**
     * This field is declared in this class, and it is the handler passed to every task created
     * here.
     */
    protected BaseActivity.MessageHandler m_handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_linkage);

        initView();

        Log.i("tag", "oncreate");
    };

    @Override
    protected void initMessageHandler() {
        // Task results come back through here as Message.what codes. Each code either shows a
        // toast or, on success, flips the matching toggle.
        m_handler = new MessageHandler() {

            @Override
            public void handleMessage(Message msg) {

                int what = msg.what;
                Bundle data = msg.getData();
                // Cleared before the switch, so failures and codes with no case also re-enable the
                // buttons.
                isPressed = false;
                switch (what) {
                case 4:
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.m_refresh_attach_list_requesting), Toast.LENGTH_SHORT).show();
                    break;

                case 34:
                    Toast.makeText(getApplicationContext(), getString(R.string.m_network_error),
                            Toast.LENGTH_SHORT).show();
                    break;

                case 278:
                    Toast.makeText(getApplicationContext(),
                            MoreLinkageActivity.this.getString(R.string.m_change_home_mode_success), Toast.LENGTH_SHORT)
                            .show();

                    // Inverts the state that the tap was based on. For example, homeState false
                    // means the tap sent ("1", "0"), so success sets it true and shows the
                    // v12_more_home icon. The next tap then sends ("0", "1").
                    if (!homeState) {
                        homeState = true;
                        homingIbt.setImageResource(R.drawable.v12_more_home);
                        homeTxv.setText("家庭模式");
                    } else {
                        homeState = false;
                        homingIbt.setImageResource(R.drawable.v12_more_out);
                        homeTxv.setText("外出模式");
                    }

                    break;
                case 279:
                    Toast.makeText(getApplicationContext(),
                            MoreLinkageActivity.this.getString(R.string.m_change_home_mode_fail), Toast.LENGTH_SHORT)
                            .show();
                    break;

                case 280:
                    Toast.makeText(getApplicationContext(),
                            MoreLinkageActivity.this.getString(R.string.m_change_safe_mode_success), Toast.LENGTH_SHORT)
                            .show();
                    // Same inversion for security: false becomes true with the v12_more_camera
                    // icon and the "open" string, and true becomes false with v12_more_security
                    // and the "close" string.
                    if (!securityState) {
                        securityState = true;
                        securityIbt.setImageResource(R.drawable.v12_more_camera);
                        securityTxv.setText(MoreLinkageActivity.this.getString(R.string.m_more_linkage_security_open));
                    } else {

                        securityState = false;
                        securityIbt.setImageResource(R.drawable.v12_more_security);
                        securityTxv.setText(MoreLinkageActivity.this.getString(R.string.m_more_linkage_security_close));
                    }
                    break;
                case 281:
                    Toast.makeText(getApplicationContext(),
                            MoreLinkageActivity.this.getString(R.string.m_change_safe_mode_fail), Toast.LENGTH_SHORT)
                            .show();
                    break;

                // Codes 288 and 289 only show a toast and leave both toggle states unchanged.
                case 288:
                    Toast.makeText(getApplicationContext(),
                            MoreLinkageActivity.this.getString(R.string.m_change_all_mode_success), Toast.LENGTH_SHORT)
                            .show();

                    break;
                case 289:
                    Toast.makeText(getApplicationContext(),
                            MoreLinkageActivity.this.getString(R.string.m_change_all_mode_fail), Toast.LENGTH_SHORT)
                            .show();
                    break;

                case 321:
                    // Message.getData() never returns null, so this reads the "msg" entry, which
                    // is null if the sender did not put one, and passes it to showLogout.
                    String msg_str = data.getString("msg");
                    showLogout(msg_str);
                    break;
                }
            }
        };

    }

    /**
     * 初始化界面
     */
    private void initView() {

        topBar = new TopBarViewHolder(this);
        // Only the left side of the top bar is used. The left text and left image callbacks both
        // finish the activity.
        topBar.setRightBtnVisibility(View.GONE);
        topBar.setTitleContent(R.string.more_linkage_title);
        topBar.setOnTopButtonClickedListener(this);

        homingIbt = (ImageButton) findViewById(R.id.more_linkage_home);
        securityIbt = (ImageButton) findViewById(R.id.more_linkage_camera);
        exitBtn = (Button) findViewById(R.id.more_linkage_exit);

        homeTxv = (TextView) findViewById(R.id.more_text_home);
        securityTxv = (TextView) findViewById(R.id.more_text_camera);

        // TextView.setWidth and setHeight take pixels, so the exit button is 426 × 90 px whatever
        // the screen density.
        exitBtn.setWidth(426);
        exitBtn.setHeight(90);

        homingIbt.setOnClickListener(this);
        securityIbt.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Accepts one tap per outstanding request. The flag stays up until m_handler receives its
        // next message.
        if (!isPressed) {
            isPressed = true;
            switch (id) {
            case R.id.more_linkage_home: {

                // The two enable values sent are always complementary: "1"/"0" when the last
                // confirmed state is false, "0"/"1" otherwise.
                if (!homeState) {
                    setHomeModel("1", "0");
                } else {
                    setHomeModel("0", "1");
                }

                break;
            }

            case R.id.more_linkage_camera:

                if (!securityState) {
                    // The camera app is launched straight after the request is sent, without
                    // waiting for the handler to confirm it.
                    setSecurityModel("1");
                    startCameraApp();
                } else {
                    setSecurityModel("0");
                }

                break;
            case R.id.more_linkage_exit:

                // The close task is handed this activity and m_handler before doFinish runs, so
                // its result can arrive after the screen has started finishing.
                closeHomeModel();

                this.doFinish();
                break;
            }
        }
    }

    /**
     * Starts an activity in another package by explicit component name, so no intent resolution or
     * chooser is involved.
     */
    private void startCameraApp() {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.wificamera", "com.wificamera.activity.MainActivity");
        intent.setComponent(cn);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No camera app on this phone: the security mode is still switched.
        }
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
        // Back finishes with setAnim(8193) and returns false here. All other keys go to the
        // superclass.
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
        this.doFinish();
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
        this.doFinish();
    }

    /**
     * Sends a two-entry list in a fixed order: scene type "0101" with inState first, then "0102"
     * with outState. onClick always passes opposite values.
     */
    public void setHomeModel(String inState, String outState) {
        JsonHomeModelScenesInfo inHomeModel = new JsonHomeModelScenesInfo();
        JsonHomeModelScenesInfo outHomeModel = new JsonHomeModelScenesInfo();
        List<JsonHomeModelScenesInfo> homeModelList = new ArrayList<JsonHomeModelScenesInfo>();
        inHomeModel.setSceneType("0101");
        inHomeModel.setEnable(inState);

        outHomeModel.setSceneType("0102");
        outHomeModel.setEnable(outState);
        homeModelList.add(inHomeModel);
        homeModelList.add(outHomeModel);
        ChangeHomeModelAsyncTask task = new ChangeHomeModelAsyncTask(this, m_handler, homeModelList);
        // The session id is the task's only execute parameter. The scene list travels through the
        // constructor.
        task.execute(new String[] { eaApp.getCurUser().getSessionId() });
    }

    /**
     * Both entries, scene types "0201" and "0202", receive the same enable value, so the two are
     * always switched together.
     */
    public void setSecurityModel(String securityState) {
        JsonHomeModelScenesInfo securityModel = new JsonHomeModelScenesInfo();
        JsonHomeModelScenesInfo cameraModel = new JsonHomeModelScenesInfo();
        List<JsonHomeModelScenesInfo> securityModelList = new ArrayList<JsonHomeModelScenesInfo>();
        securityModel.setSceneType("0201");
        cameraModel.setSceneType("0202");
        securityModel.setEnable(securityState);
        cameraModel.setEnable(securityState);
        securityModelList.add(securityModel);
        securityModelList.add(cameraModel);
        ChangeHomeModelAsyncTask task = new ChangeHomeModelAsyncTask(this, m_handler, securityModelList);
        task.execute(new String[] { eaApp.getCurUser().getSessionId() });
    }

    public void closeHomeModel() {
        // Unlike the other two requests, this one carries no scene list, only the session id.
        CloseHomeModelAsyncTask task = new CloseHomeModelAsyncTask(this, m_handler);
        task.execute(new String[] { eaApp.getCurUser().getSessionId() });
    }

}
