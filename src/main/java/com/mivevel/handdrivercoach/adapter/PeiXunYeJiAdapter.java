/*
 * Binds YeJiChaXunBean.PeixunyejiListBean records to rows inflated from item_peixunyeji, one row
 * per record with five text fields. getView reuses recycled rows through a holder kept in the view
 * tag and writes each field's toString, or an empty string when the field is null. The
 * getQualifiedrate value is shown as the record holds it; it is not worked out from getPeoplenum
 * and getPassnum here. seList swaps the list by reference without redrawing.
 */
package com.mivevel.handdrivercoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.activity.YeJiChaXunBean;

import java.util.ArrayList;
import java.util.List;

public class PeiXunYeJiAdapter extends BaseAdapter{

    /**
     * Held by reference as passed in, possibly null until getList replaces it with an empty
     * ArrayList.
     */
    private List<YeJiChaXunBean.PeixunyejiListBean> list;
    private Context context;

    public PeiXunYeJiAdapter(Context context,
                        List<YeJiChaXunBean.PeixunyejiListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Lazily creates and stores an empty ArrayList when the field is null, so records a caller
     * adds to the returned list are the ones the adapter then shows.
     */
    public List<YeJiChaXunBean.PeixunyejiListBean> getList() {
        if (list == null) {
            list = new ArrayList<YeJiChaXunBean.PeixunyejiListBean>();
        }
        return list;
    }

    /**
     * Replaces the list by reference, null included; call notifyDataSetChanged afterwards to
     * redraw.
     */
    public void seList(List<YeJiChaXunBean.PeixunyejiListBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PeixunyejiList peixunyejiList;
        // Lookups happen only for a freshly inflated view; a recycled one already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_peixunyeji, null);
            peixunyejiList = new PeixunyejiList();
            peixunyejiList.txt_peixun_yuefen = (TextView) convertView.findViewById(R.id.txt_peixun_yuefen);
            peixunyejiList.txt_peixun_kaoshi = (TextView) convertView.findViewById(R.id.txt_peixun_kaoshi);
            peixunyejiList.txt_peixun_renshu = (TextView) convertView.findViewById(R.id.txt_peixun_renshu);
            peixunyejiList.txt_peixun_hege = (TextView) convertView.findViewById(R.id.txt_peixun_hege);
            peixunyejiList.txt_peixun_hegelv = (TextView) convertView.findViewById(R.id.txt_peixun_hegelv);
            convertView.setTag(peixunyejiList);
        } else {
            peixunyejiList = (PeixunyejiList) convertView.getTag();
        }

        // Every field is rewritten on each bind so recycled rows drop the previous record's text;
        // null becomes an empty string.
        peixunyejiList.txt_peixun_yuefen.setText(
                list.get(position).getMonth() == null ? "" :
                        list.get(position).getMonth().toString());
        peixunyejiList.txt_peixun_kaoshi.setText(
                list.get(position).getExamsubject() == null ? "" :
                        list.get(position).getExamsubject().toString());
        peixunyejiList.txt_peixun_renshu.setText(
                list.get(position).getPeoplenum() == null ? "" :
                        list.get(position).getPeoplenum().toString());
        peixunyejiList.txt_peixun_hege.setText(
                list.get(position).getPassnum() == null ? "" :
                        list.get(position).getPassnum().toString());
        peixunyejiList.txt_peixun_hegelv.setText(
                list.get(position).getQualifiedrate() == null ? "" :
                        list.get(position).getQualifiedrate().toString());
        return convertView;
    }

    /**
     * Holds one row's five text views, reused through the row view's tag.
     */
    public class PeixunyejiList {

        public TextView txt_peixun_yuefen;
        public TextView txt_peixun_kaoshi;
        public TextView txt_peixun_renshu;
        public TextView txt_peixun_hege;
        public TextView txt_peixun_hegelv;
    }
}
