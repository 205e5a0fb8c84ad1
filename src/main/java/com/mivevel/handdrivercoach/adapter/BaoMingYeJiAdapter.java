/*
 * Feeds a list widget from YeJiChaXunBean.BaomingyejiListBean records, one row per record,
 * inflated from item_baomingyeji. getView looks up the row's widgets once per inflated view and
 * keeps them in a holder stored in the view's tag, so recycled rows skip the findViewById calls.
 * Each bind copies five record fields into text views, picks one of two drawables from the gender
 * field, and hands the record's phone string to ActivityHelper.call when the phone area is tapped.
 * The list is held by reference, and seList does not refresh the widget, so the caller must call
 * notifyDataSetChanged after swapping it.
 */
package com.mivevel.handdrivercoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.activity.YeJiChaXunBean;
import com.mivevel.handdrivercoach.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class BaoMingYeJiAdapter extends BaseAdapter{


    /**
     * Held by reference exactly as passed in, possibly null; getList swaps a null for an empty
     * ArrayList.
     */
    private List<YeJiChaXunBean.BaomingyejiListBean> list;
    private Context context;

    public BaoMingYeJiAdapter(Context context,
                        List<YeJiChaXunBean.BaomingyejiListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Lazily creates and stores an empty ArrayList when the field is null, so records a caller
     * adds to the returned list are the ones the adapter then shows.
     */
    public List<YeJiChaXunBean.BaomingyejiListBean> getList() {
        if (list == null) {
            list = new ArrayList<YeJiChaXunBean.BaomingyejiListBean>();
        }
        return list;
    }

    /**
     * Replaces the list by reference and accepts null; nothing is redrawn until
     * notifyDataSetChanged is called.
     */
    public void seList(List<YeJiChaXunBean.BaomingyejiListBean> list) {
        this.list = list;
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
        // The id is just the position, so an id follows the slot rather than the record when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaoMingYeJiList baoMingYeJiList;
        // Only a fresh view needs inflating and a new holder; a recycled convertView already
        // carries its holder in the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_baomingyeji, null);
            baoMingYeJiList = new BaoMingYeJiList();
            baoMingYeJiList.img_baoming_sex = (ImageView) convertView.findViewById(R.id.img_baoming_sex);
            baoMingYeJiList.txt_baoming_name = (TextView) convertView.findViewById(R.id.txt_baoming_name);
            baoMingYeJiList.txt_baoming_phone = (TextView) convertView.findViewById(R.id.txt_baoming_phone);
            baoMingYeJiList.txt_baoming_chexing = (TextView) convertView.findViewById(R.id.txt_baoming_chexing);
            baoMingYeJiList.txt_baoming_shijian = (TextView) convertView.findViewById(R.id.txt_baoming_shijian);
            baoMingYeJiList.txt_baoming_dangqianzhuangtai = (TextView) convertView.findViewById(R.id.txt_baoming_dangqianzhuangtai);
            baoMingYeJiList.lay_baoming_phone = (LinearLayout) convertView.findViewById(R.id.lay_baoming_phone);
            convertView.setTag(baoMingYeJiList);
        } else {
            baoMingYeJiList = (BaoMingYeJiList) convertView.getTag();
        }
        // Every field is rewritten on each bind because a recycled row still shows the previous
        // record's text; a null field becomes an empty string instead of the text "null".
        baoMingYeJiList.txt_baoming_name.setText(
                list.get(position).getStuname()==null?"":
                        list.get(position).getStuname().toString());
        baoMingYeJiList.txt_baoming_phone.setText(
                list.get(position).getPhone()==null?"":
                        list.get(position).getPhone().toString());
        baoMingYeJiList.txt_baoming_chexing.setText(
                list.get(position).getChexing()==null?"":
                        list.get(position).getChexing().toString());
        baoMingYeJiList.txt_baoming_shijian.setText(
                list.get(position).getRegistDate()==null?"":
                        list.get(position).getRegistDate().toString());
        baoMingYeJiList.txt_baoming_dangqianzhuangtai.setText(
                list.get(position).getState()==null?"":
                        list.get(position).getState().toString());
        // Calling equals on the literal means a null gender needs no check; any value other than
        // exactly "男", null included, gets img_student_nv.
        if ("男".equals(list.get(position).getGender())) {
            baoMingYeJiList.img_baoming_sex.setImageResource(R.drawable.img_student_nan);
        } else {
            baoMingYeJiList.img_baoming_sex.setImageResource(R.drawable.img_student_nv);
        }
        // the phone number travels in the tag so the shared listener can dial it
        baoMingYeJiList.lay_baoming_phone.setTag(list.get(position).getPhone());
        // The listener reads the number from the clicked view's tag rather than capturing the
        // position, so after recycling it uses whichever record was bound last.
        baoMingYeJiList.lay_baoming_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.call(context, (String) v.getTag());
            }
        });
        return convertView;
    }

    /**
     * Holds one row's widgets; created once per inflated view and found again through the view
     * tag.
     */
    public class BaoMingYeJiList {

        public ImageView img_baoming_sex;
        public TextView txt_baoming_name;
        public TextView txt_baoming_phone;
        public TextView txt_baoming_chexing;
        public TextView txt_baoming_shijian;
        public TextView txt_baoming_dangqianzhuangtai;
        public LinearLayout lay_baoming_phone;

    }
}
