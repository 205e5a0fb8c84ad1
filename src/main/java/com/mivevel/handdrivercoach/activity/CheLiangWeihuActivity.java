/*
 * Shows a paged, pull-to-refresh list of a coach's vehicle repair or maintenance records for the
 * date range given in the starting intent. onCreate reads the pagePos extra, which picks both the
 * title and the MaitenceorRepair value sent to the server; inintview then starts the first request
 * and attaches the adapter. Each request posts the coach id, the date range and the shared page
 * counter. Refresh resets page to 0 and load-more raises it, and the GetCheLiangWeiHuList callback
 * replaces the rows for page 0, appends them for later pages, and rolls page back after a failed
 * load-more.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.adapter.CheLiangWeiHuAdapter;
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
 * 车辆维护详情
 */
public class CheLiangWeihuActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.lst_cheliangweihu)
    private XListView lst_cheliangweihu;

    private CheLiangWeiHuAdapter cheLiangWeiHuAdapter;
    /**
     * Rows shown by the adapter; a page-0 reply swaps this reference for the parsed list, and
     * later pages are appended into whichever list it holds.
     */
    private List<CheLiangWeiHuBean.CheLiangWeiHuReaultBean> cheLiangWeiHuReaultBean;
    /**
     * Mode from the intent, defaulting to 0: 0 means repair records, 1 means maintenance records.
     */
    private int pagePos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheliangweihu);
        // Fills the @ViewInject fields, so it must run after setContentView and before
        // lst_cheliangweihu is touched.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            pagePos = intent.getIntExtra("pagePos", 0);
        }
        inintview();
    }

    private void inintview() {
        // For a pagePos other than 0 or 1 no title is set, and GetCheLiangWeiHu sends no
        // MaitenceorRepair parameter.
        if (pagePos == 0) {
            setTitleWithBack("车辆维修详情");
        } else if (pagePos == 1) {
            setTitleWithBack("车辆维护详情");
        }
        lst_cheliangweihu.setPullLoadEnable(true);
        lst_cheliangweihu.setXListViewListener(this);
        cheLiangWeiHuReaultBean = new ArrayList<CheLiangWeiHuBean.CheLiangWeiHuReaultBean>();
        // This only starts the request. The result comes back later through GetCheLiangWeiHuList, and
        // by then the adapter below has been created.
        GetCheLiangWeiHu();
        // The adapter starts with the still-empty list; rows arrive only when the reply is
        // applied.
        cheLiangWeiHuAdapter = new CheLiangWeiHuAdapter(this, cheLiangWeiHuReaultBean, pagePos);
        lst_cheliangweihu.setAdapter(cheLiangWeiHuAdapter);
    }

    /**
     * Zero-based page index sent as the page parameter: refresh sets it to 0, load-more adds 1,
     * and a failed load-more takes 1 back.
     */
    int page = 0;

    private void GetCheLiangWeiHu() {
        // The range is read from the intent on every call, so refreshes and load-mores keep the
        // range the screen was opened with.
        Intent intent = this.getIntent();
        String StarDate = intent.getStringExtra("startTime");
        String EndDate = intent.getStringExtra("endTime");
        BaseRequestParams params = new BaseRequestParams(this);
        params.addBodyParameter("jlId", SharedDataUtil.getSharedStringData(this, "CoachId"));
        params.addBodyParameter("StarDate", StarDate);
        params.addBodyParameter("EndDate", EndDate);
        params.addBodyParameter("page", page + "");
        if (pagePos == 0) {
            // The codes are crossed over: pagePos 0 (repair) sends "2" and pagePos 1 (maintenance)
            // sends "1".
            params.addBodyParameter("MaitenceorRepair", "2");
        } else if (pagePos == 1) {
            params.addBodyParameter("MaitenceorRepair", "1");
        }
        HttpUtils http = new HttpUtils();
        // A new callback is made per request so each one records the page value current at send
        // time.
        http.send(HttpRequest.HttpMethod.POST,
                UrlUtil.Che_Liang_Wei_Hu, params,
                new GetCheLiangWeiHuList());
    }

    private class GetCheLiangWeiHuList extends BaseRequestCallBack<String> {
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
            // Both indicators are stopped, since a refresh and a load-more may both be pending.
            lst_cheliangweihu.stopRefresh();
            lst_cheliangweihu.stopLoadMore();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            hideLoading();
            Gson gson = new Gson();
            CheLiangWeiHuBean basebean = new CheLiangWeiHuBean();
            try {
                basebean = gson.fromJson(responseInfo.result,
                        CheLiangWeiHuBean.class);
                if (basebean.isSuccess()) {
                    // Page 0 means a first load or a refresh, so the old rows are dropped and
                    // load-more is allowed again.
                    if (requestPage == 0) {
                        cheLiangWeiHuReaultBean.clear();
                        cheLiangWeiHuReaultBean = basebean.getResult();
                        lst_cheliangweihu.setPullLoadEnable(true);
                    } else {
                        // A later page is added after the rows already shown; for example, after
                        // pages 0 and 1 a load-more sends page 2 and appends its rows.
                        cheLiangWeiHuReaultBean.addAll(basebean.getResult());
                    }
                    // The adapter is handed the list again because a page-0 reply has just
                    // replaced the reference it was holding.
                    cheLiangWeiHuAdapter.seList(cheLiangWeiHuReaultBean);
                    cheLiangWeiHuAdapter.notifyDataSetChanged();
                } else {
                    // A reply the server marks as unsuccessful turns off load-more until a later
                    // page-0 success turns it back on, and shows the server's message.
                    lst_cheliangweihu.setPullLoadEnable(false);
                    Toast.makeText(CheLiangWeihuActivity.this,basebean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while parsing or applying the reply lands here, including a
                // missing body or result list.
                showToast("数据格式错误");
                e.printStackTrace();
            } finally {
                lst_cheliangweihu.stopRefresh();
                lst_cheliangweihu.stopLoadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        page = 0;
        GetCheLiangWeiHu();
        // The list has not changed yet at this point; the rows change only when the reply is
        // applied.
        cheLiangWeiHuAdapter.notifyDataSetChanged();
        lst_cheliangweihu.setRefreshTime(ActivityHelper.getDateTime());
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so the callback sees the new page; if the request fails the
        // callback lowers it again.
        page++;
        GetCheLiangWeiHu();
        cheLiangWeiHuAdapter.notifyDataSetChanged();
    }

}
