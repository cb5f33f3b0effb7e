/*
 * Reads and writes an SQLite database that SQLiteAssetHelper opens from the app's assets. The
 * database holds a terminal table and a region dictionary. Lookups map compass cards and IMEIs to
 * province codes, region names, terminal types and linked cards. updateCard upserts one terminal
 * record. The picker builders return parallel name and code lists whose first entry is a prompt or
 * the current selection. Each call opens the database into the shared db field and closes it again
 * before returning, except queryBdImeiData when its shortcut applies.
 */
package cn.selvafen.carnavi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.common.CheckUtil;
import cn.selvafen.carnavi.entity.BdPhoneBookEntity;
import cn.selvafen.carnavi.entity.TerminalCode;
import cn.selvafen.carnavi.entity.TerminalDateRegister;
import cn.selvafen.carnavi.entity.TerminalUpdate;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：终端表操作
 */
public class TerminalDao extends SQLiteAssetHelper {
    /**
     * Asset database file that the helper opens; the constructor passes it with the version below.
     */
    private static String DATABASE_NAME = "jz_mobile_data.db";
    private static int DATABASE_VERSION = 1;
    /**
     * Terminal rows hold a compass card, IMEI, parentid link to another row's terminal_id, region
     * codes, owner data, card type and timestamps.
     */
    private static String TERMINAL_INFO_BASIC = "terminal_info_basic";
    /**
     * Region dictionary rows are keyed by ID, show OPTIONTEXT, point to their parent through
     * prentid and carry a level in leves.
     */
    private static String DSS_CITYORTOWN = "dss_cityortown";
    /**
     * Holds only the current call's connection: every method reassigns it and closes it before
     * returning, so nothing stays open between calls.
     */
    private SQLiteDatabase db = null;

    public TerminalDao(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 根据指南卡编码查询省份编码
     */
    public String queryCityNameBybianma(String compasscard) {
        // Returns the PROVINCECODE column itself, not a name; callers turn it into text with
        // queryProvince_id.
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + TERMINAL_INFO_BASIC
                + " where compasscard=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(compasscard)});
        String name = "";
        // The loop keeps the value from the last matching row, and "" is returned when the card
        // matches no row.
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("PROVINCECODE"));
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * 根据指南卡编码查询地区名称
     */
    public String queryCityName(String compasscard) {
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where id=(SELECT provincecode FROM " + TERMINAL_INFO_BASIC + " where compasscard=?)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(compasscard)});
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("OPTIONTEXT"));
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * 根据终端IMEI编码查询地区名称
     */
    public String queryImeiname(String imei) {
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where id=(SELECT provincecode FROM " + TERMINAL_INFO_BASIC + " where imei=?)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(imei)});
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("OPTIONTEXT"));
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * 根据指南卡编码查询省份名称和编码
     */
    public TerminalCode queryCityCode(String compasscard) {
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where id=(SELECT provincecode FROM " + TERMINAL_INFO_BASIC + " where compasscard=?)";
        // The subquery gives one id, so the lists normally hold zero or one entry each.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(compasscard)});
        TerminalCode terminalCode = new TerminalCode();
        List<String> name = new ArrayList<>();
        List<String> code = new ArrayList<>();
        // Name and code are added together, so index i of both lists always describes the same
        // region row.
        while (cursor.moveToNext()) {
            name.add(cursor.getString(cursor.getColumnIndex("OPTIONTEXT")));
            code.add(cursor.getString(cursor.getColumnIndex("ID")));
        }
        terminalCode.setName(name);
        terminalCode.setCode(code);
        cursor.close();
        db.close();
        return terminalCode;
    }

    /**
     * 根据北斗指南卡编码查询平板指南卡编码
     */
    public String queryCompasscard(String compasscard) {
        db = getReadableDatabase();
        // Two hops: the subquery reads the parentid of the given card's row, then the outer query
        // finds the cardtype 1 row whose terminal_id equals it. For example, card A with parentid
        // 7 returns the card of the cardtype 1 row with terminal_id 7.
        String sql = "SELECT * FROM " + TERMINAL_INFO_BASIC + " where cardtype = 1 AND terminal_id =(select t.parentid from TERMINAL_INFO_BASIC t where t.compasscard = ?)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(compasscard)});
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("COMPASSCARD"));
        }
        // Logged even when empty, which means the card has no parent or the parent is not cardtype
        // 1.
        Log.e("SQL_BdCard", name);
        cursor.close();
        db.close();
        return name;
    }

    /**
     * 根据省份编码查询cardtype为1的指南卡编码
     */
    public List<String> queryBdFlagPlaneCard(String area) {
        List<String> bdCard = new ArrayList<>();
        db = getReadableDatabase();
        // Rows without a card are excluded, so every returned element is a real card number, in
        // the order the query returns them.
        String sql = "SELECT * FROM " + TERMINAL_INFO_BASIC + " where provincecode = ? and compasscard is not null and cardtype = 1 ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(area)});
        // The column index is looked up once before the loop rather than per row.
        int compasscard = cursor.getColumnIndex("COMPASSCARD");
        while (cursor.moveToNext()) {
            bdCard.add(cursor.getString(compasscard));
        }
        cursor.close();
        db.close();
        return bdCard;
    }

    /**
     * 根据平板查询北斗卡号
     */
    public List<String> queryBdCard(String parentid) {
        List<String> bdCard = new ArrayList<>();
        db = getReadableDatabase();
        // Inverse of queryCompasscard: the parameter is a compass card, and the method returns
        // every row whose parentid is that card's terminal_id. Children without a card appear as
        // null elements.
        String sql = "SELECT * FROM " + TERMINAL_INFO_BASIC + " where parentid =  (select t.terminal_id from TERMINAL_INFO_BASIC t where t.compasscard = ?)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(parentid)});
        int compasscard = cursor.getColumnIndex("COMPASSCARD");
        while (cursor.moveToNext()) {
            bdCard.add(cursor.getString(compasscard));
        }
        cursor.close();
        db.close();
        return bdCard;
    }

    /**
     * 按IMEI或指南卡编码更新卡号资料，不存在则插入
     */
    public int updateCard(TerminalUpdate.DataBean terminalUpdate) {
        // Becomes the updated row count or the inserted row id, and stays 0 if an exception is
        // thrown before either.
        int result = 0;
        db = getReadableDatabase();
        Cursor cursor = null;
        String imei;
        // Null or empty keys become "" so the lookup below never binds a null selection argument.
        if (TextUtils.isEmpty(terminalUpdate.getImei())) {
            imei = "";
        } else {
            imei = terminalUpdate.getImei();
        }
        String compasscard;
        if (TextUtils.isEmpty(terminalUpdate.getCompassCard())) {
            compasscard = "";
        } else {
            compasscard = terminalUpdate.getCompassCard();
        }
        try {
            // A row matches on either key, so an existing record is found by its IMEI even if its
            // card changed, and the reverse.
            cursor = db.query(TERMINAL_INFO_BASIC, new String[]{"IMEI", "COMPASSCARD"}, "IMEI = ?  or COMPASSCARD = ?", new String[]{imei, compasscard}, null, null, null);
            ContentValues initialValues = new ContentValues();
            // If the id arrives as non-numeric text, Integer.valueOf throws and the catch block
            // leaves result at 0 with nothing written.
            initialValues.put("TERMINAL_ID", Integer.valueOf(terminalUpdate.getTerminalId()));
            initialValues.put("PARENTID", terminalUpdate.getParentId());
            initialValues.put("COMPASSCARD", terminalUpdate.getCompassCard());
            initialValues.put("IMEI", terminalUpdate.getImei());
            initialValues.put("PROVINCECODE", terminalUpdate.getProvinceCode());
            initialValues.put("CITYCODE", terminalUpdate.getCityCode());
            initialValues.put("DISTRICTCODE", terminalUpdate.getDistrictCode());
            initialValues.put("TOWNSHIPCODE", terminalUpdate.getTownShipcode());
            initialValues.put("ADDRESS", terminalUpdate.getAddress());
            initialValues.put("TERMINAL_TYPE", terminalUpdate.getTerminalType());
            initialValues.put("REALNAME", terminalUpdate.getRealName());
            initialValues.put("MOBILE", terminalUpdate.getMobile());
            initialValues.put("CARDTYPE", terminalUpdate.getCardType());
            initialValues.put("CREATEDATETIME", terminalUpdate.getCreateDateTime());
            // Only the update time is converted with CheckUtil.DateToStr; the creation time is
            // stored as received.
            initialValues.put("UPDATEDATETIME", CheckUtil.DateToStr(terminalUpdate.getUpdateDateTime()));
            if (cursor != null && cursor.getCount() > 0) {
                // Rewrites every row matching either key with the same values, and result is the
                // number of rows changed. This call binds the raw getters rather than the ""
                // substitutes used by the lookup.
                result = db.update(TERMINAL_INFO_BASIC, initialValues, " IMEI = ?  or COMPASSCARD = ?", new String[]{terminalUpdate.getImei(), terminalUpdate.getCompassCard()});
            } else {
                // insert returns the new row id or -1 on failure, cast to int, so a negative
                // result signals a failed insert.
                result = (int) db.insert(TERMINAL_INFO_BASIC, null, initialValues);
            }
        } catch (Exception e) {
            // Errors are only printed; the caller sees whatever result held when the exception
            // occurred.
            e.printStackTrace();
        } finally {
            // The finally block releases the cursor and the connection on the success path and the
            // error path alike.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return result;
    }

    /**
     * 省份
     */
    public TerminalCode queryProvince() {
        db = getReadableDatabase();
        // Selects one level of the region tree (leves=2) and leaves out one fixed id.
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where leves=2 and id<>'880000000000'";
        Cursor cursor = db.rawQuery(sql, null);
        TerminalCode terminalCode = new TerminalCode();
        List<String> name = new ArrayList<>();
        List<String> code = new ArrayList<>();
        // Index 0 is a localized prompt with empty code, so real provinces start at index 1 and a
        // selected index maps straight into the code list.
        name.add(AppContext.getContext().getString(R.string.select_province));
        code.add("");
        while (cursor.moveToNext()) {
            name.add(cursor.getString(cursor.getColumnIndex("OPTIONTEXT")));
            code.add(cursor.getString(cursor.getColumnIndex("ID")));
        }
        terminalCode.setName(name);
        terminalCode.setCode(code);
        cursor.close();
        db.close();
        return terminalCode;
    }

    /**
     * 模糊查询   根据指南卡编码、姓名、手机号查询
     */
    public List<BdPhoneBookEntity> queryBdData(String data) {
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + TERMINAL_INFO_BASIC
                + " where compasscard LIKE  ? " + "or realname LIKE ? or mobile LIKE ?";
        // Wraps the input for substring matching across card, name and mobile. A % or _ inside
        // data also acts as a wildcard, and an empty string matches every row with a non-null
        // value in any of the three columns.
        String pattern = "%" + data + "%";
        Cursor cursor = db.rawQuery(sql, new String[]{pattern, pattern, pattern});
        List<BdPhoneBookEntity> bdPhoneBookEntities = new ArrayList<>();
        // Indexes are resolved once, and each row becomes one BdPhoneBookEntity holding card,
        // region codes, name and mobile.
        int compasscard = cursor.getColumnIndex("COMPASSCARD");
        int provincecode = cursor.getColumnIndex("PROVINCECODE");
        int citycode = cursor.getColumnIndex("CITYCODE");
        int districtcode = cursor.getColumnIndex("DISTRICTCODE");
        int townshipcode = cursor.getColumnIndex("TOWNSHIPCODE");
        int realname = cursor.getColumnIndex("REALNAME");
        int mobile = cursor.getColumnIndex("MOBILE");
        while (cursor.moveToNext()) {
            BdPhoneBookEntity bdPhoneBookEntity = new BdPhoneBookEntity();
            bdPhoneBookEntity.setCompasscard(cursor.getString(compasscard));
            bdPhoneBookEntity.setProvincecode(cursor.getString(provincecode));
            bdPhoneBookEntity.setCitycode(cursor.getString(citycode));
            bdPhoneBookEntity.setDistrictcode(cursor.getString(districtcode));
            bdPhoneBookEntity.setTownshipcode(cursor.getString(townshipcode));
            bdPhoneBookEntity.setRealname(cursor.getString(realname));
            bdPhoneBookEntity.setMobile(cursor.getString(mobile));
            bdPhoneBookEntities.add(bdPhoneBookEntity);

        }
        cursor.close();
        db.close();
        return bdPhoneBookEntities;
    }

    /**
     * 根据用户的北斗卡号和IMEI匹配对应的终端类型
     */
    public String queryBdImeiData(String bdCard, String imei) {
        String s;
        // When CheckUtil.hasBdCard() is true, the fixed type is returned and the database is never
        // opened.
        if (CheckUtil.hasBdCard()) {
            // Fixed terminal type returned without consulting either parameter.
            s = "10001";
        } else {
            db = getReadableDatabase();
            String sql = "SELECT * FROM " + TERMINAL_INFO_BASIC
                    + " where compasscard = ? or imei= ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(bdCard), String.valueOf(imei)});
            int terminal_type = cursor.getColumnIndex("TERMINAL_TYPE");
            s = "";
            while (cursor.moveToNext()) {
                s = cursor.getString(terminal_type);
            }
            cursor.close();
            db.close();
        }

        return s;
    }

    /**
     * 市级|区县级|乡镇级
     */
    public TerminalCode queryRegion(String code_id, String state) {
        db = getReadableDatabase();
        // Lists the direct children of code_id in the region tree, whatever level that is.
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where prentid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(code_id)});
        TerminalCode terminalCode = new TerminalCode();
        List<String> name = new ArrayList<>();
        List<String> code = new ArrayList<>();
        // state picks the first entry's prompt: "1" gives the city prompt, "2" the county prompt
        // and any other value the township prompt; state must not be null.
        if (state.equals("1")) {
            name.add(AppContext.getContext().getString(R.string.select_city));
            code.add("");
        } else if (state.equals("2")) {
            name.add(AppContext.getContext().getString(R.string.select_pcounty));
            code.add("");
        } else {
            name.add(AppContext.getContext().getString(R.string.select_country));
            code.add("");
        }
        while (cursor.moveToNext()) {
            name.add(cursor.getString(cursor.getColumnIndex("OPTIONTEXT")));
            code.add(cursor.getString(cursor.getColumnIndex("ID")));
        }
        terminalCode.setName(name);
        terminalCode.setCode(code);
        cursor.close();
        db.close();
        return terminalCode;
    }

    /**
     * 省份
     */
    public TerminalCode queryProvinceModify(TerminalDateRegister terminalUpdate, String province) {
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where leves=2 and id<>'880000000000'";
        Cursor cursor = db.rawQuery(sql, null);
        TerminalCode terminalCode = new TerminalCode();
        List<String> name = new ArrayList<>();
        List<String> code = new ArrayList<>();

        // get(0) requires at least one data item. When a province code exists, the given name and
        // that code lead the list, so the same province also appears again among the rows below
        // it.
        if (TextUtils.isEmpty(terminalUpdate.getData().get(0).getPROVINCECODE())) {
            name.add(AppContext.getContext().getString(R.string.select_province));
            code.add("");
        } else {
            name.add(province);
            code.add(terminalUpdate.getData().get(0).getPROVINCECODE());
        }
        while (cursor.moveToNext()) {
            name.add(cursor.getString(cursor.getColumnIndex("OPTIONTEXT")));
            code.add(cursor.getString(cursor.getColumnIndex("ID")));
        }
        terminalCode.setName(name);
        terminalCode.setCode(code);
        cursor.close();
        db.close();
        return terminalCode;
    }

    /**
     * 市级|区县级|乡镇级
     */
    public TerminalCode queryModifyRegion(String code_id, String state, TerminalDateRegister terminalUpdate, String city) {
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where prentid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(code_id)});
        TerminalCode terminalCode = new TerminalCode();
        List<String> name = new ArrayList<>();
        List<String> code = new ArrayList<>();

        // Despite the name, these hold the first entry for whichever level state selects: city,
        // district or township.
        String province;
        String province_code;
        // Each branch uses the stored code of its level. An empty code yields that level's prompt
        // with code "", otherwise city is shown with the stored code.
        if (state.equals("1")) {
            if (TextUtils.isEmpty(terminalUpdate.getData().get(0).getCITYCODE())) {
                province = AppContext.getContext().getString(R.string.select_city);
                province_code = "";
            } else {
                province = city;
                province_code = terminalUpdate.getData().get(0).getCITYCODE();
            }
        } else if (state.equals("2")) {

            if (TextUtils.isEmpty(terminalUpdate.getData().get(0).getDISTRICTCODE())) {
                province = AppContext.getContext().getString(R.string.select_pcounty);
                province_code = "";
            } else {
                province = city;
                province_code = terminalUpdate.getData().get(0).getDISTRICTCODE();
            }
        } else {
            if (TextUtils.isEmpty(terminalUpdate.getData().get(0).getTOWNSHIPCODE())) {
                province = AppContext.getContext().getString(R.string.select_country);
                province_code = "";
            } else {
                province = city;
                province_code = terminalUpdate.getData().get(0).getTOWNSHIPCODE();
            }
        }

        name.add(province);
        code.add(province_code);
        // When code_id equals the terminal string resource, the child rows are skipped and the
        // lists hold only the leading entry; the cursor is still opened and closed.
        if (!code_id.equals(AppContext.getContext().getString(R.string.terminal))) {
            while (cursor.moveToNext()) {
                name.add(cursor.getString(cursor.getColumnIndex("OPTIONTEXT")));
                code.add(cursor.getString(cursor.getColumnIndex("ID")));
            }
        }

        terminalCode.setName(name);
        terminalCode.setCode(code);
        cursor.close();
        db.close();
        return terminalCode;
    }

    /**
     * 根据编码查询地区名称
     */
    public String queryProvince_id(String code_id) {
        // Exact id lookup that turns a code into its display text; an unknown code returns "".
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(code_id)});
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("OPTIONTEXT"));
        }
        cursor.close();
        db.close();
        return name;

    }

    /**
     * Returns the OPTIONTEXT of the last child of code_id, not of code_id itself, or "" when it
     * has no children.
     */
    public String queryProvince(String code_id) {
        db = getReadableDatabase();
        String sql = "SELECT * FROM " + DSS_CITYORTOWN
                + " where prentid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(code_id)});
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("OPTIONTEXT"));
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * 读取表里最新的状态修改时间
     */
    public String queryUpdateTime() {
        db = getReadableDatabase();
        // Sorts on the stored text in descending order and keeps at most one row, so newest means
        // greatest in text order; an empty table gives "".
        String sql = "select * from TERMINAL_INFO_BASIC order by updatedatetime desc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        String time = "";
        while (cursor.moveToNext()) {
            time = cursor.getString(cursor.getColumnIndex("UPDATEDATETIME"));
        }
        // Logged even when the table is empty and the value is "".
        Log.e("TAG", time);
        cursor.close();
        db.close();
        return time;
    }

}
