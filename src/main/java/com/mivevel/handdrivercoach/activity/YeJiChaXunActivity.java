/*
 * Shows a coach's results for a date range in one of two modes, chosen by the pagePos extra. Mode
 * 0 fills lst_baomingyeji, shows a total count and pages through the results with pull-to-refresh
 * and load-more, keeping the page number in page. Mode 1 fills lst_peixunyeji from a single
 * request with no paging. GetYeJiChaXun builds and posts the request from the startTime and
 * endTime extras, and GetYeJiChaXunList handles the reply in both modes.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mivevel.handdrivercoach.adapter.BaoMingYeJiAdapter;
import com.mivevel.handdrivercoach.adapter.PeiXunYeJiAdapter;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.ActivityHelper;
import com.mivevel.handdrivercoach.view.XListView;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class YeJiChaXunActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	@ViewInject(R.id.lay_yeji_zongrensdhu)
	private LinearLayout lay_yeji_zongrensdhu;
	@ViewInject(R.id.txt_yeji_zongrensdhu)
	private TextView txt_yeji_zongrensdhu;
	@ViewInject(R.id.lst_baomingyeji)
	private XListView lst_baomingyeji;
	private BaoMingYeJiAdapter baoMingYeJiAdapter;
	private PeiXunYeJiAdapter peiXunYeJiAdapter;
	private List<YeJiChaXunBean.BaomingyejiListBean> baomingyejiListBean;
	private List<YeJiChaXunBean.PeixunyejiListBean> peixunyejiListBean;

	/**
	 * 0 or 1 picks the mode; any other value sets up neither list and sends no request.
	 */
	private int pagePos = 0;
	@ViewInject(R.id.lst_peixunyeji)
	private ListView lst_peixunyeji;
	/**
	 * Page number sent in mode 0; it starts at 0, goes up with each load-more and is reset by a
	 * refresh.
	 */
	int page = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yejichaxun);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		if (intent != null) {
			pagePos = intent.getIntExtra("pagePos", 0);
		}
		inintview();
	}

	private void inintview() {
		if (pagePos == 0) {
			setTitleWithBack("报名业绩详情");
			lst_baomingyeji.setVisibility(View.VISIBLE);
			lst_baomingyeji.setPullLoadEnable(true);
			// The refresh and load-more listener is attached only in mode 0, so onRefresh and
			// onLoadMore, which use baoMingYeJiAdapter, run only in that mode.
			lst_baomingyeji.setXListViewListener(this);
			
			baomingyejiListBean = new ArrayList<YeJiChaXunBean.BaomingyejiListBean>();
			// The reply handler uses the adapter set a few lines below, so this depends on the
			// request being answered asynchronously.
			GetYeJiChaXun();
			baoMingYeJiAdapter = new BaoMingYeJiAdapter(this, baomingyejiListBean);
			lst_baomingyeji.setAdapter(baoMingYeJiAdapter);
		} else if (pagePos == 1) {
			setTitleWithBack("培训业绩详情");
			lst_peixunyeji.setVisibility(View.VISIBLE);
			peixunyejiListBean = new ArrayList<YeJiChaXunBean.PeixunyejiListBean>();
			 GetYeJiChaXun();
			 peiXunYeJiAdapter = new PeiXunYeJiAdapter(this,
			 peixunyejiListBean);
			 lst_peixunyeji.setAdapter(peiXunYeJiAdapter);
		}
	}

	private void GetYeJiChaXun() {
		Intent intent = getIntent();
		String StarDate = intent.getStringExtra("startTime");
		String EndDate = intent.getStringExtra("endTime");
		BaseRequestParams params = new BaseRequestParams(this);
		if (pagePos == 0) {
			params.addBodyParameter("jlId",
					SharedDataUtil.getSharedStringData(this, "CoachId"));
			params.addBodyParameter("StarDate",StarDate);
			params.addBodyParameter("EndDate", EndDate);
			// Only mode 0 sends page; RegorTrian is "1" here and "2" in mode 1.
			params.addBodyParameter("page",String.valueOf(page));
			params.addBodyParameter("RegorTrian","1");
		} else if (pagePos == 1) {
			params.addBodyParameter("jlId",
					SharedDataUtil.getSharedStringData(this, "CoachId"));
			params.addBodyParameter("StarDate",StarDate);
			params.addBodyParameter("EndDate", EndDate);
			params.addBodyParameter("RegorTrian","2");
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Ye_Ji_Cha_Xun, params,
				new GetYeJiChaXunList());
	}

	private class GetYeJiChaXunList extends
	BaseRequestCallBack<String> {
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
		public void onFailure(HttpException arg0, String arg1) {
			YeJiChaXunActivity.this.hideLoading();
			YeJiChaXunActivity.this.showToast("连接网络失败");
			// A failed load-more gives its page back, so the next one asks for it again.
			if (requestPage > 0 && requestPage == page) {
				page--;
			}
			lst_baomingyeji.stopRefresh();
			lst_baomingyeji.stopLoadMore();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			YeJiChaXunActivity.this.hideLoading();
			Gson gson = new Gson();
			YeJiChaXunBean basebean = new YeJiChaXunBean();
			try {
				basebean = gson.fromJson(responseInfo.result,
						YeJiChaXunBean.class);
				if (basebean.isSuccess()) {
					if(pagePos == 0){
						lay_yeji_zongrensdhu.setVisibility(View.VISIBLE);
						txt_yeji_zongrensdhu.setText(basebean.getResult().getRegresult().getTotalNum()+"");
						// A first-page reply replaces the list and turns load-more back on, since
						// an unsuccessful reply turns it off; later pages are appended. Example:
						// pages 0 and 1 with 10 items each leave 20 rows.
						if(requestPage == 0){
							baomingyejiListBean.clear();
							// clear empties the old list the adapter still holds; the field then
							// points at the server's list, which seList hands to the adapter
							// below.
							baomingyejiListBean = basebean.getResult().getRegresult().getResult();
							lst_baomingyeji.setPullLoadEnable(true);
						}else{
							baomingyejiListBean.addAll(basebean.getResult().getRegresult().getResult());
						}
					baoMingYeJiAdapter.seList(baomingyejiListBean);
					baoMingYeJiAdapter.notifyDataSetChanged();
					}else if(pagePos == 1){
						lay_yeji_zongrensdhu.setVisibility(View.GONE);
						// Mode 1 has no paging, so each reply replaces the whole list.
						peixunyejiListBean = basebean.getResult().getTrianresult().getResult();
						peiXunYeJiAdapter.seList(peixunyejiListBean);
						peiXunYeJiAdapter.notifyDataSetChanged();
					}
				} else {
					lay_yeji_zongrensdhu.setVisibility(View.GONE);
					lst_baomingyeji.setPullLoadEnable(false);
					Toast.makeText(YeJiChaXunActivity.this, basebean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				YeJiChaXunActivity.this.showToast("数据格式错误");
				e.printStackTrace();
			} finally{
				// The finally block runs after success, an unsuccessful reply or a parse error, so
				// the spinners always stop; in mode 1 it acts on the hidden list.
				lst_baomingyeji.stopRefresh();
				lst_baomingyeji.stopLoadMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Resetting page before the request makes it ask for page 0, whose reply replaces the list
		// instead of adding to it.
		page = 0;
		GetYeJiChaXun();
		baoMingYeJiAdapter.notifyDataSetChanged();
		lst_baomingyeji.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		// The page goes up before sending, so the new request captures the next page; onFailure
		// gives it back if that request fails.
		page++;
		GetYeJiChaXun();
		baoMingYeJiAdapter.notifyDataSetChanged();
	}
}
