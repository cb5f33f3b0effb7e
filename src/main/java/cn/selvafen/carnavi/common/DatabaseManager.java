/*
 * Lazily creates one TerminalDao on the application context and hands that same instance to every
 * caller through getInstance.
 */
package cn.selvafen.carnavi.common;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.db.TerminalDao;

/**
 * 持有应用唯一的 TerminalDao
 */
public class DatabaseManager {
    private static DatabaseManager mInstance;
    private final TerminalDao terminalDao;

    private DatabaseManager() {
        terminalDao = new TerminalDao(AppContext.getContext());
    }

    /**
     * synchronized keeps two threads that call at once from building two managers, and so two
     * DAOs.
     */
    public static synchronized DatabaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new DatabaseManager();
        }
        return mInstance;
    }

    public TerminalDao getTerminalDao() {
        return terminalDao;
    }
}
