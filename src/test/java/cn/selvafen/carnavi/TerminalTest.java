/*
 * Exercises the terminal registration and modification screens end to end against the server's
 * data. Most tests set a device with a fresh card, launch, and follow the activity the launch
 * starts. They then fill the region spinners and the name and phone fields, submit, and check the
 * latest toast and the record the server's terminals array holds for that card. Small helpers pick
 * spinner entries with a short idle, type text, read adapter items and counts, and find a stored
 * terminal by compassCard.
 */
package cn.selvafen.carnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.selvafen.carnavi.common.GsonQuick;
import cn.selvafen.carnavi.entity.TerminalDateRegister;
import cn.selvafen.carnavi.ui.MyActivity;
import cn.selvafen.carnavi.ui.TerminalActivity;
import cn.selvafen.carnavi.ui.TerminalModifyActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gx.bdservice.BdService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.BdDevice;

public class TerminalTest extends Host {

    /**
     * Scans the server's terminals array in order by compassCard string and returns the first
     * match or null. It throws NullPointerException if the array, or an entry's compassCard, is
     * missing.
     */
    private JsonObject terminalOnServer(String card) {
        for (JsonElement terminal : server.data.getAsJsonArray("terminals")) {
            if (terminal.getAsJsonObject().get("compassCard").getAsString().equals(card)) {
                return terminal.getAsJsonObject();
            }
        }
        return null;
    }

    private void pick(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Spinner selection callbacks are posted rather than run inline, so this idle lets the
        // selection listener and any refill it causes run before the next step.
        idleFor(Duration.ofMillis(100));
    }

    private static String item(Activity activity, int spinner, int position) {
        return (String) ((Spinner) activity.findViewById(spinner)).getAdapter().getItem(position);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** The registration that the start opens for a card that the server does not know. */
    private Activity unknownTerminalRegistration(int card) throws Exception {
        useDevice(new BdDevice(card, 60, 4, 0, 0, 1));
        // Appending the card gives each test its own device id: card 300009, for example, gives
        // 861000000300009.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861000000" + card);
        launch();
        // The peek leaves the intent in place, so it is still there for openNext.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return openNext();
    }

    @Test
    public void registrationSendsThePickedRegionAndClosesOnSuccess() throws Exception {
        Activity terminal = unknownTerminalRegistration(300009);
        assertEquals("300009", ((TextView) terminal.findViewById(R.id.tv_value_bd)).getText().toString());
        assertEquals(View.GONE, terminal.findViewById(R.id.ll_ministry).getVisibility());
        // Picks the third province and the second entry at each lower level; the codes asserted
        // below are the ones the server records for these choices.
        pick(terminal, R.id.tv_spinner_province, 2);
        pick(terminal, R.id.tv_value_city, 1);
        pick(terminal, R.id.tv_value_county, 1);
        pick(terminal, R.id.tv_value_country, 1);
        type(terminal, R.id.tv_value_name, "钱九");
        type(terminal, R.id.tv_value_phone, "13812345678");
        terminal.findViewById(R.id.btn_terminal_register).performClick();
        // Submission completes asynchronously, so the toast and the server record are checked only
        // once the activity is finishing.
        waitFor(terminal::isFinishing);
        assertEquals("终端注册成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = terminalOnServer("300009");
        assertEquals("130100000000", stored.get("cityCode").getAsString());
        assertEquals("130102001000", stored.get("townShipcode").getAsString());
        assertEquals("钱九", stored.get("realName").getAsString());
    }

    @Test
    public void registrationChecksProvinceNameAndPhoneFirst() throws Exception {
        Activity terminal = unknownTerminalRegistration(300010);
        View submit = terminal.findViewById(R.id.btn_terminal_register);
        // Each click toasts only the first failing check, in this order: province, name, phone
        // present, phone format. None of these clicks sends a record.
        submit.performClick();
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        pick(terminal, R.id.tv_spinner_province, 2);
        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(terminal, R.id.tv_value_name, "钱九");
        submit.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // This number has eleven digits yet is rejected, so the format check looks at more than
        // length.
        type(terminal, R.id.tv_value_phone, "12812345678");
        submit.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(null, terminalOnServer("300010"));
    }

    private static int count(Activity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getAdapter().getCount();
    }

    @Test
    public void regionPickersHoldOnlyTheirPromptUntilTheirParentIsPicked() throws Exception {
        Activity terminal = unknownTerminalRegistration(300011);
        // Before a province is picked, the city, county and country pickers each hold a single
        // item.
        assertEquals(1, count(terminal, R.id.tv_value_city));
        assertEquals(1, count(terminal, R.id.tv_value_county));
        assertEquals(1, count(terminal, R.id.tv_value_country));
        pick(terminal, R.id.tv_spinner_province, 1);
        // Picking the first province fills the city picker with one real entry and gives the
        // county picker entries past index 0, while the country picker still holds one item.
        assertEquals(1, count(terminal, R.id.tv_value_city));
        assertEquals("北京市", item(terminal, R.id.tv_value_city, 0));
        assertEquals("东城区", item(terminal, R.id.tv_value_county, 1));
        assertEquals(1, count(terminal, R.id.tv_value_country));
    }

    @Test
    public void ministryPlatformShowsItsRowAndSendsTheDefaultCodes() throws Exception {
        useDevice(new BdDevice(300012, 60, 4, 0, 0, 1));
        launch();
        // TerminalActivity is opened directly with a parsed reply whose PROVINCECODE is
        // 880000000000; with that code the ministry row shows and the division row hides.
        TerminalDateRegister ministry = GsonQuick.fromJsontoBean(
                "{\"result\":\"1\",\"data\":[{\"PROVINCECODE\":\"880000000000\"}]}", TerminalDateRegister.class);
        Activity terminal = open(TerminalActivity.class,
                new Intent(app, TerminalActivity.class).putExtra("terminal_terminalUpdate", ministry));
        assertEquals(View.VISIBLE, terminal.findViewById(R.id.ll_ministry).getVisibility());
        assertEquals(View.GONE, terminal.findViewById(R.id.ll_division).getVisibility());
        assertEquals("应急管理部平台", ((TextView) terminal.findViewById(R.id.tv_value)).getText().toString());
        type(terminal, R.id.tv_value_name, "张三");
        type(terminal, R.id.tv_value_phone, "13900000002");
        terminal.findViewById(R.id.btn_terminal_register).performClick();
        waitFor(terminal::isFinishing);
        // The server stores provinceCode 111111, not the 880000000000 from the extra, so for this
        // platform the activity sends its own code.
        assertEquals("111111", terminalOnServer("300012").get("provinceCode").getAsString());
    }

    @Test
    public void myInfoShowsTheCardAndModifiesTheStoredTerminal() throws Exception {
        // Without useDevice the test runs on the default device. Its card, 300001, is one the
        // server already knows, as the next assertion and the prefilled modify screen show.
        launch().findViewById(R.id.tv_my).performClick();
        Activity my = openNext();
        assertEquals("300001", ((TextView) my.findViewById(R.id.tv_bd_card)).getText().toString());
        // Asks the BeiDou service for a position; after idling, the screen shows both coordinates
        // with six decimal places.
        BdService.getInstance().getLocationManager().sendLocationCmd((byte) 0, (byte) 0, 0, 80, 0, 0, 0);
        idle();
        assertEquals("114.514900", ((TextView) my.findViewById(R.id.tv_x)).getText().toString());
        assertEquals("38.042800", ((TextView) my.findViewById(R.id.tv_y)).getText().toString());
        my.findViewById(R.id.btn_modify_terminal).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity modify = openNext();
        assertTrue(modify instanceof TerminalModifyActivity);
        // The modify screen is filled from the stored terminal: it shows the name, and the stored
        // region as item 0 of each picker.
        assertEquals("张三", ((EditText) modify.findViewById(R.id.tv_value_name)).getText().toString());
        assertEquals("河北省", item(modify, R.id.tv_spinner_province, 0));
        assertEquals("石家庄市", item(modify, R.id.tv_value_city, 0));
        assertEquals("长安区", item(modify, R.id.tv_value_county, 0));
        assertEquals("建北街道", item(modify, R.id.tv_value_country, 0));
        type(modify, R.id.tv_value_phone, "13911112222");
        modify.findViewById(R.id.btn_terminal_register).performClick();
        waitFor(modify::isFinishing);
        assertEquals("终端修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = terminalOnServer("300001");
        assertEquals("13911112222", stored.get("mobile").getAsString());
        // Only the phone was edited, so the stored township code stays as it was.
        assertEquals("130102001000", stored.get("townShipcode").getAsString());
    }

    @Test
    public void myInfoOfAnUnknownTerminalOpensTheRegistration() throws Exception {
        // Used only to set up the unknown card and launch; the registration screen it returns is
        // not used.
        unknownTerminalRegistration(300013);
        open(MyActivity.class, new Intent()).findViewById(R.id.btn_modify_terminal).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity terminal = openNext();
        assertTrue(terminal instanceof TerminalActivity);
        assertEquals("300013", ((TextView) terminal.findViewById(R.id.tv_value_bd)).getText().toString());
    }

    @Test
    public void modificationChecksThePhoneFormat() throws Exception {
        launch().findViewById(R.id.tv_my).performClick();
        openNext().findViewById(R.id.btn_modify_terminal).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity modify = openNext();
        // Ten digits. The toast is read right after the click with no wait, so the format check
        // runs synchronously.
        type(modify, R.id.tv_value_phone, "1391111222");
        modify.findViewById(R.id.btn_terminal_register).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myInfoWithoutCardToastsTheServiceError() throws Exception {
        // With no device there is no card, and opening MyActivity alone is enough to raise the
        // service-error toast.
        useDevice(null);
        launch();
        open(MyActivity.class, new Intent());
        assertEquals("北斗服务未连接", ShadowToast.getTextOfLatestToast());
    }
}
