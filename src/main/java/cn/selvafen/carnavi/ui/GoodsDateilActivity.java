/*
 * Shows one material-delivery task, fetched from the server by the "mid" extra: requester, phone,
 * time, address, and a list of needed goods. showData posts to the details endpoint and parses the
 * reply with GsonQuick into goodsDateil. It then fills the text views and appends the needs list
 * to goodsEntities, which GoodsAdapter displays. The accept button plans a route to the task's
 * coordinates through NaviRoundUtil, the phone button hands the number to UIHelper, and refresh
 * runs showData again.
 */
package cn.selvafen.carnavi.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.adapter.GoodsAdapter;
import cn.selvafen.carnavi.common.GoodsDateil;
import cn.selvafen.carnavi.common.GsonQuick;
import cn.selvafen.carnavi.common.NaviRoundUtil;
import cn.selvafen.carnavi.common.UIHelper;
import cn.selvafen.carnavi.ui.base.BaseActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GoodsDateilActivity extends BaseActivity {
    private ListView listView;
    private TextView mHelp_type, mHelp_name, mHelp_phone, mHelp_time, mHelp_address;
    private Button btn_task_accept, btn_task_phone;
    /**
     * This list is shared with mAdapter and is only mutated in place and followed by a notify, so
     * the adapter keeps pointing at the same list.
     */
    private List<GoodsDateil.DataBean.NeedsListBean> goodsEntities = new ArrayList<>();
    private GoodsAdapter mAdapter;
    /**
     * This stays null until a reply parses, and both buttons check it before reading the task.
     */
    private GoodsDateil goodsDateil;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_dateil;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listview);
        mHelp_type = (TextView) findViewById(R.id.help_type);
        mHelp_name = (TextView) findViewById(R.id.help_name);
        mHelp_phone = (TextView) findViewById(R.id.help_phone);
        mHelp_time = (TextView) findViewById(R.id.help_time);
        mHelp_address = (TextView) findViewById(R.id.help_address);
        btn_task_accept = (Button) findViewById(R.id.btn_task_accept);
        btn_task_phone = (Button) findViewById(R.id.btn_task_phone);
        tv_title.setText("物资详情");
    }

    @Override
    public void initData() {
        mAdapter = new GoodsAdapter(mContext, goodsEntities, R.layout.goods_list_item);
        listView.setAdapter(mAdapter);
        showData();
    }

    @Override
    public void setOnClickListener() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_task_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs both a parsed task and an initialised Baidu navigation SDK;
                // otherwise a toast is shown. X and Y are parsed from strings with Double.valueOf
                // and passed as BD09LL coordinates.
                if (goodsDateil != null && BaiduNaviManager.isNaviInited()) {
                    NaviRoundUtil.getInstance().routeplanToNavi(GoodsDateilActivity.this, BNRoutePlanNode.CoordinateType.BD09LL, Double.valueOf(goodsDateil.getData().getMasks().getX()), Double.valueOf(goodsDateil.getData().getMasks().getY()));
                } else {
                    Toast.makeText(mContext, "导航失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_task_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is passed on only when it is non-null; otherwise the tap does
                // nothing.
                if (goodsDateil != null && goodsDateil.getData().getMasks().getPhone() != null) {
                    UIHelper.showPhone(mContext, goodsDateil.getData().getMasks().getPhone());
                }
            }
        });
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showData();
            }
        });
    }

    private void showData() {
        showWaitDialog();
        // The list is cleared and the adapter notified at once, so the old goods disappear while
        // the request is pending.
        goodsEntities.clear();
        mAdapter.notifyDataSetChanged();
        Intent intent = getIntent();
        // The mid is read from the launching intent on every call, so refresh queries the same
        // task again.
        OkHttpUtils.post().url(AppContext.apiServer + "/Peopre/rescuemasks/rescuMaskAmaskDetails").addParams("mid", intent.getStringExtra("mid")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                hideWaitDialog();
                // On failure the list stays empty from the earlier clear, and the text views keep
                // whatever they last showed.
                Toast.makeText(mContext, "请求数据出错，请检查网络或重新刷新", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", response);
                hideWaitDialog();
                // Clearing again here means each reply replaces the list instead of appending to
                // it, even when an earlier request's reply has already filled it.
                goodsEntities.clear();
                goodsDateil = GsonQuick.fromJsontoBean(response, GoodsDateil.class);
                // The type label is set even when parsing fails.
                mHelp_type.setText("物资派送");
                // If the reply does not parse, the text views keep their previous values and the
                // list stays empty.
                if (goodsDateil != null) {
                    mHelp_name.setText(goodsDateil.getData().getMasks().getGoodsasker());
                    mHelp_phone.setText(goodsDateil.getData().getMasks().getPhone());
                    mHelp_time.setText(goodsDateil.getData().getMasks().getTime());
                    mHelp_address.setText(goodsDateil.getData().getMasks().getAddress());
                    goodsEntities.addAll(goodsDateil.getData().getNeedsList());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
