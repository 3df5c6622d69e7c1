package android.device;

/**
 * Stand-in for the Urovo platform SDK's SEManager (the i9000S's secure element). It answers the
 * firmware query as a present, working element: 0, version text "stand-in", status[0] = 1.
 */
public class SEManager {

    public int open() {
        return 0;
    }

    public int getFirmwareVersion(byte[] version, byte[] status) {
        byte[] text = "stand-in".getBytes();
        System.arraycopy(text, 0, version, 0, Math.min(text.length, version.length));
        status[0] = 1;
        return 0;
    }

    public int close() {
        return 0;
    }
}
