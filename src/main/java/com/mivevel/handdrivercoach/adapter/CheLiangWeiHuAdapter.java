/*
 * Adapts CheLiangWeiHuBean.CheLiangWeiHuReaultBean records to rows inflated from
 * item_cheliangweihu, with a type flag fixed at construction that picks the row icon and the
 * caption text beside each value. getView caches the row's widgets in a holder kept in the view
 * tag, sets the icon and captions from type, then copies seven record fields into the value views,
 * turning null into an empty string. Two lists can share this class and differ only in icon and
 * labels, because the same record getters are read for either type. The backing list is held by
 * reference, and seList does not refresh the widget.
 */
package com.mivevel.handdrivercoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.activity.CheLiangWeiHuBean;

import java.util.ArrayList;
import java.util.List;

public class CheLiangWeiHuAdapter extends BaseAdapter{


    /**
     * Held by reference as passed in, possibly null until getList replaces it with an empty
     * ArrayList.
     */
    private List<CheLiangWeiHuBean.CheLiangWeiHuReaultBean> list;
    private Context context;
    /**
     * Set once in the constructor and never changed; getView has branches only for 0 and 1, so any
     * other value leaves the icon and captions as the layout defines them, or as a previous bind
     * left them.
     */
    int type;

    public CheLiangWeiHuAdapter(Context context,
                                List<CheLiangWeiHuBean.CheLiangWeiHuReaultBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * Lazily creates and stores an empty ArrayList when the field is null, so records a caller
     * adds to the returned list are the ones the adapter then shows.
     */
    public List<CheLiangWeiHuBean.CheLiangWeiHuReaultBean> getList() {
        if (list == null) {
            list = new ArrayList<CheLiangWeiHuBean.CheLiangWeiHuReaultBean>();
        }
        return list;
    }

    /**
     * Replaces the list by reference and accepts null; call notifyDataSetChanged afterwards to
     * redraw.
     */
    public void seList(List<CheLiangWeiHuBean.CheLiangWeiHuReaultBean> list) {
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
        // The id is the position, so it follows the slot, not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CheLiangWeiHuList cheLiangWeiHuList;
        // The tt_ views hold the captions and the txt_ views hold the values; both sets are looked
        // up only here, when a view is first inflated, and are reached through the tag after that.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cheliangweihu, null);
            cheLiangWeiHuList = new CheLiangWeiHuList();
            cheLiangWeiHuList.img_weihu_type = (ImageView) convertView.findViewById(R.id.img_weihu_type);
            cheLiangWeiHuList.txt_weihu_chapaihao = (TextView) convertView.findViewById(R.id.txt_weihu_chapaihao);
            cheLiangWeiHuList.txt_weihu_shijian = (TextView) convertView.findViewById(R.id.txt_weihu_shijian);
            cheLiangWeiHuList.txt_weihu_ren = (TextView) convertView.findViewById(R.id.txt_weihu_ren);
            cheLiangWeiHuList.txt_weihu_leixing = (TextView) convertView.findViewById(R.id.txt_weihu_leixing);
            cheLiangWeiHuList.txt_weihu_danwei = (TextView) convertView.findViewById(R.id.txt_weihu_danwei);
            cheLiangWeiHuList.txt_weihu_feiyong = (TextView) convertView.findViewById(R.id.txt_weihu_feiyong);
            cheLiangWeiHuList.txt_weihu_neirong = (TextView) convertView.findViewById(R.id.txt_weihu_neirong);
            cheLiangWeiHuList.tt_weihu_ren = (TextView) convertView.findViewById(R.id.tt_weihu_ren);
            cheLiangWeiHuList.tt_weihu_leixing = (TextView) convertView.findViewById(R.id.tt_weihu_leixing);
            cheLiangWeiHuList.tt_weihu_danwei = (TextView) convertView.findViewById(R.id.tt_weihu_danwei);
            cheLiangWeiHuList.tt_weihu_feiyong = (TextView) convertView.findViewById(R.id.tt_weihu_feiyong);
            cheLiangWeiHuList.tt_weihu_neirong = (TextView) convertView.findViewById(R.id.tt_weihu_neirong);
            convertView.setTag(cheLiangWeiHuList);
        } else {
            cheLiangWeiHuList = (CheLiangWeiHuList) convertView.getTag();
        }

        // type 0: repair records, type 1: maintenance records
        if (type == 0) {
            // Each branch sets the icon and all five captions together, so a caption changed for
            // one type has to be changed in that branch alone, and every row of an adapter shows
            // the same labels.
            cheLiangWeiHuList.img_weihu_type.setImageResource(R.drawable.img_weixiu_detail);
            cheLiangWeiHuList.tt_weihu_ren.setText("维修人:");
            cheLiangWeiHuList.tt_weihu_leixing.setText("维修类型:");
            cheLiangWeiHuList.tt_weihu_danwei.setText("维修单位:");
            cheLiangWeiHuList.tt_weihu_feiyong.setText("维修费用:");
            cheLiangWeiHuList.tt_weihu_neirong.setText("维修内容:");
        } else if (type == 1) {
            // Same five captions as the branch above, paired with img_weihu_detail instead of
            // img_weixiu_detail.
            cheLiangWeiHuList.img_weihu_type.setImageResource(R.drawable.img_weihu_detail);
            cheLiangWeiHuList.tt_weihu_ren.setText("维护人:");
            cheLiangWeiHuList.tt_weihu_leixing.setText("维护类型:");
            cheLiangWeiHuList.tt_weihu_danwei.setText("维护单位:");
            cheLiangWeiHuList.tt_weihu_feiyong.setText("维护费用:");
            cheLiangWeiHuList.tt_weihu_neirong.setText("维护内容:");
        }


        // Value fields are overwritten on every bind because recycled rows still show the previous
        // record; each getter is called twice, once for the null test and once for toString.
        cheLiangWeiHuList.txt_weihu_chapaihao.setText(
                list.get(position).getCarname() == null ? "" :
                        list.get(position).getCarname().toString());
        cheLiangWeiHuList.txt_weihu_shijian.setText(
                list.get(position).getMaintencedate() == null ? "" :
                        list.get(position).getMaintencedate().toString());
        cheLiangWeiHuList.txt_weihu_ren.setText(
                list.get(position).getMaintencepeople() == null ? "" :
                        list.get(position).getMaintencepeople().toString());
        cheLiangWeiHuList.txt_weihu_leixing.setText(
                list.get(position).getMaintencetype() == null ? "" :
                        list.get(position).getMaintencetype().toString());
        cheLiangWeiHuList.txt_weihu_danwei.setText(
                list.get(position).getMaintencecompany() == null ? "" :
                        list.get(position).getMaintencecompany().toString());
        // The cost field is shown as its toString form; no rounding, currency sign or other
        // formatting is added here.
        cheLiangWeiHuList.txt_weihu_feiyong.setText(
                list.get(position).getMaintencemoney() == null ? "" :
                        list.get(position).getMaintencemoney().toString());
        cheLiangWeiHuList.txt_weihu_neirong.setText(
                list.get(position).getMaintencecontent() == null ? "" :
                        list.get(position).getMaintencecontent().toString());
        return convertView;
    }

    /**
     * Holds one row's widgets: a type icon, seven value views and five caption views.
     */
    public class CheLiangWeiHuList {

        public ImageView img_weihu_type;
        public TextView txt_weihu_chapaihao;
        public TextView txt_weihu_shijian;
        public TextView txt_weihu_ren;
        public TextView txt_weihu_leixing;
        public TextView txt_weihu_danwei;
        public TextView txt_weihu_feiyong;
        public TextView txt_weihu_neirong;

        /**
         * Caption views whose text comes from type, never from the record, so they look the same
         * in every row.
         */
        public TextView tt_weihu_ren;
        public TextView tt_weihu_leixing;
        public TextView tt_weihu_danwei;
        public TextView tt_weihu_feiyong;
        public TextView tt_weihu_neirong;
    }
}
