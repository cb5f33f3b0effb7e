/*
 * Starts the app's screens from one place. Each show method builds an explicit intent for one
 * activity and, where the screen takes an argument, attaches a single Serializable extra under the
 * key that screen reads. The private show helper starts the intent on the given context. showPhone
 * opens the dialer with the number filled in, and showImei hands off to AppContext.
 */
package cn.selvafen.carnavi.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.entity.TerminalDateRegister;
import cn.selvafen.carnavi.ui.BdActivity;
import cn.selvafen.carnavi.ui.BdPhoneBookActivity;
import cn.selvafen.carnavi.ui.BdTextActivity;
import cn.selvafen.carnavi.ui.GoodsDateilActivity;
import cn.selvafen.carnavi.ui.GoodsListActivity;
import cn.selvafen.carnavi.ui.MainActivity;
import cn.selvafen.carnavi.ui.MyActivity;
import cn.selvafen.carnavi.ui.TerminalActivity;
import cn.selvafen.carnavi.ui.TerminalModifyActivity;

import java.io.Serializable;

/**
 * 界面跳转
 */
public class UIHelper {

    private UIHelper() {
    }

    private static void show(Context context, Class<?> cls, String key, Serializable value) {
        Intent intent = new Intent(context, cls);
        // A null key skips putExtra, so screens without an argument get a bare intent; when a key
        // is given, even a null value is stored under it.
        if (key != null) {
            intent.putExtra(key, value);
        }
        context.startActivity(intent);
    }

    public static void showMainActivity(Context context) {
        show(context, MainActivity.class, null, null);
    }

    public static void showMyActivity(Context context) {
        show(context, MyActivity.class, null, null);
    }

    public static void showTaskListActivity(Context context) {
        show(context, GoodsListActivity.class, null, null);
    }

    public static void showBdActivity(Context context) {
        show(context, BdActivity.class, null, null);
    }

    public static void showBdPhoneActivity(Context context) {
        show(context, BdPhoneBookActivity.class, null, null);
    }

    public static void showBdTextActivity(Context context, String bdCard) {
        // Each key string must match what the target activity reads; changing it on one side only
        // means the screen finds no argument.
        show(context, BdTextActivity.class, "bd_card", bdCard);
    }

    public static void showGoodsDateilActivity(Context context, String mid) {
        show(context, GoodsDateilActivity.class, "mid", mid);
    }

    public static void showTerminalActivity(Context context, TerminalDateRegister terminal) {
        // TerminalDateRegister is Serializable, so the whole lookup result, its data list
        // included, travels in the intent.
        show(context, TerminalActivity.class, "terminal_terminalUpdate", terminal);
    }

    public static void showTerminalModifyActivity(Context context, TerminalDateRegister terminal) {
        show(context, TerminalModifyActivity.class, "terminal_modify", terminal);
    }

    public static void showPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer and leaves the call to the user; the number is
        // appended to tel: as given.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static String showImei() {
        return AppContext.getInstance().showImei();
    }
}
