/*
 * Stand-in for the game-center SDK's platform entry (com.xiaomi.gamecenter.sdk.MiCommplatform).
 * This is a stand-in, not the vendor library; it talks to no service. It answers:
 *  - Init: finishInitProcess(empty list, 0) on the listener;
 *  - miLogin: code 0 with an account made on this machine (uid made once per process, a new session
 *    on every login);
 *  - miUniPay: always unpaid (-18003, which the caller reports as a failure). Nothing here switches
 *    it to paid; a test may do so by setting the private static field payCode by reflection;
 *  - miAppExit: 10001, a user who confirms the exit;
 *  - onMainActivityCreate/onMainActivityDestory and submitRoleData: keep what they are given
 *    (getMainActivity, getRoleData).
 * Every answer is given synchronously on the calling thread.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    /** Failed payment, as OnPayProcessListener callers read it. */
    private static final int PAY_FAILED = -18003;
    /** User confirmed the exit dialog. */
    private static final int EXIT_CONFIRMED = 10001;

    /** Answer of miUniPay; never changed by this class (tests only, by reflection). */
    private static int payCode = PAY_FAILED;

    private static MiCommplatform instance;

    private MiAppInfo appInfo;
    /** The account made on this machine at the first login. */
    private String uid;
    private Activity mainActivity;
    private RoleData roleData;

    private MiCommplatform() {
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) instance = new MiCommplatform();
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        getInstance().appInfo = appInfo;
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (uid == null) {
            uid = Long.toString(UUID.randomUUID().getMostSignificantBits() >>> 1);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        listener.finishLoginProcess(0, new MiAccountInfo(uid, session));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payCode);
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory(Activity activity) {
        if (mainActivity == activity) mainActivity = null;
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        this.roleData = roleData;
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }

    /** The activity given to onMainActivityCreate, until the same one is destroyed. */
    public Activity getMainActivity() {
        return mainActivity;
    }

    /** The last RoleData given to submitRoleData. */
    public RoleData getRoleData() {
        return roleData;
    }
}
