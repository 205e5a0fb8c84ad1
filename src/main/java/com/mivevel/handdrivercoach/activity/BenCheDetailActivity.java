/*
 * Shows one student's enrollment record, fetched from the server by the student's id. onCreate
 * inflates the layout, binds the annotated view fields and sends a POST request carrying the "uid"
 * intent extra. The inner callback shows a loading indicator when the request starts and parses
 * the JSON reply with Gson into a StuInfoResult. It fills the personal-info text views, then shows
 * or hides each of the three subject sections depending on whether that subject has an exam date.
 * The indicator is hidden on a connection failure and, through a finally block, after every reply,
 * whether it parses or not.
 */
package com.mivevel.handdrivercoach.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.util.UrlUtil;

public class BenCheDetailActivity extends BaseActivity
{
    @ViewInject(R.id.lay_bmxx)
    private LinearLayout lay_bmxx;
    /**
     * Each subject layout wraps that subject's stamp, score and date views and is toggled as a
     * whole in onSuccess.
     */
    @ViewInject(R.id.lay_bcxy_km1)
    private LinearLayout lay_bcxy_km1;
    @ViewInject(R.id.lay_bcxy_km2)
    private LinearLayout lay_bcxy_km2;
    @ViewInject(R.id.lay_bcxy_km3)
    private LinearLayout lay_bcxy_km3;
    @ViewInject(R.id.txt_bcxy_xyxm)
    private TextView txt_bcxy_xyxm;// 学员姓名
    @ViewInject(R.id.txt_bcxy_sfzh)
    private TextView txt_bcxy_sfzh;// 身份证号
    @ViewInject(R.id.txt_bcxy_xb)
    private TextView txt_bcxy_xb;// 性别
    @ViewInject(R.id.txt_bcxy_cx)
    private TextView txt_bcxy_cx;// 车型
    @ViewInject(R.id.txt_bcxy_age)
    private TextView txt_bcxy_age;// 年龄
    @ViewInject(R.id.txt_bcxy_sjh)
    private TextView txt_bcxy_sjh;// 手机号
    @ViewInject(R.id.txt_bcxy_zz)
    private TextView txt_bcxy_zz;// 住址
    @ViewInject(R.id.txt_bcxy_bmrq)
    private TextView txt_bcxy_bmrq;// 报名日期
    @ViewInject(R.id.txt_bcxy_xh)
    private TextView txt_bcxy_xh;// 学号
    @ViewInject(R.id.txt_bcxy_slbh)
    private TextView txt_bcxy_slbh;// 受理编号
    @ViewInject(R.id.txt_bcxy_dabh)
    private TextView txt_bcxy_dabh;// 档案编号
    @ViewInject(R.id.txt_bcxy_xxlx)
    private TextView txt_bcxy_xxlx;// 学习类型
    @ViewInject(R.id.txt_bcxy_km1_gz)
    private ImageView txt_bcxy_km1_gz;// 盖章合格标识
    @ViewInject(R.id.txt_bcxy_km1_ksjg)
    private TextView txt_bcxy_km1_ksjg;// 科目一成绩
    @ViewInject(R.id.txt_bcxy_km1_ksrq)
    private TextView txt_bcxy_km1_ksrq;// 科目一考试日期

    @ViewInject(R.id.txt_bcxy_km2_gz)
    private ImageView txt_bcxy_km2_gz;// 盖章合格标识
    @ViewInject(R.id.txt_bcxy_km2_ksjg)
    private TextView txt_bcxy_km2_ksjg;// 科目二成绩
    @ViewInject(R.id.txt_bcxy_km2_ksrq)
    private TextView txt_bcxy_km2_ksrq;// 科目二考试日期
    @ViewInject(R.id.txt_bcxy_km3_gz)
    private ImageView txt_bcxy_km3_gz;// 盖章合格标识
    @ViewInject(R.id.txt_bcxy_km3_ksjg)
    private TextView txt_bcxy_km3_ksjg;// 科目三成绩
    @ViewInject(R.id.txt_bcxy_km3_ksrq)
    private TextView txt_bcxy_km3_ksrq;// 科目三考试日期

    /**
     * Set only in onSuccess from a reply whose isSuccess() is true; null until then.
     */
    private StuInfoResult.StuInfoBean stuInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benche_detail);
        // Must run after setContentView so the @ViewInject ids resolve in the inflated layout;
        // until then every view field is null.
        ViewUtils.inject(this);
        setTitleWithBack("学员信息");

        // The request goes out on every onCreate, so a recreated activity fetches the record
        // again.
        GetBenCheXueYuanDetail();
    }

    /**
     * 获取本车学员档案信息
     */
    private void GetBenCheXueYuanDetail()
    {
        // The id comes from the launching intent under the key "uid". It is sent as the "uid" body
        // parameter on top of whatever BaseRequestParams(this) sets up.
        String uid = getIntent().getStringExtra("uid");
        Log.v("uid", uid);
        BaseRequestParams baseRequestParams = new BaseRequestParams(this);
        baseRequestParams.addBodyParameter("uid", uid);

        // send is asynchronous: it returns at once, and the outcome arrives in the callback below.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, UrlUtil.Ben_Che_Xue_Yuan_Detail, baseRequestParams,
                new GetBenCheXueYuanDetailList());

    }

    /**
     * Receives the reply as a raw String and does all JSON parsing and view updates itself.
     */
    private class GetBenCheXueYuanDetailList extends BaseRequestCallBack<String>
    {
        @Override
        public void onStart()
        {
            super.onStart();
            showLoading();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading)
        {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onFailure(HttpException exception, String strMsg)
        {
            // No view is changed here, so the fields keep their layout defaults.
            Toast.makeText(BenCheDetailActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
            hideLoading();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {
            super.onSuccess(responseInfo);
            Gson gson = new Gson();
            StuInfoResult basebean = new StuInfoResult();
            try
            {
                // Malformed JSON makes fromJson throw, which lands in the catch below. A null
                // getter value followed by toString() throws NullPointerException into the same
                // catch. In that case views set before the null one keep their new text and the
                // rest stay unchanged.
                basebean = gson.fromJson(responseInfo.result, StuInfoResult.class);
                // When the server reports failure, no field is touched and only its message is
                // shown.
                if (basebean.isSuccess())
                {
                    stuInfoBean = basebean.getResult();

                    txt_bcxy_xyxm.setText(stuInfoBean.getStuName().toString());
                    txt_bcxy_xb.setText(stuInfoBean.getStuSex().toString());
                    txt_bcxy_age.setText(stuInfoBean.getStuAge().toString());
                    txt_bcxy_zz.setText(stuInfoBean.getStuAddress().toString());
                    txt_bcxy_sfzh.setText(stuInfoBean.getStuSfz().toString());
                    txt_bcxy_sjh.setText(stuInfoBean.getStuPhone().toString());
                    txt_bcxy_cx.setText(stuInfoBean.getStuChexing().toString());
                    txt_bcxy_bmrq.setText(stuInfoBean.getStuBmrq().toString());
                    txt_bcxy_xh.setText(stuInfoBean.getStuXh().toString());
                    txt_bcxy_slbh.setText(stuInfoBean.getStuSlbh().toString());
                    txt_bcxy_dabh.setText(stuInfoBean.getStuDabh().toString());
                    txt_bcxy_xxlx.setText(stuInfoBean.getStuXxlx().toString());

                    // A subject section is shown only when its exam date is non-empty. For
                    // example, a null or "" km1Ksrq hides the whole subject-one block, while
                    // "2019-05-01" shows it and fills its score and date. Subjects two and three
                    // follow the same pattern independently.
                    if (!TextUtils.isEmpty(stuInfoBean.getKm1Ksrq()))
                    {
                        lay_bcxy_km1.setVisibility(View.VISIBLE);
                        // equals is an exact match: "盖章合格" shows the stamp, while a value such as
                        // "合格" hides it. A null jwda1 throws here and ends in the format-error
                        // toast.
                        if (stuInfoBean.getJwda1().toString().equals("盖章合格"))
                        {
                            txt_bcxy_km1_gz.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txt_bcxy_km1_gz.setVisibility(View.GONE);
                        }
                        txt_bcxy_km1_ksjg.setText(stuInfoBean.getKm1Ksjg().toString());
                        txt_bcxy_km1_ksrq.setText(stuInfoBean.getKm1Ksrq().toString());
                    }
                    else
                    {
                        lay_bcxy_km1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(stuInfoBean.getKm2Ksrq()))
                    {
                        lay_bcxy_km2.setVisibility(View.VISIBLE);
                        if (stuInfoBean.getJwda2().toString().equals("盖章合格"))
                        {
                            txt_bcxy_km2_gz.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txt_bcxy_km2_gz.setVisibility(View.GONE);
                        }
                        txt_bcxy_km2_ksjg.setText(stuInfoBean.getKm2Ksjg().toString());
                        txt_bcxy_km2_ksrq.setText(stuInfoBean.getKm2Ksrq().toString());
                    }
                    else
                    {
                        lay_bcxy_km2.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(stuInfoBean.getKm3Ksrq()))
                    {
                        lay_bcxy_km3.setVisibility(View.VISIBLE);
                        if (stuInfoBean.getJwda3().toString().equals("盖章合格"))
                        {
                            txt_bcxy_km3_gz.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txt_bcxy_km3_gz.setVisibility(View.GONE);
                        }
                        txt_bcxy_km3_ksjg.setText(stuInfoBean.getKm3Ksjg().toString());
                        txt_bcxy_km3_ksrq.setText(stuInfoBean.getKm3Ksrq().toString());
                    }
                    else
                    {
                        lay_bcxy_km3.setVisibility(View.GONE);
                    }

                }
                else
                {
                    // Falls back to a fixed text when the server message is null or empty.
                    Toast.makeText(BenCheDetailActivity.this,
                            TextUtils.isEmpty(basebean.getMsg()) ? "数据有误" : basebean.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            catch (Exception e)
            {
                // Reached for parse errors and for any exception thrown while filling the views.
                Toast.makeText(BenCheDetailActivity.this, "数据格式错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            finally
            {
                // finally runs after the success branch, the failure toast and the catch alike, so
                // the loading indicator never stays up once a reply has arrived.
                hideLoading();
            }
        }
    }
}
