/*
 * Lists PeiXunYuYueBean.PeiXunYuYueResultBean orders as rows from peixun_item, each with student
 * details, a gender icon, a tappable name area and an action button. The list is kept non-null:
 * the constructor and seList replace null with an empty ArrayList, and seList also calls
 * notifyDataSetChanged so the widget redraws. The button carries the order id in its tag and gets
 * the caller's listener only while the order state is "1", so that listener can tell which order
 * was tapped from the view it receives. Tapping the name area passes the student's mobile from
 * that view's tag to ActivityHelper.call.
 */
package com.mivevel.handdrivercoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.activity.PeiXunYuYueBean;
import com.mivevel.handdrivercoach.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class PeixunAdpter extends BaseAdapter {

    /**
     * The empty initial list is always replaced in the constructor, which itself substitutes an
     * empty list for null.
     */
    private List<PeiXunYuYueBean.PeiXunYuYueResultBean> list = new ArrayList<>();
    private Context context;
    /**
     * Caller's handler for the row button; getView attaches it only to rows whose order state is
     * "1".
     */
    private View.OnClickListener onclick;
    /**
     * Refers to the holder of the row bound most recently; it is reassigned at the start of each
     * getView, so it only describes the current row within that call.
     */
    ViewHandler viewHandler;

    public PeixunAdpter(Context context, List<PeiXunYuYueBean.PeiXunYuYueResultBean> list, View.OnClickListener onclick) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.context = context;
        this.list = list;
        this.onclick = onclick;
    }


    /**
     * Returns the live list; changes made to it appear only after notifyDataSetChanged.
     */
    public List<PeiXunYuYueBean.PeiXunYuYueResultBean> getList() {
        return list;
    }

    /**
     * A null argument becomes an empty list, which shows zero rows; the redraw happens here, so
     * callers need not trigger it.
     */
    public void seList(List<PeiXunYuYueBean.PeiXunYuYueResultBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation and lookups happen only for a fresh view; a recycled one brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.peixun_item, null);
            viewHandler = new ViewHandler();
            viewHandler.txt_benche_name = (TextView) convertView
                    .findViewById(R.id.txt_benche_name);
            viewHandler.txt_benche_shijian = (TextView) convertView
                    .findViewById(R.id.txt_benche_shijian);
            viewHandler.txt_benche_k1time = (TextView) convertView
                    .findViewById(R.id.txt_benche_k1time);
            viewHandler.lay_peixun_name = (LinearLayout) convertView.findViewById(R.id.lay_peixun_name);
            viewHandler.txt_benche_dangqianzhuangtai = (TextView) convertView.findViewById(R.id.txt_benche_dangqianzhuangtai);
            viewHandler.btn_benche_yuyue = (Button) convertView.findViewById(R.id.btn_benche_yuyue);
            viewHandler.img_baoming_sex = (ImageView) convertView.findViewById(R.id.img_baoming_sex);
            viewHandler.img_call = (ImageView) convertView.findViewById(R.id.img_benche_phone);
            convertView.setTag(viewHandler);
        } else {
            viewHandler = (ViewHandler) convertView.getTag();
        }

        // The record is fetched once and reused for every field; each text falls back to an empty
        // string when its getter returns null.
        PeiXunYuYueBean.PeiXunYuYueResultBean reaults = list.get(position);
        viewHandler.txt_benche_name.setText(reaults.getStudentName() == null ? "" : reaults.getStudentName());
        viewHandler.txt_benche_shijian.setText(reaults.getTranOrderTime() == null ? "" : reaults.getTranOrderTime());
        viewHandler.txt_benche_k1time.setText(reaults.getKm1Ksrq() == null ? "" : reaults.getKm1Ksrq());
        viewHandler.txt_benche_dangqianzhuangtai.setText(reaults.getTranOrderStateName() == null ? "" : reaults.getTranOrderStateName());
        // Equals on the literal needs no null check; any other gender value, null included, gets
        // img_student_nv.
        if ("男".equals(reaults.getStudentGender())) {
            viewHandler.img_baoming_sex.setImageResource(R.drawable.img_student_nan);
        } else {
            viewHandler.img_baoming_sex.setImageResource(R.drawable.img_student_nv);
        }
        // The order id is stored before the state check, so the button in both branches carries
        // the current row's id and never one left from recycling.
        viewHandler.btn_benche_yuyue.setTag(reaults.getTranOrderId());
        // only orders in state "1" can still be completed
        if ("1".equals(reaults.getTranOrderState())) {
            viewHandler.btn_benche_yuyue.setText("完成");
            viewHandler.btn_benche_yuyue.setBackgroundResource(R.drawable.btn_denglu_blue);
            viewHandler.btn_benche_yuyue.setOnClickListener(onclick);
        } else {
            // Any other state, null included, shows the gray finished style and clears the
            // listener, which a recycled button may still hold from an earlier row in state "1".
            viewHandler.btn_benche_yuyue.setText("已完成");
            viewHandler.btn_benche_yuyue.setBackgroundResource(R.drawable.btn_gray);
            viewHandler.btn_benche_yuyue.setOnClickListener(null);
        }

        // The mobile number travels in the tag, and the listener reads it from the clicked view,
        // so a recycled row calls the number of the record bound last.
        viewHandler.lay_peixun_name.setTag(reaults.getStudentMobile());
        viewHandler.lay_peixun_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityHelper.call(context, (String) arg0.getTag());
            }
        });
        return convertView;
    }

    /**
     * Holds one row's widgets, reused through the row view's tag; img_call is filled from
     * R.id.img_benche_phone.
     */
    public class ViewHandler {

        public TextView txt_benche_name;
        public TextView txt_benche_shijian;
        public TextView txt_benche_k1time;
        public LinearLayout lay_peixun_name;
        public TextView txt_benche_dangqianzhuangtai;
        public Button btn_benche_yuyue;
        public ImageView img_baoming_sex;
        public ImageView img_call;

    }

}
