/*
 * Composes and sends a short message to one card number. The card field is prefilled from the
 * launching intent's "bd_card" extra. The send button checks that both fields are filled, encodes
 * the text with CheckUtil.bdCode, and passes it with the numeric card to SystemParam.sendMail. On
 * this screen the inherited refresh view closes the screen instead of reloading.
 */
package cn.selvafen.carnavi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.bdapi.SystemParam;
import cn.selvafen.carnavi.common.CheckUtil;
import cn.selvafen.carnavi.ui.base.BaseActivity;

public class BdTextActivity extends BaseActivity {

    private Button btn_text;
    private EditText et_value, m_etDesc;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bd_text;
    }

    @Override
    public void initView() {
        et_value = (EditText) findViewById(R.id.et_value);
        m_etDesc = (EditText) findViewById(R.id.et_desc);
        btn_text = (Button) findViewById(R.id.btn_text);
        tv_title.setText("北斗短报文");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // When the extra is absent, getStringExtra returns null, and setText(null) leaves the
        // field empty.
        et_value.setText(intent.getStringExtra("bd_card"));
    }

    @Override
    public void setOnClickListener() {
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBdText();
            }
        });
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showBdText() {
        // The card is checked before the content, so only one prompt appears even when both fields
        // are empty.
        if (TextUtils.isEmpty(et_value.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入北斗卡号", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(m_etDesc.getText().toString().trim())) {
                Toast.makeText(mContext, "请输入发送内容", Toast.LENGTH_SHORT).show();
            } else {
                // The untrimmed message text is prefixed with "4," before encoding; an empty
                // return value is the failure signal checked next.
                String bd = CheckUtil.bdCode("4,"+m_etDesc.getText().toString());
                // The card number is converted from its trimmed text with CheckUtil.intValue
                // before it is passed to sendMail.
                if(TextUtils.isEmpty(bd))Toast.makeText(mContext, "北斗校验失败", Toast.LENGTH_SHORT).show();
                else SystemParam.sendMail(this,0,CheckUtil.intValue(et_value.getText().toString().trim()),bd);
            }
        }
    }
}
