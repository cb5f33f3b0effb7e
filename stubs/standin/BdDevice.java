/*
 * Stand-in for the handset's BeiDou device service (a device can't be had here): an
 * IRemoteService.Stub with the card given to it. It keeps its listeners, weighs a message against
 * what the card's level may send, keeps the mails it sends and answers feedback, positions,
 * reports, queries, beams, launch state and extra commands to its listeners.
 */
package standin;

import android.os.RemoteException;

import com.gx.bdservice.IBeamListener;
import com.gx.bdservice.IExtraCmdListener;
import com.gx.bdservice.ILocListener;
import com.gx.bdservice.IMailListener;
import com.gx.bdservice.IRemoteService;
import com.gx.bdservice.IReportListener;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BdDevice extends IRemoteService.Stub {
    /** Bits one message may carry at card levels 1 to 4. */
    private static final int[] LEVEL_BITS = {110, 408, 628, 848};

    public static class Mail {
        public final int id, from, to;
        public final String text;
        final Calendar time = Calendar.getInstance();

        Mail(int id, int from, int to, String text) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    private final int[] mCard;
    /** The device's own position, reported on request. */
    public double longitude = 114.5149, latitude = 38.0428, height = 80;
    public byte[] beams = {4, 3, 0, 2, 1, 4, 3, 0, 1, 2};
    public final List<Mail> mails = new ArrayList<>();
    private final List<IMailListener> mMailListeners = new ArrayList<>();
    private final List<ILocListener> mLocListeners = new ArrayList<>();
    private final List<IReportListener> mReportListeners = new ArrayList<>();
    private final List<IBeamListener> mBeamListeners = new ArrayList<>();
    private final List<IExtraCmdListener> mExtraListeners = new ArrayList<>();
    private boolean mSilent;

    /** card: id, frequency, level, encryption, broadcast, serial. */
    public BdDevice(int... card) {
        mCard = card;
    }

    @Override public void addOnNewMailListener(IMailListener l) { mMailListeners.add(l); }
    @Override public void removeOnNewMailListener(IMailListener l) { mMailListeners.remove(l); }
    @Override public void addOnNewLocListener(ILocListener l) { mLocListeners.add(l); }
    @Override public void removeOnNewLocListener(ILocListener l) { mLocListeners.remove(l); }
    @Override public void addOnNewReportListener(IReportListener l) { mReportListeners.add(l); }
    @Override public void removeOnNewReportListener(IReportListener l) { mReportListeners.remove(l); }
    @Override public void removeOnBeamChangeListener(IBeamListener l) { mBeamListeners.remove(l); }
    @Override public void addOnExtraCmdListener(IExtraCmdListener l) { mExtraListeners.add(l); }
    @Override public void removeOnExtraCmdListener(IExtraCmdListener l) { mExtraListeners.remove(l); }

    @Override
    public void addOnBeamChangeListener(IBeamListener l) throws RemoteException {
        mBeamListeners.add(l);
        l.OnBeamChange(1, 2, beams);
    }

    @Override
    public int[] getCardInfo() {
        return mCard;
    }

    @Override
    public List<String> getVersion() {
        return Arrays.asList("standin", "BD-RDSS", "1.0", "4.0", String.valueOf(mCard[5]));
    }

    @Override
    public boolean canPutIn(String msg) {
        int level = mCard[2];
        return level >= 1 && level <= 4 && msg.getBytes(Charset.forName("GBK")).length * 8 <= LEVEL_BITS[level - 1];
    }

    /** Sends at once: the feedback for the answered id is 0 (sent), or 3 while silent. */
    @Override
    public int putMail(int destId, String msg, byte fast, int mailId) throws RemoteException {
        if (!canPutIn(msg)) {
            return -1;
        }
        Mail mail = new Mail(mails.size() + 1, mCard[0], destId, msg);
        if (!mSilent) {
            mails.add(mail);
        }
        for (IMailListener l : mMailListeners) {
            l.OnNewFki(mSilent ? 3 : 0, mail.id, 1, 0);
        }
        return mail.id;
    }

    @Override
    public int getMailCnt() {
        return 0;
    }

    @Override
    public int getMaxMail() {
        return 1;
    }

    /** Answers the send times of the last (at most count) mails to usrId; sent mails are answered at once. */
    @Override
    public int sendMailSearchCmd(int usrId, byte kind, byte count, byte style) throws RemoteException {
        List<Byte> times = new ArrayList<>();
        int n = 0;
        for (int i = mails.size() - 1; i >= 0 && n < count; i--) {
            Mail mail = mails.get(i);
            if (mail.to == usrId) {
                byte hour = (byte) mail.time.get(Calendar.HOUR_OF_DAY), min = (byte) mail.time.get(Calendar.MINUTE);
                times.addAll(Arrays.asList(hour, min, hour, min));
                n++;
            }
        }
        byte[] bytes = new byte[times.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = times.get(i);
        }
        for (IMailListener l : mMailListeners) {
            l.OnNewHzFki(0);
            l.OnNewTxhz((byte) n, usrId, bytes);
        }
        return 0;
    }

    @Override
    public int sendPosCmd(byte urge, byte type, int freq, int altitude, int antHeight, int pressure, int temperature)
            throws RemoteException {
        for (ILocListener l : mLocListeners) {
            l.OnNewFki(0);
            l.OnNewLoc(mCard[0], longitude, latitude, height, 0, utc(), (byte) 0, (byte) 0);
        }
        return 0;
    }

    @Override
    public void stopLoc() throws RemoteException {
        for (ILocListener l : mLocListeners) {
            l.OnStopLoc();
        }
    }

    @Override
    public int sendReportCmd(byte type, int destId, int freq, double h) throws RemoteException {
        for (IReportListener l : mReportListeners) {
            l.OnNewFki(0, destId);
            l.OnNewReport(mCard[0], longitude, latitude, h, utc());
        }
        return 0;
    }

    @Override
    public void stopReport() throws RemoteException {
        for (IReportListener l : mReportListeners) {
            l.OnStopReport();
        }
    }

    /** Launch state: 0 while silent, 1 while sending. */
    @Override
    public void setSilent(boolean silent) throws RemoteException {
        mSilent = silent;
        for (IBeamListener l : mBeamListeners) {
            l.OnStatusChange(silent ? 0 : 1);
        }
    }

    @Override
    public boolean sendExtraCommand(int funNo, String cmd) throws RemoteException {
        for (IExtraCmdListener l : mExtraListeners) {
            l.OnExtraCmd(funNo, cmd.getBytes());
        }
        return true;
    }

    private static byte[] utc() {
        Calendar now = Calendar.getInstance();
        return new byte[]{(byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)};
    }
}
