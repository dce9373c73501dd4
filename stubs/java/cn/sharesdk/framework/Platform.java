// Plain stand-in for a ShareSDK platform: showUser signs in the platform's stand-in user.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /**
     * Reports the user from another thread, as the real library does.
     */
    public void showUser(String account) {
        new Thread(() -> {
            db.set(name.toLowerCase() + "-standin-user", name + " user", "http://app.example/" + name.toLowerCase() + ".png");
            HashMap<String, Object> res = new HashMap<>();
            res.put("nickname", db.getUserName());
            res.put("figureurl", db.getUserIcon());
            if (listener != null) {
                listener.onComplete(this, ACTION_USER_INFOR, res);
            }
        }).start();
    }
}
