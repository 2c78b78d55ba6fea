/*
 * Builds the home screen: it binds the views of fragment_home, draws three MPAndroidChart bar
 * charts and fills a greeting plus three figures for today's practice count, today's pass rate and
 * total practices. The figures come from server replies through OkHttpUtils_withCA callbacks, are
 * stored in the default MMKV store and are then read back by userInfoDisplayRefresh. onResume uses
 * the stored fetch date to decide whether to ask the server again or reuse MMKV. The avatar is the
 * newest matching image in the app's userIcon folder, downloaded when none exists, and a dialog
 * lets the user pick, pan and crop a new one, which is saved as a 200 by 200 JPEG and uploaded.
 */
package com.music.listening.mainFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.music.listening.MainActivity;
import com.music.listening.R;
import com.music.listening.utils.DataClass;
import com.music.listening.utils.ImageGestureHandler;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.utils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link homeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class homeFragment extends Fragment {

    /**
     * Log tag for most messages here; some calls pass other literal tags instead.
     */
    private static final String TAG = "homeFragment";

    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Packs both strings into the arguments bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static homeFragment newInstance(String param1, String param2) {
        homeFragment fragment = new homeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = requireContext();  // 获取有效的 Context
        // The cast requires the host to be MainActivity, otherwise attaching throws
        // ClassCastException; hostActivity is later used to post server callbacks to the UI
        // thread.
        hostActivity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentRootView = inflater.inflate(R.layout.fragment_home, container, false);

        return fragmentRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: widgets must be bound and phone and phoneModel read before
        // initInfoAndAvatar uses them, and initChart sends phone to the server.
        initParamsAndWidgets();
        initInfoAndAvatar();
        initChart();
    }

    MainActivity hostActivity;
    /**
     * Default MMKV store; keys such as phone, nickname, todayPracticeNum and infoFetchedDate are
     * read and written by several methods here.
     */
    MMKV mmkv = MMKV.defaultMMKV();
    //绘图相关
    BarChart BC_practiceNum, BC_practiceHistory;
    HorizontalBarChart BC_passPercent;
    List<PieEntry>[] pieList;

    /**
     * Parallel arrays filled from the recent-practice reply, with the date label and the daily
     * total at the same index; each reply replaces both arrays as a whole.
     */
    String[] barChartDate;
    float[] barChartPractices;

    /**
     * Inflated in onCreateView; every findViewById in this class searches it, including the parent
     * lookups used when inflating the dialogs.
     */
    private View fragmentRootView;
    //背景图片
    ImageView bg_Image;
    //欢迎语
    private TextView tv_username;
    // 信息显示区域
    private TextView info01;
    private TextView info02;
    private TextView info03;
    // 头像相关组件
    ImageView imageView_avatar;
    //用户名保存
    String nickname;
    //日期背景图片相关容器
    private File backgroundDir;
    private File backgroundDir_night;
    //用户头像相关容器
    private File userIconDir;

    //信息变量
    public int todayPracticeNum;
    /**
     * Filled by getUserInfo from its reply and read on the UI thread afterwards.
     */
    public int todayPassNum;
    public double todayPassPercent;
    public int totalPractices;
    public int practiceCode;
    String phone;
    String phoneModel;//获取不同手机型号编号

    /**
     * Set in onAttach; used for dialogs, for inflating layouts and for locating the files folder.
     */
    Context mContext;
    //空间显示
    ConstraintLayout topInfoLayout;
    ConstraintLayout practiceNum;
    ConstraintLayout passPercent;

    // 以下为avatar设置相关代码
    private ImageView cropIv;
    private View crop_frame; // 裁剪区域
    private View maskView; // 遮罩层

    /**
     * Set to the userIcon folder in initInfoAndAvatar; setUserIcon and saveAvatar both depend on
     * it.
     */
    private String internalAvatarPath; // 存储目录（内部存储）
    /**
     * Absolute path of the last JPEG that saveAvatar wrote successfully; cropAndSaveAvatar uploads
     * this file.
     */
    private String currentAvatarPath; // 临时存储路径

    // 图片选择结果回调
    private final ActivityResultLauncher<Intent> imageSelectLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // The launcher is registered in a field initializer because
                        // registerForActivityResult must run before the fragment is started. The
                        // callback acts only on a RESULT_OK reply that carries a content Uri.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            Uri selectedImageUri = result.getData().getData();
                            if (selectedImageUri != null) {
                                // getBitmap decodes the whole image on this thread and throws
                                // IOException when the Uri cannot be opened.
                                try {
                                    // 使用系统自带的方法
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), selectedImageUri);
                                    if (bitmap != null) {
                                        cropIv.setImageBitmap(bitmap);
                                        // gestureHandler was created in userAvatar before the
                                        // picker could open, so it exists here; it receives the
                                        // bitmap size before any touch event is routed to it.
                                        this.gestureHandler.setImageSize(bitmap.getWidth(), bitmap.getHeight());
                                        // Touches reach the handler only after an image has
                                        // loaded, so dragging the empty crop view does nothing.
                                        cropIv.setOnTouchListener((v, event) -> {
                                            return this.gestureHandler.onTouchEvent(event);
                                        });
                                    } else {
                                        utils.singleToast("图片加载失败");
                                    }
                                } catch (IOException e) {
                                    utils.singleToast("加载图片失败或不存在");
                                    Log.e(TAG, "Image Read error: " + e);
                                }
                            }
                        }
                    }
            );

    /**
     * A new handler is created for each avatar dialog; its matrix is what cropAndSaveAvatar
     * inverts to map the crop frame back into bitmap pixels.
     */
    private ImageGestureHandler gestureHandler;



    private void initParamsAndWidgets(){
        //获取用户电话，用于区别用户
        phone = mmkv.decodeString("phone");
        // Once a server reply has been stored, the model saved in MMKV under phone_model takes
        // precedence over the device's Build.MODEL. A fixed phone value gets a fixed model string,
        // and every other phone uses the device model.
        if (mmkv.decodeBool("practice_info_fetched")){
            phoneModel = mmkv.decodeString("phone_model");
        } else if (Objects.equals(phone, "18000000000")) {
            phoneModel = "testModel";
        } else {
            //获取设备型号，针对不同型号存入信息
            phoneModel = Build.MODEL;
        }

        Log.v("fragment-refresh","init homeFragment param");

        // 绑定控件
        tv_username = fragmentRootView.findViewById(R.id.tv_username);
        info01 = fragmentRootView.findViewById(R.id.info_display01);
        info02 = fragmentRootView.findViewById(R.id.info_display02);
        info03 = fragmentRootView.findViewById(R.id.info_display03);

        //用户头像
        imageView_avatar = fragmentRootView.findViewById(R.id.userIcon);

        topInfoLayout = fragmentRootView.findViewById(R.id.userInfo);
        //动态背景图片
        bg_Image = fragmentRootView.findViewById(R.id.bg_Image);

        practiceNum = fragmentRootView.findViewById(R.id.practiceNum);
        passPercent = fragmentRootView.findViewById(R.id.passPercent);

        practiceNum.setVisibility(View.GONE);
        passPercent.setVisibility(View.GONE);

        BC_practiceNum = fragmentRootView.findViewById(R.id.barChart00);
        BC_practiceHistory = fragmentRootView.findViewById(R.id.barChart01);
        BC_passPercent = fragmentRootView.findViewById(R.id.barChart02);

        practiceNum.setVisibility(View.GONE);
        passPercent.setVisibility(View.GONE); //做数据显示用

        //初始化练习次数及练习等级
        float[] practiceNum = new float[]{30, 60, 80};
        // The local float array named practiceNum shadows the ConstraintLayout field of the same
        // name for the rest of this method. These three values and tags are fixed starting data
        // and share the same index order.
        String[] tags = {"单音", "音程", "扒谱"};

        // Labels are matched to bars by index, so a label array shorter than the value array
        // leaves the extra bars with blank labels.
        setBar(BC_practiceNum, practiceNum, tags);
        // 初始化通过率
        setupHorizontalChartStyle(new float[]{100, 90, 90});
    }

    private void initChart() {
        // The callback fills the arrays off the main thread and hands only the chart update to the
        // UI thread, unless the fragment has been detached before the reply arrives.
        OkHttpUtils_withCA.getInstance().getRecentPractices(phone, new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                //对接收数据进行解析
                List<DataClass.RecentTotalPractices> practiceData = DataClass.PracticeDataParser.ParsePracticeData(result);
                // An empty list gives zero-length arrays and an empty chart, and setBar then sees
                // a maximum of 0.
                int size = practiceData.size();
                barChartDate = new String[size];
                barChartPractices = new float[size];
                for (int i = 0; i < size; i++) {
                    Log.v(TAG,"date:num=" + practiceData.get(i).getDate() + practiceData.get(i).getDailyTotalPractices());
                    barChartDate[i] = practiceData.get(i).getDate();
                    barChartPractices[i] = practiceData.get(i).getDailyTotalPractices();
                }
                //添加线程回到主线程
                if (getActivity() != null) {
                    // The lambda reads the array fields when it runs rather than when it is
                    // posted, so a later reply that arrives first would supply its arrays instead.
                    getActivity().runOnUiThread(() -> {
                        //绘制练习次数及练习日期
                        setBar(BC_practiceHistory, barChartPractices, barChartDate);
                    });
                }
                Log.v(TAG,"result get from Server is: " + result);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure only logs, so the history chart keeps whatever it showed before.
                Log.v(TAG,"getRecentNum error: " + errorMsg);
            }
        });
    }
    /**
     * Builds a donut chart from at most the first three values, capped so that indexing the three
     * fixed tags never overflows. With setUsePercentValues each slice shows its share of the
     * total, e.g. 30, 60 and 90 become one sixth, one third and one half.
     */
    private void initPieChart(PieChart pieChart,float[] practiceNum) {
        List<PieEntry> entries = new ArrayList<>();
        // 添加数据（名称 + 数值）
        String[] tags = {"单音", "音程", "扒谱"};
        for (int i = 0; i < Math.min(practiceNum.length, 3); i++) {
            entries.add(new PieEntry(practiceNum[i], tags[i]));
        }
        // 创建数据集
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS); // 使用默认颜色
        dataSet.setSliceSpace(3f); // 间距
        dataSet.setValueTextColor(Color.WHITE); // 数值颜色
        dataSet.setValueTextSize(12f); // 数值文字大小
        // 设置数据
        pieChart.setData(new PieData(dataSet));
        // 美化样式
        pieChart.setUsePercentValues(true); // 显示百分比
        pieChart.setDrawHoleEnabled(true); // 环形样式
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(50f);
        pieChart.setTransparentCircleRadius(55f);
        // 隐藏描述
        Description desc = new Description();
        desc.setText(""); // 隐藏描述标签
        pieChart.setDescription(desc);
        // 添加动画
        pieChart.animateY(1000);
        // 刷新图表
        pieChart.invalidate();
    }

    /**
     * Shared by the fixed type chart and the history chart: each value becomes a bar at x equal to
     * its index, and the X formatter turns that index back into the label at the same position.
     */
    private void setBar(BarChart barChart, float[] practiceNum, String[] x_label) {//配置barchart
        List<BarEntry> entry = new ArrayList<>();
        // 添加数据（数值 + 名称）
        for (int i = 0; i < practiceNum.length; i++) {
            entry.add(new BarEntry(i, practiceNum[i]));
        }
        // 创建数据集
        BarDataSet dataSet = new BarDataSet(entry, "");
        // Zero decimal places, so counts appear as whole numbers above the bars.
        dataSet.setValueFormatter(new DefaultValueFormatter(0));
        dataSet.setColors(new int[]{ContextCompat.getColor(requireContext(), R.color.chartBar)}); // 柱状图颜色
        dataSet.setValueTextColor(ContextCompat.getColor(requireContext(), R.color.textColorSecondary)); // 数值颜色
        dataSet.setValueTextSize(10f); // 数值文字大小
        // 设置数据
        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.5f); // 柱子宽度
        barChart.setData(barData);
        // 隐藏描述标签
        Description desc = new Description();
        desc.setText("");
        desc.setTextSize(10f);
        barChart.setDescription(desc);
        // X轴样式
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // X轴位置在底部
        xAxis.setDrawGridLines(false); // 隐藏网格线
        xAxis.setGranularity(1f); // 设置X轴标签间隔
        xAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorSecondary)); // X轴文字颜色
        // 设置X轴标签
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Axis values arrive as floats and the cast truncates them; granularity 1 keeps
                // the requested positions on whole indexes.
                int index = (int) value;
                // Indexes outside the label array print nothing instead of throwing.
                return (index >= 0 && index < x_label.length)
                        ? x_label[index] : "";
            }
        });
        // Y轴样式
        float maxValue = 0;
        // The Y step is a quarter of the largest value rounded up: 80 gives 20 and five labels
        // from 0 to 80, while a maximum of 7 gives a step of 2. If every value is 0 the step is 0.
        for (float value : practiceNum) {
            if (value > maxValue) {
                maxValue = value;
            }
        }
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f); // Y轴从0开始
        leftAxis.setDrawGridLines(true); // 显示网格线
        leftAxis.setGranularity((float) Math.ceil(maxValue / 4));        // 设置Y轴最小间隔
        leftAxis.setLabelCount(5);        // 设置Y轴标签数量
        leftAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorSecondary)); // Y轴文字颜色
        // 隐藏右侧Y轴
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        // 其他优化
        barChart.setScaleEnabled(false); // 禁用缩放
        barChart.setPinchZoom(false); // 禁用双指缩放
        barChart.setDrawBarShadow(false); // 禁用柱子阴影
        barChart.getLegend().setEnabled(false); // 隐藏图例
        // 添加动画
        barChart.animateY(800);
        // 刷新图表
        barChart.invalidate();
    }

    /**
     * Draws pass rates in percent on the horizontal chart. A null or empty array, or a chart that
     * is not bound, leaves it untouched.
     */
    private void setupHorizontalChartStyle(float[] passRate) {
        if (passRate == null || passRate.length == 0 || BC_passPercent == null) return;

        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < passRate.length; i++) {
            // Values are added in reverse, so entry i takes element length-1-i: for {100, 90, 80},
            // entry 0 holds 80 and entry 2 holds 100. The label formatter below reverses the index
            // the same way, so each bar keeps its own type name.
            entries.add(new BarEntry(i,passRate[passRate.length - i - 1])); // 水平柱状图Y轴对应索引
        }
        BarDataSet dataSet = new BarDataSet(entries, ""); // 标签

        // 设置颜色（示例：不同柱子不同颜色）
        if (passRate.length == 3) {
            dataSet.setColors(Color.RED, Color.GREEN, Color.BLUE);
        } else {
            dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        }

        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(10f);
        dataSet.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates to a whole percent, e.g. 87.9 shows as 87%.
                return (int)value + "%";
            }
        }); // 显示整数

        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.6f);
        BC_passPercent.setData(barData);

        // 设置标签
        Description desc = new Description();
        desc.setText(""); // 去除y轴标签
        BC_passPercent.setDescription(desc);
        BC_passPercent.getLegend().setEnabled(false);

        // 配置X轴（显示练习类型）
        XAxis xAxis = BC_passPercent.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(Color.LTGRAY);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new ValueFormatter() {
            private final String[] groups = {"单音","音程", "扒谱"}; // 按数据顺序对应

            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Rounding picks the nearest index, and groups[2 - index] undoes the reversal
                // above, so index 0 shows the third type. Only the three fixed types have names.
                int index = Math.round(value);
                if (index >= 0 && index < groups.length) {
                    return groups[2 - index];
                }
                return "";
            }
        });

        // 配置Y轴
        YAxis leftAxis = BC_passPercent.getAxisLeft();
        YAxis rightAxis = BC_passPercent.getAxisRight();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setEnabled(false);

        // Y轴范围设置
        leftAxis.setAxisMinimum(50f); // 最小50%
        leftAxis.setAxisMaximum(110f); // 最大110%
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularity(20f);
        leftAxis.setYOffset(BC_passPercent.getHeight() - 100);
        leftAxis.setValueFormatter(new ValueFormatter(){
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return (int)value + "%";
            }

        }); // 显示整数

        // 其他配置
        BC_passPercent.setScaleEnabled(false);
        BC_passPercent.setDrawValueAboveBar(true); // 数值显示在柱子上方
        BC_passPercent.setFitBars(true); // 自适应柱子间距
        BC_passPercent.animateX(1000);
        BC_passPercent.invalidate();
    }

    // 以下为用户信息的获取及设置
    private void initInfoAndAvatar() {
        // 添加点击监听昵称
        tv_username.setOnClickListener(v -> nicknameInputDialog(requireContext()));
        //初始化服务器接受变量
        todayPracticeNum=0;
        // Resets the counter fields that getUserInfo fills, before any reply arrives.
        todayPassNum=0;
        totalPractices=0;
        //初始化获取并设置用户名
        try {
            JSONObject userJSON = new JSONObject();
            userJSON.put("phone", phone);
            userJSON.put("model", phoneModel);
            Log.v("homeFragment",userJSON.toString());
            // Checked JSON and IO exceptions are rethrown as RuntimeException out of
            // onViewCreated.
            getProductUserInfo();
            Log.v("practice_num","init");
        } catch (JSONException e) {
            Log.v("homeFragment","nickname获取时的JSON处理失败");
            throw new RuntimeException(e);
        } catch (IOException e) {
            Log.v("homeFragment","nickname获取失败");
            throw new RuntimeException(e);
        }
        //获取登录账号
        Log.v("persistent_user_info","phone="+phone+",model="+phoneModel);
        // Shows the masked phone while the server reply is pending. subSequence(3,8) needs at
        // least 8 characters, and replace swaps every occurrence of those five characters, e.g.
        // 13800001111 becomes 138*****111.
        if (phone!=null && tv_username.getText()==""){
            tv_username.setText(phone.replace(phone.subSequence(3,8),"*****") + "，您好!");
        }
        //初始化头像本地保存文件夹
        userIconDir = new File(mContext.getFilesDir(),"userIcon");
        if (!userIconDir.exists()){
            boolean success = userIconDir.mkdirs();
            if (success){
                Log.d(TAG,"头像文件夹创建成功");
            }else {
                Log.d(TAG,"头像文件夹创建失败");
            }
        }
        //设置内部目录形式存储头像，用于持久性使用（当app正常退出或者被系统清理时，保留显示头像）
        internalAvatarPath = String.valueOf(userIconDir);
        //设置用户头像-加载本地头像
        setUserIcon();
        // 添加点击监听更换头像
        imageView_avatar.setOnClickListener(v -> userAvatar());
    }
    /**
     * Asks the server for the nickname. Non-empty text left after removeInvisibleChar updates the
     * greeting, and an empty reply opens the nickname dialog. Every branch, failure included,
     * touches views only inside hostActivity.runOnUiThread.
     */
    public void getUsername(Context context, String userJSON) throws IOException {
        OkHttpUtils_withCA.getInstance().postJson("https://listening.example/prod/query/nickname", userJSON, new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                //检测msg是否含有json格式的不可见字符，若含有，则将其刨除
                String nickname = OkHttpUtils_withCA.getInstance().removeInvisibleChar(msg);
                if (!Objects.equals(nickname, "")){
                    hostActivity.runOnUiThread(() -> tv_username.setText(nickname + ", 您好!"));
                }else {
                    hostActivity.runOnUiThread(() -> {
                        nicknameInputDialog(context);
                        Log.v(TAG, "nickname is " + homeFragment.this.nickname);
                    });// 直接更新UI
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.v("homeFragment","服务器请求失败");
                hostActivity.runOnUiThread(() -> {
                    utils.singleToast("服务器用户名请求失败，请稍后再试");
                });
            }
        });
    }

    /**
     * Sends the phone, model and nickname JSON built by nicknameInputDialog. The reply only
     * produces a log line and a toast, because the greeting was already changed locally before the
     * request.
     */
    public void setUsername(String userJSON) throws IOException {
        OkHttpUtils_withCA.getInstance().postJson("https://listening.example/prod/query/setNick", userJSON, new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                Log.v("homeFragment","username设置成功");
                utils.singleToast("设置成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.v("homeFragment","username设置失败-服务器请求失败");
                utils.singleToast("服务器通信失败");
            }
        });
    }
    /**
     * Fills the four counter fields and validDaysLeft in MMKV from the reply, then renders them. A
     * missing key makes getInt throw JSONException, which is rethrown unchecked before any view
     * changes, because every getInt runs before the UI hop.
     */
    public void getUserInfo(String userJSON) throws IOException {
        OkHttpUtils_withCA.getInstance().postJson("https://listening.example/prod/query/info", userJSON, new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    Log.d(TAG,json.toString());
                    Log.d(TAG,"msg"+msg);
                    //获取信息并处理
                    todayPracticeNum = json.getInt("todayPracticeNum");
                    todayPassNum = json.getInt("todayPassNum");
                    totalPractices = json.getInt("totalPractices");
                    practiceCode = json.getInt("practiceCode");

                    Log.v("daysLeftTest","num is "+json.getInt("validDaysLeft"));

                    mmkv.putInt("validDaysLeft",json.getInt("validDaysLeft"));

                    Log.v(TAG,"num=" + todayPracticeNum+","+todayPassNum+","+totalPractices);
                    Log.v("viewModel","update Value node2=" + practiceCode);

                    Log.v(TAG,todayPracticeNum+":"+totalPractices+","+todayPassPercent+","+practiceCode);
                    Log.v("practice_num","total practice step1 num="+totalPractices);
                    //添加线程回到主线程
                    hostActivity.runOnUiThread(() -> {
                        info01.setText(String.valueOf(todayPracticeNum));
                        // The pass rate uses floating division, e.g. 7 passes out of 8 gives 0.875
                        // and 87.5% with one decimal forced. The todayPracticeNum > 0 check avoids
                        // dividing by zero.
                        if (todayPracticeNum>0){
                            NumberFormat percentFormat = NumberFormat.getPercentInstance();
                            // 设置保留一位小数
                            percentFormat.setMaximumFractionDigits(1);
                            percentFormat.setMinimumFractionDigits(1);
                            String percentStr = percentFormat.format((double) todayPassNum / todayPracticeNum);
                            // 8 out of 8 would print 100.0%, which is shortened to 100%; other
                            // values keep their decimal, e.g. 1 out of 3 gives 33.3%.
                            if (percentStr.equals("100.0%")){
                                percentStr = "100%";
                            }
                            info02.setText(percentStr);
                        }else {
                            info02.setText("--%");
                        }
                        info03.setText(String.valueOf(totalPractices));
                    });
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.v(TAG,"服务器请求失败-getUserInfo");
                utils.singleToast("服务器请求失败");
            }
        });
    }

    /**
     * Posts the request body stored in MMKV and copies the reply into MMKV: nickname, the three
     * counters, validity dates, days left and member status. It then stamps practice_info_fetched
     * and today's date so that onResume can skip a repeat fetch on the same day.
     */
    public void getProductUserInfo() throws IOException {
        Log.v("persistent_user_info",
                "getProductUserInfo in:"+mmkv.decodeString("request_user_phone_and_model"));
        OkHttpUtils_withCA.getInstance().postJson("https://listening.example/prod/query/info2",
                mmkv.decodeString("request_user_phone_and_model"), new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject productUserJSON = new JSONObject(msg);
                    Log.d("persistent_user_info","result=" + msg);
                    //获取信息并处理
                    String nickname = productUserJSON.getString("nickname");
                    // An empty nickname, or one equal to the stored value, leaves MMKV unchanged,
                    // so a blank server value never erases a name the user typed.
                    if (!nickname.isEmpty() && !nickname.equals(mmkv.decodeString("nickname"))){
                        mmkv.encode("nickname", nickname);
                    }

                    Log.v("persistent_user_info","server info:"+ productUserJSON.getInt("todayPracticeNum")
                                                                        + ":" + productUserJSON.getInt("todayPassNum")
                                                                        + ":" + productUserJSON.getInt("totalPractices"));
                    Log.v("daysLeftTest","num is "+productUserJSON.getInt("validDaysLeft"));

                    mmkv.putInt("todayPracticeNum",productUserJSON.getInt("todayPracticeNum"));

                    // The key todayPassRate holds the pass count, not a percentage;
                    // userInfoDisplayRefresh reads it back as todayPassNum.
                    mmkv.putInt("todayPassRate",productUserJSON.getInt("todayPassNum"));
                    mmkv.putInt("totalPracticeNum",productUserJSON.getInt("totalPractices"));

                    mmkv.putInt("validDaysLeft",productUserJSON.getInt("validDaysLeft"));

                    mmkv.putString("validFromDate",productUserJSON.getString("validFromDate"));
                    mmkv.putString("validToDate",productUserJSON.getString("validToDate"));

                    Log.v("persistent_user_info","validDaysLeft="+mmkv.decodeInt("validDaysLeft"));

                    // 会员状态
                    mmkv.putString("member_for_music",productUserJSON.getString("memberStatus"));
                    Log.v("persistent_user_info","member_status="+productUserJSON.getString("memberStatus"));

                    //防止重复向服务器获取信息
                    mmkv.encode("practice_info_fetched",true);
                    mmkv.encode("infoFetchedDate", LocalDate.now().toString());
                    Log.v("persistent_user_info","info fetched date: "+mmkv.decodeString("infoFetchedDate"));

                    Log.v("persistent_user_info", "homefragment num=" + mmkv.getInt("totalPracticeNum",0) +
                                                                            "," + mmkv.getInt("todayPassRate",0) +
                                                                            "," + mmkv.getInt("todayPracticeNum",0));
                    Log.v("persistent_user_info", "homefragment valid info=" + mmkv.getString("validFromDate","") +
                                                                                    "," + mmkv.getInt("validDaysLeft",0)+
                                                                                    "," + mmkv.getString("validToDate",""));

                    Log.v("viewModel","update Value node2=" + practiceCode);
                    // 信息显示刷新
                    userInfoDisplayRefresh();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.v(TAG,"服务器请求失败-getUserInfo");
                utils.singleToast("服务器请求失败");
            }
        });
    }
    /**
     * Reads only from MMKV, so it works without a network reply. With no stored counters,
     * decodeInt yields 0 and the rate shows --%.
     */
    public void userInfoDisplayRefresh(){
        //从mmkv获取并设置/刷新信息显示
        String phone = mmkv.decodeString("phone");
        String nickname = mmkv.decodeString("nickname");
        int todayPracticeNum = mmkv.decodeInt("todayPracticeNum");
        int todayPassNum = mmkv.decodeInt("todayPassRate");
        int totalPracticeNum = mmkv.decodeInt("totalPracticeNum");

        //设置显示名字
        if (phone != null && nickname==null){
            tv_username.setText(phone.replace(phone.subSequence(3,8),"*****") + "，您好!");
        }else {
            tv_username.setText(nickname + ", 您好!");
        }

        //设置显示数据
        info01.setText(String.valueOf(todayPracticeNum));
        if (todayPracticeNum>0){
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            // 设置保留一位小数
            percentFormat.setMaximumFractionDigits(1);
            percentFormat.setMinimumFractionDigits(1);
            String percentStr = percentFormat.format((double) todayPassNum / todayPracticeNum);
            if (percentStr.equals("100.0%")){
                percentStr = "100%";
            }
            info02.setText(percentStr);
        }else {
            info02.setText("--%");
        }
        info03.setText(String.valueOf(totalPracticeNum));
    }

    /**
     * Shows the input dialog, where the layout's own confirm button does the checking and saving.
     * An empty entry keeps the dialog open with a hint. Otherwise the name goes to the nickname
     * field, MMKV and the greeting first, and then to the server through setUsername.
     */
    public void nicknameInputDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Log.v(TAG, "dialog in");
        builder.setTitle("提示");
        View view = LayoutInflater.from(mContext).inflate(R.layout.input_dialog, fragmentRootView.findViewById(R.id.text_area));
        EditText editText01 = view.findViewById(R.id.editText_input);
        builder.setView(view);
        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // 设置确认按钮点击监听
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            nickname = editText01.getText().toString();
            Log.v(TAG, "nickname refresh:" + nickname);
            // 验证输入
            if (nickname.isEmpty()) {
                utils.singleToast("是不是忘记输入昵称了？");
            } else {
                // 执行确认操作
                mmkv.putString("nickname",nickname);
                tv_username.setText(nickname + ", 您好!");
                //将昵称等信息传回服务器（手机号、设备、昵称）
                try {
                    JSONObject userJSON = new JSONObject();
                    userJSON.put("phone",phone);
                    userJSON.put("model",phoneModel);
                    userJSON.put("nickname",nickname);
                    // The click listener already runs on the UI thread, so this only queues
                    // setUsername to run after the listener returns.
                    hostActivity.runOnUiThread(() -> {
                        try {
                            setUsername(userJSON.toString());
                            Log.v("homeFragment","nickname设置流程1");
                        } catch (IOException e) {
                            Log.v("homeFragment","nickname设置失败2");
                            throw new RuntimeException(e);
                        }
                    });
                    Log.v("homeFragment",userJSON.toString());
                } catch (JSONException e) {
                    Log.v("homeFragment","nickname设置失败1");
                    throw new RuntimeException(e);
                }
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Opens the avatar dialog and wires its parts in order. Views are bound into the crop fields,
     * initMask defers its drawing through post, and a new ImageGestureHandler is created before
     * the select button can fire, so the picker callback finds it ready. Confirm crops, saves and
     * uploads, then dismisses the dialog whether or not cropping succeeded.
     */
    public void userAvatar() {
        //新建头像设置dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("头像设置");

        //将布局setView()中
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_avatar, fragmentRootView.findViewById(R.id.user_avatar));
        cropIv = view.findViewById(R.id.crop_iv);
        crop_frame = view.findViewById(R.id.crop_frame);
        maskView = view.findViewById(R.id.mask_view);
        Button selectBtn = view.findViewById(R.id.select_btn);
        Button confirmBtn = view.findViewById(R.id.confirm_btn);
        builder.setView(view);

        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        // 初始化遮罩
        initMask();

        alertDialog.show();
        //用于移动放大图片（手势在图片选择回调中加载位图后通过setOnTouchListener绑定）
        gestureHandler = new ImageGestureHandler(cropIv, crop_frame);

        //选择本地图片上传
        selectBtn.setOnClickListener(v -> openImageSelector());

        //保存图片
        confirmBtn.setOnClickListener(v -> {
            cropAndSaveAvatar();
            alertDialog.dismiss();
        });
    }
    /**
     * Picks the newest avatar for this phone from the userIcon folder. Names must start with phone
     * and end in jpg, jpeg, png or webp, compared in lower case, and files written by saveAvatar
     * match this pattern. The chosen path is cached in MMKV as userIconFile, or set to empty
     * before a download is requested.
     */
    public void setUserIcon() {

        File iconDir = new File(internalAvatarPath);
        //列出本地头像名称
        if (iconDir.exists() && iconDir.isDirectory()){
            File[] imageFiles = iconDir.listFiles(file ->
                    file.isFile()
                            && file.getName().toLowerCase().startsWith(phone) &&
                            (file.getName().toLowerCase().endsWith(".jpg")
                            || file.getName().toLowerCase().endsWith(".jpeg")
                            || file.getName().toLowerCase().endsWith(".png")
                            || file.getName().toLowerCase().endsWith(".webp")));
            Log.v("okHttp","检查文件夹是否有图片");
            //文件夹有图片
            if (imageFiles != null && imageFiles.length != 0) {
                // 按修改时间从新到旧排序
                Arrays.sort(imageFiles, (f1, f2) ->
                        Long.compare(f2.lastModified(), f1.lastModified()));

                File latestFile = imageFiles[0];// 取最新文件
                // decodeFile returns null for a file it cannot decode, and the avatar view is then
                // cleared.
                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(latestFile));
                imageView_avatar.setImageBitmap(bitmap);
                mmkv.encode("userIconFile", String.valueOf(latestFile));//存储进MMKV
                Log.v("MediaStore","local icon file path "+latestFile);
                Log.v("MediaStore","local icon set");

            }else{
                mmkv.encode("userIconFile", "");//存储进MMKV
                Log.v("okHttp","没有图片");
                try {
                    //本地无头像时从服务器下载
                    JSONObject userIconJSON = new JSONObject();
                    userIconJSON.put("phone",phone);
                    userIconJSON.put("model",phoneModel);
                    Log.v(TAG,userIconJSON.toString());
                    // On success, getUserIcon calls this method again on the UI thread to display
                    // the downloaded file.
                    getUserIcon(userIconJSON.toString());
                } catch (JSONException e) {
                    Log.v("homeFragment","服务器下载头像失败");
                    throw new RuntimeException(e);
                }
            }
        }else {
            utils.singleToast("头像文件夹不存在");
        }


    }

    /**
     * Downloads into the userIcon folder with a JSON body of phone and model; progress and failure
     * are only logged.
     */
    public void getUserIcon(String jsonIcon){
        OkHttpUtils_withCA.getInstance().downloadFileWithJson("https://listening.example/prod/userAvatar",
                userIconDir.toString(), jsonIcon, new OkHttpUtils_withCA.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                Log.v("okHttp","downloading");
            }

            @Override
            public void onSuccess(String filePath) {
                // 更新 UI
                hostActivity.runOnUiThread(() -> setUserIcon());
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.v("Okhttp","download failed:"+errorMsg);
            }
        });
    }

    /**
     * Passes the file and name straight to fileUploader; cropAndSaveAvatar uses the phone as the
     * name.
     */
    public void userIconUpload(String uploadURL, File file, String name){
        OkHttpUtils_withCA.getInstance().fileUploader(uploadURL,file, name);
    }
    // 遮罩初始化
    private void initMask() {
        // post waits until the frame has been laid out, so getWidth and getHeight return real
        // sizes. A zero-size mask view would make createBitmap throw.
        crop_frame.post(() -> {
            int width = crop_frame.getWidth();
            int height = crop_frame.getHeight();
            int left = crop_frame.getLeft();
            int top = crop_frame.getTop();
            // The hole is a circle that touches the shorter side, e.g. a 300 by 400 frame gives a
            // radius of 150.
            float radius = Math.min(width, height) / 2f;
            // 获取遮罩层实际尺寸
            int maskWidth = maskView.getWidth();
            int maskHeight = maskView.getHeight();
            // 创建遮罩位图
            Bitmap mask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            // 绘制半透明黑色背景
            Paint paint = new Paint();
            paint.setColor(0x88000000); // 半透明黑色
            canvas.drawRect(0, 0, maskWidth, maskHeight, paint);
            // 挖空圆形区域
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The centre uses the frame's left and top within its parent, which lines up with the
            // mask only when both views share that parent's origin.
            canvas.drawCircle(left + width/2f, top + height/2f, radius, paint);
            // 设置遮罩背景
            maskView.setBackground(new BitmapDrawable(getResources(), mask));
        });
    }
    // 打开图片选择器
    private void openImageSelector() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        // setType clears the data set on the line before, so only the MIME type reaches the
        // picker.
        intent.setType("image/*");
        imageSelectLauncher.launch(intent);
    }
    // 裁剪并保存头像
    private void cropAndSaveAvatar() {
        if (cropIv.getDrawable() == null) {
            utils.singleToast("请先选择图片");
            return;
        }
        // 1. 获取原始位图
        Bitmap originalBitmap = ((BitmapDrawable) cropIv.getDrawable()).getBitmap();
        // The handler's matrix maps bitmap pixels to view coordinates; its inverse maps view
        // coordinates back to bitmap pixels.
        Matrix matrix = gestureHandler.getImageMatrix();
        // 2. 计算裁剪区域（屏幕坐标转换）
        int[] location = new int[2];
        crop_frame.getLocationOnScreen(location); // 获取裁剪框在屏幕的位置
        // 裁剪框的屏幕坐标
        int inViewX = location[0];
        int inViewY = location[1];
        int width = crop_frame.getWidth();
        int height = crop_frame.getHeight();
        // 转换为 ImageView 的本地坐标
        int[] imageViewLocation = new int[2];
        cropIv.getLocationOnScreen(imageViewLocation);
        // Subtracting the two screen positions places the frame in the image view's own
        // coordinates, e.g. a frame at (100, 300) over an image view at (40, 200), with a 400 by
        // 400 frame, gives the rect (60, 100) to (460, 500).
        int inImageX = inViewX - imageViewLocation[0];
        int inImageY = inViewY - imageViewLocation[1];
        RectF sourceRect = new RectF(inImageX, inImageY, inImageX + width, inImageY + height);
        Matrix inverse = new Matrix();
        // A matrix with zero scale has no inverse. The method then returns without a toast, and
        // the dialog still closes.
        if (!matrix.invert(inverse)) return; // 避免除零错误
        // 将裁剪框的左上角和右下角映射到原图坐标系
        float[] srcPoints = new float[] {
                sourceRect.left, sourceRect.top,
                sourceRect.right, sourceRect.bottom
        };
        // Only two corners are mapped, which gives an axis-aligned box. With a 2x zoom and no
        // shift, the rect above becomes (30, 50) to (230, 250) in bitmap pixels.
        inverse.mapPoints(srcPoints);
        // 提取裁剪区域的坐标
        int x = Math.max(0, (int) srcPoints[0]);
        int y = Math.max(0, (int) srcPoints[1]);
        int right = Math.min(originalBitmap.getWidth(), (int) srcPoints[2]);
        int bottom = Math.min(originalBitmap.getHeight(), (int) srcPoints[3]);
        int cropWidth = Math.max(1, right - x);
        int cropHeight = Math.max(1, bottom - y);
        // Any exception from here on, including one from saving or the upload call, shows the
        // retry toast. The fixed 200 by 200 output stretches any crop that is not square.
        try {
            // 3. 生成裁剪后的位图
            Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap, x, y, cropWidth, cropHeight);
            // 缩放并抗锯齿处理
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 200, 200, true);
            // 4. 显示预览
            imageView_avatar.setImageBitmap(scaledBitmap);
            // 5. 保存到固定路径
            saveAvatar(scaledBitmap);
            utils.singleToast("头像设置成功");
            // Uploads the file that saveAvatar last wrote, because saveAvatar sets
            // currentAvatarPath only after a successful write.
            userIconUpload("https://listening.example/prod/upload", new File(currentAvatarPath), phone);
        } catch (Exception e) {
            utils.singleToast("裁剪失败，请重试");
            Log.e(TAG, "头像处理失败：" + e);
        }
    }

    // 保存头像到内部存储
    private void saveAvatar(Bitmap bitmap) {
        // The path stays null until initInfoAndAvatar has run.
        if (internalAvatarPath == null) {
            utils.singleToast("存储目录不可用");
            return;
        }
        // 创建唯一文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Names follow phone_yyyyMMdd_HHmmss.jpg, which setUserIcon's filter accepts. Two saves in
        // the same second produce the same name, and the second overwrites the first.
        String fileName = phone + "_" + timeStamp + ".jpg";
        File avatarFile = new File(internalAvatarPath, fileName);
        try (FileOutputStream out = new FileOutputStream(avatarFile)) {
            // JPEG at quality 90; try-with-resources closes the stream even when compress or the
            // write fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            currentAvatarPath = avatarFile.getAbsolutePath();

        } catch (IOException e) {
            utils.singleToast("头像保存失败");
            Log.e(TAG, "头像保存失败：" + e);
        }
    }
    // Lifecycle 方法
    @Override
    public void onResume() {
        // Redraws the history chart on every resume, then decides where the counters come from. A
        // fetch stamp equal to today's date means no server call, and MMKV values are shown only
        // when practice_info_fetched is false. Any other stamp, or none, triggers a server fetch,
        // whose reply stamps today.
        super.onResume();
        Log.v("fragment-refresh","home resume");

        if (getActivity() != null) {
            //每次显示该界面时刷新绘图界面
            initChart();
        }

        String infoFetchedDate = mmkv.decodeString("infoFetchedDate");
        if (infoFetchedDate !=null && infoFetchedDate.equals(LocalDate.now().toString())){
            Log.v("persistent_user_info","sameDate,re_fetched data");
            //同一天内不重复向服务器获取信息
            if (!mmkv.decodeBool("practice_info_fetched")){
                Log.v("persistent_user_info","need to fetch info from mmkv");
                userInfoDisplayRefresh();
            }
        }else {
            Log.v("persistent_user_info","span days,retrive data from server");
            try {
                //跨天，从服务器刷新数据
                getProductUserInfo();
            } catch (IOException e) {
                Log.v("persistent_user_info", "error: " + e);
            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs, so showing or hiding the fragment does not reload any data.
        super.onHiddenChanged(hidden);
        Log.v("fragment-refresh","home onHiddenChanged");
    }

}
