/*
 * A menu screen with two buttons, one for the text-message screen and one for the phone-book
 * screen, each opened through UIHelper; the back image closes it.
 */
package cn.selvafen.carnavi.ui;

import android.view.View;
import android.widget.Button;

import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.common.UIHelper;
import cn.selvafen.carnavi.ui.base.BaseActivity;

public class BdActivity extends BaseActivity {

    /**
     * Both buttons are bound in initView and used in setOnClickListener, so initView has to run
     * first or attaching the listeners throws NullPointerException.
     */
    private Button btn_text_bd, btn_phone_bd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bd;
    }

    @Override
    public void initView() {
        btn_text_bd = (Button) findViewById(R.id.btn_text_bd);
        btn_phone_bd = (Button) findViewById(R.id.btn_phone_bd);
    }

    @Override
    public void initData() {
        tv_title.setText("北斗模式");
    }

    @Override
    public void setOnClickListener() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_text_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string goes as the card argument because no card is chosen on this
                // screen.
                UIHelper.showBdTextActivity(mContext,"");
            }
        });
        btn_phone_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showBdPhoneActivity(mContext);
            }
        });
    }

}
