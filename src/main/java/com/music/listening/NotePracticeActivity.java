/*
 * Runs a listening quiz in which random notes from a chosen range are played and the user rebuilds
 * them by tapping an on-screen piano. onCreate reads the range, group size and quiz count from the
 * intent extras. It then fills the per-key arrays in scrollKeyInit before the keyboard adapter is
 * built from them, and starts the first quiz with newQuizSet. The quiz notes (notesTobePlayed) and
 * the user's entries (userAnswer) share one numbering of 36 key positions, one entry per answer
 * box. A background thread plays the notes and reports to mHandler on the main thread, and
 * userAnswerCheck scores each quiz. After the last quiz a result dialog opens and the counts are
 * uploaded.
 */
package com.music.listening;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.pianoKeyGroup.KeyGroup;
import com.music.listening.pianoKeyGroup.KeyGroupAdapter;
import com.music.listening.pianoKeyGroup.SingleKey;
import com.music.listening.utils.Constant;
import com.music.listening.utils.LongClickUtils;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.SoundPoolManager;
import com.music.listening.utils.utils;
import com.tencent.mmkv.MMKV;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NotePracticeActivity extends AppCompatActivity {
    RecyclerView pianoKeys;
    Button[] note_btn;
    TextView[] tViews;
    Button btn_play,btn_play_top,btn_confirm,btn_skip,btn_keyDown,btn_keyUp,btn_keyStandard;
    TextView speedBpmText;
    TextView inputExplainNote;
    TextView tv_answer;
    SeekBar seekbarSpeedBpm,playProgressBar;
    Thread playThread;
    /**
     * segNum is the number of groups played per quiz and noteNum_conPlayed is the number of notes
     * sounded together in each group. Their product sets the length of notesTobePlayed and
     * userAnswer and the number of answer boxes in use. quizCount counts the quizzes generated so
     * far and is compared with quizNum to end the session.
     */
    int segNum,noteNum_conPlayed,noteStart,noteEnd,quizNum,quizCount = 0;
    int correctNum;
    int[] userAnswer;
    int speed21,speed36,speedMs,seekbarSpeed;
    /**
     * firstAnswer stays true until the first wrong confirm of the current quiz, so correctNum
     * grows only for quizzes answered right at the first try.
     */
    boolean hasHalfStepNotes,firstAnswer = true;
    /**
     * One draw counter per note in the practice range, indexed by offset from noteStart and kept
     * for the whole session, so later quizzes favour notes drawn less often.
     */
    int[] notePlayedTimes;
    int practiceNoteNum;
    /**
     * The next note is drawn within noteBesides-1 steps of the previous one: 7 counts white-key
     * indices, 12 counts semitone positions.
     */
    int notesBesideSpan21 = 7,notesBesideSpan36 = 12;
    private DisplayMetrics displayMetrics;
    /**
     * keyVisible, keyBackground and keyEnable each hold one entry per key position 0–35.
     * scrollKeyInit fills them, and generateKeyGroupConfigs cuts them into three groups of twelve.
     */
    private int[] keyVisible;
    private Drawable[] keyBackground;
    private Boolean[] keyEnable;
    private SoundPoolManager soundPoolManager;
    Toolbar toolbar1;
    final static String TAG = "notePractices";
    ValueAnimator alphaAnimator;
    /**
     * keyWidth is the white-key width in pixels set by scrollKeyInit; textViewNumSet is the number
     * of answer boxes that exist in the layout.
     */
    int keyWidth,textViewNumSet=7;
    int[] notesTobePlayed;
    MMKV mmkv;
    String phone,phoneModel;
    String speedTag;
    int noteStart36,noteEnd36;
    /**
     * scrollPosMin and scrollPosMax are the first and last keyboard group indices (0–2) the octave
     * buttons may reach; display_pos is the answer box the next key tap fills.
     */
    int scrollPosMin,scrollPosMax,display_pos,tune_pos;
    /**
     * White keys that scrollKeyInit decided to show, practice range plus disabled padding.
     */
    int displayWhiteKeyNum;
    private volatile boolean mStopNow = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_notes_practice);

        soundPoolManager = SoundPoolManager.getInstance(this);
        toolbar1 = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v(TAG,"toolbar pressed!");
                    getOnBackPressedDispatcher().onBackPressed();
                }
            });
        }

        // MMKV holds the saved tempos and the cached practice counters that practiceUpdate
        // adjusts.
        mmkv = MMKV.defaultMMKV();
        phone = mmkv.decodeString("phone");
        // 测试账号使用固定的机型名
        if(Objects.equals(phone, "18000000000")){
            phoneModel = "testModel";
        } else {
           phoneModel = Build.MODEL;
        }


        // 获取控件
        btn_play_top = findViewById(R.id.btn_play_top);
        playProgressBar = findViewById(R.id.musicBar);
        seekbarSpeedBpm = findViewById(R.id.speedBpm);
        tViews = new TextView[textViewNumSet];
        tViews[0] = findViewById(R.id.note_Display0);
        tViews[1] = findViewById(R.id.note_Display1);
        tViews[2] = findViewById(R.id.note_Display2);
        tViews[3] = findViewById(R.id.note_Display3);
        tViews[4] = findViewById(R.id.note_Display4);
        tViews[5] = findViewById(R.id.note_Display5);
        tViews[6] = findViewById(R.id.note_Display6);



        note_btn = new Button[12];
        note_btn[0] = findViewById(R.id.note_btn00);
        note_btn[1] = findViewById(R.id.note_btn10);
        note_btn[1].bringToFront();
        note_btn[2] = findViewById(R.id.note_btn01);
        note_btn[3] = findViewById(R.id.note_btn20);
        note_btn[4] = findViewById(R.id.note_btn02);
        note_btn[5] = findViewById(R.id.note_btn03);
        note_btn[6] = findViewById(R.id.note_btn40);
        note_btn[7] = findViewById(R.id.note_btn04);
        note_btn[8] = findViewById(R.id.note_btn50);
        note_btn[9] = findViewById(R.id.note_btn05);
        note_btn[10] = findViewById(R.id.note_btn60);
        note_btn[11] = findViewById(R.id.note_btn06);

        btn_skip = findViewById(R.id.btn_skip);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_play = findViewById(R.id.btn_play_bottom);
        btn_play_top = findViewById(R.id.btn_play_top);
        btn_keyDown = findViewById(R.id.key_down);
        btn_keyUp = findViewById(R.id.key_up);
        btn_keyStandard = findViewById(R.id.standard_note);

        speedBpmText = findViewById(R.id.speedBpmText);
        inputExplainNote = findViewById(R.id.input_note);
        tv_answer = findViewById(R.id.tv_answer);
        tv_answer.setText("");

        // 页面传递参数
        Bundle bundle = this.getIntent().getExtras();
        // Setup runs only when extras exist; without them the screen keeps its bare layout with no
        // keyboard or quiz.
        if (bundle != null){
            hasHalfStepNotes = bundle.getBoolean("hasHalfStepNotes");
            segNum = bundle.getInt("segNum_singleQuiz");
            noteNum_conPlayed = bundle.getInt("noteNum_conPlayed");

            noteStart = bundle.getInt("noteStart");
            noteEnd = bundle.getInt("noteEnd");
            quizNum = bundle.getInt("quizNum");

            // When several notes sound together there is no gap to time, so the tempo controls are
            // hidden.
            if(noteNum_conPlayed > 1 ) {
                speedBpmText.setVisibility(View.GONE);
                seekbarSpeedBpm.setVisibility(View.GONE);
                View textView = findViewById(R.id.constant);
                textView.setVisibility(View.GONE);
            }

            // The progress bar advances one step per played group, so its maximum is segNum.
            playProgressBar.setMax(segNum);
            displayMetrics = getResources().getDisplayMetrics();
            // A new int array is all zeros and View.VISIBLE is zero, so every key starts visible
            // until scrollKeyInit hides the ones outside the range.
            keyVisible = new int[36];
            keyBackground = new Drawable[36];
            keyEnable = new Boolean[36];
            // 生成琴键配置
            scrollKeyInit();
            // init recycle 键盘
            pianoKeys = findViewById(R.id.recycle_keys);
            // This must follow scrollKeyInit, because the groups copy keyVisible, keyEnable,
            // keyBackground and keyWidth at creation time.
            List<KeyGroup> groups = generateKeyGroupConfigs();
            LinearLayoutManager pianoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
            pianoKeys.setLayoutManager(pianoLayoutManager);
            KeyGroupAdapter pianoAdapter = new KeyGroupAdapter(this, groups, 0);
            pianoKeys.setAdapter(pianoAdapter);
            // Item 1 is the middle group of keys (positions 12–23), shown first.
            pianoKeys.scrollToPosition(1);


            // With seven or fewer white keys the whole range fits the screen width, so the octave
            // scroll buttons are hidden.
            if (displayWhiteKeyNum <= 7){
                btn_keyDown.setEnabled(false);
                btn_keyUp.setEnabled(false);
                btn_keyDown.setVisibility(View.INVISIBLE);
                btn_keyUp.setVisibility(View.INVISIBLE);
            }

            if(noteNum_conPlayed >1){
                inputExplainNote.setText("请输入同时播放的音符(无顺序):");
            }else if(noteNum_conPlayed ==1){
                inputExplainNote.setText("请依次输入播放的音符:");
            }else{
                utils.singleToast(this,"conPlayed参数错误");
                // Leaving here skips tempo, listeners and quiz generation, so the screen stays
                // inert.
                return;
            }

            // Only the first segNum*noteNum_conPlayed boxes stay visible. Because later loops
            // index tViews by that product, it must not exceed the seven boxes.
            for (int i = 0; i < textViewNumSet; i++) {
                if(i >= segNum*noteNum_conPlayed){
                    tViews[i].setVisibility(View.GONE);
                }else{
                    tViews[i].setText("");
                }
            }

            // 获取速度
            if(!hasHalfStepNotes){
                speedTag = "speed21";
                speed21 = mmkv.decodeInt(speedTag,80);
                speedBpmText.setText(String.valueOf(speed21));
                seekbarSpeedBpm.setProgress(speed21);
                seekbarSpeed = speed21;
                speedMs = 60000/speed21;
            }else{
                speedTag = "speed36";
                speed36 = mmkv.decodeInt(speedTag,80);
                seekbarSpeedBpm.setProgress(speed36);
                seekbarSpeed = speed36;
                speedMs = 60000/speed36;
                Log.v(TAG,"hasHalfStepNotes-speedMs"+speedMs);
                speedBpmText.setText(String.valueOf(speed36));
            }


            // 初始化随机数生成
            practiceNoteNum = noteEnd - noteStart + 1;

            notePlayedTimes = new int[practiceNoteNum];
            for (int i = 0; i < practiceNoteNum; i++) {
                notePlayedTimes[i] = 0 ;
            }

            // 初始化答案以及随机数
            notesTobePlayed= new int[segNum*noteNum_conPlayed];
            userAnswer = new int[segNum*noteNum_conPlayed];
            correctNum = 0; // 正确答案次数
            firstAnswer = true;
            display_pos = 0;
            tune_pos = 1;

            // 设置seekbar的监听器
            seekbarSpeedBpm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While dragging only the label and seekbarSpeed change; the delay and the
                    // saved value are updated on release.
                    seekbarSpeed = progress;
                    speedBpmText.setText(String.valueOf(seekbarSpeed));
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mmkv.encode(speedTag,seekbarSpeed);
                    // The playback thread reads speedMs before each gap, so a new tempo also
                    // affects a sequence that is already playing.
                    speedMs = 60000/seekbarSpeed;
                    Log.v(TAG,"speedBarChange: speedMs:"+ speedMs);
                }
            });

            // 设置播放按钮监听器
            View.OnClickListener myClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int btnID = view.getId();
                    if (btnID == btn_keyDown.getId()){
                        Log.v(TAG,"keydownPressed!");
                        scrollKeyUpDown(false);
                    }else if(btnID == btn_keyUp.getId()){
                        Log.v(TAG,"keyupPressed!");
                        scrollKeyUpDown(true);
                    } else if (btnID == btn_keyStandard.getId()) {
                        Log.v(TAG,"keyStandard Pressed!");
                        if(playThread != null){
                            // Interrupting ends the running sequence at its next sleep, so the
                            // reference tone does not mix with quiz notes.
                            playThread.interrupt();
                        }
                        soundPoolManager.playSound(21);
                    } else if (btnID == btn_skip.getId()) {
                        Log.v(TAG,"skip pressed");
                        if(playThread != null){
                            playThread.interrupt();
                        }
                        // On the last quiz, skipping ends the session; a skipped quiz adds nothing
                        // to correctNum.
                        if(quizCount == quizNum){
                            btn_skip.setEnabled(false);
                            quizResultDialogShow();
                        }else {
                            newQuizSet();
                        }
                    }else if (btnID == btn_play.getId() || btnID == btn_play_top.getId()) {
                        if(playThread != null){
                            playThread.interrupt();
                            Log.v("Toolbar","stopPlay!");
                        }
                        // The pause icon is set here; the end message from the same thread puts
                        // the play icon back.
                        btn_play_top.setBackgroundResource(R.drawable.baseline_pause_24);
                        handler_start();
                    }else if(btnID == btn_confirm.getId()){
                        if(playThread != null){
                            playThread.interrupt();
                        }
                        userAnswerCheck();
                    }else{
                        utils.singleToast(NotePracticeActivity.this,"no config");
                    }
                }
            };

            // keyStandard listener
            LongClickUtils.setCustomLongClick(btn_keyStandard,new LongClickUtils.OnCustomLongClickListener(){
                @Override
                public void onLongClickStart(View v) {
                    Log.v(TAG,"key Long click");
                    stopFadeOutAnimation();
                    // The text is set at full colour before the fade starts, because the fade only
                    // changes the alpha of the current colour.
                    tv_answer.setText(answerText());
                    tv_answer.setTextColor(ContextCompat.getColor(v.getContext(), R.color.textColorSecondary));
                }

                @Override
                public void onLongClickInterrupt(View v) {
                    Log.v(TAG,"key interrupt");
                    stopFadeOutAnimation();
                }

                @Override
                public void onClick(View v) {
                    Log.v(TAG,"keyStandard Pressed!");
                    if(playThread != null){
                        playThread.interrupt();
                    }
                    soundPoolManager.playSound(21);
                    Log.v(TAG,"play Sound no.=21");
                }

                @Override
                public void onLongClickUp(View v) {
                    startFadeOutAnimation();
                }
            });


            btn_play.setOnClickListener(myClickListener);
            btn_play_top.setOnClickListener(myClickListener);
            btn_confirm.setOnClickListener(myClickListener);
            btn_skip.setOnClickListener(myClickListener);
            btn_keyDown.setOnClickListener(myClickListener);
            btn_keyUp.setOnClickListener(myClickListener);

            // 设置输入显示框监听器
            View.OnClickListener myClickListener2 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int touchedID = view.getId();
                    // Tapping a box moves the focus there, so the next key tap overwrites that
                    // single entry.
                    for (int i = 0; i < textViewNumSet; i++) {
                        if(touchedID == tViews[i].getId()){
                            // i表示第几个输入对象
                            setTextviewTouched(i);
                            Log.v(TAG,"tv touched:" + i);
                        }
                    }
                }
            };

            for (int i = 0; i < textViewNumSet; i++) {
                tViews[i].setOnClickListener(myClickListener2);
            }

            // 产生第一组测试音符
            newQuizSet();

        }else{
            utils.singleToast(this,"菜单页数据传递出错！");
        }



    }

    /**
     * Each call starts a new playback thread that replaces the previous one; mHandler updates the
     * progress bar and the play icon from its messages.
     */
    public void handler_start(){
        Log.v(TAG,"handler_start_entry");
        if(playThread != null){
            playThread.interrupt();
        }
        playThread = new Thread(() -> {
            int j = 0;
            // i steps one group at a time and the inner loop fires every note of the group back to
            // back, so they sound together. Example: segNum 3 and noteNum_conPlayed 2 give i = 0,
            // 2, 4 and progress values 0, 1, 2.
            for (int i = 0; i < segNum*noteNum_conPlayed ; i+=noteNum_conPlayed) {
                for (j = 0; j < noteNum_conPlayed; j++) {
                    soundPoolManager.playSound(notesTobePlayed[i+j]);
                }

                // progress update
                Message msgUI = new Message();
                // Message 99 carries the zero-based group index; the handler adds one so the bar
                // reaches segNum on the last group.
                msgUI.what = 99;
                msgUI.obj = i/noteNum_conPlayed;
                mHandler.sendMessage(msgUI);

                try {
                    // The sleep also follows the last group, so the end message comes one gap
                    // after the final sound.
                    utils.preciseSleep(speedMs);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before breaking out; the end message below is
                    // still posted.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                    break;
                }
            }
            // Sent both on normal completion and after an interrupt; the handler resets the bar and
            // the play icon only if no newer sequence has started since.
            Message msg = new Message();
            msg.what = 100;
            msg.obj = Thread.currentThread();
            mHandler.sendMessage(msg);
        });
        playThread.start();
    }

    /**
     * Scores the current answer. A correct answer moves on to the next quiz or to the result
     * dialog; a wrong one marks the wrong boxes and clears firstAnswer so a later correct try is
     * not counted.
     */
    public void userAnswerCheck(){
        // 答案判断，对则通过
        int[] sequA = new int[noteNum_conPlayed];
        int[] sequB = new int[noteNum_conPlayed];

        if(noteNum_conPlayed==1){
            // Order matters in single-note mode; empty boxes hold -1 and so never match a key.
            if(Arrays.equals(notesTobePlayed, userAnswer)){
                utils.singleToast("回答正确！");
                if(firstAnswer) {correctNum++;}

                if(quizCount==quizNum) {
                    Log.v(TAG,"单音题目做完了");
                    btn_confirm.setEnabled(false);
                    quizResultDialogShow();
                }else{
                    newQuizSet();
                }
            }else {
                firstAnswer = false;
                // Only mismatching boxes are marked; the others keep their current background.
                for (int i = 0; i < segNum*noteNum_conPlayed; i++) {
                    if(notesTobePlayed[i] != userAnswer[i]){
                        tViews[i].setBackgroundResource(R.drawable.note_display_error);
                    }
                }
                utils.singleToast("回答不正确，请查看背景色标识的音符！");
            }
        } else if (noteNum_conPlayed > 1) {
            boolean checkResult = true;
            // Each group is compared as a sorted copy, so order within a group does not matter:
            // expected {9,5} and entered {5,9} both sort to {5,9}.
            for (int i = 0; i < segNum; i++) {
                int j=0;
                for (j = 0; j < noteNum_conPlayed; j++) {
                    sequA[j] = userAnswer[i*noteNum_conPlayed+j];
                    sequB[j] = notesTobePlayed[i*noteNum_conPlayed+j];
                }
                Arrays.sort(sequA);
                Arrays.sort(sequB);

                // 多音判断逻辑：每组排序后比较，标出不存在或重复输入的音符
                if(!(Arrays.equals(sequA,sequB) )){
                    for (j = 0; j < noteNum_conPlayed; j++) {
                        int pos = i*noteNum_conPlayed + j;
                        // In a failing group a box is marked if its note is not in the group, or
                        // if it repeats an earlier box of the group. Example: expected {5,9} and
                        // entered {5,5}: the first 5 stays, the second is marked.
                        if(numIsExist(userAnswer[pos],notesTobePlayed,noteNum_conPlayed,pos)){
                            for (int m = j; m > 0; m--) {
                                if(userAnswer[pos] == userAnswer[pos-m]) {
                                    tViews[pos].setBackgroundResource(R.drawable.note_display_error);
                                    break;
                                }
                            }
                        }else{
                            Log.v(TAG,"not exist in answer");
                            tViews[pos].setBackgroundResource(R.drawable.note_display_error);
                        }
                    }
                    // Every group is still checked and marked, but one wrong group fails the whole
                    // quiz.
                    checkResult = false;
                }
            }
            // checkResult judgement
            if(checkResult){
                utils.singleToast("回答正确！");
                if(firstAnswer) {correctNum++;}
                if(quizCount==quizNum) {
                    Log.v(TAG,"音程题目做完了");
                    btn_confirm.setEnabled(false);
                    quizResultDialogShow();
                }else{
                    newQuizSet();
                }
            }else {
                firstAnswer = false;
                utils.singleToast("回答错误，查看背景色标识音符！");
            }
        }else{
            utils.singleToast("noteNum_conPlayed传值错误！");
        }
    }

    /**
     * Called by key taps with a 36-key position; it writes the label into the focused box, stores
     * it in userAnswer and moves the focus one box on.
     */
    public void setNoteDisplay(int noteOrigin){
        // Once the last box is filled, display_pos equals the box count and taps are refused until
        // a box is tapped.
        if(display_pos < segNum*noteNum_conPlayed) {
            tViews[display_pos].setText(Constant.ANSWER_NOTE_TAG36[noteOrigin]);
            tViews[display_pos].setBackgroundResource(R.drawable.note_display_normal);
            // update userAnswer
            if(display_pos < segNum*noteNum_conPlayed) {
                userAnswer[display_pos] = noteOrigin;
                Log.v(TAG,"pos: "+display_pos + "," + userAnswer[display_pos]);
            }else{
                utils.singleToast("异常：答案超数组长度");
            }
            display_pos++;
            // The focus highlight moves only if a next box exists.
            if(display_pos <= segNum*noteNum_conPlayed - 1)
            {
                tViews[display_pos].setBackgroundResource(R.drawable.note_display_focus);
            }
        }else{
            utils.singleToast("请点击输入框重新输入");
        }
    }

    public void setTextviewTouched(int i){
        // display_pos can equal the box count after the last entry (e.g. 7 when all seven are
        // filled), and there is no box at that index.
        if(display_pos < textViewNumSet){
            tViews[display_pos].setBackgroundResource(R.drawable.note_display_normal);
        }
        display_pos = i;
        tViews[display_pos].setBackgroundResource(R.drawable.note_display_focus);
    }

    /**
     * Draws segNum*noteNum_conPlayed notes. The first may be anywhere in the range; each later one
     * comes from a window around the one before, and randomNoteComplex picks the least drawn note
     * in that window. The values are white-key indices or 36-key positions, depending on the mode,
     * until they are converted below.
     */
    public int[] noteToBePlayed36(boolean hasHalfSteps, int noteStart, int noteEnd,int segNum,int noteNum_cons){
        // 根据controller输入的信息生成notesTobePlayed内容
        int needPlayNum = noteNum_cons*segNum;
        int[] notesOfflinePlay36 = new int[needPlayNum];
        Arrays.fill(notesOfflinePlay36, -1);   // slots not drawn yet match no note in numIsExist
        int[] notesOfflinePlay21 = new int[needPlayNum];
        int noteBesides;
        int newStart, newEnd;

        if (!(hasHalfSteps)){
            noteBesides = notesBesideSpan21;
            Log.v(TAG,"no HalfNotesSpan");
        }else {
            Log.v(TAG,"hasHalfNotesSpan");
            noteBesides = notesBesideSpan36;
        }
        Log.v(TAG,"noteBesides set:" + noteBesides);

        for (int i = 0; i < needPlayNum; i++) {
            if(i == 0){
                // Passing noteStart as the window start makes the first note's window the whole
                // range.
                notesOfflinePlay36[i] = randomNoteComplex(noteStart,noteStart,noteEnd);
                Log.v(TAG,"note to be play original :[" + i + "]:" + notesOfflinePlay36[i]);
            }else {
                // Example with noteBesides 7, range 0–20 and previous note 10: the window is
                // max(0,4)=4 to min(20,16)=16.
                newStart = Math.max(noteStart,notesOfflinePlay36[i-1]-noteBesides+1);
                newEnd = Math.min(noteEnd,notesOfflinePlay36[i-1]+noteBesides-1);
                Log.v(TAG,"newStart:newEnd=" + newStart + ":" + newEnd);
                // 新的generation
                int newNote = randomNoteComplex(noteStart,newStart,newEnd);
                // 多次循环，判断是否已经存在，存在的话重新生成
                if(noteNum_conPlayed>1){
                    Log.v(TAG,"conPlay check repeat");
                    int count_gen = 0;
                    // Only the group containing slot i is checked; slot i and later slots still
                    // hold -1 and match nothing.
                    while (numIsExist(newNote,notesOfflinePlay36,noteNum_conPlayed,i) && (count_gen<10)){
                        newNote = randomNoteComplex(noteStart,newStart,newEnd);
                        count_gen++;
                    }
                }
                notesOfflinePlay36[i] = newNote;
                Log.v(TAG,"note to be play original :[" + i + "]:" + notesOfflinePlay36[i]);
            }
        }

        // 非半音模式下转换为36键位置
        if (!hasHalfSteps){
            for (int i = 0; i < needPlayNum; i++) {
                notesOfflinePlay21[i] = Constant.note21mapping36[notesOfflinePlay36[i]];
            }
        }else{
            notesOfflinePlay21 = notesOfflinePlay36;
        }

        return notesOfflinePlay21;  // 这里要重点让人注意一下，实际位置是在36数组的位置
    }

    /**
     * noteStart is the base of notePlayedTimes; newStart and newEnd are absolute limits. Offsets
     * whose count equals the window minimum are collected, one is picked at random, its counter is
     * raised, and the absolute note is returned.
     */
    public int randomNoteComplex(int noteStart,int newStart, int newEnd) {
        int notePos = -1;
        // Sized for the case where every note in the window ties for the minimum.
        int[] equalList = new int[newEnd - newStart + 1];
        int j = 0;
        Random rand = new Random();

        Log.v(TAG,"Before loop>>newStart:"+ newStart+",noteStart:"+noteStart+",newEnd:"+newEnd);
        // 在范围内挑选播放次数最少的音符
        for (int i = newStart-noteStart; i <= newEnd-noteStart; i++) {
            Log.v(TAG,"inLoop-----newStart:"+ newStart+",noteStart:"+noteStart+",i:"+i);

            Log.v(TAG,"PlayTimesArray:"+ Arrays.toString(Arrays.copyOfRange(notePlayedTimes, newStart - noteStart, newEnd - noteStart+1)));
            // Example: counts [1,0,2,0] in the window give the two offsets holding 0 as
            // candidates.
            if (notePlayedTimes[i] == findMin(Arrays.copyOfRange(notePlayedTimes, newStart - noteStart, newEnd - noteStart+1))){
                equalList[j] = i;
                j+=1;
            }
        }
        // The minimum occurs at least once, so j is at least 1 whenever newStart <= newEnd.
        int pickedIndex = equalList[rand.nextInt(j)];
        notePos = pickedIndex + noteStart;
        Log.v(TAG,"notePos: noteGenerate"+ pickedIndex+","+notePos);
        notePlayedTimes[pickedIndex] += 1;
        return notePos;
    }

    /**
     * Checks only the group of noteNum entries that contains pos. Example: noteNum 3 and pos 7
     * give group 2, indices 6–8. Indices past the array end are logged and skipped.
     */
    public boolean numIsExist(int targetNum, int[] arrayTarget, int noteNum,int pos){
        int group = pos/noteNum;
        int group_windowStart = group*noteNum;
        for (int i = group_windowStart; i < (group+1)*noteNum; i++) {
            if(i>=arrayTarget.length){
                Log.e(TAG,"num too larger for the array!");
            }else if(targetNum == arrayTarget[i]){
                return true;
            }
        }
        return false;
    }

    public int findMin(int[] arr){
        // arr must not be empty, since its first element seeds the minimum.
        int minNum = arr[0];
        for (int value : arr) {
            if (value < minNum) {
                minNum = value;
            }
        }
        return minNum;
    }

    /**
     * Generates the next quiz, clears the boxes and focuses the first box, so it must run only
     * after the arrays from onCreate exist.
     */
    public void newQuizSet(){
        int[] newNotes = noteToBePlayed36(hasHalfStepNotes,noteStart,noteEnd,segNum,noteNum_conPlayed);
        for (int i = 0; i < segNum*noteNum_conPlayed; i++) {
            notesTobePlayed[i] = newNotes[i];
            Log.d(TAG,"new quiz set:" + notesTobePlayed[i]);

            tViews[i].setText("");
            tViews[i].setBackgroundResource(R.drawable.note_display_normal);
            // -1 marks an unanswered box and never equals a key position from 0 to 35.
            userAnswer[i] = -1;
        }

        setTextviewTouched(0);
        // quizCount is raised when a quiz is shown, so during the last quiz it already equals
        // quizNum; confirm and skip use that to end the session.
        quizCount++;
        firstAnswer = true;

        if(noteNum_conPlayed>1){
            toolbar1.setTitle(String.format(getString(R.string.multiTitle), quizCount, quizNum));
        }else{
            toolbar1.setTitle(String.format(getString(R.string.quizTitle), quizCount, quizNum));
        }
    }

    /**
     * Runs on the main looper so the playback thread's messages can touch views.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 99) {
                playProgressBar.setProgress((int)msg.obj +1);
                Log.v(TAG, "Handler complete to delete thread!");
            }else if(msg.what == 100 && msg.obj == playThread){
                playProgressBar.setProgress(0);
                btn_play_top.setBackgroundResource(R.drawable.baseline_play_arrow_24);
            }
        }
    };

    /**
     * Labels of the expected notes in play order, joined with no separator.
     */
    public String answerText(){
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < segNum*noteNum_conPlayed; i++) {
            answer.append(Constant.ANSWER_NOTE_TAG36[notesTobePlayed[i]]);
        }
        return answer.toString();
    }

    private void startFadeOutAnimation() {
        // 使用 ValueAnimator 创建淡出动画
        stopFadeOutAnimation();
        alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnimator.setDuration(6000); // 动画持续时间 6 秒

        alphaAnimator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            // Each frame keeps the current RGB and replaces only the alpha, e.g. 0.5 gives alpha
            // 127.
            int currentColor = tv_answer.getCurrentTextColor();
            int red = Color.red(currentColor);
            int green = Color.green(currentColor);
            int blue = Color.blue(currentColor);
            int newColor = Color.argb((int)(alpha * 255), red, green, blue);
            tv_answer.setTextColor(newColor);
        });

        alphaAnimator.start();
    }

    private void stopFadeOutAnimation() {
        // The reference is cleared so the next start builds a new animator; the text stays at
        // whatever alpha it had reached.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (tv_answer != null && tv_answer.getAnimation() != null) {
            tv_answer.getAnimation().cancel();
            tv_answer.clearAnimation();
        }
    }

    /**
     * Shows the final score and uploads the session counts; the dialog cannot be cancelled, so its
     * confirm button, which also closes this screen, is the only way out.
     */
    public void quizResultDialogShow(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("测试结果");
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.result_display, findViewById(R.id.quiz_result_display));
        builder.setView(view);
        // Example: 7 correct of 9 gives 77.78, rounded to 78.
        int percentage = Math.round(((float)(correctNum*100)/ quizNum));
        TextView tv_percentage = view.findViewById(R.id.quiz_percent_result);
        tv_percentage.setText(String.format(getString(R.string.quizResult_percent), percentage));

        // 85 and above is good, 71 to 84 is normal, 70 and below is below.
        if (percentage >= 85 ){
            TextView tv_note = view.findViewById(R.id.result_note);
            tv_note.setText(String.format(getString(R.string.quizResult_good)));
        } else if (percentage > 70) {
            TextView tv_note = view.findViewById(R.id.result_note);
            tv_note.setText(String.format(getString(R.string.quizResult_normal)));
        }else{
            TextView tv_note = view.findViewById(R.id.result_note);
            tv_note.setText(String.format(getString(R.string.quizResult_below)));
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        // 上传练习结果
        practiceUpdate();
        View btn_result_confirm = view.findViewById(R.id.btn_result_confirm);
        btn_result_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Sends two independent requests. Their callbacks only log, except a successful daily update,
     * which also changes the cached counters in MMKV.
     */
    public void practiceUpdate(){
        int buttonIndex = 0;
        try {
            // new practice num update
            JSONObject requestBody = new JSONObject();
            requestBody.put("phone", phone);
            requestBody.put("model",phoneModel);
            // The session size and the number of quizzes right at the first answer.
            requestBody.put("newPractices",quizNum);
            requestBody.put("newPassPractices",correctNum);

            OkHttpUtils_withCA.getInstance().postJson("https://listening.example/prod/query/newPractices", requestBody.toString(), new OkHttpUtils_withCA.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.v("practice_num", "note practices info upload success:"+result);
                }

                @Override
                public void onFailure(String error) {
                    Log.v("practice_num", "note practices info upload failed:"+error);
                }
            });

            // new daily practice update
            if(noteNum_conPlayed<=1){
                buttonIndex = 0;
            }else{
                buttonIndex = 1;
            }
            // quizCount equals quizNum here, because the dialog opens only from the last quiz.
            OkHttpUtils_withCA.getInstance().updateDailyPractice(phone, quizCount, correctNum, buttonIndex, new OkHttpUtils_withCA.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.v("practice_num", "note daily info upload success:"+ quizCount + "," + correctNum + ":" + result);
                    // update the local mmkv info
                    if (LocalDate.now().toString().equals(mmkv.decodeString("infoFetchedDate"))){
                       mmkv.putInt("totalPracticeNum", mmkv.decodeInt("totalPracticeNum")+ quizCount);
                       mmkv.putInt("todayPracticeNum", mmkv.decodeInt("todayPracticeNum")+ quizCount);
                       // todayPassRate grows by the count of correct quizzes, not by a ratio.
                       mmkv.putInt("todayPassRate", mmkv.decodeInt("todayPassRate")+ correctNum);
                       // practice_info_fetched is set to false after the counters are changed.
                       mmkv.encode("practice_info_fetched",false);
                       Log.v("persistent_user_info","new practice upload success, key_fetched = "+mmkv.decodeBool("practice_info_fetched"));
                    }
                }

                @Override
                public void onFailure(String error) {
                    Log.v("practice_num", "note daily info upload Failed:"+error);
                }
            });


        } catch (JSONException e) {
            Log.v("notePractices","JSON数据失败");
            // JSON building errors are rethrown unchecked and end the activity flow.
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills keyVisible, keyEnable and keyBackground for all 36 positions and sets scroll limits,
     * displayWhiteKeyNum and keyWidth. The practice range stays enabled; a few extra white (and,
     * in half-step mode, black) keys around it are shown disabled for context.
     */
    private void scrollKeyInit(){
        displayMetrics = getResources().getDisplayMetrics();
        for (int i = 0; i < keyVisible.length; i++) {
            Drawable[] allWhite = new Drawable[]{ContextCompat.getDrawable(this, R.drawable.note_key_white_lower),
                    ContextCompat.getDrawable(this,R.drawable.note_key_white),
                    ContextCompat.getDrawable(this, R.drawable.note_key_white_higher)};
            if(!(utils.isBlackKeyPos(i))){
                // White keys get one of three backgrounds by their group i/12 (0, 1 or 2); black
                // keys keep a null background here.
                keyBackground[i] = allWhite[i/12];
            }
            // null marks keys that take no explicit enable setting; padding keys get false below.
            keyEnable[i] = null;
        }

        // 标记出练习的音符范围，noteStart21/noteEnd21为白键序号
        int noteStart21, noteEnd21;
        // In white-key mode the ends are white-key indices; in half-step mode they are 36-key
        // positions.
        if (!hasHalfStepNotes) {
            noteStart21 = noteStart;
            noteEnd21 = noteEnd;
            noteStart36 = Constant.note21mapping36[noteStart];
            noteEnd36 = Constant.note21mapping36[noteEnd];
        }else{
            // 需要重定位半音的情况，端点为黑键时取相邻白键
            if (utils.isBlackKeyPos(noteStart)){
                // A black end moves inward to the next white key, and binarySearch then finds that
                // key's white index; this needs note21mapping36 in ascending order.
                noteStart21 = Arrays.binarySearch(Constant.note21mapping36,noteStart+1);
            }else{
                noteStart21 = Arrays.binarySearch(Constant.note21mapping36,noteStart);
            }
            if(utils.isBlackKeyPos(noteEnd)){
                noteEnd21 = Arrays.binarySearch(Constant.note21mapping36,noteEnd-1);
            }else {
                noteEnd21 = Arrays.binarySearch(Constant.note21mapping36,noteEnd);
            }
            // 半音模式下起止位置已是36键位置
            noteStart36 = noteStart;
            noteEnd36 = noteEnd;
        }

        // visible更新,根据新的位置进行设定,没有覆盖到的
        for (int i = 0; i < 36; i++) {
            if(!(hasHalfStepNotes)){
                // White-key mode also hides every black key inside the range.
                if (i < noteStart36 || i > noteEnd36 || utils.isBlackKeyPos(i)){
                    keyVisible[i] = View.GONE;
                }
            }else{
                if (i < noteStart36 || i > noteEnd36){
                    keyVisible[i] = View.GONE;
                }
            }
        }

        // 左右需要补充进来的白键:练习白键数小于5才补充
        int noteNum = noteEnd21 - noteStart21 + 1;
        int leftKeyMiss = 1;
        int rightKeyMiss = 1;

        if ((noteNum)<5){
            // Fewer than five white keys get padding on both sides: 1 or 2 keys get 2 per side, 3
            // or 4 keys get 1 per side, so five or six white keys show.
            leftKeyMiss = (6 - noteNum)/2;
            rightKeyMiss = leftKeyMiss;
            // 边界情况：补充的键移到另一侧
            if(noteStart21<2){
                // Near the low end the padding that does not fit moves right. Example: 2 keys
                // starting at index 0 give 0 on the left and 4 on the right.
                leftKeyMiss = noteStart21;
                rightKeyMiss = 2*rightKeyMiss-leftKeyMiss;
            }else if(noteEnd21>18){
                // White indices run to 20, so near the top the missing padding moves to the left
                // side the same way.
                rightKeyMiss = 20-noteEnd21;
                leftKeyMiss = 2*leftKeyMiss-rightKeyMiss;
            }

            // 左边增加的key
            int posMinNeedDisplay = Constant.note21mapping36[noteStart21-leftKeyMiss];
            for (int i = posMinNeedDisplay; i < noteStart36; i++) {
                // 如果非半音模式则将非白色键以下的键全补上
                if(!hasHalfStepNotes && !(utils.isBlackKeyPos(i))){
                    keyVisible[i] = View.VISIBLE;
                    keyEnable[i] = false;
                    keyBackground[i] = ContextCompat.getDrawable(this, R.drawable.note_key_white_disable);
                }else if(hasHalfStepNotes) {  // 如果是半音模式，则需要将左右2边的白色和黑色键补全
                    keyVisible[i] = View.VISIBLE;
                    keyEnable[i] = false;
                    if(utils.isBlackKeyPos(i)){
                        keyBackground[i] = ContextCompat.getDrawable(this, R.drawable.note_key_black_disable);
                    }else{
                        keyBackground[i] = ContextCompat.getDrawable(this, R.drawable.note_key_white_disable);
                    }
                }else{
                    Log.v(TAG,"keySet Exception");
                }
            }

            // 右边增加的key，已是最后的位置则无法添加
            if(noteEnd36<35){
                int posMaxNeedDisplay = Constant.note21mapping36[noteEnd21+rightKeyMiss];
                for (int i = noteEnd36+1; i <= posMaxNeedDisplay; i++) {
                    // 如果非半音模式则将非白色键以下的键全补上
                    if(!hasHalfStepNotes && !(utils.isBlackKeyPos(i))){
                        keyVisible[i] = View.VISIBLE;
                        keyEnable[i] = false;
                        keyBackground[i] = ContextCompat.getDrawable(this, R.drawable.note_key_white_disable);
                    }else if(hasHalfStepNotes) {  // 如果是半音模式，则需要将左右2边的白色和黑色键补全
                        keyVisible[i] = View.VISIBLE;
                        keyEnable[i] = false;
                        if(utils.isBlackKeyPos(i)){
                            keyBackground[i] = ContextCompat.getDrawable(this, R.drawable.note_key_black_disable);
                        }else{
                            keyBackground[i] = ContextCompat.getDrawable(this, R.drawable.note_key_white_disable);
                        }
                    }else{
                        Log.v(TAG,"keySet Exception");
                    }
                }
            }
        }else{
            // 大于等于5的情况下，端点为黑键时补充相邻白键
            Log.v(TAG,"note:Start36:36="+ noteStart36+":"+ noteEnd36+":" + utils.isBlackKeyPos(noteEnd36));
            // With five or more white keys only a black end gets padding: its outer white
            // neighbour, shown disabled.
            if(utils.isBlackKeyPos(noteStart36)){
                keyVisible[noteStart36-1] = View.VISIBLE;
                keyEnable[noteStart36-1] = false;
                keyBackground[noteStart36-1] = ContextCompat.getDrawable(this, R.drawable.note_key_white_disable);
                leftKeyMiss = 1;    // 此为左边受影响
            }else{
                leftKeyMiss = 0;
            }
            if(utils.isBlackKeyPos(noteEnd36)){
                keyVisible[noteEnd36+1] = View.VISIBLE;
                Log.v(TAG,"now-here:"+(noteEnd36+1)+":"+keyVisible[noteEnd36+1]);
                keyEnable[noteEnd36+1] = false;
                keyBackground[noteEnd36+1] = ContextCompat.getDrawable(this, R.drawable.note_key_white_disable);
                rightKeyMiss = 1;
            }else{
                rightKeyMiss = 0;
            }
        }

        // 边界
        int posMin = Constant.note21mapping36[noteStart21 - leftKeyMiss];
        int posMax = Constant.note21mapping36[noteEnd21 + rightKeyMiss];
        scrollPosMin = posMin / 12;
        scrollPosMax = posMax / 12;

        // 根据以上信息确定宽度,直接按照屏幕能容纳白色键数应为7
        displayWhiteKeyNum = noteNum + leftKeyMiss+ rightKeyMiss;
        if (displayWhiteKeyNum < 7){
            // Millimetre limits from Constant become pixels through xdpi / 25.4. Example: a 1080
            // px screen with 5 keys gives 216 px, unless the maximum is smaller.
            keyWidth = (int) Math.min(displayMetrics.widthPixels/(double) displayWhiteKeyNum, displayMetrics.xdpi * Constant.maxKeyWidth/25.4);
        }else {
            keyWidth = displayMetrics.widthPixels / 7;
        }

        // The minimum width is applied last, so keys may end up wider than one seventh of the
        // screen.
        keyWidth = (int) Math.max(keyWidth,displayMetrics.xdpi * Constant.minKeyWidth/25.4);
    }

    /**
     * The keyboard items are the three 12-key groups. A partly clipped edge group is first
     * scrolled fully into view; otherwise the view moves one group, within scrollPosMin to
     * scrollPosMax.
     */
    private void scrollKeyUpDown(boolean keyUp){
        LinearLayoutManager layoutManager = (LinearLayoutManager)pianoKeys.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition);
        View lastVisibleView = layoutManager.findViewByPosition(lastVisiblePosition);

        int firstVisiableViewLeft = 0;
        int lastVisiableViewRight = 0;

        if(firstVisibleView != null){
            int[] location = new int[2];
            firstVisibleView.getLocationOnScreen(location);
            firstVisiableViewLeft = location[0];
        }

        int distanceFromRight = 0;
        if(lastVisibleView != null){
            int[] location = new int[2];
            lastVisibleView.getLocationOnScreen(location);
            lastVisiableViewRight = location[0] + lastVisibleView.getWidth();
            distanceFromRight = displayMetrics.widthPixels - lastVisiableViewRight;
        }

        // scroll update ,需要检测边界且滑动一级12台阶
        if(keyUp){
            // Clipped means sticking out more than a third of a key width, e.g. 50 px for 150 px
            // keys.
            if(distanceFromRight < - keyWidth/3){
                layoutManager.scrollToPosition(lastVisiblePosition);
            }else{
                if(lastVisiblePosition < scrollPosMax){
                    lastVisiblePosition++;
                    layoutManager.scrollToPosition(lastVisiblePosition);
                }else{
                    utils.singleToast(this, "不能继续升调了!");
                }
            }
        }else{
            // The same rule applied to the left edge when scrolling down.
            if(firstVisiableViewLeft < - keyWidth/3){
                layoutManager.scrollToPosition(firstVisiblePosition);
            }else {
                if(firstVisiblePosition > scrollPosMin){
                    firstVisiblePosition--;
                    layoutManager.scrollToPosition(firstVisiblePosition);
                }else{
                    utils.singleToast(this,"不能继续降调了!");
                }
            }
        }
    }

    /**
     * The group index passed last lets each key report its position across all 36 keys.
     */
    private List<KeyGroup> generateKeyGroupConfigs(){
        List<KeyGroup> keyGroupList = new ArrayList<>();
        keyGroupList.add(createKeyGroupConfig(Arrays.copyOfRange(keyVisible, 0, 12), Arrays.copyOfRange(keyEnable, 0, 12),
                Arrays.copyOfRange(Constant.NOTE_TAG36, 0, 12), getColor(R.color.keyGroup1),Arrays.copyOfRange(keyBackground, 0, 12),0));
        keyGroupList.add(createKeyGroupConfig(Arrays.copyOfRange(keyVisible, 12, 24), Arrays.copyOfRange(keyEnable, 12, 24),
                Arrays.copyOfRange(Constant.NOTE_TAG36, 12, 24), getColor(R.color.keyGroup2),Arrays.copyOfRange(keyBackground, 12, 24),1));
        keyGroupList.add(createKeyGroupConfig(Arrays.copyOfRange(keyVisible, 24, 36), Arrays.copyOfRange(keyEnable, 24, 36),
                Arrays.copyOfRange(Constant.NOTE_TAG36, 24, 36), getColor(R.color.keyGroup3),Arrays.copyOfRange(keyBackground, 24, 36),2));
        return keyGroupList;
    }

    private KeyGroup createKeyGroupConfig(int[] visible, Boolean[] keyEnable, String[] NoteTag36, int textColor, Drawable[] keyBackground, int groupNum) {
        List<SingleKey> singleKeyList = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
            String theKey = NoteTag36[i];
            int theNote = i;
            SingleKey.KeyAction keyAction = () -> {
                // 点击键盘，将对应的输入内容填进去
                Log.v(TAG,"Group："+groupNum+"-键["+theKey+"]被点击");
                // i + 12*groupNum, e.g. key 3 of group 2 gives 27. This is the same numbering as
                // notesTobePlayed, so answers compare directly.
                setNoteDisplay(theNote+12*groupNum);
            };

            if(utils.isBlackKeyPos(i)){
                // Black keys are 80% of the white width and take white label text.
                singleKeyList.add(new SingleKey(visible[i],keyEnable[i], NoteTag36[i], Color.WHITE,(int)(keyWidth*0.8),keyBackground[i],keyAction));
            }else{
                singleKeyList.add(new SingleKey(visible[i],keyEnable[i], NoteTag36[i], textColor,keyWidth,keyBackground[i],keyAction));
            }
        }
        return new KeyGroup(singleKeyList);
    }

    @Override
    protected void onDestroy() {
        // Interrupting makes the playback thread stop at its next sleep instead of playing on
        // after the screen is gone.
        if (playThread != null) {
            playThread.interrupt();
        }
        super.onDestroy();
        stopFadeOutAnimation();
    }


}
