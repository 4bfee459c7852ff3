/*
 * A TV remote screen that switches between a main key table and a digit key table, and can cover
 * the keys with a spinning "learning" mask. onCreate inflates the layout and init looks up the
 * views, but only the switch button, the menu button and the loading image get click listeners.
 * onClick sends the switch button to changManToDigital, the menu button to showStudyLoading and
 * the loading image to dimissStudyLoading. isDigital remembers which table is showing, and
 * disableSubControls walks the view tree so that the keys under linear_content are turned off
 * while the mask is up.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.pelsaro.easmartpower.R;

public class OutgoingTvActivity extends Activity implements View.OnClickListener {

    private Button powercontrolBtn;
    private Button muteBtn;
    private Button addPBtn;
    private Button reductionPBtn;
    private Button addVBtn;
    private Button reductionVBtn;
    private Button okBtn;
    private Button backBtn;
    private Button avBtn;
    private Button digitalBtn;
    private Button menuBtn;

    // 第一屏
    private TableLayout mainTvLinear;
    // 第二屏
    private TableLayout menuTvLinear;

    // 第二屏 按键
    private Button oneBtn;
    private Button twoBtn;
    private Button threeBtn;
    private Button fourBtn;
    private Button fiveBtn;
    private Button sixBtn;
    private Button sevenBtn;
    private Button eightBtn;
    private Button nineBtn;
    private Button zeroBtn;
    private Button separatorBtn;
    private Button YesBtn;

    private TableLayout digitalLinear;

    /**
     * Starts false, so the main table is taken to be the one showing; each call to
     * changManToDigital flips it once.
     */
    private boolean isDigital = false;

    // 在主屏和数字键盘之间切换
    public void changManToDigital() {
        // The switch button's label names the table you would go to next: with digits showing it
        // reads the main-screen string, and the other way round.
        if (isDigital) {
            isDigital = false;
            mainTvLinear.setVisibility(View.VISIBLE);
            digitalLinear.setVisibility(View.GONE);
            digitalBtn.setText(getString(R.string.m_outgoing_tv_num));
        } else {
            isDigital = true;
            mainTvLinear.setVisibility(View.GONE);
            digitalLinear.setVisibility(View.VISIBLE);
            digitalBtn.setText(getString(R.string.m_outgoing_tv_main));
        }
    }

    // 学习代码遮罩层
    private RelativeLayout study_progress_linear;
    private RelativeLayout linear_content;
    private ImageView loading_img;
    private Animation mShowAction = null;
    private Animation mHiddenAction = null;

    // 显示学习代码遮罩层
    public void showStudyLoading() {
        // The keys are disabled before the mask appears so they cannot be pressed under it. The
        // loading image stays clickable, because disableSubControls never touches an ImageView.
        disableSubControls(linear_content, false);
        study_progress_linear.setVisibility(View.VISIBLE);
        // The animation is loaded again on every show, so each show starts from a fresh instance.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                this, R.anim.load_animation);
        loading_img.startAnimation(hyperspaceJumpAnimation);
    }

    // 取消学习代码遮罩层
    public void dimissStudyLoading() {
        // Every Button, EditText, Spinner and ListView under linear_content is set to enabled.
        // This includes any that were already disabled before the mask went up.
        disableSubControls(linear_content, true);
        loading_img.clearAnimation();
        study_progress_linear.setVisibility(View.GONE);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outgoing_tv_control);

        // Must run after setContentView, because every findViewById in init needs the inflated
        // layout.
        init();
    }

    private void init() {
        linear_content = (RelativeLayout) findViewById(R.id.linear_content);

        mainTvLinear = (TableLayout) findViewById(R.id.firstPage);
        // 第一屏 按键
        powercontrolBtn = (Button) findViewById(R.id.powercontrol);
        addPBtn = (Button) findViewById(R.id.channelup);
        reductionPBtn = (Button) findViewById(R.id.channeldown);
        addVBtn = (Button) findViewById(R.id.voiceup);
        reductionVBtn = (Button) findViewById(R.id.voicedown);
        muteBtn = (Button) findViewById(R.id.mute);
        backBtn = (Button) findViewById(R.id.backkey);
        okBtn = (Button) findViewById(R.id.confirm);
        avBtn = (Button) findViewById(R.id.outgoing_digital_tvbtn);

        digitalBtn = (Button) findViewById(R.id.outgoing_digital_mainbtn);
        menuBtn = (Button) findViewById(R.id.outgoing_digital_menubtn);

        digitalLinear = (TableLayout) findViewById(R.id.secondpage);

        // 第二屏 按键
        oneBtn = (Button) findViewById(R.id.outgoing_digital_onebtn);
        twoBtn = (Button) findViewById(R.id.outgoing_digital_twobtn);
        threeBtn = (Button) findViewById(R.id.outgoing_digital_threebtn);
        fourBtn = (Button) findViewById(R.id.outgoing_digital_fourbtn);
        fiveBtn = (Button) findViewById(R.id.outgoing_digital_fivebtn);
        sixBtn = (Button) findViewById(R.id.outgoing_digital_sixbtn);
        sevenBtn = (Button) findViewById(R.id.outgoing_digital_sevenbtn);
        eightBtn = (Button) findViewById(R.id.outgoing_digital_eightbtn);
        nineBtn = (Button) findViewById(R.id.outgoing_digital_ninebtn);
        zeroBtn = (Button) findViewById(R.id.outgoing_digital_zerobtn);
        separatorBtn = (Button) findViewById(R.id.outgoing_digital_separatorbtn);
        YesBtn = (Button) findViewById(R.id.outgoing_digital_okbtn);

        digitalBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);

        // 显示学习代码遮罩层控件
        study_progress_linear = (RelativeLayout) findViewById(R.id.attach_control_study_progress);
        loading_img = (ImageView) findViewById(R.id.attach_control_pro_loading);
        // Tapping the spinning image is the only way this class removes the mask.
        loading_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.outgoing_digital_mainbtn:// 切换数字屏
            changManToDigital();
            break;
        case R.id.outgoing_digital_menubtn:
            showStudyLoading();
            break;
        case R.id.attach_control_pro_loading:
            dimissStudyLoading();
            break;
        }
    }

    /**
     * 通过ViewGroup 禁用子控件的设置，包含孙子Viwe
     */
    public void disableSubControls(ViewGroup root, boolean clickFlag) {
        // Depth-first walk over the tree. Plain ViewGroups are entered recursively. Spinner and
        // ListView are switched as a whole and not entered. An EditText gets enabled and clickable
        // set, a Button gets only enabled set, and any other leaf view, such as an ImageView or a
        // plain TextView, is left alone. A CheckBox extends Button, so it is disabled too.
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view instanceof ViewGroup) {
                // Spinner and ListView are themselves ViewGroups, which is why they are tested
                // inside this branch, before the recursive call.
                if (view instanceof Spinner) {
                    view.setClickable(clickFlag);
                    view.setEnabled(clickFlag);
                } else if (view instanceof ListView) {
                    view.setClickable(clickFlag);
                    view.setEnabled(clickFlag);
                } else {
                    disableSubControls((ViewGroup) view, clickFlag);
                }
            } else {
                if (view instanceof EditText) {
                    view.setEnabled(clickFlag);
                    view.setClickable(clickFlag);
                } else if (view instanceof Button) {
                    view.setEnabled(clickFlag);
                }
            }
        }
    }
}
