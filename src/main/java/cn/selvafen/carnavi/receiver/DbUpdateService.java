/*
 * Pulls terminal changes newer than the local database's latest update time and writes each one
 * into TerminalDao. A start command sends one POST through OkHttpUtils. Both callbacks go through
 * finish, which broadcasts count 0 and then stops the service. Nothing restarts the sync if the
 * process is killed during the request.
 */
package cn.selvafen.carnavi.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.common.DatabaseManager;
import cn.selvafen.carnavi.common.GsonQuick;
import cn.selvafen.carnavi.db.TerminalDao;
import cn.selvafen.carnavi.entity.TerminalUpdate;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 从服务器同步本地库最新修改时间之后变更的终端；同步中广播 count=1，结束广播 count=0
 */
public class DbUpdateService extends Service {
    public static final String ACTION = "cn.selvafen.carnavi.receiver.DbUpdateService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sent before the request so a receiver can show that syncing is under way; finish sends
        // the matching 0 on both the success and the error path.
        sendCount(1);
        final TerminalDao terminalDao = DatabaseManager.getInstance().getTerminalDao();
        // queryUpdateTime sets the lower bound, so the server is asked only for terminals changed
        // after the newest local record.
        OkHttpUtils.post().url(AppContext.apiServer + "/BDAdapterTools/terminalRegisterController/searchTerminalUpdate")
                .addParams("updateDateTime", terminalDao.queryUpdateTime())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TerminalUpdate terminalUpdate = GsonQuick.fromJsontoBean(response, TerminalUpdate.class);
                        // A response that is not TerminalUpdate JSON, or that has no data, changes
                        // nothing but still ends the run through finish.
                        if (terminalUpdate != null && terminalUpdate.getData() != null) {
                            for (TerminalUpdate.DataBean terminal : terminalUpdate.getData()) {
                                terminalDao.updateCard(terminal);
                            }
                        }
                        finish();
                    }
                });
        // START_NOT_STICKY: if the process dies mid-request, the sync is dropped until the service
        // is started again.
        return START_NOT_STICKY;
    }

    private void finish() {
        sendCount(0);
        stopSelf();
    }

    private void sendCount(int count) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("count", count);
        sendBroadcast(intent);
    }
}
