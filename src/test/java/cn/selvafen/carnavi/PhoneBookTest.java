/*
 * Exercises the BeiDou phone book: BdPhoneBookActivity's sync status, its province and tablet
 * pickers and its search rows. It also tests the TerminalDao queries behind them and TimeUtils'
 * date picker. The screen tests drive views and read the Intents and toasts they produce. The DAO
 * test reads the directory through DatabaseManager and then updates it.
 */
package cn.selvafen.carnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.selvafen.carnavi.common.CheckUtil;
import cn.selvafen.carnavi.common.DatabaseManager;
import cn.selvafen.carnavi.common.GsonQuick;
import cn.selvafen.carnavi.common.LocationUtil;
import cn.selvafen.carnavi.common.TimeUtils;
import cn.selvafen.carnavi.db.TerminalDao;
import cn.selvafen.carnavi.entity.BdPhoneBookEntity;
import cn.selvafen.carnavi.entity.TerminalUpdate;
import cn.selvafen.carnavi.receiver.DbUpdateService;
import cn.selvafen.carnavi.ui.BdActivity;
import cn.selvafen.carnavi.ui.BdPhoneBookActivity;
import cn.selvafen.carnavi.ui.BdTextActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PhoneBookTest extends Host {

    /**
     * Collects a Spinner's adapter items, which this screen fills with strings.
     */
    private static List<String> items(Activity activity, int spinner) {
        List<String> items = new ArrayList<>();
        Spinner view = activity.findViewById(spinner);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            items.add((String) view.getAdapter().getItem(i));
        }
        return items;
    }

    /**
     * Types into the search box and taps search. Returns the view of the asked-for result row, or
     * null when the list has fewer rows.
     */
    private View search(Activity book, String text, int row) {
        ((EditText) book.findViewById(R.id.et_bd)).setText(text);
        book.findViewById(R.id.tv_bd_search).performClick();
        ListView list = book.findViewById(R.id.bd_phone_recycler);
        return row < list.getAdapter().getCount() ? list.getAdapter().getView(row, null, list) : null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void syncShowsItsProgressAndBringsTheServersChangedTerminals() throws Exception {
        Activity book = open(BdPhoneBookActivity.class, new Intent());
        TextView status = book.findViewById(R.id.tv_db_update);
        assertEquals(View.GONE, status.getVisibility());
        // Starting the sync service by hand and idling lets Host create it, so the status line
        // shows while it runs.
        LocationUtil.startDbUpdateService(app);
        idle();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("数据库同步中...", status.getText().toString());
        // DbUpdateService stops itself when the sync ends; Host.idle then removes it from
        // services.
        waitFor(() -> !services.containsKey(DbUpdateService.class));
        assertEquals(View.GONE, status.getVisibility());
        // The synced terminal is found by name, with card 300003 and its province.
        View row = search(book, "王五", 0);
        assertEquals("300003", text(row, R.id.tv_bd_card));
        assertEquals("河北省", text(row, R.id.tv_bd_phone_province));
        // Its message button opens BdTextActivity addressed to that card.
        row.findViewById(R.id.tv_bd_text).performClick();
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(BdTextActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("300003", message.getStringExtra("bd_card"));
        // The stored update time is the server's timestamp as formatted by CheckUtil.DateToStr.
        assertEquals(CheckUtil.DateToStr(1772352000000L), DatabaseManager.getInstance().getTerminalDao().queryUpdateTime());
    }

    @Test
    public void pickersListTheTabletsOfAProvinceAndTheCardsUnderATablet() {
        Activity book = open(BdPhoneBookActivity.class, new Intent());
        ((Spinner) book.findViewById(R.id.spinner_province)).setSelection(2);
        idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("200001"), items(book, R.id.spinner_flagplane_card));
        assertEquals(Arrays.asList("300001", "300002"), items(book, R.id.spinner_bd_card));
        ((Spinner) book.findViewById(R.id.spinner_province)).setSelection(1);
        idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("暂无"), items(book, R.id.spinner_flagplane_card));
        assertEquals(Arrays.asList("暂无"), items(book, R.id.spinner_bd_card));
    }

    @Test
    public void searchListsMatchesThatDialOrToastWithoutANumber() {
        Activity book = open(BdPhoneBookActivity.class, new Intent());
        // A blank query toasts a prompt instead of searching.
        search(book, "", 0);
        assertEquals("请输入北斗卡号、姓名或手机号", ShadowToast.getTextOfLatestToast());
        // A phone prefix matches; the call button opens the dialer with the full number rather
        // than calling directly.
        View row = search(book, "13900", 0);
        assertEquals("张三", text(row, R.id.tv_bd_realname));
        row.findViewById(R.id.tv_call_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        // A terminal without a phone shows a placeholder, and its call button toasts instead of
        // dialing.
        row = search(book, "300002", 0);
        assertEquals("暂无", text(row, R.id.tv_bd_phone));
        row.findViewById(R.id.tv_call_phone).performClick();
        assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
        // A name with no match leaves no row 0.
        assertEquals(null, search(book, "无此人", 0));
    }

    @Test
    public void terminalQueriesFollowTheDirectory() {
        TerminalDao dao = DatabaseManager.getInstance().getTerminalDao();
        // queryCompasscard gives a card's parent tablet card; the tablet card itself has none.
        assertEquals("200001", dao.queryCompasscard("300002"));
        assertEquals("", dao.queryCompasscard("200001"));
        // queryBdCard lists the cards under a tablet; queryBdFlagPlaneCard lists the tablets in a
        // region code.
        assertEquals(Arrays.asList("300001", "300002"), dao.queryBdCard("200001"));
        assertEquals(Arrays.asList("200001"), dao.queryBdFlagPlaneCard("130000000000"));
        List<String> found = new ArrayList<>();
        for (BdPhoneBookEntity entity : dao.queryBdData("0000000")) {
            found.add(entity.getCompasscard());
        }
        assertEquals(Arrays.asList("200001", "300001"), found);
        // Province and region lists start with a prompt entry. queryRegion's second argument picks
        // the level: 1 for city, 2 for county, 3 for township.
        assertEquals(Arrays.asList("请选择省份", "北京市", "河北省"), dao.queryProvince().getName());
        assertEquals("请选择市", dao.queryRegion("130000000000", "1").getName().get(0));
        assertEquals("请选择区县", dao.queryRegion("130100000000", "2").getName().get(0));
        assertEquals(Arrays.asList("请选择乡镇", "建北街道"), dao.queryRegion("130102000000", "3").getName());

        // updateCard on the existing terminalId 2 changes one row and renames the card.
        assertEquals(1, dao.updateCard(GsonQuick.fromJsontoBean("{\"terminalId\":\"2\",\"parentId\":\"1\",\"compassCard\":\"300001\","
                + "\"realName\":\"张三丰\",\"cardType\":\"2\",\"updateDateTime\":1772438400000}", TerminalUpdate.DataBean.class)));
        assertEquals("张三丰", dao.queryBdData("300001").get(0).getRealname());
        // The unknown terminalId 9 is added, then listed after the existing cards under its tablet
        // 200001.
        assertTrue(dao.updateCard(GsonQuick.fromJsontoBean("{\"terminalId\":\"9\",\"parentId\":\"1\",\"compassCard\":\"300009\","
                + "\"cardType\":\"2\",\"updateDateTime\":1772352000000}", TerminalUpdate.DataBean.class)) > 0);
        assertEquals(Arrays.asList("300001", "300002", "300009"), dao.queryBdCard("200001"));
        // The update time keeps the larger timestamp, 1772438400000 from the first update, though
        // the second update was written later with 1772352000000.
        assertEquals(CheckUtil.DateToStr(1772438400000L), dao.queryUpdateTime());
    }

    @Test
    public void datePickerGivesThePickedDay() {
        Activity screen = open(BdActivity.class, new Intent());
        TimeUtils.getTimeUtils().showDateTimeDialog(screen, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((DatePicker) dialog.findViewById(R.id.datepicker_radarinfo)).updateDate(2026, 2, 5);
        assertEquals("2026-03-05", TimeUtils.getTimeUtils().showTime());
        // Picking a day also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
