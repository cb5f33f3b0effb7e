/*
 * Shared base for screens that have one reusable wait dialog. Subclasses supply getLayoutId, and
 * onCreate finds the title, back and refresh views before calling the setup hooks, so the hooks
 * can use those fields. A layout without one of those ids leaves that field null.
 */
package cn.selvafen.carnavi.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.ui.dialog.DialogControl;

/**
 * 界面基类：加载 getLayoutId() 的布局，绑定标题栏，再依次 initView、initData、setOnClickListener
 */
public abstract class BaseActivity extends Activity implements BaseViewInterface, DialogControl {
    protected Context mContext;
    protected TextView tv_title, tv_refresh;
    protected ImageView image_back;
    /**
     * Created on the first showWaitDialog and then reused, so later calls change one dialog's
     * message instead of stacking dialogs.
     */
    private ProgressDialog mWaitDialog;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run, so subclasses can use mContext inside them.
        mContext = this;
        setContentView(getLayoutId());
        tv_title = (TextView) findViewById(R.id.tv_title);
        image_back = (ImageView) findViewById(R.id.image_back);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        initView();
        initData();
        setOnClickListener();
    }

    @Override
    public ProgressDialog showWaitDialog() {
        // The overloads chain down to the String version: no argument uses R.string.loading, and a
        // resource id is resolved with getString.
        return showWaitDialog(R.string.loading);
    }

    @Override
    public ProgressDialog showWaitDialog(int resId) {
        return showWaitDialog(getString(resId));
    }

    @Override
    public ProgressDialog showWaitDialog(String message) {
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(this);
        }
        mWaitDialog.setMessage(message);
        mWaitDialog.show();
        return mWaitDialog;
    }

    @Override
    public void hideWaitDialog() {
        // Does nothing when no dialog has been shown yet.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }
}
