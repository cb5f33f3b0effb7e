/*
 * Robolectric tests of the BeiDou features, using the BdService client library and the helpers
 * inherited from Host. They cover the BeiDou menu's navigation, sending a text from
 * BdTextActivity, how send feedback codes become toasts and status callbacks registered through
 * SmsReceive, how multi-part mails are tracked, how query receipt counts are bounded, and whether
 * each client-library call reaches the device object and comes back through its listener. heard
 * collects callback strings in order, so each test compares them with one exact list.
 */
package cn.selvafen.carnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.selvafen.carnavi.bdapi.SmsReceive;
import cn.selvafen.carnavi.bdapi.SystemParam;
import cn.selvafen.carnavi.ui.BdActivity;
import cn.selvafen.carnavi.ui.BdPhoneBookActivity;
import cn.selvafen.carnavi.ui.BdTextActivity;

import com.gx.bdservice.BdService;
import com.gx.bdservice.IMailListener;
import com.gx.bdservice.LocationManager;
import com.gx.bdservice.MailManager;
import com.gx.bdservice.ReportManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BdTest extends Host {
    /**
     * JUnit makes a new test instance for each method, so entries never carry over between tests.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Opens the text screen with the same card extra UIHelper.showBdTextActivity sets, types the
     * content and presses send. idle lets queued work and toasts finish before the caller asserts.
     */
    private Activity textScreen(String card, String content) {
        Activity text = open(BdTextActivity.class, new Intent().putExtra("bd_card", card));
        ((EditText) text.findViewById(R.id.et_desc)).setText(content);
        text.findViewById(R.id.btn_text).performClick();
        idle();
        return text;
    }

    @Test
    public void menuOpensTheMessageAndThePhoneBook() {
        Activity menu = open(BdActivity.class, new Intent());
        menu.findViewById(R.id.btn_text_bd).performClick();
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(BdTextActivity.class.getName(), message.getComponent().getClassName());
        // The menu starts the text screen with an empty card string rather than leaving the extra
        // out.
        assertEquals("", message.getStringExtra("bd_card"));
        menu.findViewById(R.id.btn_phone_bd).performClick();
        assertEquals(BdPhoneBookActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageReachesTheDeviceAndItsFeedbackToasts() throws Exception {
        launch();
        textScreen("200001", "救援队已到达");
        assertEquals(1, device.mails.size());
        // 300001 is the card the device reports for this phone (the last test checks it), and
        // 200001 is the card typed on screen; the sent text is the typed content with "4," in
        // front.
        assertEquals(300001, device.mails.get(0).from);
        assertEquals(200001, device.mails.get(0).to);
        assertEquals("4,救援队已到达", device.mails.get(0).text);
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageChecksCardContentAndBeiDouText() throws Exception {
        launch();
        // The checks run card first, then content, then encoding: an empty card, then text of only
        // whitespace, then a supplementary character that GBK cannot encode. Each one stops before
        // sending, so no mail reaches the device.
        textScreen("", "救援");
        assertEquals("请输入北斗卡号", ShadowToast.getTextOfLatestToast());
        textScreen("200001", " ");
        assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
        textScreen("200001", "救援\uD83D\uDE91");
        assertEquals("北斗校验失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, device.mails.size());
    }

    @Test
    public void feedbackCodesMapToToastsAndStatuses() throws Exception {
        launch();
        // Only the id and result from each status callback are logged, as "id:result".
        SmsReceive.getInstance().RegMessage(2, (fun, id, result) -> heard.add(id + ":" + result));
        // Sends mail 7 and idles so the mail is outstanding before any feedback arrives.
        SystemParam.sendMail(app, 7, 200001, "4,一");
        idle();
        IMailListener device = BdService.getInstance().getMailManager().getIListener();
        String[] toasts = {"短信发送失败", "系统抑制，短息发送失败", "无线静默，短信发送失败", "短信发送超时", "短信发送被取消"};
        for (int code = 1; code <= 5; code++) {
            // Arguments follow OnRecvFki's order (result, nres, nPacks, nPid): the code under test
            // as result, record 1 for the only mail sent, one pack, pack 0.
            device.OnNewFki(code, 1, 1, 0);
            idle();
            assertEquals(toasts[code - 1], ShadowToast.getTextOfLatestToast());
        }
        // Record 99 was never sent in this test, and the expected list below holds only entries
        // for mail 7.
        device.OnNewFki(1, 99, 1, 0);
        idle();
        assertEquals(Arrays.asList("7:0", "7:1", "7:1", "7:1", "7:3", "7:4"), heard);
    }

    @Test
    public void anotherRecordsFeedbackFailsAPendingMultiPartMail() throws Exception {
        launch();
        SmsReceive.getInstance().RegMessage(2, (fun, id, result) -> heard.add(id + ":" + result));
        SystemParam.sendMail(app, 7, 200001, "4,一");
        SystemParam.sendMail(app, 8, 200001, "4,二");
        SystemParam.sendMail(app, 9, 200001, "4,三");
        idle();
        // Drops whatever the three sends reported, so only the feedback entries below are
        // compared.
        heard.clear();
        IMailListener device = BdService.getInstance().getMailManager().getIListener();
        // Mail 7 gets both of its two packs, giving two 7:0 entries. Mail 8 gets only the first of
        // its two packs before mail 9's single-pack feedback, and the trailing 8:1 shows that
        // another record's feedback marks the unfinished mail 8 as failed.
        device.OnNewFki(0, 1, 2, 0);
        device.OnNewFki(0, 1, 2, 1);
        device.OnNewFki(0, 2, 2, 0);
        device.OnNewFki(0, 3, 1, 0);
        idle();
        assertEquals(Arrays.asList("7:0", "7:0", "8:0", "9:0", "8:1"), heard);
    }

    @Test
    public void queryReceiptsAreClampedToFiveWholeGroups() throws Exception {
        launch();
        MailManager mails = BdService.getInstance().getMailManager();
        mails.setTxcxListener(new MailManager.TxcxListener() {
            public void OnNewTxcx(MailManager.Hzr hzr) {
                heard.add(hzr.destId + "x" + hzr.count);
            }

            public void OnRecvFki(int result) {
            }
        });
        // Payload length sets the count: 18 bytes give 4 and 40 bytes are clamped to 5, while a
        // negative first byte or a null payload give 0, as the expected list shows.
        mails.getIListener().OnNewTxhz((byte) 7, 1, new byte[18]);
        mails.getIListener().OnNewTxhz((byte) 7, 2, new byte[40]);
        mails.getIListener().OnNewTxhz((byte) -1, 3, new byte[8]);
        mails.getIListener().OnNewTxhz((byte) 2, 4, null);
        idle();
        assertEquals(Arrays.asList("1x4", "2x5", "3x0", "4x0"), heard);
    }

    @Test
    public void clientLibraryCallsReachTheDeviceAndTheListenersHearIt() throws Exception {
        BdService bd = BdService.getInstance();
        // Listeners are set before launch, so the beam change the device reports during start-up
        // is the first entry heard.
        bd.setBeamChangeListener((main, slave, beams) -> heard.add("beam " + main + "/" + slave + " " + beams.length));
        bd.setLaunchChangeListener(status -> heard.add("launch " + status));
        bd.setExtraCmdListener((funNo, cmd) -> heard.add("extra " + funNo + " " + cmd));
        launch();
        // Card id and level come from the device's card info once launch has finished.
        assertEquals(300001, bd.getBdCardInfo().nCardID);
        assertEquals(4, bd.getBdCardInfo().nLevel);
        assertEquals("standin", bd.getBdDeviceVersion().vendor);
        MailManager mails = bd.getMailManager();
        mails.setMailListener(new MailManager.MailListener() {
            public void OnNewMail(int destId, String mailMsg) {
            }

            public void OnRecvFki(int result, int nres, int nPacks, int nPid) {
                heard.add("mail fki " + result + " " + nres);
            }
        });
        mails.setTxcxListener(new MailManager.TxcxListener() {
            public void OnNewTxcx(MailManager.Hzr hzr) {
                heard.add("query " + hzr.destId + " " + hzr.count);
            }

            public void OnRecvFki(int result) {
                heard.add("query fki " + result);
            }
        });
        // Sixty copies of one Chinese character do not fit in one mail, so canPutIn is false.
        assertFalse(mails.canPutIn(new String(new char[60]).replace('\0', '救')));
        // sendMail returns 1 for a mail that fits; its feedback shows up later as "mail fki 0 1".
        assertEquals(1, mails.sendMail(200001, "4,测试", (byte) 1, 0));
        mails.sendCxCmd(200001, (byte) 0, (byte) 5, (byte) 0);
        bd.getLocationManager().setLocationListener(new LocationManager.LocationListener() {
            public void OnNewLocation(int srcId, double lon, double lat, double h, double segma, byte[] time, byte flag, byte kind) {
                heard.add("loc " + srcId + " " + lon + "," + lat);
            }

            public void OnRecvFki(int result) {
                heard.add("loc fki " + result);
            }

            public void OnStopLoc() {
                heard.add("loc stop");
            }
        });
        bd.getLocationManager().sendLocationCmd((byte) 0, (byte) 0, 0, 0, 0, 0, 0);
        bd.getLocationManager().stopLocation();
        bd.getReportManager().setReportListener(new ReportManager.ReportListener() {
            public void OnNewReport(int srcId, double lon, double lat, double h, byte[] time) {
                heard.add("report " + srcId + " " + h);
            }

            public void OnStopReport() {
                heard.add("report stop");
            }

            public void OnRecvFki(int result, int mailId) {
                heard.add("report fki " + result + " " + mailId);
            }
        });
        // Reports toward card 200001 with height 75.0, which comes back through OnNewReport as
        // "report 300001 75.0".
        bd.getReportManager().sendReportCmd((byte) ReportManager.REPORT_I, 200001, 60, 114.5, 38.0, 75.0, null);
        bd.getReportManager().stopReport();
        bd.setSilent(true);
        bd.sendExtraCmd(9, "abc");
        idle();
        // The order is exact: each command's feedback comes before its data, stop calls log their
        // stop notices, setSilent logs launch 0, and the extra command comes back with its number
        // and text.
        assertEquals(Arrays.asList("beam 1/2 10", "mail fki 0 1", "query fki 0", "query 200001 1", "loc fki 0",
                "loc 300001 114.5149,38.0428", "loc stop", "report fki 0 200001", "report 300001 75.0", "report stop",
                "launch 0", "extra 9 abc"), heard);
    }
}
