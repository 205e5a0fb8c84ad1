/*
 * Shows JiaYouJiLuBean.JiaYouJiLuResultBean records as rows inflated from item_jiayoujilu, copying
 * seven record fields into text views. getView looks the views up once per inflated row and keeps
 * them in a holder stored in the view tag, so recycled rows are bound without new lookups. Each
 * text is the field's toString, or empty when the field is null; nothing is computed from one
 * field to fill another. The list is held by reference, and seList swaps it without redrawing.
 */
package com.mivevel.handdrivercoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.activity.JiaYouJiLuBean;

import java.util.ArrayList;
import java.util.List;

public class JiaYouJiLuAdpter extends BaseAdapter{

    /**
     * Held by reference as passed in, possibly null until getList replaces it with an empty
     * ArrayList.
     */
    private List<JiaYouJiLuBean.JiaYouJiLuResultBean> list;
    private Context context;

    public JiaYouJiLuAdpter(Context context,
                              List<JiaYouJiLuBean.JiaYouJiLuResultBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Lazily creates and stores an empty ArrayList when the field is null, so records a caller
     * adds to the returned list are the ones the adapter then shows.
     */
    public List<JiaYouJiLuBean.JiaYouJiLuResultBean> getList() {
        if (list == null) {
            list = new ArrayList<JiaYouJiLuBean.JiaYouJiLuResultBean>();
        }
        return list;
    }

    /**
     * Replaces the list by reference, null included; call notifyDataSetChanged afterwards to
     * redraw.
     */
    public void seList(List<JiaYouJiLuBean.JiaYouJiLuResultBean> list) {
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
        final JiaYouJiLuList jiaYouJiLuList;
        // Only a fresh view is inflated and looked up; a recycled convertView brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jiayoujilu, null);
            jiaYouJiLuList = new JiaYouJiLuList();
            jiaYouJiLuList.txt_jiayou_chapaihao = (TextView) convertView.findViewById(R.id.txt_jiayou_chapaihao);
            jiaYouJiLuList.txt_jiayou_shijian = (TextView) convertView.findViewById(R.id.txt_jiayou_shijian);
            // The holder fields and ids use both jiayou and jaiyou spellings; each id has to match
            // the one declared in item_jiayoujilu, or findViewById returns null for it.
            jiaYouJiLuList.txt_jaiyou_ren = (TextView) convertView.findViewById(R.id.txt_jaiyou_ren);
            jiaYouJiLuList.txt_jaiyou_leixing = (TextView) convertView.findViewById(R.id.txt_jaiyou_leixing);
            jiaYouJiLuList.txt_jiayou_danjia = (TextView) convertView.findViewById(R.id.txt_jiayou_danjia);
            jiaYouJiLuList.txt_jaiyou_shuliang = (TextView) convertView.findViewById(R.id.txt_jaiyou_shuliang);
            jiaYouJiLuList.txt_jaiyou_zongjia = (TextView) convertView.findViewById(R.id.txt_jaiyou_zongjia);
            convertView.setTag(jiaYouJiLuList);
        } else {
            jiaYouJiLuList = (JiaYouJiLuList) convertView.getTag();
        }

        // All seven values are rewritten on each bind so a recycled row shows nothing of its
        // previous record; a null field shows as empty text.
        jiaYouJiLuList.txt_jiayou_chapaihao.setText(
                list.get(position).getPlusGasCar()==null?"":
                        list.get(position).getPlusGasCar().toString());
        jiaYouJiLuList.txt_jiayou_shijian.setText(
                list.get(position).getPlusGasDate()==null?"":
                        list.get(position).getPlusGasDate().toString());
        jiaYouJiLuList.txt_jaiyou_ren.setText(
                list.get(position).getPlusGasPeople()==null?"":
                        list.get(position).getPlusGasPeople().toString());
        jiaYouJiLuList.txt_jaiyou_leixing.setText(
                list.get(position).getGasType()==null?"":
                        list.get(position).getGasType().toString());
        jiaYouJiLuList.txt_jiayou_danjia.setText(
                list.get(position).getGasPrice()==null?"":
                        list.get(position).getGasPrice().toString());
        jiaYouJiLuList.txt_jaiyou_shuliang.setText(
                list.get(position).getPlusGasNum()==null?"":
                        list.get(position).getPlusGasNum().toString());
        // The value shown here is only this field's toString; it is not derived from the price or
        // quantity set just above.
        jiaYouJiLuList.txt_jaiyou_zongjia.setText(
                list.get(position).getPlusGasMoney()==null?"":
                        list.get(position).getPlusGasMoney().toString());

        return convertView;
    }

    /**
     * Holds one row's seven text views, reused through the row view's tag.
     */
    public class JiaYouJiLuList {

        public TextView txt_jiayou_chapaihao;
        public TextView txt_jiayou_shijian;
        public TextView txt_jaiyou_ren;
        public TextView txt_jaiyou_leixing;
        public TextView txt_jiayou_danjia;
        public TextView txt_jaiyou_shuliang;
        public TextView txt_jaiyou_zongjia;
    }

}
