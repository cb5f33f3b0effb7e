/*
 * Lists material tasks from the server under a header row, and tapping a row opens the detail
 * screen for that task's mid. showData posts fixed filter parameters together with the current
 * longitude and latitude from MainActivity.m_location, and parses the reply into goodsList. It
 * appends the reply's data to goodsLists, which GoodsListAdapter displays. Refresh runs the
 * request again, and back closes the screen.
 */
package cn.selvafen.carnavi.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.adapter.GoodsListAdapter;
import cn.selvafen.carnavi.common.GsonQuick;
import cn.selvafen.carnavi.common.UIHelper;
import cn.selvafen.carnavi.entity.GoodsList;
import cn.selvafen.carnavi.ui.base.BaseActivity;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GoodsListActivity extends BaseActivity {
    private ListView listView;
    /**
     * This list is shared with the adapter and only cleared or appended in place.
     */
    private List<GoodsList.DataBean> goodsLists = new ArrayList<>();
    private GoodsListAdapter adapter;
    private View lvHeader;
    /**
     * This holds the last parsed reply; item clicks read task ids from it rather than from
     * goodsLists.
     */
    private GoodsList goodsList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.goods_list);
    }

    @Override
    public void initData() {
        tv_title.setText("物资任务");
        adapter = new GoodsListAdapter(mContext, goodsLists, R.layout.task_list_item);
        lvHeader = View.inflate(this, R.layout.head_goods_item, null);
        // The header is added before setAdapter, which ListView required before API 19.
        listView.addHeaderView(lvHeader);
        listView.setAdapter(adapter);
        // The refresh view is made visible here so the list can be reloaded.
        tv_refresh.setVisibility(View.VISIBLE);
        showData();
    }

    @Override
    public void setOnClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view, so shift the position to the data index
                int index = position - listView.getHeaderViewsCount();
                // With one header, tapping position 3 gives index 2. Tapping the header gives -1,
                // which the bounds check rejects, as it also rejects taps before any data has
                // loaded.
                if (goodsList != null && goodsList.getData() != null && index >= 0 && index < goodsList.getData().size())
                    UIHelper.showGoodsDateilActivity(mContext, String.valueOf(goodsList.getData().get(index).getMasks().getMid()));
            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        // The list is cleared and the adapter notified first, so old rows disappear while the
        // request runs.
        goodsLists.clear();
        adapter.notifyDataSetChanged();
        // The location is read when this call is made, so each refresh sends the latest position;
        // m_location must be non-null by then.
        OkHttpUtils.post().url(AppContext.apiServer + "/Peopre/rescuemasks/rescuMaskList").addParams("masktype", "1").addParams("state", "0").addParams("userid", "10000000000").addParams("distance", "50").addParams("startTime", "").addParams("endTime", "").addParams("longtitude", String.valueOf(MainActivity.m_location.getLongitude())).addParams("latitude", String.valueOf(MainActivity.m_location.getLatitude())).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                // On failure the list stays empty from the clear above.
                Toast.makeText(mContext, "请求数据出错，请检查网络或重新刷新", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                hideWaitDialog();
                goodsList = GsonQuick.fromJsontoBean(response, GoodsList.class);
                // A null reply, or a reply with null data, leaves the list empty; the adapter was
                // already notified of that empty state in showData.
                if (goodsList != null && goodsList.getData() != null) {
                    goodsLists.addAll(goodsList.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
