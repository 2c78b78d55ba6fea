/*
 * A settings screen for note ear-training quizzes, hosted in MainActivity, with four option
 * groups: single or multi mode, each with and without half-step notes. onCreateView binds views by
 * index, restores twelve slider values from MMKV and wires listeners. The slider listener clamps
 * related sliders against each other and saves a value when the finger lifts. The quiz buttons
 * check the practice code and then send the matching group's values to NotePracticeActivity.
 * practiceCodeRefresh runs on resume, on show or hide, and on each quiz click, and posts the
 * stored phone and device model so the server can rewrite practiceCode.
 */
package com.music.listening.mainFragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.music.listening.MainActivity;
import com.music.listening.NotePracticeActivity;
import com.music.listening.R;
import com.music.listening.utils.Constant;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.SharedViewModel;
import com.music.listening.utils.utils;
import com.tencent.mmkv.MMKV;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view array is indexed the same way: groups 0 to 3 run single, single with half steps,
 * multi, multi with half steps, and a group's sliders and labels fill slots 3*g to 3*g+2 as count,
 * start and end.
 */
public class noteFragment extends Fragment {
    /**
     * Holds the permission code that the quiz buttons compare against; it is rewritten by
     * initMainParams and by practiceCodeRefresh's callbacks (-3 after repeated network failures).
     */
    private int practiceCode;
    private static final String TAG = "noteFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context mContext;
    /**
     * Only one size animation runs at a time, because startSizeAnimator cancels this one before it
     * makes a new one.
     */
    private ValueAnimator sizeAnimator; // 动画对象

    /*控件部分*/
    TextView[] seekbar_tv;
    /**
     * Both arrays have one entry per group, so expandBtn[i], intentBtn[i] and property_layout[i]
     * belong to the same group.
     */
    Button[] expandBtn, intentBtn;
    LinearLayout[] property_layout;
    /**
     * Slot i of seekbar lines up with seekbar_tv[i], seekbarValue[i], seekbarDefaultValue[i] and
     * Constant.KEY_SEEKBAR[i].
     */
    SeekBar[] seekbar;
    /**
     * Label tables for note sliders: a slider's progress is used directly as an index, so groups 0
     * and 2 read the 21-entry table and groups 1 and 3 the 36-entry one.
     */
    String[] seekbar_noteTag36, seekbar_noteTag21;
    BottomNavigationView bottomNavigate;

    /*seekbar设置参数部分*/
    public int[] seekbarValue;
    /**
     * Used only when MMKV has no stored value for a key; for example, group 0 starts with count 3,
     * start index 7 and end index 14.
     */
    public int[] seekbarDefaultValue;

    /*折叠控制*/
    boolean[] status_expand;

    /*同步相关*/
    SharedViewModel viewModel;

    /*用户信息*/
    String phone;
    String phoneModel;

    /*mmkv数据相关*/
    MMKV mmkv = MMKV.defaultMMKV();

    /**
     * Stores the code under ARG_PARAM1, which onCreate reads back.
     */
    public static noteFragment newInstance(int PracticeCode) {
        noteFragment fragment = new noteFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, PracticeCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Taken from the arguments if present; onCreateView later sets it to 0 and then
            // reloads it from the host activity.
            practiceCode = getArguments().getInt(ARG_PARAM1);
            Log.v("practiceCode", "notePracticeCode onCreate get=" + practiceCode);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        /*主要参数部分*/
        practiceCode = 0;
        // The order matters: views must be bound before the slider and menu setup, which index
        // straight into the arrays that bindViews fills.
        initMainParams();
        bindViews(view);
        initSeekBarAndPropertyMenu();
        initExpandMenu();
        initQuizMenu();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so the instance is shared with other fragments of the same
        // activity.
        viewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running size animation so it no longer resizes text in a view that is going
        // away.
        cancelAnimator(sizeAnimator); // Fragment销毁时释放资源
    }

    /**
     * Runs only under MainActivity; under another host, practiceCode stays 0 and phone stays null.
     */
    private void initMainParams() {
        if (getActivity() instanceof MainActivity) {
            practiceCode = ((MainActivity) getActivity()).practiceCode;
            Log.v("practiceCode", "practiceCode get is:" + practiceCode);
            // This stored phone is what the quiz click sends to practiceCodeRefresh and passes to
            // utils.practiceCode.
            phone = mmkv.decodeString("phone");
        }
    }

    /**
     * Fills each array in group order with count, start and end per group, matching the index
     * layout described on the class.
     */
    private void bindViews(@NonNull View view) {
        seekbar_tv=new TextView[12];
        seekbar_tv[0] = view.findViewById(R.id.text_singleNum00);
        seekbar_tv[1] = view.findViewById(R.id.text_singleStart00);
        seekbar_tv[2] = view.findViewById(R.id.text_singleEnd00);
        seekbar_tv[3] = view.findViewById(R.id.text_singleNum01);
        seekbar_tv[4] = view.findViewById(R.id.text_singleStart01);
        seekbar_tv[5] = view.findViewById(R.id.text_singleEnd01);
        seekbar_tv[6] = view.findViewById(R.id.text_multiNum10);
        seekbar_tv[7] = view.findViewById(R.id.text_multiStart10);
        seekbar_tv[8] = view.findViewById(R.id.text_multiEnd10);
        seekbar_tv[9] = view.findViewById(R.id.text_multiNum11);
        seekbar_tv[10] = view.findViewById(R.id.text_multiStart11);
        seekbar_tv[11] = view.findViewById(R.id.text_multiEnd11);

        seekbar=new SeekBar[12];
        seekbar[0] = view.findViewById(R.id.seekbar_singleNum00);
        seekbar[1] = view.findViewById(R.id.seekbar_singleStart00);
        seekbar[2] = view.findViewById(R.id.seekbar_singleEnd00);
        seekbar[3] = view.findViewById(R.id.seekbar_singleNum01);
        seekbar[4] = view.findViewById(R.id.seekbar_singleStart01);
        seekbar[5] = view.findViewById(R.id.seekbar_singleEnd01);
        seekbar[6] = view.findViewById(R.id.seekbar_multiNum10);
        seekbar[7] = view.findViewById(R.id.seekbar_multiStart10);
        seekbar[8] = view.findViewById(R.id.seekbar_multiEnd10);
        seekbar[9] = view.findViewById(R.id.seekbar_multiNum11);
        seekbar[10] = view.findViewById(R.id.seekbar_multiStart11);
        seekbar[11] = view.findViewById(R.id.seekbar_multiEnd11);

        expandBtn=new Button[4];
        expandBtn[0] = view.findViewById(R.id.property_btn00);
        expandBtn[1] = view.findViewById(R.id.property_btn01);
        expandBtn[2] = view.findViewById(R.id.property_btn10);
        expandBtn[3] = view.findViewById(R.id.property_btn11);

        property_layout= new LinearLayout[4];
        property_layout[0] = view.findViewById(R.id.property_layout00);
        property_layout[1] = view.findViewById(R.id.property_layout01);
        property_layout[2] = view.findViewById(R.id.property_layout10);
        property_layout[3] = view.findViewById(R.id.property_layout11);

        intentBtn=new Button[4];
        intentBtn[0] = view.findViewById(R.id.menu_btn00);
        intentBtn[1] = view.findViewById(R.id.menu_btn01);
        intentBtn[2] = view.findViewById(R.id.menu_btn10);
        intentBtn[3] = view.findViewById(R.id.menu_btn11);

        bottomNavigate = view.findViewById(R.id.bottomNavigate);
    }

    /**
     * Builds the label tables, restores each slider and its label, and only then attaches the
     * shared listener.
     */
    private void initSeekBarAndPropertyMenu() {
        /*seekbar相关,seekbar_tx,seekbar,seekbarValue*/
        seekbar_noteTag21 = new String[21];
        seekbar_noteTag21[0] = "1.";
        seekbar_noteTag21[1] = "2.";
        seekbar_noteTag21[2] = "3.";
        seekbar_noteTag21[3] = "4.";
        seekbar_noteTag21[4] = "5.";
        seekbar_noteTag21[5] = "6.";
        seekbar_noteTag21[6] = "7.";
        seekbar_noteTag21[7] = "1";
        seekbar_noteTag21[8] = "2";
        seekbar_noteTag21[9] = "3";
        seekbar_noteTag21[10] = "4";
        seekbar_noteTag21[11] = "5";
        seekbar_noteTag21[12] = "6";
        seekbar_noteTag21[13] = "7";
        seekbar_noteTag21[14] = "1/";
        seekbar_noteTag21[15] = "2/";
        seekbar_noteTag21[16] = "3/";
        seekbar_noteTag21[17] = "4/";
        seekbar_noteTag21[18] = "5/";
        seekbar_noteTag21[19] = "6/";
        seekbar_noteTag21[20] = "7/";
        // Adds a sharp/flat entry between whole steps, so index 12 is "1" here, while in the
        // 21-entry table "1" sits at index 7.
        seekbar_noteTag36=new String[]{"1.","#1.( b2.)","2.","#2.( b3.)","3.","4.","#4.( b5.)","5.","#5.( b6.)","6.",
                "#6.( b7.)","7.","1","#1( b2)","2","#2( b3)","3","4","#4( b5)","5","#5( b6)","6",
                "#6( b7)","7","1/","#1/( b2/)","2/","#2/( b3/)","3/","4/","#4/( b5/)","5/","#5/( b6/)","6/","#6/( b7/)","7/"};
        /*初始化seekbar,获取seekbar初始值，并设置seekbar以及相关文本的初始值*/

        seekbarDefaultValue = new int[] {3,7,14,3,11,23,2,7,14,3,11,23};
        seekbarValue=new int[12];

        // Restored values are neither clamped nor range-checked here; a stored value is used as a
        // table index below, so it must fall inside the matching table.
        for(int i=0;i<12;i++) {
            /*获取各项值，若没有，使用默认值*/
            seekbarValue[i] = mmkv.decodeInt(Constant.KEY_SEEKBAR[i], seekbarDefaultValue[i]);
            /*设置各项值*/
            Log.v(TAG,"set seekbar["+i+"]="+seekbarValue[i]);
            seekbar[i].setProgress(seekbarValue[i]);
        }
        /*设置各项名称*/
        for(int i=0;i<12;i++) {
            // Slots 0, 3, 6 and 9 hold counts, shown as numbers; the other slots hold note
            // indexes, shown through a label table.
            if (i==0 || i==3 || i==6 || i==9) {
                Log.v(TAG,"set seekbar text[ "+i+"] = "+seekbarValue[i]);
                seekbar_tv[i].setText(String.valueOf(seekbarValue[i]));
            } else if (i==1 || i==2 || i==7 || i==8 ){
                Log.v(TAG,"set seekbar text(notes21) ["+i+"] = "+seekbarValue[i]);
                seekbar_tv[i].setText(seekbar_noteTag21[seekbarValue[i]]);
            } else {
                Log.v(TAG,"set seekbar text(notes36) ["+i+"] = "+seekbarValue[i]);
                seekbar_tv[i].setText(seekbar_noteTag36[seekbarValue[i]]);
            }
        }
        // One listener serves all twelve sliders and finds the slot by comparing view ids, so
        // every slider needs a distinct id.
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                for(int i=0;i<12;i++){
                    // Android calls onProgressChanged again when setProgress below changes the
                    // value, so each clamp re-enters this method and overwrites seekbarValue[i]
                    // before the label is set.
                    if (seekbar[i].getId()==seekBar.getId()) {
                        seekbarValue[i]=progress;
                        /*
                         * 起始、结束音符之间保持最小间距，
                         * 多音模式下音符宽度不能小于音符数量
                         */
                        if(i==0||i==3) {
                            seekbar_tv[i].setText(String.valueOf(seekbarValue[i]));
                        } else if(i==1||i==4) {
                            // Start must stay at least 2 steps below end: with end 14, dragging
                            // start to 13 gives 14-13=1<2, so start is reset to 12.
                            if(seekbarValue[i+1]-seekbarValue[i]<(3-1)) {
                                seekbar[i].setProgress(seekbarValue[i+1]-3+1);
                                utils.singleToast("音符宽度不能过小!");
                            }
                            if (i==1) {
                                seekbar_tv[i].setText(seekbar_noteTag21[seekbarValue[i]]);
                            } else {
                                seekbar_tv[i].setText(seekbar_noteTag36[seekbarValue[i]]);
                            }
                        } else if(i==2||i==5) {
                            // With start 7 and end dragged to 8, 8-7=1<2, so end is pushed to 9.
                            if(seekbarValue[i]-seekbarValue[i-1]<(3-1)) {
                                seekbar[i].setProgress(seekbarValue[i-1]+3-1);
                                utils.singleToast("音符宽度不能过小!");
                            }
                            if (i==2) {
                                seekbar_tv[i].setText(seekbar_noteTag21[seekbarValue[i]]);
                            } else {
                                seekbar_tv[i].setText(seekbar_noteTag36[seekbarValue[i]]);
                            }
                        } else if(i==6||i==9) {
                            // The multi count cannot exceed end minus start: with start 7 and end
                            // 10, a count of 5 is cut to 3.
                            if(seekbarValue[i]>seekbarValue[i+2]-seekbarValue[i+1]) {
                                seekbar[i].setProgress(seekbarValue[i+2]-seekbarValue[i+1]);
                                utils.singleToast("音符宽度不能过小!");
                            }
                            seekbar_tv[i].setText(String.valueOf(seekbarValue[i]));
                        } else if (i==8||i==11){
                            // End must leave more notes than the count: with start 7, count 3 and
                            // end 9, 9-7+1=3<=3, so end moves to 10; the 2-step gap check then
                            // runs on the result.
                            if(seekbarValue[i]-seekbarValue[i-1]+1<=seekbarValue[i-2]) {
                                seekbar[i].setProgress(seekbarValue[i-1]+seekbarValue[i-2]);
                                utils.singleToast("音符宽度不能小于音符数量!");
                            }
                            if(seekbarValue[i]-seekbarValue[i-1]<(3-1)) {
                                seekbar[i].setProgress(seekbarValue[i-1]+3-1);
                                utils.singleToast("音符宽度不能过小!");
                            }
                            if (i==8) {
                                seekbar_tv[i].setText(seekbar_noteTag21[seekbarValue[i]]);
                            } else {
                                seekbar_tv[i].setText(seekbar_noteTag36[seekbarValue[i]]);
                            }
                        } else {
                            // The start slider of a multi group is the only case left (7 or 10);
                            // it keeps the same two rules as the end slider, moving start down
                            // instead, e.g. end 10 and count 3 with start 8 gives 3<=3, so start
                            // becomes 7.
                            if(seekbarValue[i+1]-seekbarValue[i]+1<=seekbarValue[i-1]) {
                                seekbar[i].setProgress(seekbarValue[i+1]-seekbarValue[i-1]);
                                utils.singleToast("音符宽度不能小于音符数量!");
                            }
                            if(seekbarValue[i+1]-seekbarValue[i]<(3-1)) {
                                seekbar[i].setProgress(seekbarValue[i+1]-3+1);
                                utils.singleToast("音符宽度不能过小!");
                            }
                            if (i==7) {
                                seekbar_tv[i].setText(seekbar_noteTag21[seekbarValue[i]]);
                            } else {
                                seekbar_tv[i].setText(seekbar_noteTag36[seekbarValue[i]]);
                            }
                        }
                    }
                }
            }
            // Highlights and enlarges the label while the slider is held; onStopTrackingTouch
            // restores the color and scale.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                for (int i=0;i<12;i++ ) {
                    if (seekbar[i].getId()==seekBar.getId()) {
                        seekbar_tv[i].setTextColor(ContextCompat.getColor(mContext, R.color.notesFocus));
                        seekbar_tv[i].setScaleX(1.2f);
                        seekbar_tv[i].setScaleY(1.2f);
                    }
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                for (int i=0;i<12;i++ ) {
                    if (seekbar[i].getId() == seekBar.getId()) {
                        // Only the dragged slider is saved, and only on release; values changed by
                        // clamping during the drag are saved because they belong to the same
                        // slider.
                        mmkv.encode(Constant.KEY_SEEKBAR[i], seekbarValue[i]);
                        seekbar_tv[i].setTextColor(ContextCompat.getColor(mContext, R.color.notesColor));
                        seekbar_tv[i].setScaleX(1.0f);
                        seekbar_tv[i].setScaleY(1.0f);
                    }
                }
            }
        };
        // Attached after the restore loop, so the restoring setProgress calls do not run the
        // clamps or show toasts.
        for(int i=0;i<12;i++) {
            seekbar[i].setOnSeekBarChangeListener(seekBarListener);
        }
    }
    /**
     * Every panel starts collapsed; each button toggles its own panel and icon, with
     * status_expand[i] tracking the state.
     */
    private void initExpandMenu() {
        /*expandMenu相关，expandBtn,property_layout,status_expand*/
        status_expand = new boolean[4];
        View.OnClickListener expandBtnListener = view -> {
            Log.v("noteFragment","expandBtn clicked");
            for (int i=0;i<4;i++) {
                if (expandBtn[i].getId()==view.getId()) {
                    if (!status_expand[i]) {
                        property_layout[i].setVisibility(View.VISIBLE);
                        status_expand[i]=true;
                        expandBtn[i].setBackgroundResource(R.drawable.folded_24);
                    } else {
                        property_layout[i].setVisibility(View.GONE);
                        status_expand[i]=false;
                        expandBtn[i].setBackgroundResource(R.drawable.expand_24);
                    }
                }
                // Logs the state of all four groups on each click, not just the one clicked.
                Log.v("noteFragment","i="+i+","+status_expand[i]);
            }
        };
        for(int i=0;i<4;i++) {
            expandBtn[i].setOnClickListener(expandBtnListener);
            property_layout[i].setVisibility(View.GONE);
            status_expand[i]=false;
            expandBtn[i].setBackgroundResource(R.drawable.expand_24);
        }
    }

    /**
     * One listener serves all four start buttons and finds the group by view id.
     */
    private void initQuizMenu() {
        /*开始测试相关,根据按钮组跳到相应的测试界面*/
        View.OnClickListener intentBtnOnClickListener = view -> {
            for(int i=0;i<4;i++) {
                if (intentBtn[i].getId()==view.getId()){
                    // Puts the clicked group's start button below its expand button.
                    intentBtn[i].setZ(-1);
                    expandBtn[i].setZ(50);
                }
            }
            /*判断使用权限*/
            practiceCodeRefresh(phone);
            Log.v("noteFragment",practiceCode+":"+utils.practiceCode(phone));
            // The quiz starts only when practiceCode matches utils.practiceCode(phone); -1 means
            // use has expired, -2 means the account was logged in on a newer device, and any other
            // mismatch, including -3, shows a generic error.
            if (practiceCode != utils.practiceCode(phone)) {
                if (practiceCode== -1) {
                    utils.singleToast("使用已到期！");
                } else if (practiceCode==-2) {
                    utils.singleToast("您已在新设备登录，旧设备练习受限! \n如需使用，请联系客服");
                } else {
                    utils.singleToast("未知错误，请重试");
                }
                return;
            }
            if (intentBtn[0].getId()==view.getId()) {
                Log.v("noteFragment","intentBtn0 clicked!");
                Intent intent = new Intent(mContext, NotePracticeActivity.class);
                // Single groups pass their count as segNum_singleQuiz and 1 as noteNum_conPlayed;
                // multi groups swap these roles. The boolean is true for the groups that use the
                // 36-note labels, and each quiz is 10 questions.
                info_trans(intent,false, seekbarValue[0],1, seekbarValue[1],seekbarValue[2],10);
                startActivity(intent);
            } else if (intentBtn[1].getId()==view.getId()) {
                Log.v("noteFragment","intentBtn1 clicked!");
                Intent intent = new Intent(mContext, NotePracticeActivity.class);
                info_trans(intent,true, seekbarValue[3],1, seekbarValue[4],seekbarValue[5],10);
                startActivity(intent);
            } else if (intentBtn[2].getId()==view.getId()) {
                Log.v("noteFragment","intentBtn2 clicked!");
                Intent intent = new Intent(mContext, NotePracticeActivity.class);
                info_trans(intent,false, 1,seekbarValue[6],seekbarValue[7],seekbarValue[8],10);
                startActivity(intent);
            } else if (intentBtn[3].getId()==view.getId()) {
                Log.v("noteFragment","intentBtn3 clicked!");
                Intent intent = new Intent(mContext, NotePracticeActivity.class);
                info_trans(intent,true, 1,seekbarValue[9],seekbarValue[10],seekbarValue[11],10);
                startActivity(intent);
            }
        };
        for(int i=0;i<4;i++) {
            intentBtn[i].setOnClickListener(intentBtnOnClickListener);
        }
    }
    /**
     * Animates text size from startSize to endSize over 300 ms; each frame's value goes to
     * setTextSize, which treats it as sp.
     */
    private void startSizeAnimator(TextView tv, float startSize, float endSize) {
        cancelAnimator(sizeAnimator); // 先取消旧动画
        sizeAnimator = ValueAnimator.ofFloat(startSize, endSize);
        sizeAnimator.setDuration(300); // 300ms动画
        sizeAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            tv.setTextSize(animatedValue);
        });
        sizeAnimator.start();
    }

    /**
     * Does nothing when the animator is null or not running, so it can be called before any
     * animation exists.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
    /**
     * Packs the quiz options into one Bundle under fixed keys; NotePracticeActivity has to read
     * them back with the same names.
     */
    public void info_trans(Intent intent,boolean hasHalfStepNotes, int segNum_singleQuiz,int noteNum_conPlayed, int noteStart, int noteEnd,int quizNum) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("hasHalfStepNotes", hasHalfStepNotes);
        bundle.putInt("segNum_singleQuiz", segNum_singleQuiz);
        bundle.putInt("noteNum_conPlayed", noteNum_conPlayed);
        bundle.putInt("noteStart", noteStart);
        bundle.putInt("noteEnd", noteEnd);
        bundle.putInt("quizNum", quizNum);
        intent.putExtras(bundle);
    }

    /**
     * Posts the phone and device model as JSON; the result arrives later through the callback, not
     * as a return value.
     */
    public void practiceCodeRefresh(String phone){
        try {
            JSONObject postData = new JSONObject();
            postData.put("phone", phone);
            // One fixed phone number sends "testModel" in place of the real Build.MODEL, so the
            // server sees a fixed model for that account.
            if (Objects.equals(phone, "18000000000")) {
                phoneModel="testModel";
            }
            else
            {
                phoneModel=Build.MODEL;
            }
            postData.put("model", phoneModel);

            String jsonBody = postData.toString();

            OkHttpUtils_withCA.getInstance().postJson("https://app.example/prod/query/requestPrac", jsonBody, new OkHttpUtils_withCA.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // The response body must be a bare integer; a successful parse also resets the
                    // stored failure counter.
                    practiceCode=Integer.parseInt(result);
                    mmkv.encode("practiceCodeFailTime",0);
                    Log.v("practiceCode","noteFragment practice code refresh="+practiceCode+"phone="+phone+"model="+phoneModel);
                }

                @Override
                public void onFailure(String errorMsg) {
                    Log.v("practiceCode","okhttp failed in noteFragment");
                    // The counter is kept in MMKV, so failures add up across requests and restarts
                    // until a success resets it.
                    int failTime = mmkv.decodeInt("practiceCodeFailTime",0)+1;
                    // On the third consecutive failure the code becomes -3, which then fails the
                    // quiz-start check.
                    if (failTime>=3) {
                        practiceCode=-3;
                    } else {
                        mmkv.encode("practiceCodeFailTime",failTime);
                    }
                }
            });

        } catch(JSONException e) {
            Log.v("TAG", "error:" + e);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the fragment resumes, but only when a non-empty phone is stored.
        String current = mmkv.decodeString("phone");
        Log.v("practiceCode", "noteFragment onResume:"+current);
        if (current!=null && !current.isEmpty()) {
            practiceCodeRefresh(current);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fires when a transaction hides or shows this fragment, so switching tabs also triggers a
        // refresh.
        super.onHiddenChanged(hidden);
        String current = mmkv.decodeString("phone");
        Log.v("practiceCode", "noteFragment onHiddenChanged:"+current);
        if (current!=null && !current.isEmpty()) {
            practiceCodeRefresh(current);
        }
    }
}
