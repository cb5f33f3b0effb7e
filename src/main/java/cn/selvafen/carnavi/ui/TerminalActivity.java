/*
 * Registers this terminal with the server. It shows the device IMEI and card number and lets the
 * user pick a four-level region through cascading spinners filled from the terminal DAO, or shows
 * a fixed panel whose codes province() fills in. It also collects name, phone and address and
 * posts everything to the updateTerminalInfo endpoint. initData reads a previously registered
 * province code from the intent before showCity() picks which layout to show. Each selection
 * listener stores its code in the shared code array and reloads the next spinner, so the lists
 * fill from the top down.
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
 * 部终端注册界面
 */
public class TerminalActivity extends BaseActivity {
    private Spinner tv_spinner_province;
    private Spinner tv_value_city;
    private Spinner tv_value_county;
    private Spinner tv_value_country;
    private EditText tv_value_name;
    private EditText tv_value_phone;
    private EditText tv_value_address;
    private Button btn_terminal_register;
    private TerminalCode terminalCode_province = new TerminalCode();//省级城市
    private TerminalCode terminalCode_city = new TerminalCode();//市级城市
    private TerminalCode terminalCode_county = new TerminalCode();//县级城市
    private TerminalCode terminalCode_country = new TerminalCode();//乡级城市
    /**
     * Selected region codes, index 0 province through 3 township, sent as the four region params.
     * Entries stay null until a spinner selection or province() sets them, and TextUtils.isEmpty
     * treats null as empty in prepareForLogin.
     */
    private String[] code = new String[4];
    /**
     * Starts empty so the equals checks in showCity() and showBdprovince() fail unless the intent
     * supplies a registered province code.
     */
    private String province = "";
    private LinearLayout ll_ministry;
    private LinearLayout ll_division;
    private TextView tv_value_bd;
    private TextView tv_value_imei;
    private TextView tv_value;

    @Override
    public int getLayoutId() {
        return R.layout.activity_terminal;
    }

    @Override
    public void initView() {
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
        tv_title.setText("终端注册");
    }

    @Override
    public void initData() {

        // The extra may be absent; then province stays empty and the normal province spinner path
        // is taken.
        TerminalDateRegister terminalUpdate = (TerminalDateRegister) getIntent().getSerializableExtra("terminal_terminalUpdate");
        if (terminalUpdate != null && terminalUpdate.getData() != null && terminalUpdate.getData().size() > 0) {
            // Only the first entry's province code is used, even if the list holds several.
            province = terminalUpdate.getData().get(0).getPROVINCECODE();
        }
        // Must run after province is set, because the layout choice compares province against
        // R.string.terminal.
        showCity();
    }

    @Override
    public void setOnClickListener() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 所选省级
        tv_spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes the code list directly, which works because
                // select() builds the adapter from the parallel name list in the same order.
                code[0] = terminalCode_province.getCode().get(position);
                if (terminalCode_province.getCode().size() > 0 && terminalCode_province.getName().size() > 0) {
                    // code[0] has to be stored before this call, because showCity(position)
                    // queries cities with code[0] in its non-municipality branch.
                    select(tv_value_city, showCity(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 所选市级
        tv_value_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Whenever the city spinner gets a new adapter, this listener sets code[1] from
                // the new city list and the county list is reloaded from it.
                code[1] = terminalCode_city.getCode().get(position);
                if (terminalCode_city.getCode().size() > 0 && terminalCode_city.getName().size() > 0) {
                    Log.e("TAG", code[1]);
                    // County list is queried by the chosen city code; for a municipality that code
                    // equals the province code, because showCity(position) copied it.
                    terminalCode_county = DatabaseManager.getInstance().getTerminalDao().queryRegion(code[1], "2");
                    select(tv_value_county, terminalCode_county);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 所选县级
        tv_value_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                code[2] = terminalCode_county.getCode().get(position);
                if (terminalCode_county.getCode().size() > 0 && terminalCode_county.getName().size() > 0) {
                    Log.e("TAG", code[2]);
                    // The township list is keyed on the county code just stored in code[2], with
                    // the same reload-on-select pattern as the city listener.
                    terminalCode_country = DatabaseManager.getInstance().getTerminalDao().queryRegion(code[2], "3");
                    select(tv_value_country, terminalCode_country);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 所选乡级
        tv_value_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Last level of the cascade: it only records the township code and loads nothing
                // further.
                code[3] = terminalCode_country.getCode().get(position);
                Log.e("TAG", code[3]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 终端注册
        btn_terminal_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepareForLogin returns true when a check fails, so the request is built only
                // when it returns false.
                if (!prepareForLogin()) {
                    String realName = tv_value_name.getText().toString().trim();
                    String mobile = tv_value_phone.getText().toString().trim();
                    String address = tv_value_address.getText().toString().trim();

                    showWaitDialog();
                    // terminalType comes from a DAO lookup keyed by the card number and IMEI. The
                    // region params are whatever the spinners or province() last left in code.
                    OkHttpUtils.post().url(AppContext.apiServer + "/BDAdapterTools/terminalRegisterController/updateTerminalInfo")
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
                                    Log.e("TAG", e.toString());
                                    hideWaitDialog();
                                    Toast.makeText(mContext, getString(R.string.sj_error), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    hideWaitDialog();
                                    TerminalRegister terminalRegister = GsonQuick.fromJsontoBean(response, TerminalRegister.class);
                                    // A response Gson cannot parse gives null and is treated like
                                    // a result other than 1, showing the failure toast and keeping
                                    // the screen open.
                                    if (terminalRegister != null && terminalRegister.getResult() == 1) {
                                        Toast.makeText(mContext, getString(R.string.register_success_terminal), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.register_error_terminal), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Spinner下拉选城市
     */
    private void select(Spinner spin, TerminalCode terminalCodes) {
        // The spinner shows getName(), so getName() and getCode() must be the same length and
        // order for position-based lookups in the listeners.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, terminalCodes.getName());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
    }

    /**
     * 北京、天津、上海、重庆等只显示省级城市
     */
    private TerminalCode showCity(int position) {
        // Compares the selected province code with four fixed codes; a match means the city level
        // is just the province itself.
        boolean isCity_bj = terminalCode_province.getCode().get(position).equals("110000000000");  //北京市编码
        boolean isCity_tj = terminalCode_province.getCode().get(position).equals("120000000000");  //天津市编码
        boolean isCity_sh = terminalCode_province.getCode().get(position).equals("310000000000");  //上海市编码
        boolean isCity_cq = terminalCode_province.getCode().get(position).equals("500000000000");  //重庆市编码
        // In this branch the local lists named code shadow the code field array. terminalCode_city
        // is changed in place rather than replaced. Example: picking 310000000000 leaves the city
        // spinner with one entry whose name and code both equal the province's.
        if (isCity_bj || isCity_tj || isCity_sh || isCity_cq) {
            List<String> name = new ArrayList<>();
            List<String> code = new ArrayList<>();
            name.add(terminalCode_province.getName().get(position));
            code.add(terminalCode_province.getCode().get(position));
            terminalCode_city.setName(name);
            terminalCode_city.setCode(code);
        } else {
            // Outside the if block the name code again refers to the field, so code[0] here is the
            // province code the listener just stored.
            terminalCode_city = DatabaseManager.getInstance().getTerminalDao().queryRegion(code[0], "1");
        }
        // Returns the same object the city listener later reads, which keeps the adapter and code
        // lookups on one list.
        return terminalCode_city;
    }

    /**
     * 加载城市
     */
    private void showCity() {
        tv_value_imei.setText(UIHelper.showImei());//Imei
        tv_value_bd.setText(CheckUtil.bd_Card());//bd
        // With a card present, the registered-province check is done by showBdprovince() with no
        // board condition.
        if (CheckUtil.hasBdCard()) {
            showBdprovince();
        } else {
            ll_ministry.setVisibility(View.GONE);
            // Without a card, the fixed panel appears only when both the board name and the
            // registered province match. Otherwise the province spinner is filled from the DAO.
            if (Build.BOARD.equals("msm8916") && province.equals(getString(R.string.terminal))) {
                tv_value.setText(DatabaseManager.getInstance().getTerminalDao().queryProvince(province));
                ll_ministry.setVisibility(View.VISIBLE);
                ll_division.setVisibility(View.GONE);
                province();
            } else {
                tv_spinner_province.setVisibility(View.VISIBLE);
                // Replaces the empty default object so the province listener indexes the loaded
                // list.
                terminalCode_province = DatabaseManager.getInstance().getTerminalDao().queryProvince();
                select(tv_spinner_province, terminalCode_province);
            }
        }
    }

    /**
     * 按已登记省份显示部平台信息或省级下拉框
     */
    private void showBdprovince() {
        // When the registered province matches, the spinners stay hidden and province() fills
        // every code, so validation passes without any spinner choice.
        if (province.equals(getString(R.string.terminal))) {
            tv_value.setText(DatabaseManager.getInstance().getTerminalDao().queryProvince(province));
            ll_ministry.setVisibility(View.VISIBLE);
            ll_division.setVisibility(View.GONE);
            tv_spinner_province.setVisibility(View.GONE);
            province();
        } else {
            // Otherwise the province spinner and division layout are shown, and the cascade starts
            // once a province is selected.
            tv_spinner_province.setVisibility(View.VISIBLE);
            terminalCode_province = DatabaseManager.getInstance().getTerminalDao().queryProvince();
            ll_ministry.setVisibility(View.GONE);
            ll_division.setVisibility(View.VISIBLE);
            select(tv_spinner_province, terminalCode_province);
        }
    }

    /**
     * Shows a toast only for the first failed check, in the order province code, name, empty
     * phone, phone format. Of the region codes, only code[0] is checked.
     */
    private boolean prepareForLogin() {
        if (TextUtils.isEmpty(code[0])) {
            Toast.makeText(mContext, getString(R.string.select_province), Toast.LENGTH_SHORT).show();
            return true;
        } else if (tv_value_name.length() == 0) {
            Toast.makeText(mContext, getString(R.string.error_name), Toast.LENGTH_SHORT).show();
            return true;
        } else if (tv_value_phone.length() == 0) {
            Toast.makeText(mContext, getString(R.string.error_phone), Toast.LENGTH_SHORT).show();
            return true;
        } else if (!CheckUtil.checkMobileNumber(tv_value_phone.getText().toString().trim())) {
            Toast.makeText(mContext, getString(R.string.input_phone_error), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 部平台省级编号
     */
    private void province() {
        // Gives all four levels the same fixed value, so the request carries it for province,
        // city, district and township alike.
        code[0] = "111111";
        code[1] = "111111";
        code[2] = "111111";
        code[3] = "111111";
    }

}
