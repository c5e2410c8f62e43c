package com.obvotra.glib.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.obvotra.glib.R;
import com.obvotra.glib.widget.SelectDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Opens date and time pickers and reports each confirmed choice through DataCall. The two public
 * pickers report to start. The two private ones report to end.
 */
public class DataPickerUtil {

    private Context activity;
    private DataCall dataCall;

    public DataPickerUtil(Context activity, DataCall dataCall) {
        this.dataCall = dataCall;
        this.activity = activity;
    }


    /**
     * Shows a year-and-month picker. The lower bound is null and the upper bound is the current
     * moment, so months after the current one cannot be chosen.
     */
    public void checkData() {
        Calendar endDate = Calendar.getInstance();

        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
               dataCall.start(date);
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("日期选择")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff333333)//标题文字颜色
                .setSubmitColor(0xff333333)//确定按钮文字颜色
                .setCancelColor(0xff333333)//取消按钮文字颜色
                .setTitleBgColor(0xffD6D6D6)//标题背景颜色 Night mode
                .setBgColor(0xffE6E6E6)//滚轮背景颜色 Night mode
                .setRangDate(null,endDate)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
                .show();
    }


    /**
     * Shows a year-month-day picker that opens on today. Its range runs from the given date up to
     * now.
     */
    private void checkEndData(Date date) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);

        Calendar endDate = Calendar.getInstance();

        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                dataCall.end(date);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("请选择结束日期")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff333333)//标题文字颜色
                .setSubmitColor(0xff333333)//确定按钮文字颜色
                .setCancelColor(0xff333333)//取消按钮文字颜色
                .setTitleBgColor(0xffD6D6D6)//标题背景颜色 Night mode
                .setBgColor(0xffE6E6E6)//滚轮背景颜色 Night mode
                .setDate(endDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
                .show();
    }

    /**
     * Shows year, month, day, hour and minute. The range runs from now to one month
     * ahead. For example, starting on 20 December, the range reaches 20 January of the next year,
     * which the year column lets the user reach.
     */
    public void checkTime() {
        Calendar starteDate = Calendar.getInstance();
        starteDate.setTime(new Date());

        // 可预约到一个月后
        Calendar endDate = Calendar.getInstance();
        // Calendar.add rolls the year over. Starting on 31 January, the day is clamped to the last
        // day of February.
        endDate.add(Calendar.MONTH, 1);

        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                dataCall.start(date);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("预约时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff333333)//标题文字颜色
                .setSubmitColor(0xff333333)//确定按钮文字颜色
                .setCancelColor(0xff333333)//取消按钮文字颜色
                .setTitleBgColor(0xffD6D6D6)//标题背景颜色 Night mode
                .setBgColor(0xffE6E6E6)//滚轮背景颜色 Night mode
                .setDate(starteDate)// 如果不设置的话，默认是系统时间
                .setRangDate(starteDate, endDate)//起始终止年月日设定
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
                .show();
    }

    /**
     * Shows only hours and minutes. The range runs from the given date to now, and the picker
     * opens on now.
     */
    private void checkEndTime(Date date) {
        Calendar starteDate = Calendar.getInstance();
        starteDate.setTime(date);

        Calendar endDate = Calendar.getInstance();

        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
               dataCall.end(date);
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})// 显示时分
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("请选择结束日期")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff333333)//标题文字颜色
                .setSubmitColor(0xff333333)//确定按钮文字颜色
                .setCancelColor(0xff333333)//取消按钮文字颜色
                .setTitleBgColor(0xffD6D6D6)//标题背景颜色 Night mode
                .setBgColor(0xffE6E6E6)//滚轮背景颜色 Night mode
                .setDate(endDate)// 如果不设置的话，默认是系统时间
                .setRangDate(starteDate,endDate)//起始终止年月日设定
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
                .show();
    }

    /**
     * Shows the calendar layout in a SelectDialog. No DataCall method is called from here.
     */
    public void checkCalendar() {
        View view = LayoutInflater.from(activity).inflate(R.layout.calendar_layout, null);

        SelectDialog dialog = new SelectDialog(activity);
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * The start method receives the picks from checkData and checkTime. The end method receives
     * the picks from the end-date and end-time pickers.
     */
    public interface DataCall{
        public void start(Date date);
        public void end(Date date);
    }
}
