/*
 * Edits an existing terminal registration: the registration passed in the intent extra
 * "terminal_modify" prefills the name and phone fields and seeds four cascading region spinners
 * (province, city, district and township) whose lists come from the terminal DAO. Each spinner's
 * selection listener stores the chosen code in the shared code array. For the first three levels
 * it also rebuilds the next spinner's list, so choices flow downward one level at a time. On the
 * register button, prepareForLogin validates the input. The card number, IMEI, four region codes
 * and form fields are then posted to the updateTerminalInfo endpoint, and the activity closes only
 * on a result of 1.
 */
package cn.selvafen.carnavi.ui;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.common.CheckUtil;
import cn.selvafen.carnavi.common.DatabaseManager;
import cn.selvafen.carnavi.common.GsonQuick;
import cn.selvafen.carnavi.common.UIHelper;
import cn.selvafen.carnavi.entity.TerminalCode;
import cn.selvafen.carnavi.entity.TerminalDateRegister;
import cn.selvafen.carnavi.entity.TerminalRegister;
import cn.selvafen.carnavi.ui.base.BaseActivity;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：修改终端类
 */
public class TerminalModifyActivity extends BaseActivity {

    /**
     * ll_bd_card shows the card number when one exists; ll_ministry is set hidden on both display
     * paths; ll_division is shown in the card case and in the board-matched case without a card.
     */
    private LinearLayout ll_bd_card, ll_ministry, ll_division;
    private TextView tv_value_bd, tv_value_imei, tv_value;
    private Spinner tv_spinner_province, tv_value_city, tv_value_county, tv_value_country;
    private EditText tv_value_name, tv_value_phone, tv_value_address;
    private Button btn_terminal_register;
    /**
     * Registration read from the intent; every region query below reads its first data entry, so
     * those lookups need it to hold at least one.
     */
    private TerminalDateRegister terminalUpdate;
    /**
     * Each TerminalCode holds parallel name and code lists: a spinner shows the names and its
     * selected position indexes the codes, so both lists must match in length and order.
     */
    private TerminalCode terminalCode_province = new TerminalCode();
    private TerminalCode terminalCode_city = new TerminalCode();
    private TerminalCode terminalCode_county = new TerminalCode();
    private TerminalCode terminalCode_country = new TerminalCode();
    /**
     * Selected region codes by level: 0 province, 1 city, 2 district, 3 township; all four are
     * sent as request params, but only index 0 is checked before sending.
     */
    private String[] code = new String[4];
    /**
     * Province code of the stored registration; stays empty when no data came in, and showCity()
     * compares it with the R.string.terminal text.
     */
    private String province = "";

    public int getLayoutId() {
        return R.layout.activity_terminal;
    }

    public void initView() {
        ll_bd_card = (LinearLayout) findViewById(R.id.ll_bd_card);
        ll_ministry = (LinearLayout) findViewById(R.id.ll_ministry);
        ll_division = (LinearLayout) findViewById(R.id.ll_division);
        tv_value_bd = (TextView) findViewById(R.id.tv_value_bd);
        tv_value_imei = (TextView) findViewById(R.id.tv_value_imei);
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_spinner_province = (Spinner) findViewById(R.id.tv_spinner_province);
        tv_value_city = (Spinner) findViewById(R.id.tv_value_city);
        tv_value_county = (Spinner) findViewById(R.id.tv_value_county);
        tv_value_country = (Spinner) findViewById(R.id.tv_value_country);
        tv_value_name = (EditText) findViewById(R.id.tv_value_name);
        tv_value_phone = (EditText) findViewById(R.id.tv_value_phone);
        tv_value_address = (EditText) findViewById(R.id.tv_value_address);
        btn_terminal_register = (Button) findViewById(R.id.btn_terminal_register);

    }

    public void initData() {
        // Fields are prefilled only when the registration holds at least one data entry, but
        // showCity() runs in every case.
        terminalUpdate = (TerminalDateRegister) getIntent().getSerializableExtra("terminal_modify");
        if ((terminalUpdate != null) && (terminalUpdate.getData() != null) && (terminalUpdate.getData().size() > 0)) {
            province = terminalUpdate.getData().get(0).getPROVINCECODE();
            tv_value_name.setText(terminalUpdate.getData().get(0).getREALNAME());
            tv_value_phone.setText(terminalUpdate.getData().get(0).getMOBILE());
        }
        showCity();
    }

    public void setOnClickListener() {
        //获取省份的值
        tv_spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The code is read before the emptiness check below, so position must already be
                // valid in the code list; it is stored first because showCity(int) reads code[0]
                // for its query on non-municipality provinces.
                code[0] = terminalCode_province.getCode().get(position);
                Log.e("TAG0", code[0]);
                //只有集合不为空时再加载数据
                if ((terminalCode_province.getCode().size() > 0) && (terminalCode_province.getName().size() > 0)) {
                    // Replacing the city adapter hands on to the city listener once a city is
                    // selected, which rebuilds the district spinner, so one province change can
                    // refresh every lower level.
                    select(tv_value_city, showCity(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //获取城市的值
        tv_value_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                code[1] = terminalCode_city.getCode().get(position);
                Log.e("TAG1", code[1]);
                //只有集合不为空时再加载数据
                if ((terminalCode_city.getCode().size() > 0) && (terminalCode_city.getName().size() > 0)) {
                    // The district list is queried with the chosen city code at level "2", the
                    // stored registration, and the id the DAO looks up from the stored district
                    // code; the result replaces terminalCode_county so the county listener indexes
                    // the new lists.
                    terminalCode_county = DatabaseManager.getInstance().getTerminalDao().queryModifyRegion(code[1], "2", terminalUpdate, DatabaseManager.getInstance().getTerminalDao().queryProvince_id(terminalUpdate.getData().get(0).getDISTRICTCODE()));
                    select(tv_value_county, terminalCode_county);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        //获取县的值
        tv_value_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                code[2] = terminalCode_county.getCode().get(position);
                Log.e("TAG2", code[2]);
                //只有集合不为空时再加载数据
                if ((terminalCode_county.getCode().size() > 0) && (terminalCode_county.getName().size() > 0)) {
                    // Same pattern one level down: level "3" with the chosen district code and the
                    // id looked up from the stored township code.
                    terminalCode_country = DatabaseManager.getInstance().getTerminalDao().queryModifyRegion(code[2], "3", terminalUpdate, DatabaseManager.getInstance().getTerminalDao().queryProvince_id(terminalUpdate.getData().get(0).getTOWNSHIPCODE()));
                    select(tv_value_country, terminalCode_country);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //获取乡的值
        tv_value_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Last level: only the code is recorded and nothing further cascades.
                code[3] = terminalCode_country.getCode().get(position);
                Log.e("TAG3", code[3]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btn_terminal_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepareForLogin returns true when a check fails, so the request is built only
                // when it returns false.
                if (!prepareForLogin()) {
                    String realName = tv_value_name.getText().toString().trim();
                    String mobile = tv_value_phone.getText().toString().trim();
                    String address = tv_value_address.getText().toString().trim();
                    // The wait dialog shown here is hidden in both onError and onResponse, so
                    // every outcome of the request clears it.
                    showWaitDialog();
                    // terminalType comes from a DAO lookup keyed by the card number and IMEI,
                    // which are also sent as compassCard and imei; the region params carry
                    // whatever the spinners or province() last stored in code.
                    OkHttpUtils
                            .post()
                            .url(AppContext.apiServer + "/BDAdapterTools/terminalRegisterController/updateTerminalInfo")


                            .addParams("terminalType", DatabaseManager.getInstance().getTerminalDao().queryBdImeiData(CheckUtil.bd_Card(), UIHelper.showImei()))
                            .addParams("compassCard", CheckUtil.bd_Card())
                            .addParams("imei", UIHelper.showImei())
                            .addParams("province", code[0])
                            .addParams("city", code[1])
                            .addParams("district", code[2])
                            .addParams("townShip", code[3])
                            .addParams("realName", realName)
                            .addParams("mobile", mobile)
                            .addParams("address", address)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    hideWaitDialog();
                                    Toast.makeText(mContext, getString(R.string.sj_error), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    hideWaitDialog();
                                    // If parsing yields null or the result is anything but 1, the
                                    // error toast is shown and the screen stays open; only result
                                    // 1 shows success and finishes the activity.
                                    TerminalRegister terminalRegister = GsonQuick.fromJsontoBean(response, TerminalRegister.class);
                                    //返回成功，则提示修改成功
                                    if ((terminalRegister != null) && (terminalRegister.getResult() == 1)) {
                                        Toast.makeText(mContext, getString(R.string.register_modify_terminal), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.register_error_modify_terminal), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
            }
        });
    }

    //传输spinner的数据
    private void select(Spinner spin, TerminalCode terminalCodes) {
        // The adapter is built straight from the names list, which keeps spinner positions aligned
        // with the code list of the same TerminalCode.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, terminalCodes.getName());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
    }

    private TerminalCode showCity(int position) {

        // Four province codes are treated as municipalities: for them the city list becomes a
        // single entry copied from the province itself, so choosing such a province at position 3
        // gives a one-item city list holding that province's name and code.
        boolean isCity_bj = terminalCode_province.getCode().get(position).equals("110000000000");
        boolean isCity_tj = terminalCode_province.getCode().get(position).equals("120000000000");
        boolean isCity_sh = terminalCode_province.getCode().get(position).equals("310000000000");
        boolean isCity_cq = terminalCode_province.getCode().get(position).equals("500000000000");

        if (isCity_bj || isCity_tj || isCity_sh || isCity_cq) {
            // Inside this branch the local list named code shadows the code array field, and the
            // existing terminalCode_city object is changed in place rather than replaced.
            List<String> name = new ArrayList<>();
            List<String> code = new ArrayList<>();
            name.add(terminalCode_province.getName().get(position));
            code.add(terminalCode_province.getCode().get(position));
            terminalCode_city.setName(name);
            terminalCode_city.setCode(code);
            //直辖市
        } else {
            // Other provinces query level "1" with code[0], which the province listener has just
            // set to this position's code, plus the id looked up from the stored city code.
            terminalCode_city = DatabaseManager.getInstance().getTerminalDao().queryModifyRegion(code[0], "1", terminalUpdate, DatabaseManager.getInstance().getTerminalDao().queryProvince_id(terminalUpdate.getData().get(0).getCITYCODE()));
        }
        return terminalCode_city;
    }

    private void showCity() {
        // The IMEI row is filled whether or not a card is present.
        tv_value_imei.setText(UIHelper.showImei());
        // With a card present, the card row is shown; either way the province list is led by the
        // stored province.
        if (CheckUtil.hasBdCard()) {
            tv_value_bd.setText(CheckUtil.bd_Card());
            ll_bd_card.setVisibility(View.VISIBLE);
            showBdprovince();
        } else {
            ll_bd_card.setVisibility(View.GONE);
            ll_ministry.setVisibility(View.GONE);
            // Only when the board name is "msm8916" and the stored province equals the
            // R.string.terminal text does tv_value get the looked-up province id, the division row
            // appear, and province() fill all four codes with defaults.
            if (Build.BOARD.equals("msm8916") && (province.equals(getString(R.string.terminal)))) {
                tv_value.setText(DatabaseManager.getInstance().getTerminalDao().queryProvince_id(province));
                ll_division.setVisibility(View.VISIBLE);
                province();
            }
            tv_spinner_province.setVisibility(View.VISIBLE);
            // The province list comes from queryProvinceModify with the stored registration and
            // the id looked up from its province code; here, unlike showBdprovince, codes are not
            // reset first.
            terminalCode_province = DatabaseManager.getInstance().getTerminalDao().queryProvinceModify(terminalUpdate, DatabaseManager.getInstance().getTerminalDao().queryProvince_id(terminalUpdate.getData().get(0).getPROVINCECODE()));
            select(tv_spinner_province, terminalCode_province);
        }
    }

    private void showBdprovince() {
        // With a card, the codes are always reset to defaults before the list is built; the
        // spinner listeners then overwrite entries as selections arrive.
        province();
        tv_spinner_province.setVisibility(View.VISIBLE);
        terminalCode_province = DatabaseManager.getInstance().getTerminalDao().queryProvinceModify(terminalUpdate, DatabaseManager.getInstance().getTerminalDao().queryProvince_id(terminalUpdate.getData().get(0).getPROVINCECODE()));
        ll_ministry.setVisibility(View.GONE);
        ll_division.setVisibility(View.VISIBLE);
        select(tv_spinner_province, terminalCode_province);
    }

    /**
     * Returns true as soon as one check fails, after showing its toast; false means every check
     * passed. Checks run in the order province code, name, phone length, phone format, so only the
     * first failure is reported. The city, district and township codes are not checked.
     */
    private boolean prepareForLogin() {
        // 检测省
        if (TextUtils.isEmpty(code[0])) {
            Toast.makeText(mContext, getString(R.string.select_province), Toast.LENGTH_SHORT).show();
            return true;
        }

        // 检测用户名
        if (tv_value_name.length() == 0) {
            Toast.makeText(mContext, getString(R.string.error_name), Toast.LENGTH_SHORT).show();
            return true;
        }

        // 检测手机号
        if (tv_value_phone.length() == 0) {
            Toast.makeText(mContext, getString(R.string.error_phone), Toast.LENGTH_SHORT).show();
            return true;
        }

        // 检测手机号码格式
        if (!CheckUtil.checkMobileNumber(tv_value_phone.getText().toString().trim())) {
            Toast.makeText(mContext, getString(R.string.input_phone_error), Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * 当字匹配不了时，为默认数据
     */

    private void province() {
        // All four levels get the same default string, so code[0] is non-empty and the province
        // check in prepareForLogin passes even if no province is selected afterwards.
        code[0] = "111111";
        code[1] = "111111";
        code[2] = "111111";
        code[3] = "111111";
    }
}
