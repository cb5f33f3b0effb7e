/*
 * Looks up card numbers in the local database in two ways: a free-text search whose results fill
 * the list, or three cascading spinners going from province to flag station to card. Picking a
 * province loads that province's flag stations into their spinner. Picking a flag station loads
 * its cards into the card spinner. All queries go through the terminal DAO from DatabaseManager. A
 * broadcast receiver is registered in initView and unregistered in onDestroy, and it shows a
 * syncing banner while the broadcast's count is 1.
 */
package cn.selvafen.carnavi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.adapter.BdPhoneBookAdapter;
import cn.selvafen.carnavi.common.DatabaseManager;
import cn.selvafen.carnavi.entity.BdPhoneBookEntity;
import cn.selvafen.carnavi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BdPhoneBookActivity extends BaseActivity {

    private EditText et_bd;
    private TextView tv_bd_search, tv_db_update;
    private Spinner spinner_province, spinner_bd_card, spinner_flagplane_card;
    /**
     * These are parallel arrays from resources, so the same index names the same province in both,
     * and the province listener relies on this when it maps a position to an id.
     */
    private String[] province_name, province_id;
    private ArrayAdapter<String> adapter_bd_flagplane_card, adapter_card;
    /**
     * These back the flag-station and card spinners; showBdFlagPlaneCard and showBdCard clear and
     * refill them in place.
     */
    private List<String> bdFlagPlaneCard = new ArrayList<>(), bdCard = new ArrayList<>();
    /**
     * This list is shared with bdPhoneBookAdapter when the adapter is built; searches later hand
     * new results to the adapter through replace.
     */
    private List<BdPhoneBookEntity> bdPhoneBookEntities = new ArrayList<>();
    private ListView listView;
    private BdPhoneBookAdapter bdPhoneBookAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bd_phone;
    }

    @Override
    public void initView() {
        et_bd = (EditText) findViewById(R.id.et_bd);
        tv_bd_search = (TextView) findViewById(R.id.tv_bd_search);
        tv_db_update = (TextView) findViewById(R.id.tv_db_update);
        spinner_province = (Spinner) findViewById(R.id.spinner_province);
        spinner_bd_card = (Spinner) findViewById(R.id.spinner_bd_card);
        spinner_flagplane_card = (Spinner) findViewById(R.id.spinner_flagplane_card);
        listView = (ListView) findViewById(R.id.bd_phone_recycler);
        //注册广播
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.selvafen.carnavi.receiver.DbUpdateService");
        // This registration is paired with unregisterReceiver in onDestroy; without that pairing
        // the activity would leak the receiver.
        registerReceiver(receiver, filter);
    }

    @Override
    public void initData() {
        //初始化省份spinner
        province_name = getResources().getStringArray(R.array.province_name);
        province_id = getResources().getStringArray(R.array.province_id);
        ArrayAdapter<String> adapter_province = new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_item, province_name);
        adapter_province
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_province.setAdapter(adapter_province);
        spinner_province.setSelection(0, true);
        bdPhoneBookAdapter = new BdPhoneBookAdapter(mContext, bdPhoneBookEntities);
        listView.setAdapter(bdPhoneBookAdapter);
    }

    @Override
    public void setOnClickListener() {
        spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
                // The listener skips position 0, so the first province entry runs no query and
                // leaves the dependent spinners unchanged.
                if (position != 0) {
                    showBdFlagPlaneCard(province_id[position]);
                    // A new adapter is built over the just-refilled list each time, so the spinner
                    // shows the current province's stations.
                    select(spinner_flagplane_card, adapter_bd_flagplane_card,
                        bdFlagPlaneCard);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_flagplane_card.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
                // The position indexes bdFlagPlaneCard, the same list the spinner's adapter shows,
                // and that list is never empty because showBdFlagPlaneCard adds a placeholder.
                showBdCard(bdFlagPlaneCard.get(position));
                select(spinner_bd_card, adapter_card, bdCard);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_bd_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String ed_bd = et_bd.getText().toString().trim();
                // The input is trimmed before this check, so input made only of spaces gets the
                // prompt toast and runs no query.
                if (TextUtils.isEmpty(ed_bd)) {
                    Toast.makeText(mContext, getString(R.string.bd_edit_text),
                        Toast.LENGTH_SHORT).show();
                } else {
                    bdPhoneBookEntities = DatabaseManager.getInstance().getTerminalDao()
                        .queryBdData(ed_bd);
                    bdPhoneBookAdapter.replace(bdPhoneBookEntities);
                }
            }
        });

    }

    /**
     * 查询旗站信息
     *
     * @param area
     */
    private void showBdFlagPlaneCard(String area) {
        bdFlagPlaneCard.clear();
        // If the id equals the placeholder string, the query is skipped. The placeholder is the
        // same text used below for "nothing found".
        if (!area.equals(getString(R.string.zanwu)))
            bdFlagPlaneCard.addAll(DatabaseManager.getInstance().getTerminalDao()
                .queryBdFlagPlaneCard(area));
        // This keeps the list from being empty. For example, a province with no stations yields a
        // list holding only the placeholder, and selecting it calls showBdCard with the
        // placeholder, which skips its query and also ends up holding only the placeholder.
        if (bdFlagPlaneCard.size() <= 0)
            bdFlagPlaneCard.add(getString(R.string.zanwu));
    }

    /**
     * 查询北斗卡号
     *
     * @param parentid
     */
    private void showBdCard(String parentid) {

        bdCard.clear();
        // A placeholder station passed in from the flag-station spinner is caught here, so no card
        // query runs for it.
        if (!parentid.equals(getString(R.string.zanwu)))
            bdCard.addAll(DatabaseManager.getInstance().getTerminalDao()
                .queryBdCard(parentid));
        if (bdCard.size() <= 0)
            bdCard.add(getString(R.string.zanwu));

    }

    /**
     * 设置spinner数据
     *
     * @param spin
     * @param adapter
     * @param arry
     */
    private void select(Spinner spin, ArrayAdapter<String> adapter, List<String> arry) {
        // The adapter wraps arry directly, so the spinner displays whatever that list holds at the
        // time of this call.
        adapter = new ArrayAdapter<>(mContext,
            android.R.layout.simple_spinner_item, arry);
        adapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
    }

    /**
     * This is assigned in initView and released in onDestroy.
     */
    private MyReceiver receiver = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /* 自定义广播接收器 */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A count of 1 shows the syncing banner; any other value hides it, and that includes
            // 0, which getInt returns when the key is absent.
            int count = intent.getExtras().getInt("count");
            Log.e("count", count + "");
            if (count == 1) {
                tv_db_update.setVisibility(View.VISIBLE);
                tv_db_update.setText("数据库同步中...");
            } else {
                tv_db_update.setVisibility(View.GONE);
            }
        }

    }
}
