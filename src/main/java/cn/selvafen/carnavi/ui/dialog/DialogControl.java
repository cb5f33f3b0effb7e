/*
 * Lets code ask its host to show a wait dialog, with optional message text or a string resource
 * id, and to hide it again.
 */
package cn.selvafen.carnavi.ui.dialog;

import android.app.ProgressDialog;

/**
 * Activity背后弹出框的控制接口
 */
public interface DialogControl {
    ProgressDialog showWaitDialog();

    ProgressDialog showWaitDialog(String message);

    ProgressDialog showWaitDialog(int resId);

    void hideWaitDialog();
}
