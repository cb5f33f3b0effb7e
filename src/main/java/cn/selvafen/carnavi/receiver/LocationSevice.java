/*
 * Long-running service that feeds the BeiDou location mailer. onCreate builds a LocMailManager and
 * registers for the close broadcast. Each start command starts mailing only when CheckUtil reports
 * a card, using AppContext.db_card as the target. onDestroy unregisters the receiver and then
 * stops the manager, so the manager must exist for the whole life of the service.
 */
package cn.selvafen.carnavi.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.bdapi.LocMailManager;
import cn.selvafen.carnavi.common.CheckUtil;

/**
 * 有北斗卡时，按 LocMailManager 的节拍把最新 GPS 位置从本机卡发往缓存的平板卡；
 * 收到 LocationUtil.stopLocationSevice 的广播后停止
 */
public class LocationSevice extends Service {
    private LocMailManager mLocMailManager;
    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops only when OPEN_TAG is false; a broadcast without that extra defaults to true
            // and is ignored.
            if (!intent.getBooleanExtra("OPEN_TAG", true)) {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocMailManager = new LocMailManager(this);
        registerReceiver(mCloseReceiver, new IntentFilter("cn.selvafen.carnavi.receiver.LocationSevice.CloseReceiver"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int bdCard = CheckUtil.bdCard();
        // Card 0 means no card or no BeiDou connection, so the manager is not started and the
        // service just stays idle.
        if (bdCard != 0) {
            mLocMailManager.start(bdCard, AppContext.db_card());
        }
        // START_STICKY asks the system to recreate the service after a kill, which runs the card
        // check again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mCloseReceiver);
        mLocMailManager.stop();
        super.onDestroy();
    }
}
