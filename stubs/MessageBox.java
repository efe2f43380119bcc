import java.util.Hashtable;

import javax.microedition.lcdui.Display;

/**
 * Stand-in for the SMS billing service's payment dialog (a service, not rebuilt here). It sends
 * nothing and always answers unpaid: every request hands its tag back to the callback's onCancel,
 * never onConfirm. Saved values are kept in memory; a key never saved reads 0.
 */
public class MessageBox {
    private static MessageBox box;
    private static Hashtable saved = new Hashtable();

    public int type;
    public String title;
    public String text;
    public String code;
    public String message;
    public String smsNumber;
    public String smsCode;
    public Callback callback;

    public static MessageBox create(int width, int height, int leftKey, int rightKey, boolean fullScreen, Display display) {
        box = new MessageBox();
        return box;
    }

    public static MessageBox createEmpty() {
        return box;
    }

    public static MessageBox getInstance() {
        return box;
    }

    public static int loadInt(String key) {
        Integer value = (Integer) saved.get(key);
        return value == null ? 0 : value.intValue();
    }

    public static int getStatus(String key) {
        return loadInt(key);
    }

    public static void saveInt(String key, int value) {
        saved.put(key, new Integer(value));
    }

    public static void saveValue(String key, int value) {
        saveInt(key, value);
    }

    public void open(String tag) {
        callback.onCancel(tag);
    }

    public void show(Object tag) {
        callback.onCancel(tag);
    }
}
