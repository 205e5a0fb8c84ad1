/*
 * Shows the coach's own students in a list and lets the coach search them, call them or book an
 * exam for them. GetBenCheXueYuan posts the coach id, plus a query when searchStr is set.
 * GetBenCheXueYuanList parses the reply into BenCheXueYuanBean and swaps the rows into
 * BenCheXueYuanAdpter. The activity field benCheXueYuanResultBean and the adapter's list must be
 * the same list, because item clicks index the activity field with adapter positions. The top
 * buttons, the search row and the key handler all set searchStr and then call GetBenCheXueYuan
 * again; a returning exam screen with request code 3 also triggers a reload.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.ActivityHelper;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class BenCheXueYuanActivity extends BaseActivity implements
	View.OnClickListener {
    @ViewInject(R.id.lst_benche_xueyuan)
    private ListView lst_benche_xueyuan;
    private BenCheXueYuanAdpter benCheXueYuanAdpter;
    /**
     * Rows for the list; onSuccess replaces this reference and hands the same list to the adapter,
     * so the two stay in step.
     */
    private List<BenCheXueYuanBean.BenCheXueYuanResultBean> benCheXueYuanResultBean;
    /**
     * Query sent as "quer"; null or empty means the full list is requested. It is stored
     * untrimmed, so surrounding spaces go to the server as typed.
     */
    private String searchStr;

    @ViewInject(R.id.pu_top_txt_title)
    private TextView titleText;
    @ViewInject(R.id.pu_top_btn_left)
    private ImageView leftImg;
    @ViewInject(R.id.pu_top_btn_right)
    private ImageView rightImg;

    @ViewInject(R.id.searchLayout)
    private LinearLayout searchLayout;
    @ViewInject(R.id.searchEdit)
    private EditText searchEdit;
    @ViewInject(R.id.btn_clear)
    private ImageView clearBtn;
    @ViewInject(R.id.searchBtn)
    private ImageView searchBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.activity_benche_xueyuan);
	// Fills the @ViewInject fields and binds the @OnClick handler; it must run after
	// setContentView and before any field below is used.
	ViewUtils.inject(BenCheXueYuanActivity.this);

	titleText.setText("本车学员查询");
	benCheXueYuanResultBean = new ArrayList<BenCheXueYuanBean.BenCheXueYuanResultBean>();
	// The request is asynchronous, so by the time its result is applied the adapter created on the
	// next lines is already in place.
	GetBenCheXueYuan();
	benCheXueYuanAdpter = new BenCheXueYuanAdpter(BenCheXueYuanActivity.this, benCheXueYuanResultBean);
	lst_benche_xueyuan.setAdapter(benCheXueYuanAdpter);
	lst_benche_xueyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		    long arg3) {
		System.out.println("点击--------");
		Intent intent =new Intent(BenCheXueYuanActivity.this, BenCheDetailActivity.class);
		// arg2 is the tapped position, valid as an index because the adapter shows this same list;
		// the student id goes out under the key "uid".
		intent.putExtra("uid", benCheXueYuanResultBean.get(arg2).getStuId());
		startActivity(intent);
		
	    }
	});
    }

    /**
     * Builds a fresh POST on each call; the coach id comes from shared data under "CoachId".
     */
    private void GetBenCheXueYuan() {
	BaseRequestParams params = new BaseRequestParams(BenCheXueYuanActivity.this);
	params.addBodyParameter("uid", SharedDataUtil.getSharedStringData(this, "CoachId"));

	// After a clear, searchStr is "" and the query key is left out entirely rather than sent
	// empty.
	if (!TextUtils.isEmpty(searchStr)) {
	    params.addBodyParameter("quer", searchStr);
	}

	HttpUtils http = new HttpUtils();
	http.send(HttpRequest.HttpMethod.POST, UrlUtil.Ben_Che_Xue_Yuan, params,
		new GetBenCheXueYuanList());
    }

    private class GetBenCheXueYuanList extends BaseRequestCallBack<String> {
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
	    Toast.makeText(BenCheXueYuanActivity.this, "服务器连接失败",
		    Toast.LENGTH_SHORT).show();
	    hideLoading();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
	    super.onSuccess(responseInfo);

	    Gson gson = new Gson();
	    BenCheXueYuanBean basebean = new BenCheXueYuanBean();
	    try {
		// Any parse error, or a null Result reaching size() below, lands in the catch and shows
		// the format-error toast; finally hides the loading view on every path.
		basebean = gson.fromJson(responseInfo.result,
			BenCheXueYuanBean.class);
		if (basebean.isSuccess()) {
		    // Reassigning the activity field as well as the adapter list keeps item-click lookups
		    // on the new rows.
		    benCheXueYuanResultBean = basebean.getResult();
		    // An empty result still replaces the list, so a search with no matches clears the old
		    // rows and only adds the toast.
		    if (benCheXueYuanResultBean.size() == 0) {
			Toast.makeText(BenCheXueYuanActivity.this, "暂无本车学员信息",
				Toast.LENGTH_SHORT).show();
		    }
		    benCheXueYuanAdpter
			    .seList(benCheXueYuanResultBean);
		    benCheXueYuanAdpter.notifyDataSetChanged();

		} else {
		    Toast.makeText(BenCheXueYuanActivity.this,
			    basebean.getMsg(), Toast.LENGTH_SHORT).show();
		}
	    } catch (Exception e) {
		Toast.makeText(BenCheXueYuanActivity.this, "数据格式错误",
			Toast.LENGTH_SHORT).show();
		e.printStackTrace();
	    } finally {
		hideLoading();
	    }

	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Request code 3 is the one the row's exam button uses; only result code -2 from that screen
	// reloads the list.
	if (requestCode == 3 && resultCode == -2) {
	    GetBenCheXueYuan();
	}
    }

    @OnClick({ R.id.pu_top_btn_left, R.id.pu_top_btn_right, R.id.searchBtn,
		    R.id.btn_clear })
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.pu_top_btn_left:
	    // The left button first closes an open search and reloads the unfiltered list; only when
	    // search is hidden does it leave the screen.
	    if (searchLayout.getVisibility() == View.VISIBLE) {
		searchLayout.setVisibility(View.GONE);
		searchEdit.setText("");
		searchStr = "";
		ActivityHelper.hideSoftInput(this, searchEdit);
		GetBenCheXueYuan();
	    } else {
		finish();
	    }
	    break;
	case R.id.pu_top_btn_right:
	    // The first tap only reveals the search row; a tap while it is open runs the search,
	    // rejecting input that is blank after trimming, e.g. "   ".
	    if (searchLayout.getVisibility() == View.VISIBLE) {
		searchStr = searchEdit.getText().toString();
		if (!TextUtils.isEmpty(searchStr.trim())) {
		    GetBenCheXueYuan();
		    ActivityHelper.hideSoftInput(this, searchEdit);
		} else {
		    showToast("请输入搜索内容");
		}
		break;
	    }
	    searchLayout.setVisibility(View.VISIBLE);
	    break;
	case R.id.searchBtn:
	    // Same check as the right button, but the keyboard stays open and the search row stays
	    // visible.
	    searchStr = searchEdit.getText().toString();
	    if (!TextUtils.isEmpty(searchStr.trim())) {
		GetBenCheXueYuan();
	    } else {
		showToast("请输入搜索内容");
	    }
	    break;
	case R.id.btn_clear:
	    // Clears the text and query without reloading, so the list keeps the last results until
	    // the next search or close.
	    searchEdit.setText("");
	    searchStr = "";
	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Any key, not only Back, closes an open search, reloads the full list and returns false
	// without calling super; keys reach super only while search is hidden.
	if (searchLayout.getVisibility() == View.VISIBLE) {
	    searchLayout.setVisibility(View.GONE);
	    searchEdit.setText("");
	    searchStr = "";
	    ActivityHelper.hideSoftInput(this, searchEdit);
	    GetBenCheXueYuan();
	    return false;
	}
	return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds rows from its own list reference, which starts as the activity's list and is replaced
     * through seList; the caller then calls notifyDataSetChanged to redraw.
     */
    public class BenCheXueYuanAdpter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	/** 列表数据 */
	private List<BenCheXueYuanBean.BenCheXueYuanResultBean> list;

	public BenCheXueYuanAdpter(Context context,
		List<BenCheXueYuanBean.BenCheXueYuanResultBean> list) {
	    this.context = context;
	    this.list = list;
	}

	public List<BenCheXueYuanBean.BenCheXueYuanResultBean> getList() {
	    // Returns an empty list instead of null when none was set, and keeps it for later calls.
	    if (list == null) {
		list = new ArrayList<BenCheXueYuanBean.BenCheXueYuanResultBean>();
	    }
	    return list;
	}

	public void seList(List<BenCheXueYuanBean.BenCheXueYuanResultBean> list) {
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
	    BenCheXueYuanList benCheXueYuanList = null;
	    // A new row inflates once and keeps its child views in the tag; a recycled row reuses them
	    // without calling findViewById again.
	    if (convertView == null) {
		convertView = LayoutInflater.from(context).inflate(
			R.layout.item_benche_xueyuan, null);
		benCheXueYuanList = new BenCheXueYuanList();
		benCheXueYuanList.txt_benche_name = (TextView) convertView.findViewById(R.id.txt_benche_name);// 学员姓名
		benCheXueYuanList.txt_benche_shijian = (TextView) convertView.findViewById(R.id.txt_benche_shijian);// 报名时间
		benCheXueYuanList.txt_benche_k1time = (TextView) convertView.findViewById(R.id.txt_benche_k1time);// 科目一时间
		benCheXueYuanList.lay_benche_phone = (LinearLayout) convertView.findViewById(R.id.lay_benche_phone);// 拨打电话按钮
		benCheXueYuanList.txt_benche_dangqianzhuangtai = (TextView) convertView.findViewById(R.id.txt_benche_dangqianzhuangtai);// 当前状态
		benCheXueYuanList.btn_benche_yuyue = (Button) convertView.findViewById(R.id.btn_benche_yuyue);// 预约考试按钮
		benCheXueYuanList.img_baoming_sex = (ImageView) convertView.findViewById(R.id.img_baoming_sex);// 性别图片
		benCheXueYuanList.lay_benche_name = (LinearLayout) convertView.findViewById(R.id.lay_benche_name);
		convertView.setTag(benCheXueYuanList);
	    } else {
		benCheXueYuanList = (BenCheXueYuanList) convertView.getTag();
	    }

	    // Null fields show as empty text, so a recycled row never keeps the previous student's
	    // value.
	    benCheXueYuanList.txt_benche_name
		    .setText((list.get(position).getStuName() == null ? ""
			    : (list.get(position).getStuName().toString())));
	    benCheXueYuanList
		    .txt_benche_shijian
		    .setText((list.get(position).getStuFcDate() == null ? ""
			    : (list.get(position).getStuFcDate().toString())));
	    benCheXueYuanList.txt_benche_k1time.setText((list.get(position)
		    .getKm1Ksrq() == null ? ""
		    : (list.get(position).getKm1Ksrq().toString())));
	    benCheXueYuanList.txt_benche_dangqianzhuangtai.setText((list
		    .get(position).getStuState() == null ? ""
		    : (list.get(position).getStuState().toString())));

	    //性别
	    if ("男".equals(list.get(position).getStuGender())) {
		// Only an exact "男" gives the nan image; any other value, null included, gives the nv
		// image.
		benCheXueYuanList.img_baoming_sex
			.setImageResource(R.drawable.img_student_nan);
	    } else {
		benCheXueYuanList.img_baoming_sex
			.setImageResource(R.drawable.img_student_nv);
	    }
	    
	    // 0代表预约考试，3代表重新预约，其余状态隐藏按钮
	    final int num = list.get(position).getKsyyNum();
	    final String stuid = list.get(position).getStuId();
	    // The id and count ride on the button's tags so the listener reads the values of the row
	    // it is bound to now, not those of an earlier row on a recycled view.
	    benCheXueYuanList.btn_benche_yuyue.setTag(R.id.tag_first, stuid);
	    benCheXueYuanList.btn_benche_yuyue.setTag(R.id.tag_second, num);
	    // Hiding the button for other states matters on recycled rows that may have shown it
	    // before.
	    if (list.get(position).getKsyyState() == 0
		    || list.get(position).getKsyyState() == 3) {
		benCheXueYuanList.btn_benche_yuyue.setVisibility(View.VISIBLE);
		benCheXueYuanList.btn_benche_yuyue
			.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				Intent intent = new Intent(context, KaoShiDetailActivity.class);
				intent.putExtra("stuid", (String)v.getTag(R.id.tag_first));
				intent.putExtra("num", (Integer)v.getTag(R.id.tag_second));
				// Started with request code 3 so onActivityResult can reload the list when the
				// exam screen returns.
				startActivityForResult(intent, 3);
			    }
			});
	    } else {
		benCheXueYuanList.btn_benche_yuyue.setVisibility(View.GONE);
	    }

	    // 学员打电话
	    benCheXueYuanList.lay_benche_name.setTag(list.get(position).getStuMobile());
	    // The mobile number is read back from the tag at click time, so a recycled row calls its
	    // current student.
	    benCheXueYuanList.lay_benche_name
		    .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    ActivityHelper.call(context, (String)v.getTag());
			}
		    });

	    return convertView;
	}

	/**
	 * Holds the child views found once per inflated row.
	 */
	public class BenCheXueYuanList {
	    public TextView txt_benche_name;
	    public TextView txt_benche_shijian;
	    public TextView txt_benche_k1time;
	    public LinearLayout lay_benche_phone;
	    public TextView txt_benche_dangqianzhuangtai;
	    public Button btn_benche_yuyue;
	    public ImageView img_baoming_sex;
	    public LinearLayout lay_benche_name;
	}
    }
}
