/*
 * Shows a paged, pull-to-refresh list of a coach's refuel records for the date range given in the
 * starting intent, with a total figure from the server above the list. onCreate wires the list,
 * starts the first request and attaches the adapter. Each GetJiaYouJiLu call posts the coach id,
 * the range and the shared page counter. Refresh sets page to 0 and load-more raises it, and the
 * GetJiaYouJiLuList callback replaces the rows on page 0, appends them otherwise, rolls page back
 * after a failed load-more, and shows or hides the total with each reply.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.adapter.JiaYouJiLuAdpter;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.ActivityHelper;
import com.mivevel.handdrivercoach.view.XListView;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油记录详情
 */
public class JiaYouJiLuActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Shows the TotalGasNum string from each successful reply.
     */
    @ViewInject(R.id.txt_jiayou_zong)
    private TextView txt_jiayou_zong;

    /**
     * Holds the total; shown on a successful reply and hidden on an unsuccessful one.
     */
    @ViewInject(R.id.lay_jiayou_zong)
    private LinearLayout lay_jiayou_zong;

    @ViewInject(R.id.lst_jiayou_jilu)
    private XListView lst_jiayou_jilu;

    private JiaYouJiLuAdpter jiaYouJiLuAdpter;

    /**
     * Rows given to the adapter; replaced by the parsed list on page 0 and appended to on later
     * pages.
     */
    private List<JiaYouJiLuBean.JiaYouJiLuResultBean> jiaYouJiLuResultBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayoujilu);
        // Must run after setContentView, since it fills the @ViewInject views used on the next
        // lines.
        ViewUtils.inject(this);
        setTitleWithBack("加油记录详情");
        lst_jiayou_jilu.setXListViewListener(this);
        lst_jiayou_jilu.setPullLoadEnable(true);
        jiaYouJiLuResultBean = new ArrayList<JiaYouJiLuBean.JiaYouJiLuResultBean>();
        GetJiaYouJiLu();
        jiaYouJiLuAdpter = new JiaYouJiLuAdpter(this, jiaYouJiLuResultBean);
        lst_jiayou_jilu.setAdapter(jiaYouJiLuAdpter);
    }

    /**
     * Zero-based page index sent with each request: 0 after refresh, +1 per load-more, -1 after a
     * failed load-more.
     */
    int page = 0;

    private void GetJiaYouJiLu() {
        // The date range comes from the intent on every call, so all pages use the range the
        // screen was opened with.
        Intent intent = this.getIntent();
        String StarDate = intent.getStringExtra("startTime");
        String EndDate = intent.getStringExtra("endTime");
        BaseRequestParams params = new BaseRequestParams(this);
        params.addBodyParameter("jlId", SharedDataUtil.getSharedStringData(this, "CoachId"));
        params.addBodyParameter("StarDate", StarDate);
        params.addBodyParameter("EndDate", EndDate);
        params.addBodyParameter("page", page + "");
        HttpUtils http = new HttpUtils();
        // A fresh callback per request lets each one record the page it asked for.
        http.send(HttpRequest.HttpMethod.POST,
                UrlUtil.Jia_You_Ji_Lu, params,
                new GetJiaYouJiLuList());
    }

    private class GetJiaYouJiLuList extends BaseRequestCallBack<String> {
        // The page this request asked for; a refresh may reset page before the reply comes.
        private final int requestPage = page;

        @Override
        public void onStart() {
            super.onStart();
            showLoading();

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onFailure(HttpException exception, String msg) {
            hideLoading();
            showToast("连接网络失败");
            // A failed load-more gives its page back, so the next one asks for it again.
            if (requestPage > 0 && requestPage == page) {
                page--;
            }
            lst_jiayou_jilu.stopRefresh();
            lst_jiayou_jilu.stopLoadMore();

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            hideLoading();
            Gson gson = new Gson();
            JiaYouJiLuBean basebean = new JiaYouJiLuBean();
            try {
                basebean = gson.fromJson(responseInfo.result,
                        JiaYouJiLuBean.class);
                if (basebean.isSuccess()) {
                    // The total is refreshed from every successful reply, later pages included,
                    // not only page 0.
                    lay_jiayou_zong.setVisibility(View.VISIBLE);
                    // The reply nests two levels: getResult() gives the object with the total, and
                    // its own getResult() gives the rows.
                    txt_jiayou_zong.setText(basebean.getResult().getTotalGasNum());
                    // Page 0 means a first load or a refresh, so existing rows are dropped and
                    // load-more is turned back on.
                    if (requestPage == 0) {
                        jiaYouJiLuResultBean.clear();
                        jiaYouJiLuResultBean = basebean.getResult().getResult();
                        lst_jiayou_jilu.setPullLoadEnable(true);
                    } else {
                        // Later pages append; for example, a load-more after page 1 sends page 2
                        // and adds its rows below.
                        jiaYouJiLuResultBean.addAll(basebean.getResult().getResult());
                    }
                    // The adapter is given the list again because a page-0 reply swaps the list
                    // reference.
                    jiaYouJiLuAdpter.seList(jiaYouJiLuResultBean);
                    jiaYouJiLuAdpter.notifyDataSetChanged();
                } else {
                    // An unsuccessful reply hides the total, turns off load-more until the next
                    // page-0 success, and shows the server's message.
                    lay_jiayou_zong.setVisibility(View.GONE);
                    lst_jiayou_jilu.setPullLoadEnable(false);
                    Toast.makeText(JiaYouJiLuActivity.this,basebean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while parsing or applying the reply ends here, such as a missing
                // body or a missing nested result.
                showToast("数据格式错误");
                e.printStackTrace();
            } finally {
                // Both indicators are stopped, since a refresh and a load-more may both be pending.
                lst_jiayou_jilu.stopRefresh();
                lst_jiayou_jilu.stopLoadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        page = 0;
        GetJiaYouJiLu();
        // The rows do not change until the reply arrives; this call only redraws the current list.
        jiaYouJiLuAdpter.notifyDataSetChanged();
        lst_jiayou_jilu.setRefreshTime(ActivityHelper.getDateTime());

    }

    @Override
    public void onLoadMore() {
        // Raised before sending, so the callback records the new page and can lower it again if
        // the request fails.
        page++;
        GetJiaYouJiLu();
        jiaYouJiLuAdpter.notifyDataSetChanged();

    }
}
