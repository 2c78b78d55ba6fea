/*
 * Holds plain data types for membership packages, an API result wrapping them, and daily practice
 * counts, plus a parser that turns a JSON array of practice records into seven daily entries. The
 * parser rekeys each record's yyyy-MM-dd date as MM/dd, then walks from six days ago to today and
 * emits one entry per day, with 0 for days that have no record. RecentTotalPractices serves both
 * as the Gson target for the input and as the output row type.
 */
package com.music.listening.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataClass {

    /**
     * Mutable bean in which each field has a plain getter and setter with no checks.
     */
    public static class MemberSku {
        private int skuId; // 套餐ID
        private String skuName; // 套餐名称
        private int price; // 价格
        private int durationDay; // 时长（天）
        private String discountTag; // 折扣标签
        private int originalPrice; // 原价
        private int activeStatus; // 上架状态
        private int sort; // 排序

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getDurationDay() {
            return durationDay;
        }

        public void setDurationDay(int durationDay) {
            this.durationDay = durationDay;
        }

        public String getDiscountTag() {
            return discountTag;
        }

        public void setDiscountTag(String discountTag) {
            this.discountTag = discountTag;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public int getActiveStatus() {
            return activeStatus;
        }

        public void setActiveStatus(int activeStatus) {
            this.activeStatus = activeStatus;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Response envelope of a status code, a message and the list of packages, each replaceable
     * through setters.
     */
    public static class MemberSkuResult {
        private int code;
        private String message;
        private List<MemberSku> data;

        public MemberSkuResult(int code, String message, List<MemberSku> data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<MemberSku> getData() {
            return data;
        }

        public void setData(List<MemberSku> data) {
            this.data = data;
        }
    }

    /**
     * Gson matches the JSON keys date and dailyTotalPractices to these field names.
     */
    public static class RecentTotalPractices{
        private String date;
        private int dailyTotalPractices;

        public RecentTotalPractices(String date, int dailyTotalPractices) {
            this.date = date;
            this.dailyTotalPractices = dailyTotalPractices;
        }

        public String getDate() {
            return date;
        }

        public int getDailyTotalPractices() {
            return dailyTotalPractices;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDailyTotalPractices(int dailyTotalPractices) {
            this.dailyTotalPractices = dailyTotalPractices;
        }
    }

    public static class PracticeDataParser{
        // 输入数据的日期格式
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        public static List<RecentTotalPractices> ParsePracticeData(String jsonStr) {
            // Gson returns null for null or empty input, which the check below turns into an empty
            // list; malformed JSON throws and is not caught here.
            Gson gson = new Gson();

            // 解析数据（空安全）
            List<DataClass.RecentTotalPractices> dataList = gson.fromJson(jsonStr, new TypeToken<ArrayList<DataClass.RecentTotalPractices>>() {}.getType());
            if (dataList == null || dataList.isEmpty()) {
                return new ArrayList<>();
            }

            // 构建日期-练习次数映射
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.CHINA);
            // Keyed by MM/dd without the year, so two records for the same day, even in different
            // years, collide and the later one wins.
            Map<String, Integer> dateCountMap = new HashMap<>();
            for (RecentTotalPractices item : dataList) {
                try {
                    // Example: a record dated on the fifth of March is stored under 03/05.
                    Date date = DATE_FORMAT.parse(item.getDate());
                    Log.v("getRecentPractices", "date=" + sdf.format(date));
                    dateCountMap.put(sdf.format(date), item.getDailyTotalPractices());
                    Log.v("getRecentPractices", "num=" + item.getDailyTotalPractices());
                } catch (ParseException e) {
                    // A date that doesn't match yyyy-MM-dd is skipped, so that day falls back to 0
                    // below.
                    e.printStackTrace(); // 日期解析失败跳过
                }
            }

            // 生成近7天数据（按时间顺序，缺失日期填0）
            List<DataClass.RecentTotalPractices> resultList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            // The window follows the device's default time zone and runs from six days ago through
            // today.
            calendar.add(Calendar.DAY_OF_MONTH, -6); // 从6天前开始

            for (int i = 0; i < 7; i++) {
                Date currentDate = calendar.getTime();
                // Days with no record get 0.
                Integer cnt = dateCountMap.getOrDefault(sdf.format(currentDate), 0);
                Log.v("getRecentPractices","javaDate:dailyNum=" + sdf.format(currentDate) + ":" + cnt);
                resultList.add(new RecentTotalPractices(sdf.format(currentDate), cnt != null ? cnt : 0));
                // Calendar rolls over months and years, for example from the 31st to the 1st.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            // Seven entries in date order whenever the input had data, even if none of its dates
            // parsed; only empty input returns an empty list.
            return resultList;
        }
    }
}
