/*
 * Runs a melody dictation drill: it reads a text score whose lines each hold a short melody, plays
 * one line at a time as mixed PCM audio, and lets the user enter the notes heard through twelve
 * note buttons or a scrollable five-group piano keyboard. onCreate binds the views, reads the
 * score through musicFileReadIn and loads the first quiz with newFileQuizSet. Only then does it
 * build the keyboard, because the visible key range depends on the key signature read from the
 * file. notesTobePlayed, userAnswer, display_pos, segNum and quizCount are shared by the entry,
 * checking and advancing methods, and a correct answer on the first confirm raises correctNum.
 * After the last line a result dialog shows the pass rate, stores it in the local database and
 * uploads the totals to a server.
 */
package com.music.listening;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.database.DBRepository;
import com.music.listening.database.UserListEntity;
import com.music.listening.pianoKeyGroup.KeyGroup;
import com.music.listening.pianoKeyGroup.KeyGroupAdapter;
import com.music.listening.pianoKeyGroup.SingleKey;
import com.music.listening.utils.AudioTrackTool;
import com.music.listening.utils.Constant;
import com.music.listening.utils.LongClickUtils;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.SoundPoolManager;
import com.music.listening.utils.utils;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicNotePracticeActivity extends AppCompatActivity {

    static final String TAG ="musicNotePractice";
    TextView tv_answer;
    Toolbar toolbar1;
    /**
     * Static, so the last path handed in by an intent is held on the class rather than on one
     * instance; fileName also titles the toolbar and keys the database record.
     */
    static String filePath;
    static String fileName;
    /**
     * Mixed audio of the current quiz line, rebuilt by newFileQuizSet and whenever the user drags
     * the speed bar, and played by either play button.
     */
    short[] sPCM;
    /**
     * Per-note lengths in milliseconds, fed to mixMelody and to the scheduled sequence player.
     */
    long[] noteDurations;

    Button btn_keyUp, btn_keyDown, btn_keyStandard;

    /**
     * One button per semitone of an octave, bound in notesDefine order, so index i means semitone
     * i.
     */
    Button[] note_btn;
    TextView[] tViews;
    /**
     * Expected note numbers for the current line, sized 20. Only the first segNum entries belong
     * to the current quiz; later slots may keep values from an earlier line.
     */
    int[] notesTobePlayed;

    /**
     * Index of the answer box that receives the next entered note; it can reach segNum, or
     * textViewNumSet, once the last box is filled.
     */
    int display_pos;

    SeekBar playProgressBar;
    SeekBar seekbarSpeedBpm;
    AudioTrackTool audioTrackTool = AudioTrackTool.getInstance(this);
    float beats_QuarteredNote; //四分音符的时值，单位，拍(beats)
    int speedBpm;
    TextView speedBpmText;
    Button btn_skip,btn_confirm,btn_play,btn_play_top;
    /**
     * Number of answer boxes and so the most notes a quiz line may hold; musicFileReadIn rejects
     * lines longer than this many six-character notes.
     */
    int textViewNumSet =14;
    /**
     * Offset of one 12-key group: note numbers in notesTobePlayed and userAnswer sit 12 below the
     * 0–59 key positions used by the keyboard and the label tables.
     */
    int stepBase =12;
    Thread playThread;
    Thread playProgressThread;

    boolean isPlaying =false;
    UserListEntity dbItem;
    DBRepository dbRepo;
    int currentIndex;
    /**
     * Note numbers entered by the user, aligned index by index with notesTobePlayed.
     */
    int[] userAnswer;

    private AudioManager audioManager;

    private DisplayMetrics displayMetrics;
    /**
     * Per-key settings for the 60 keys of the five groups, filled by scrollKeyParamInit and sliced
     * twelve at a time in generateKeyGroupConfigs.
     */
    private int[] keyVisible;
    private Boolean[] keyEnable;
    private Drawable[] keyBackground;  //矢量图
    RecyclerView pianoKeys;
    /**
     * Draw counts per note, used by randomNoteComplex to favour the notes drawn least often.
     */
    int[] notePlayedTimes;
    String phone;
    /**
     * quizNum is the number of quiz lines read; quizCount is the number already loaded, so the
     * line on screen is musicFileByLine.get(quizCount - 1).
     */
    int quizNum,quizCount=0;
    int musicFileLineCount;
    ArrayList<String> musicFileByLine;
    ValueAnimator alphaAnimator;
    /**
     * A note character's index in this string is its semitone within the octave, 0 to 11, so '1'
     * is 0 and '5' is 7.
     */
    static String notesDefine ="1a2b34d5e6f7";
    /**
     * segNum is the note count of the current line. noteNum_conPlayed is the size of a group of
     * notes whose order is ignored when checking; its initial value 1 means every position is
     * checked on its own.
     */
    int segNum, noteNum_conPlayed =1;
    /**
     * correctNum counts quizzes answered right on the first confirm; firstAnswer turns false after
     * a wrong confirm and is reset for each new quiz.
     */
    int correctNum;
    boolean firstAnswer=true;
    boolean aAudioPcmReady=false;
    Uri fUri;
    private SoundPoolManager soundPoolManager;
    /**
     * tune_pos is the keyboard group the twelve note buttons enter into. tune_offset is the key
     * signature's semitone shift from C, added to every note before playback.
     */
    int tune_pos,tune_offset;
    String singleLine;
    MMKV mmkv;
    int keyWidth;
    int scrollPosMax, scrollPosMin; // 钢琴键组滚动位置边界
    private ScheduledExecutorService scheduledExecutorService; //声音序列的定时器
    String phoneModel;
    /**
     * Per-note gaps in milliseconds, used as sleeps by handler_start's thread.
     */
    int[] notesTime;



    /**
     * Plays the current line note by note through the sound pool on a new thread, transposed by
     * tune_offset and paced by notesTime. Any earlier player thread is interrupted first so two
     * sequences do not overlap. Each note posts message 99 with its 1-based count; after the loop,
     * whether it finished or was interrupted, message 100 restores the play icon.
     */
    public void handler_start() {

        Log.v(TAG,"handler_start");


       //提前终止中间播放线程
        if (playThread != null) {
            playThread.interrupt();
        }


        playThread = new Thread(() -> {
            int i;
            for (i = 0; i < segNum; i++) {

                soundPoolManager.playSound(notesTobePlayed[i]+tune_offset);


                Message message = new Message();
                message.what=99;
                 message.obj=i+1;
                mHandler.sendMessage(message);

                //用 preciseSleep 控制音符间隔
                try {
                     // An interrupt during the sleep ends the loop early. The interrupt flag is
                     // set again before breaking, and the code after the loop still posts message
                     // 100.
                     utils.preciseSleep(notesTime[i]);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                    break;
                }
            }
            //完成所有动作后重开播放按钮
            Message msg = new Message();
            msg.what=100;
            msg.obj=0;
            mHandler.sendMessage(msg);

        });
         playThread.start();
    }

    /**
     * Runs on the main looper, so view changes requested by player threads happen on the UI
     * thread. what 99 is only logged, 100 restores the play icon, and any other value has no
     * effect.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==99) {
                Log.v(TAG,"Handler complete to delete thread!");
            } else if (msg.what==100) {
                btn_play_top.setBackgroundResource(R.drawable.baseline_play_arrow_24);
            }else{
                int i = msg.what;
            }
        }
    };


    /**
     * Setup order matters. All views are bound before the score is read, because musicFileReadIn
     * writes the speed bar and key button and newFileQuizSet writes the toolbar, answer boxes and
     * progress bar. The keyboard is built only after the file is read, because scrollKeyParamInit
     * derives the visible key range from tune_offset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_music_notes_practice);
        soundPoolManager = SoundPoolManager.getInstance(this);

        toolbar1 = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar1.setNavigationOnClickListener(v -> {
                getOnBackPressedDispatcher().onBackPressed();
            });
        }

        tViews = new TextView[textViewNumSet];
        tViews[0] = findViewById(R.id.note_Display0);
        tViews[1] = findViewById(R.id.note_Display1);
        tViews[2] = findViewById(R.id.note_Display2);
        tViews[3] = findViewById(R.id.note_Display3);
        tViews[4] = findViewById(R.id.note_Display4);
        tViews[5] = findViewById(R.id.note_Display5);
        tViews[6] = findViewById(R.id.note_Display6);
        tViews[7] = findViewById(R.id.note_Display7);
        tViews[8] = findViewById(R.id.note_Display8);
        tViews[9] = findViewById(R.id.note_Display9);
        tViews[10] = findViewById(R.id.note_Display10);
        tViews[11] = findViewById(R.id.note_Display11);
        tViews[12] = findViewById(R.id.note_Display12);
        tViews[13] = findViewById(R.id.note_Display13);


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
        tv_answer = findViewById(R.id.tv_answer);
        tv_answer.setText("");

        speedBpmText = findViewById(R.id.speedBpmText);
        mmkv = MMKV.defaultMMKV();
        phone = mmkv.decodeString("phone");
        Log.v(TAG,"phone="+phone);

        // A stored phone value equal to this fixed number reports a fixed model name in uploads
        // instead of Build.MODEL.
        if(Objects.equals(phone, "18000000000")){
            phoneModel="testModel";
        }else {
            phoneModel = Build.MODEL;
        }


        seekbarSpeedBpm = findViewById(R.id.speedBpm);
        beats_QuarteredNote =1.0f;   //默认四分音符为一拍
        // The starting speed comes from the bar's layout value; a bpm field in the score header
        // replaces it in musicFileReadIn.
        speedBpm = seekbarSpeedBpm.getProgress();

        seekbarSpeedBpm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags retime the quiz; the setProgress call in musicFileReadIn passes
                // fromUser false and leaves the arrays alone.
                if (fromUser){
                    speedBpm = progress;
                    speedBpmText.setText(""+progress);

                    // quizCount was already advanced by newFileQuizSet, so quizCount - 1 is the
                    // line on screen. Both timings are rebuilt for each six-character note. For
                    // example, length field 100 at 120 bpm with 1 beat per quarter gives notesTime
                    // 100*60000/(100*120) = 500 ms.
                    String line = musicFileByLine.get(quizCount-1);
                    int j=0;
                    for (int k1 = 0; k1 < line.length(); k1 += 6) {
                        notesTime[j] =(int) (Double.parseDouble(line.substring(k1 + 3, k1 + 6)) * 60 * 1000 *beats_QuarteredNote/(100*speedBpm));
                        noteDurations[j] = (long) (60 * 1000/(float)speedBpm*beats_QuarteredNote* utils.numOfBeats(line.substring(k1 + 3, k1 + 6)));
                        j++;
                    }
                    // Only the first segNum notes are mixed, each shifted by tune_offset into the
                    // score's key.
                    sPCM=audioTrackTool.mixMelody(Arrays.stream(notesTobePlayed,0,segNum).map(n -> n + tune_offset).toArray(),Arrays.copyOfRange(noteDurations,0,segNum));

                }
        }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //从音谱引入INTENT中获取文件Uri
       Bundle extras = getIntent().getExtras();
        // Without extras the method returns before any listener, file reading or keyboard setup. A
        // null filePath only shows a toast and leaves fUri unset.
        if (extras != null) {
            filePath = extras.getString("filePath");
            fileName = extras.getString("fileName");
            if (filePath != null){
                Log.v(TAG,filePath);
                fUri = Uri.fromFile(new File(filePath));
            }else {
                utils.singleToast("文件路径错误");
            }
        }
        else {
            utils.singleToast("Intent参数数据传递出错！");
            return;
        }

        displayMetrics = this.getResources().getDisplayMetrics();
        keyVisible = new int[60];
        keyEnable = new Boolean[60];
        keyBackground = new Drawable[60];
        pianoKeys = findViewById(R.id.recycle_keys);

        notesTobePlayed =new int[20];  //undertake the notes to be played or practiced
        notesTime = new int[20];

        userAnswer=new int[20]; //undertake the input notes by users
        correctNum=0;firstAnswer=true;

        noteDurations=new long[20];
        display_pos =0;
        tune_pos=1;//按钮输入的默认键组
        // Button i enters key position i + tune_pos * 12, which setNoteDisplay60 stores as note
        // number i + (tune_pos - 1) * 12; with tune_pos 1 that is simply i.
        View.OnClickListener listener1 = v -> {
            int id = v.getId();
            for (int i1 = 0; i1 < 12; i1++) {
                if (id == note_btn[i1].getId()) {
                    setNoteDisplay60(i1 + tune_pos * 12);

                }
            }

        };
        for (int i = 0; i < 12; i++) {
            note_btn[i].setOnClickListener(listener1);
        }

        // One handler for the transport and navigation buttons, told apart by view id.
        View.OnClickListener listener2 = v -> {
            int id = v.getId();
            if (id == btn_keyDown.getId()) {
                Log.v("musicNotePractice", "keydownPressed!");
                scrollKeyUpDown(false);

            } else if (id == btn_keyUp.getId()) {
                Log.v("musicNotePractice", "keyupPressed!");
                scrollKeyUpDown(true);
            }  else if (id ==btn_skip.getId()) {
                Log.v("musicNotePractice", "skip pressed");
                //提前终止中间播放线程
                if (playThread != null) {
                    playThread.interrupt();
                }
                // Skipping the last quiz goes straight to the result dialog and disables skip so
                // the dialog cannot open twice. Otherwise the next line loads and correctNum does
                // not change.
                if (quizCount==quizNum){
                    btn_skip.setEnabled(false);
                    quizResultDialogShow();
                }else {
                    newFileQuizSet();
                }

            }else if (id ==btn_play.getId() || id==btn_play_top.getId() ) {
                // The pause icon is put back by the progress listener's onPlayComplete.
                btn_play_top.setBackgroundResource(R.drawable.baseline_pause_24);
                audioTrackTool.playPCM(sPCM);

            } else if (id ==btn_confirm.getId()) {
                Log.d("musicNotePractice", Arrays.toString(notesTobePlayed));
                Log.d("musicNotePractice", Arrays.toString(userAnswer));
                 //提前终止中间播放线程

                if (playThread != null) {
                    playThread.interrupt();
                }
                // Only the first segNum positions are compared; a correct answer also advances to
                // the next quiz.
                musicFileResultCheck(notesTobePlayed, userAnswer, segNum);

            } else {
                Log.d("musicNotePractice", "no config");
            }

        };
        btn_play.setOnClickListener(listener2);
        btn_play_top.setOnClickListener(listener2);
        btn_confirm.setOnClickListener(listener2);
        btn_skip.setOnClickListener(listener2);
        btn_keyDown.setOnClickListener(listener2);
        btn_keyUp.setOnClickListener(listener2);

        // A short press plays the key's tonic. Holding shows the correct answer, which fades out
        // over six seconds after release.
        LongClickUtils.setCustomLongClick(btn_keyStandard, new LongClickUtils.OnCustomLongClickListener() {
            @Override
            public void onLongClickStart(View view) {
                Log.v("musicNotePractice", "keyStandard long click");
                stopFadeOutAnimation();
                // The fade is stopped first so a fade still running from an earlier release cannot
                // keep lowering the alpha of the new text.
                tv_answer.setText(answerText());
                tv_answer.setTextColor(ContextCompat.getColor(view.getContext(), R.color.textColorSecondary));
            }

            @Override
            public void onLongClickInterrupt(View view) {
                Log.v("musicNotePractice", "keyStandard interrupt");
                stopFadeOutAnimation();
            }

            @Override
            public void onClick(View view) {
                Log.v("musicNotePractice", "keyStandard short Pressed!");
                if (playThread != null) {
                    playThread.interrupt();
                }

                // Number stepBase is note '1' with no octave sign, so adding tune_offset plays the
                // tonic of the score's key; an offset of 2 plays number 14.
                soundPoolManager.playSound(tune_offset+stepBase);
                Log.v("musicNotePractice", "play Sound no.="+(tune_offset+stepBase));

            }

            @Override
            public void onLongClickUp(View view) {
                startFadeOutAnimation();
            }
        });

        // Tapping an answer box moves the entry cursor there, so one wrong note can be overwritten
        // without clearing the rest.
        View.OnClickListener listener3 = v -> {
            int id = v.getId();
            for (int i1 = 0; i1 < textViewNumSet; i1++) {
                if (id == tViews[i1].getId()) {
                    setTextviewTouched(i1);
                    Log.v(TAG, "tv touched:" + i1);
                }
            }

        };
        for (int i = 0; i < textViewNumSet; i++) {
            tViews[i].setOnClickListener(listener3);
        }

        playProgressBar= findViewById(R.id.playProgressBar);
        playProgressBar.setProgress(0);

        // Progress and completion callbacks go through runOnUiThread before they touch any view.
        audioTrackTool.setOnProgressListener(new AudioTrackTool.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                Log.v("audioTrack","listen:->"+progress);
                runOnUiThread(()-> playProgressBar.setProgress(progress));
            }

            @Override
            public void onPlayComplete() {
                Log.v("audioTrack","listen: complete");
                runOnUiThread(() -> {
                    playProgressBar.setProgress(0);
                    btn_play_top.setBackgroundResource(R.drawable.baseline_play_arrow_24);
                });
            }
        });






        //检测外部存储器及读取权限
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The storage and permission states are only logged; reading goes ahead through the
            // content resolver in every case.
            Log.v("musicNotePractice","external storage not exist!");
        }


        // 查看是否有读取文件权限
      if ( ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
           Log.v("musicNotePractice","file access not granted");
        } else {
            Log.v("T-file","file access already granted");
        }


        // Android 11：所有权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 判断是否为管理器
            if (Environment.isExternalStorageManager()) {
                Log.v("T-file","manage file ok");
            } else {
                Log.v("T-file","取消对话框了");
            }
        }



        //音谱练习题数据准备
        initListDB();
        // The list must exist before musicFileReadIn, which clears and fills it.
        musicFileByLine = new ArrayList<>();
        musicFileReadIn();
        // An empty list means no quiz line passed the format check or the file could not be
        // opened; the activity closes before newFileQuizSet would read index 0.
        if (musicFileByLine.isEmpty()) {
            utils.singleToast("曲谱文件不存在或出错!");
            finish();
            return;
        }


        newFileQuizSet();


        // This must follow musicFileReadIn, which sets tune_offset, and precede
        // generateKeyGroupConfigs, which slices the arrays filled here.
        scrollKeyParamInit();

        //可增加多个按键组（可产生多个按键组列表）
        List<KeyGroup> keyGroupConfigList = generateKeyGroupConfigs();

        // 横向滚动的LinearLayoutManager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pianoKeys.setLayoutManager(layoutManager);
        KeyGroupAdapter keyGroupAdapter = new KeyGroupAdapter(this, keyGroupConfigList,1);
        pianoKeys.setAdapter(keyGroupAdapter);

        // Position 2 is the middle of the five groups, key positions 24 to 35.
        pianoKeys.scrollToPosition(2); //初始显示中间的键组

// 初始化ActivityResultLauncher
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A returned Uri replaces the current score. The file is read again and
                        // the next line loaded, with quizCount and correctNum kept.
                        if(result.getResultCode() == RESULT_OK){
                            Intent data = result.getData();
                            if (data != null) {
                                fUri = data.getData();
                                if (fUri != null) {
                                    Log.v(TAG, fUri.toString());
                                    musicFileReadIn();
                                    newFileQuizSet();
                                } else {
                                    Log.v(TAG, "Error,no file select");
                                }
                            }
                        }
                    }
                });
    }



    //数据库数量增加
    private void initListDB() {
        // Gets the shared repository that injectInfo_DB writes through.
        dbRepo = DBRepository.getInstance(getApplicationContext());
    }
    /**
     * Writes the pass rate for this user and score on a background thread. A repository result
     * above 0 means updated, 0 means no matching file record, and -1 means nothing to write.
     */
    private void injectInfo_DB(String filename,int passRate) {
        Log.v("db-info",  "filename=" + fileName);
        new Thread(() -> {
            int i = dbRepo.updatePractice_in_DB(phone,filename,passRate);
            if (i > 0) {
                Log.v("db-info", "inject success");
            } else if (i == 0) {
                Log.v("db-info", "no file found!");
            } else if (i == -1) {
                Log.v("db-info", "no need to inject info");
            }

        }).start();

    }

    /**
     * Reads the score at fUri line by line into musicFileByLine, taking beat length, speed and key
     * from an optional header. musicFileLineCount counts only kept quiz lines, so a '##' line is
     * still read as the header when blank or rejected lines come before it. A read error shows a
     * toast and keeps the lines already read; the speed bar and quizNum are set afterwards in
     * every case.
     */
    public void musicFileReadIn(){

        if (!musicFileByLine.isEmpty()) {
            musicFileByLine.clear();
            Log.v(TAG, "musicFileRead begin");

        }

        musicFileLineCount=0;
        try (InputStream inputStream = this.getContentResolver().openInputStream(fUri)) {
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(isr);


            while ((singleLine = bufferedReader.readLine()) != null) {  //读取每一行的数据
                // Only a first line starting with "##" is a header. After the leading "##" is
                // removed, its fields are split on "##": field 1 sets the beat length, field 2
                // must look like "90bpm", and optional field 3 sets the key. Every other line of
                // 1 to 14 notes (six characters each, one display box each) becomes one quiz.
                if(musicFileLineCount==0 && singleLine.startsWith("##")){
                    Log.v(TAG, "File Title Found!");
                    // substring(2) drops the leading '##' so the split yields no empty first
                    // field; '##Song##1##90bpm' gives [Song, 1, 90bpm].
                    String[] musicFileInfo = singleLine.substring(2).split("##");
                    Log.v(TAG,"musicFile info:"+Arrays.toString(musicFileInfo));
                    if(musicFileInfo.length>2){
                        // Accepts forms such as 2, 0.5 or .5; any other text keeps the previous
                        // beat length.
                        if (musicFileInfo[1].matches("\\d*\\.?\\d+")){
                            beats_QuarteredNote = Float.parseFloat(musicFileInfo[1]);
                            Log.v("beats_QuarteredNote", "fileRead: beat_QuarteredNote="+beats_QuarteredNote);
                        }
                        if(musicFileInfo[2].matches("\\d+bpm")){
                            String substring = musicFileInfo[2];
                            // Drops the three-letter unit, so '90bpm' gives 90.
                            substring=substring.substring(0, substring.length() - 3);
                            speedBpm =Integer.parseInt(substring);
                        }
                        if(musicFileInfo.length>3){
                            tune_offset= musicTuneOffsetParse(musicFileInfo[3]);
                        }
                    }
                }else if (!singleLine.isEmpty() && singleLine.length() % 6 == 0 && singleLine.length() <= textViewNumSet * 6) {
                    musicFileByLine.add(singleLine);
                    musicFileLineCount++;
                }
            }
        } catch (FileNotFoundException e) {
            // URI无效或文件不再可用
            Log.e(TAG,"music file not found: "+e );
            utils.singleToast("曲谱文件不存在或出错!");

        } catch (IOException e) {
            // 读取数据流时出现问题
            Log.e(TAG,"music file IO error");
            utils.singleToast("music file IO error");

        }

        // Pushes the parsed speed to the bar; setProgress here does not count as a user change.
        seekbarSpeedBpm.setProgress(speedBpm);
        speedBpmText.setText(Integer.toString(speedBpm));


        quizNum=musicFileLineCount;  //获得题目总数量

    }

    /**
     * Checks the answer either position by position or, when noteNum_conPlayed is above 1, as
     * groups of that many notes whose order does not matter. In group mode both sides are copied
     * and sorted, so with groups of 2 the played pair (4, 7) accepts entries (7, 4). A right
     * answer counts only on the first try, and at the last quiz it opens the results.
     */
    public  void userAnswerCheck(){
        int[] user0,play0;
        user0=new int[noteNum_conPlayed];
        play0=new int[noteNum_conPlayed];


        if (noteNum_conPlayed ==1){
            // Arrays.equals compares the whole arrays, all 20 slots, not just the first segNum.
            if (Arrays.equals(notesTobePlayed, userAnswer)) {
                utils.singleToast("回答正确！");
                if(firstAnswer){correctNum++;}
                if(quizCount==quizNum) {
                    btn_confirm.setEnabled(false);
                    quizResultDialogShow();
                }

            } else {
                firstAnswer =false;
                for (int i = 0; i < segNum* noteNum_conPlayed; i++) {
                    if (notesTobePlayed[i] != userAnswer[i]) {
                      tViews[i].setBackgroundResource(R.drawable.note_display_error);
                    }
                }
            }
        }else if (noteNum_conPlayed >1) {
            boolean ansOK=true;
            for (int j = 0; j < segNum; j++) {
                for (int i = 0; i < noteNum_conPlayed; i++) {
                    user0[i] =userAnswer[j* noteNum_conPlayed +i];
                    play0[i] =notesTobePlayed[j* noteNum_conPlayed +i];
                }
                Arrays.sort(user0);
                Arrays.sort(play0);
                if (!Arrays.equals(user0, play0)) {
                    ansOK = false; //有一个不同，不得为对
                    for (int n = 0; n < noteNum_conPlayed; n++) { //同个音符名内还允许比对
                        int pos=(j * noteNum_conPlayed + n);
                        if (numIsExist(userAnswer[pos], notesTobePlayed, noteNum_conPlayed,pos)) {
                            // Walks back over earlier entries of the same group. An entry found in
                            // the played group is marked only if the same number was already
                            // entered, so a repeat standing in for a missing note is flagged.
                            for (int k1 = n;k1>0;k1--){  //去除同个音符名内部的错误答案的回退计算
                                if (userAnswer[pos] == userAnswer[pos-k1]) {
                                    tViews[pos].setBackgroundResource(R.drawable.note_display_error);
                                    break;
                                }
                            }
                        }else {
                            Log.v("TAG-note-to-play2","not exist in answer");
                            tViews[pos].setBackgroundResource(R.drawable.note_display_error);
                        }
                    }

                }
            }

            if (ansOK) {
                utils.singleToast("回答正确！");
                if(firstAnswer){correctNum++;}
                if(quizCount==quizNum) {
                    btn_confirm.setEnabled(false);
                    Log.v(TAG, "音程题目做完了");
                    quizResultDialogShow();
                }
            } else {
                firstAnswer =false; //多余答案或假的正确会导致出错
                utils.singleToast("回答错误，查看背景色标识音符！");
            }

        }
        else {
            utils.singleToast("noteNum_conPlayed传值错误！");
            //用户参数错误检测
        }

    }


    /**
     * Enters a note given as a notesDefine character into the box at display_pos, labels it from
     * the 36-entry table and stores semitone + tune_pos * 12. A character outside notesDefine
     * gives index -1. The cursor then advances and the next box gets focus.
     */
    public void setMusicNoteDisplay(int keyPos,char noteTag){

        if (display_pos< segNum && display_pos <textViewNumSet) {
            tViews[display_pos].setText(Constant.NOTE_TAG36[keyPos]);
            tViews[display_pos].setBackgroundResource(R.drawable.note_display_normal);
            if (display_pos< segNum){
                userAnswer[display_pos] = notesDefine.indexOf(noteTag) + tune_pos * 12;
                Log.v("musicFileInputTest", String.valueOf(userAnswer[display_pos]));

            }else {
                utils.singleToast("答案超数组长度");
            }

            display_pos++;
            Log.v("musicFileInputTest", "display_pos:"+display_pos);
            if (display_pos <=segNum && display_pos <textViewNumSet) {
                tViews[display_pos].setBackgroundResource(R.drawable.note_display_focus);
            } else {
                utils.singleToast("textview num out of range!");
            }
        } else {
            utils.singleToast("点击重新输入");
        }

    }

    /**
     * Enters the note of key position keyPos (0 to 59) into the current box and advances the
     * cursor. The stored number is keyPos - stepBase so it matches notesTobePlayed: key 31, group
     * 2 key 7, is stored as 19, the number of an unsigned '5'. Once every box of the line is
     * filled, further presses only show a toast until a box is tapped.
     */
    public void setNoteDisplay60(int keyPos) {
        if (display_pos < segNum && display_pos < textViewNumSet) {
            tViews[display_pos].setText(Constant.ANSWER_NOTE_TAG60[keyPos]);
            tViews[display_pos].setBackgroundResource(R.drawable.note_display_normal);
            if (display_pos < segNum) {
                userAnswer[display_pos] = keyPos - stepBase;  //减去一组12键的偏移，与notesTobePlayed编号对齐
            } else {
                utils.singleToast("答案超数组长度");
            }
            display_pos++;
            // Focus moves only inside the current line; after its last box no box is highlighted.
            if (display_pos <= segNum-1) {
                tViews[display_pos].setBackgroundResource(R.drawable.note_display_focus);
            }
        } else {
            utils.singleToast("点击输入框重新输入");
        }
    }


    /**
     * Resets the old focused box to normal, then moves the cursor to the tapped box. The guard
     * matters because display_pos can equal textViewNumSet after all 14 boxes are filled.
     */
    public void setTextviewTouched(int touchedTV_pos) {

        if (display_pos < textViewNumSet) {
            tViews[display_pos].setBackgroundResource(R.drawable.note_display_normal);
        }
        display_pos = touchedTV_pos;
        Log.v(TAG, "display_pos:" + display_pos);
        tViews[display_pos].setBackgroundResource(R.drawable.note_display_focus);
    }

    /**
     * Picks uniformly among the notes drawn least often so far, raises that note's count and
     * returns it shifted by startOctaveNum. Counts [1, 0, 0, 1] give candidates 1 and 2; picking 2
     * leaves [1, 0, 1, 1]. The array is changed in place and must not be empty, since nextInt(0)
     * throws.
     */
    public int randomNoteComplex(int startOctaveNum, int[] notePlayedTimes) {  //随机数初步生成实现 /考量播放的音符名频次，使播放的音符名分布尽量随机-音符名组初步随机版本
        int randomNote;
        int[] note_min = new int[notePlayedTimes.length];
        int note_min_num = 0;
        Random random0 = new Random();
        for (int i = 0; i < notePlayedTimes.length; i++) {
            // findMin is run again for every element; the minimum does not change during this
            // loop.
            if (notePlayedTimes[i] == findMin(notePlayedTimes)) {
                note_min[note_min_num] = i;
                note_min_num++;
            }
        }
        randomNote = note_min[random0.nextInt(note_min_num)];
        notePlayedTimes[randomNote]++;
        return randomNote + startOctaveNum;
    }

    //查询元素是否在其所在音组的数组范围内存在
    public boolean numIsExist(int num, int[] array,int notes_conPlayed, int pos) {
        // Searches only the group that holds pos. With groups of 3, pos 4 lies in group 1, so
        // slots 3 to 5 are checked; slots past the array end are logged and skipped.
        int flag = pos/notes_conPlayed;
        for (int i = notes_conPlayed *flag; i < notes_conPlayed *(flag+1); i++) {
            if (i < array.length) {
                if (num == array[i]) {
                    Log.v("musicNotePractice", "checkNum,array[i]=" + num + ", " + array[i]);
                    return true;
                }
            } else {
                Log.e("musicNotePractice", "num too larger for the array!");
            }
        }
        return false;
    }

    /**
     * Builds notesNum_randomRes notes with no repeat inside any group of noteNum_conPlayed. Slots
     * start at -1, which no draw returns when startOctaveNum is not negative, so unfilled slots
     * never count as repeats. Rejected draws still raise the counts in notePlayedTimes. A group
     * larger than the number of distinct notes would make the retry loop run forever.
     */
    public int[] randomNote(int notesNum_randomRes, int startOctaveNum) {  //随机数复杂生成实现 /考量播放的音符名频次，使播放的音符名分布尽量随机

        int randomNote;
        int[] noteToPlayList = new int[notesNum_randomRes];
        Arrays.fill(noteToPlayList, -1);//预先泛填充为负值一（该数组中肯定未出现的值）
        for (int i = 0; i < notesNum_randomRes; i++) {
            do {
                randomNote = randomNoteComplex(startOctaveNum, notePlayedTimes);
            }
            while (numIsExist(randomNote, noteToPlayList,noteNum_conPlayed, i));
            noteToPlayList[i] = randomNote;

        }
        return noteToPlayList;
    }


    /**
     * Linear scan for the smallest count; the array must have at least one element.
     */
    public int findMin(int[] notePlayedTimes) {
        int min = notePlayedTimes[0];
        Log.d("musicNotePractice", "findMin in array = ");
        for (int value : notePlayedTimes) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Loads line quizCount as the next quiz: it decodes each six-character note into
     * notesTobePlayed, notesTime and noteDurations, mixes the PCM, advances quizCount, resets
     * firstAnswer and shows exactly segNum empty boxes. Callers must make sure quizCount is below
     * quizNum, since get throws past the end.
     */
    public void newFileQuizSet(){
        String s;
        //需要判断文件行长度，长度必须是6的倍数

        s = musicFileByLine.get(quizCount);
        segNum=0;

        int octaveNum, noteNum;
        noteNum = 0;
        // Divisibility by both 2 and 3 means the length is a multiple of 6. musicFileReadIn keeps
        // only lines of 1 to 14 notes, so each note fits notesTobePlayed, notesTime and
        // noteDurations and gets a display box.
        if (s.length() %2==0 && s.length() %3==0 ) { //每个音符占6个字符
            for (int i = 0; i < s.length(); i += 6) {
                // Character 0 is the note from notesDefine, 1 the octave direction, 2 the octave
                // count and 3 to 5 the length field. The octave character is parsed even without a
                // sign and must be a digit. '5+1' gives 7 + 12 + 12 = 31, '5-1' gives 7, and '5'
                // with any other sign gives 19.
                octaveNum=Integer.parseInt(String.valueOf(s.charAt(i+2)));
                if(s.charAt(i + 1) =='+') {
                    notesTobePlayed[noteNum] = notesDefine.indexOf(s.charAt(i)) + stepBase +octaveNum*12;
                } else if (s.charAt(i + 1)=='-'){
                    notesTobePlayed[noteNum] = notesDefine.indexOf(s.charAt(i)) + stepBase -octaveNum*12;
                }
                else {
                    notesTobePlayed[noteNum] = notesDefine.indexOf(s.charAt(i)) + stepBase;
                }

                // notesTime reads the length field as hundredths of a beat: '050' at 90 bpm with 1
                // beat per quarter gives 50*60000/(100*90) = 333 ms. noteDurations instead scales
                // 60000/bpm by utils.numOfBeats of the same field.
                notesTime[noteNum]=(int) (Double.parseDouble(s.substring(i+3,i+6))*60*1000*beats_QuarteredNote/(100*speedBpm));
                noteDurations[noteNum] = (long) ((60 * 1000/(float)speedBpm*beats_QuarteredNote* utils.numOfBeats(s.substring(i + 3, i + 6))));
                Log.v("beats_QuarteredNote", "newQuizSet: beat_QuarteredNote="+beats_QuarteredNote);


                noteNum++;
                segNum++;
            }

            sPCM=audioTrackTool.mixMelody(Arrays.stream(notesTobePlayed,0,segNum).map(n -> n + tune_offset).toArray(),Arrays.copyOfRange(noteDurations,0,segNum));
            playProgressBar.setMax(100);//设置最大值为100


            // quizCount rises only after the line is decoded, so during a quiz it equals the
            // 1-based number shown in the title.
            quizCount++;
            firstAnswer=true;
            // The file name without .txt, a dash and the title resource form the format string,
            // filled with the quiz number and the total.
            toolbar1.setTitle(String.format(fileName.replace(".txt","") + "-" + getString(R.string.musicTitle),quizCount,quizNum));
            for (int i=0;i<textViewNumSet;i++){
                 if (i <segNum) {
                    tViews[i].setVisibility(View.VISIBLE);
                    tViews[i].setText("");
                    tViews[i].setBackgroundResource(R.drawable.note_display_normal);
                }else {
                    tViews[i].setVisibility(View.GONE);
                }

            }

        } else {
            utils.singleToast("wrong line length");
        }
        // Focus returns to the first box in both branches, including after the wrong-length toast.
        setTextviewTouched(0);
    }

    /**
     * Joins the labels of the expected notes, indexing the 60-entry answer table at note +
     * stepBase, the same position setNoteDisplay60 uses for its labels.
     */
    public String answerText(){
        StringBuilder tempStr=new StringBuilder();
        for (int i =0;i<segNum*noteNum_conPlayed;i++) {
            tempStr.append(Constant.ANSWER_NOTE_TAG60[notesTobePlayed[i] + stepBase]);
        }
        return tempStr.toString();
    }

    /**
     * Fades tv_answer's text from opaque to transparent over six seconds, keeping its RGB and
     * rewriting only the alpha on each frame.
     */
    private void startFadeOutAnimation() {
        // 停止当前动画
        stopFadeOutAnimation();

        // 创建并配置渐变动画
        alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        alphaAnimator.setDuration(6000); // 动画执行时间为6秒

        // 设置动画更新监听器
        alphaAnimator.addUpdateListener(animation -> {
            float alphaValue = (float) animation.getAnimatedValue();
            int currentColor = tv_answer.getCurrentTextColor();
            int alphaColor = Color.argb((int) (alphaValue * 255), Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
            tv_answer.setTextColor(alphaColor);
        });

        // 启动动画
        alphaAnimator.start();

    }

    /**
     * Cancels a running fade and clears any view animation; the text keeps whatever alpha it had
     * reached.
     */
    private void stopFadeOutAnimation() {
        // 停止渐变动画
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }

        // 取消当前的渐变效果
        if (tv_answer != null && tv_answer.getAnimation() != null) {
            tv_answer.getAnimation().cancel();
            tv_answer.clearAnimation();
        }
    }

    /**
     * Shows the final score, stores it locally and uploads the totals. passRate rounds correctNum
     * * 100 / quizNum, so 7 of 9 gives 77.8 and then 78, which falls in the middle band (above 70,
     * below 85). The dialog cannot be cancelled, so its confirm button, which also closes the
     * activity, is the only way out.
     */
    public void quizResultDialogShow() {
        AlertDialog.Builder resultDialogBuilder = new AlertDialog.Builder(this);
        resultDialogBuilder.setTitle("测试结果");
        View resultView = LayoutInflater.from(this).inflate(R.layout.result_display, findViewById(R.id.quiz_result_display));
        resultDialogBuilder.setView(resultView);
        int passRate = Math.round((float) (correctNum * 100) /quizNum);

        injectInfo_DB(fileName,passRate);

        ((TextView) resultView.findViewById(R.id.quiz_percent_result)).setText(String.format(getString(R.string.quizResult_percent), passRate));
        if (passRate >= 85) {
            ((TextView) resultView.findViewById(R.id.result_note)).setText(String.format(getString(R.string.quizResult_good)));
        }else if (passRate > 70) {
            ((TextView) resultView.findViewById(R.id.result_note)).setText(String.format(getString(R.string.quizResult_normal)));
        }else {
            ((TextView) resultView.findViewById(R.id.result_note)).setText(String.format(getString(R.string.quizResult_below)));
        }

        AlertDialog resultDialog = resultDialogBuilder.create();
        resultDialog.setCancelable(false);
        resultDialog.show();

        // The upload starts as soon as the dialog shows, whether or not the confirm button is
        // pressed.
        practiceUpdate();

        resultView.findViewById(R.id.btn_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Compares the first segNum notes by position and marks each wrong box; the marks stay until
     * the box is entered again or the next quiz resets it. A right answer counts only if no wrong
     * confirm came first in this quiz, and then it either ends the drill or loads the next line at
     * once.
     */
    public void musicFileResultCheck(int[] notesTobePlayed, int[] userAnswer, int segNum) {
        int error=0;

        for (int i = 0; i < segNum; i++) {
            if (notesTobePlayed[i] != userAnswer[i]) {
                tViews[i].setBackgroundResource(R.drawable.note_display_error);
                error++;
            }
        }
        if (error==0) {
            utils.singleToast("回答正确！");
            if (firstAnswer) {
                correctNum++;
            }
            if(quizCount==quizNum) {
                btn_confirm.setEnabled(false);
                quizResultDialogShow();

            }else {
                newFileQuizSet();
            }
        } else {
            firstAnswer =false;
            utils.singleToast("不正确哦，请确认背景色标识的音符！");
        }

    }


    /**
     * Sends two reports: the session totals with phone and model, and a daily record through
     * updateDailyPractice with type code 2. On daily success the cached counters are raised only
     * if they were fetched today, checked by comparing the stored date with LocalDate.now() in ISO
     * form. todayPassRate receives the raw correct count, and practice_info_fetched is set false.
     */
    public void practiceUpdate(){
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("phone",phone);
            json.put("model",phoneModel);
            json.put("newPractices",quizNum);
            json.put("newPassPractices",correctNum);
            OkHttpUtils_withCA.getInstance().postJson("https://practice-server.example/prod/query/newPractices", json.toString(), new OkHttpUtils_withCA.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.v(TAG,"music file practices info upload success:"+result);
                }

                @Override
                public void onFailure(String e) {
                    Log.v(TAG,"music file practices info upload failed:"+e);
                }
            });

            OkHttpUtils_withCA.getInstance().updateDailyPractice(phone, quizCount, correctNum, 2, new OkHttpUtils_withCA.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.v(TAG,"music practices info upload dailyDB success:"+quizCount+","+correctNum+":"+result);
                    if (LocalDate.now().toString().equals(mmkv.decodeString("infoFetchedDate"))) {
                        mmkv.putInt("totalPracticeNum", mmkv.decodeInt("totalPracticeNum") + quizCount);
                        mmkv.putInt("todayPracticeNum", mmkv.decodeInt("todayPracticeNum") + quizCount);
                        mmkv.putInt("todayPassRate", mmkv.decodeInt("todayPassRate") + correctNum);
                        mmkv.encode("practice_info_fetched", false);
                        Log.v("persistent_user_info", "new practice upload success, key_fetched = " + mmkv.decodeBool("practice_info_fetched"));
                    }

                }

                @Override
                public void onFailure(String e) {
                    Log.v(TAG,"music practices info upload dailyDB Failed:"+e);

                }
            });

        } catch (JSONException e) {
            Log.v(TAG,"JSON数据创建失败");
            // A JSON build failure is rethrown unchecked, so it ends as a crash rather than a
            // logged upload failure.
            throw new RuntimeException(e);
        }


    }

    /**
     * Moves the keyboard one group up (scroll2Left true) or down, within scrollPosMin and
     * scrollPosMax. If the edge group on that side runs off screen by more than a third of a key,
     * the first press only brings it into view. With 150 px keys, a right edge 60 px past the
     * screen (-60 < -50) is pulled in instead of advancing. rightItemToScreen is negative when the
     * last visible group runs past the right edge.
     */
    private void scrollKeyUpDown(boolean scroll2Left) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) pianoKeys.getLayoutManager();
        // 判断键盘是否到达首位或末位
        int targetPosition=0;
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        View leftItemView = layoutManager.findViewByPosition(firstVisiblePosition);
        View rightItemView = layoutManager.findViewByPosition(lastVisiblePosition);

        // 获取到每项的左方和右方到屏幕的距离
        int leftItemToScreen = 0;
        int rightItemToScreen = 0;

        if (leftItemView != null) {
            int[] location = new int[2];
            leftItemView.getLocationOnScreen(location);
            leftItemToScreen = location[0];
        }

        if (rightItemView != null) {
            int[] location = new int[2];
            rightItemView.getLocationOnScreen(location);
            int itemRightEdge = location[0] + rightItemView.getWidth();
            rightItemToScreen = displayMetrics.widthPixels - itemRightEdge;
        }
        if (scroll2Left) {
            if (rightItemToScreen<-keyWidth/3) {
                // 最后一项超出屏幕右边较多，先把它拉回到可显示位置
               layoutManager.scrollToPosition(lastVisiblePosition);

            } else if (lastVisiblePosition < scrollPosMax) {
                // 如果不是最后一个元素，滚动到下一个元素
                targetPosition = lastVisiblePosition + 1;
                layoutManager.scrollToPosition(targetPosition);
            } else {
                // 已到最后一个元素
                utils.singleToast("不能继续升调了!");
            }
        } else {
            if (leftItemToScreen<-keyWidth/3) {
                // 第一项超出屏幕左边较多，先把它拉回到可显示位置
                layoutManager.scrollToPosition(firstVisiblePosition);

            } else if (firstVisiblePosition > scrollPosMin) {
                // 如果不是第一个元素，滚动到前一个元素
                targetPosition = firstVisiblePosition - 1;
                layoutManager.scrollToPosition(targetPosition);
            } else {
                // 已到第一个元素
                utils.singleToast("不能继续降调了!");
            }
        }


        Log.v("scrollItem", "left/right Item to Screen:" + leftItemToScreen + ":" + rightItemToScreen);
        Log.v("scrollItem", "left/right Item to Screen:" + leftItemToScreen + ":" + rightItemToScreen);
    }

    /**
     * Splits the 60-key settings into five groups of 12. The group index i becomes the key
     * actions' offset, so key k of group i enters key position i*12 + k. scrollKeyParamInit must
     * have filled the arrays and keyWidth first.
     */
    private List<KeyGroup> generateKeyGroupConfigs(){
        List<KeyGroup> keyGroupConfigList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            keyGroupConfigList.add(createKeyGroupConfig(
                    Arrays.copyOfRange(keyVisible, i * 12, (i + 1) * 12),
                    Arrays.copyOfRange(keyEnable, i * 12, (i + 1) * 12),
                    Arrays.copyOfRange(Constant.NOTE_TAG60, i * 12, (i + 1) * 12),
                    getColor(R.color.keyGroup2),
                    Arrays.copyOfRange(keyBackground, i*12,i*12+12),
                    i
            ));
        }

      return keyGroupConfigList;
    }

    // 解析曲谱调式“1=XY..”(X为b、#或0，Y为调名)，返回相对C调的偏移量(-3~+8)
    // 格式出错时按1=C调处理
    private int musicTuneOffsetParse(String musicTuneString) {
        int tuneOffsetCA = 0;
        String[] tuneList = {"A", "bB", "B", "C", "#C", "D", "bE", "E", "F", "#F", "G", "bA"};
        String[] tuneList_offset = {"0A", "bB", "0B", "0C", "#C", "0D", "bE", "0E", "0F", "#F", "0G", "bA",};
        String tuneTag;
        if (musicTuneString.length() == 6 && musicTuneString.startsWith("1=")) {
            Log.v("musicFile", "getIn offset compute");
            tuneTag = musicTuneString.substring(2, 4);
            for (int i = 0; i < tuneList_offset.length; i++) {
                if (tuneTag.equals(tuneList_offset[i])) {
                    // All twelve tags are distinct, so at most one matches. The offset is its
                    // index minus 3, the index of C: '0D' at index 5 gives +2 and 'bB' at index 1
                    // gives -2.
                    tuneOffsetCA = i - 3;
                }
            }
        } else {
            utils.singleToast("乐曲文件调式1=X格式出错，按照1=C调处理!");
        }
        // Labels the reference-note button with the key name; on a bad format the offset stays 0
        // and the label reads C.
        btn_keyStandard.setText("1="+tuneList[tuneOffsetCA+3]);
        return tuneOffsetCA;
    }


    /**
     * Builds one KeyGroup of twelve keys, giving the positions utils.isBlackKeyPos reports 90% of
     * keyWidth. Each key's action captures its index and group, so a tap calls setNoteDisplay60
     * with groupIndex*12 + keyIndex.
     */
    private KeyGroup createKeyGroupConfig(int[] keyVisibility, Boolean[] keyEnable, String[] keyText, int textColor, Drawable[] background, int groupIndex) {
        // 单键配置列表使用数组资源转换，所有按键的布局尺寸需要相同 //白块和黑块分别定义

        List<SingleKey> singleKeyConfigList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            final int keyIndex = i;
            final String keyTextFirst = keyText[i];
            SingleKey.KeyAction action = () -> {
                Log.v("musicNotePractice", "Group："+groupIndex+"-键[" + keyTextFirst + "]被点击");
                setNoteDisplay60(keyIndex+groupIndex*12);
            };

            if (utils.isBlackKeyPos(i)) {
                singleKeyConfigList.add(
                      new SingleKey(keyVisibility[i], keyEnable[i], keyText[i], textColor, (int)(keyWidth*0.9),background[i],action));
            } else {
                singleKeyConfigList.add(
                        new SingleKey(
                                keyVisibility[i],
                                keyEnable[i],
                                keyText[i],
                                textColor,
                                keyWidth,
                                background[i],
                                action));
            }
        }

        return new KeyGroup(singleKeyConfigList);
    }

    /**
     * Sizes the keys and decides which of the 60 show. keyWidth is the larger of a seventh of the
     * screen width and Constant.minKeyWidth millimetres turned into pixels by xdpi / 25.4; for
     * example 1080 px at 400 dpi with 10 mm gives max(154, 157) = 157. The visible range is the 36
     * keys from 12 - tune_offset to 47 - tune_offset, so a key of D (offset 2) shows keys 10 to
     * 45.
     */
    private void scrollKeyParamInit() {

        displayMetrics = getResources().getDisplayMetrics();
        keyWidth = (int) Math.max(displayMetrics.widthPixels/7, displayMetrics.xdpi * Constant.minKeyWidth/25.4);
        int keyStart =12-tune_offset; //可用键范围随调式偏移
        int keyEnd=48-tune_offset;

        for (int i = 0; i < 60; i++) {
            keyEnable[i] = null;
            if (i >= keyStart && i <keyEnd) {
                keyVisible[i] = View.VISIBLE;
            } else {
                keyVisible[i] = View.GONE;
            }


            Drawable[] backgroundDrawables = {
                    ContextCompat.getDrawable(this, R.drawable.note_key_white_lowest),
                    ContextCompat.getDrawable(this, R.drawable.note_key_white_lower),
                    ContextCompat.getDrawable(this, R.drawable.note_key_white),
                    ContextCompat.getDrawable(this, R.drawable.note_key_white_higher),
                    ContextCompat.getDrawable(this, R.drawable.note_key_white_highest)
            };

            // Key i takes the shade of group i/12, so each 12-key group has one background, from
            // lowest to highest.
            keyBackground[i] = backgroundDrawables[i / 12];

        }

        Log.v(TAG, "tagStart:end=" + keyStart + ":" + keyEnd);

        // When utils.isBlackKeyPos flags the first or last visible key, the neighbour just outside
        // the range is shown but disabled, with the disabled background.
        if (utils.isBlackKeyPos(keyStart)) {
            keyVisible[11-tune_offset] = View.VISIBLE;
            keyEnable[11-tune_offset] = false;
            keyBackground[11-tune_offset]=ContextCompat.getDrawable(this, R.drawable.note_key_white_disable);
        }

        if (utils.isBlackKeyPos(47-tune_offset)) {
            keyVisible[keyEnd] = View.VISIBLE;
            keyEnable[keyEnd] = false;
            keyBackground[keyEnd]=ContextCompat.getDrawable(this, R.drawable.note_key_white_disable);

        }

        // The scroll bounds are the groups holding keyStart and keyEnd; with offset 2 these are
        // 10/12 = 0 and 46/12 = 3.
        scrollPosMin=keyStart/12;
        scrollPosMax=keyEnd/12;
    }


    /**
     * A second player: a single-thread scheduler chains playNext calls, each delayed by the
     * previous note's noteDurations value. Calling it during playback stops the earlier chain
     * first.
     */
    private void  startSequencePlay() {
        if (isPlaying) {
            stopPlay();
        }
        isPlaying = true;
        currentIndex = 0; // 重置当前播放的声音索引
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        playNext(); //开始播放序列
    }

    private void  playNext() {
        // isPlaying is checked first, so a task already queued when stopPlay ran does nothing.
        if (!isPlaying) return;
        if (currentIndex >= segNum) {
            stopPlay();
            return; // 播放完最后一个声音后停止播放
        }

        soundPoolManager.playSound(notesTobePlayed[currentIndex]);

        long mSleepTime = noteDurations[currentIndex];
        currentIndex++; // 准备播放下一个声音

        //按当前音符时值延时播放下一个声音
        scheduledExecutorService.schedule(this::playNext, mSleepTime, TimeUnit.MILLISECONDS);

    }


    /**
     * shutdownNow drops any pending playNext, and clearing the field lets the next
     * startSequencePlay create a new executor.
     */
    private void stopPlay() {
        isPlaying = false;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }


    /**
     * Stops the note thread, the fade and the scheduled sequence before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        //提前终止中间播放线程
        if (playThread != null) {
            playThread.interrupt();
        }
        super.onDestroy();
        stopFadeOutAnimation();
        stopPlay();
    }

}
