/*
 * Tests for the ShareAndPayByThirdParty plugin's login, pay and share actions, for the entry
 * activities that receive the other apps' replies, and for the bench buttons on
 * com.evrera.uaandroid.aty.MainActivity. The install helper registers a fake activity in the
 * shadow PackageManager so the plugin finds the target app; without it the plugin toasts or
 * answers an error at once. A typical flow runs exec, then captures the Intent the plugin starts
 * through a shadow, then feeds a reply either through receiveResult or by building the matching
 * entry activity. The Page's results are checked last. Login answers keep the callback open; pay
 * answers are single, and runFor(300) gives delayed ones time to arrive.
 */
package com.selveza.chongqingwitparking;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evrera.uaandroid.aty.AliAvoidResultActivity;
import com.evrera.uaandroid.aty.BaiduMapAty;
import com.evrera.uaandroid.bean.event.PayResultEvent;
import com.igexin.sdk.PushManager;
import com.selveza.chongqingwitparking.wxapi.WXEntryActivity;
import com.selveza.chongqingwitparking.wxapi.WXPayEntryActivity;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignInPayShareTest extends AppTestCase {
    /**
     * Service name of the plugin under test, passed to every exec call.
     */
    private static final String S = "ShareAndPayByThirdParty";
    private static final String WX = "com.tencent.mm", QQ = "com.tencent.mobileqq", WB = "com.sina.weibo";
    private static final String SEND_REQ = "com.tencent.mm.action.SEND_REQ";

    /** Records the pay results posted on the bus. */
    public static class PayResults {
        /**
         * Results in arrival order, so one string comparison checks both the count and the values.
         */
        public final List<Boolean> got = new ArrayList<>();

        public void onEvent(PayResultEvent e) {
            got.add(e.success);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Makes the other app's activity answer the action (text/plain: a share target). */
    private static void install(String pkg, String action, boolean text) throws Exception {
        // The class name is the package plus the action with dots turned into underscores, e.g.
        // com.tencent.mm.com_tencent_mm_action_SEND_REQ, so several actions for one package get
        // separate components.
        ComponentName cn = new ComponentName(pkg, pkg + "." + action.replace('.', '_'));
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Share targets also need the text/plain type, or ACTION_SEND intents of that type would
        // not resolve to them.
        if (text) {
            filter.addDataType("text/plain");
        }
        pm.addIntentFilterForActivity(cn, filter);
    }

    /** The launcher, with its own start-up requests (permissions) taken off the list of started activities. */
    private static MainActivity main() {
        MainActivity a = start(MainActivity.class);
        // The empty loop drains both started-activity queues; otherwise a test's first getNext…
        // call could return a start-up request instead of the plugin's Intent.
        while (shadowOf(a).getNextStartedActivityForResult() != null || shadowOf(a).getNextStartedActivity() != null) {
        }
        return a;
    }

    private static JSONArray arg(String json) throws Exception {
        return new JSONArray().put(new JSONObject(json));
    }

    /** The login data the page received (kept open): the named fields, space-separated. */
    private static String login(Page page, String... keys) throws Exception {
        PluginResult r = page.last();
        // Login answers must be OK and keep the callback open, so a later login can still reach
        // the same page.
        assertEquals(PluginResult.Status.OK.ordinal(), r.getStatus());
        assertTrue(r.getKeepCallback());
        JSONObject data = new JSONObject(r.getMessage()).getJSONObject("result");
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            // A separator is added only before the second and later fields, so fields a, b give
            // "va vb".
            b.append(b.length() == 0 ? "" : " ").append(data.getString(k));
        }
        return b.toString();
    }

    private static void assertAnswer(Page page, PluginResult.Status status) {
        assertEquals(1, page.results.size());
        assertEquals(status.ordinal(), page.last().getStatus());
        // Pay answers carry an empty string message; only the status tells success apart from
        // failure.
        assertEquals("", page.last().getStrMessage());
    }

    /** The Intent's action, package and the named extras, space-separated. */
    private static String sent(Intent i, String... keys) {
        StringBuilder b = new StringBuilder(i.getAction() + " " + i.getPackage());
        for (String k : keys) {
            // A missing extra is appended as "null", so the expected string also catches absent
            // keys.
            b.append(' ').append(i.getExtras().get(k));
        }
        return b.toString();
    }

    private static Intent wxReply(int type, int err) {
        // Builds the extras an entry activity reads: command type, error code, an empty error
        // string, open id oWX1 and transaction t1.
        return new Intent().putExtra("wx_command_type", type).putExtra("wx_err_code", err)
                .putExtra("wx_err_str", "").putExtra("wx_open_id", "oWX1").putExtra("wx_transaction", "t1");
    }

    @Test
    public void qqLoginReplyBecomesTheLoginData() throws Exception {
        MainActivity a = main();
        install(QQ, "com.tencent.mobileqq.action.LOGIN", false);
        Page page = exec(a, S, "QQChatLogin", new JSONArray());
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11101, sent.requestCode);
        assertEquals("com.tencent.mobileqq.action.LOGIN", sent.intent.getAction());
        assertEquals(QQ, sent.intent.getPackage());

        // Worked mapping: openid fills both openId and identification, the gender value becomes
        // sex "1", figureurl becomes avator, and province and city join without a space into the
        // address.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"ret\":0,\"openid\":\"OPEN1\",\"access_token\":\"TOK1\",\"expires_in\":\"7776000\",\"nickname\":\"小王\","
                        + "\"gender\":\"男\",\"figureurl\":\"http://q/1.png\",\"province\":\"山东\",\"city\":\"青岛\"}"));
        idle();
        assertEquals("qqKey TOK1 OPEN1 OPEN1 小王 1 http://q/1.png 山东青岛", login(page, "accountTypeId", "accessToken",
                "openId", "identification", "displayName", "sex", "avator", "address"));
    }

    @Test
    public void qqLoginErrorCancelOrNoQqSendsNoLoginData() throws Exception {
        MainActivity a = main();
        // With no QQ app installed, nothing is started and a toast beginning with the failure text
        // appears.
        Page page = exec(a, S, "QQChatLogin", new JSONArray());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));

        install(QQ, "com.tencent.mobileqq.action.LOGIN", false);
        exec(a, S, "QQChatLogin", new JSONArray());
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        // An error_code reply toasts the failure text followed by error_msg; the cancel after it
        // leaves that toast as the latest, and neither reply reaches the page.
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("error_code", 100044).putExtra("error_msg", "bad"));
        shadowOf(a).receiveResult(sent, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals("登录失败bad", ShadowToast.getTextOfLatestToast());
        assertTrue(page.results.isEmpty());
    }

    @Test
    public void sinaLoginReplyBecomesTheLoginDataUnlessExpired() throws Exception {
        MainActivity a = main();
        install(WB, "com.sina.weibo.action.SSO_AUTHORIZE", false);
        Page page = exec(a, S, "sinaLogin", new JSONArray());
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(32973, sent.requestCode);
        assertEquals(WB, sent.intent.getPackage());
        // An expires_in of "3600" is accepted; the second login's "0" counts as expired, so it
        // toasts a failure and sends no login data.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", "U9").putExtra("access_token", "WBT").putExtra("expires_in", "3600"));
        idle();
        assertEquals("weiboKey U9 WBT 新浪微博用户", login(page, "accountTypeId", "openId", "accessToken", "displayName"));

        Page second = exec(a, S, "sinaLogin", new JSONArray());
        sent = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", "U9").putExtra("access_token", "WBT").putExtra("expires_in", "0"));
        idle();
        assertEquals("新浪登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(second.results.isEmpty());
    }

    @Test
    public void weChatLoginReplyThroughWXEntryActivityBecomesTheLoginData() throws Exception {
        MainActivity a = main();
        install(WX, SEND_REQ, false);
        Page page = exec(a, S, "weiChatLogin", new JSONArray());
        // Captured from the application, not the activity, and the Intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SEND_REQ + " com.tencent.mm 1 snsapi_userinfo wx0000000000000001",
                sent(sent, "wx_command_type", "wx_auth_scope", "wx_app_id"));
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Command type 1 with error 0: the entry activity forwards the auth code as accessToken
        // together with open id oWX1, then finishes.
        Intent reply = wxReply(1, 0).putExtra("wx_auth_code", "CODE7").putExtra("wx_auth_state", "login");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        idle();
        assertTrue(entry.isFinishing());
        assertEquals("weixinKey oWX1 CODE7 微信用户", login(page, "accountTypeId", "openId", "accessToken", "displayName"));
    }

    @Test
    public void weChatShareReplyJustClosesAndLeavesTheWaitingLogin() throws Exception {
        MainActivity a = main();
        install(WX, SEND_REQ, false);
        Page page = exec(a, S, "weiChatLogin", new JSONArray());
        exec(a, S, "weiChatShare", arg("{\"type\":\"1\",\"data\":{\"title\":\"T\",\"des\":\"D\",\"webUrl\":\"http://w\"}}"));
        // A command type 2 reply only closes the entry activity; the pending login is left waiting
        // and is answered by the later type 1 reply.
        WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, wxReply(2, 0)).setup().get();
        idle();
        assertTrue(share.isFinishing());
        assertTrue(page.results.isEmpty());
        Robolectric.buildActivity(WXEntryActivity.class, wxReply(1, 0).putExtra("wx_auth_code", "C2")).setup();
        idle();
        assertEquals("C2", login(page, "accessToken"));

        Page again = exec(a, S, "weiChatLogin", new JSONArray());
        // Error -2 on a login reply closes the entry activity without sending login data.
        WXEntryActivity cancel = Robolectric.buildActivity(WXEntryActivity.class, wxReply(1, -2)).setup().get();
        idle();
        assertTrue(cancel.isFinishing());
        assertTrue(again.results.isEmpty());
    }

    @Test
    public void weChatPayLeavesForWeChatAndEachPayEntryAnswersThePage() throws Exception {
        MainActivity a = main();
        install(WX, SEND_REQ, false);
        // The signature value is itself a JSON string nested inside the argument object.
        JSONArray order = new JSONArray().put(new JSONObject().put("signature", new JSONObject()
                .put("appid", "wx0000000000000001").put("partnerid", "P1").put("prepayid", "PRE1").put("noncestr", "N1")
                .put("timestamp", "1700000000").put("package", "Sign=WXPay").put("sign", "SIG").toString()));
        // Three entry classes in different packages must each answer the page in the same way.
        Class<?>[] entries = {WXPayEntryActivity.class, com.selveza.parkofmunicipalqingdao.wxapi.WXPayEntryActivity.class,
                com.evrera.uaandroid.wxapi.WXPayEntryActivity.class};
        for (Class<?> entry : entries) {
            // Error 0 must give OK; -2 and -1 must both give ERROR.
            for (int err : new int[]{0, -2, -1}) {
                Page page = exec(a, S, "weiChatPay", order);
                assertEquals(SEND_REQ + " com.tencent.mm 5 P1 PRE1 N1 1700000000 Sign=WXPay SIG",
                        sent(shadowOf(app()).getNextStartedActivity(), "wx_command_type", "wx_pay_partner_id",
                                "wx_pay_prepay_id", "wx_pay_nonce_str", "wx_pay_time_stamp", "wx_pay_package", "wx_pay_sign"));
                Activity e = Robolectric.buildActivity(entry.asSubclass(Activity.class), wxReply(5, err)).setup().get();
                assertTrue(e.isFinishing());
                // The answer is not synchronous with the entry activity, so 300 ms of looper time
                // is allowed before checking.
                runFor(300);
                assertAnswer(page, err == 0 ? PluginResult.Status.OK : PluginResult.Status.ERROR);
            }
        }
    }

    @Test
    public void weChatPayFailsAtOnceWithoutWeChatOrWithABadOrder() throws Exception {
        MainActivity a = main();
        // Without the WX app, the call fails immediately even with a parseable order; with the app
        // installed, a signature that is not JSON also fails, and nothing is started.
        assertAnswer(exec(a, S, "weiChatPay", arg("{\"signature\":\"{\\\"appid\\\":\\\"x\\\"}\"}")), PluginResult.Status.ERROR);
        install(WX, SEND_REQ, false);
        assertAnswer(exec(a, S, "weiChatPay", arg("{\"signature\":\"not json\"}")), PluginResult.Status.ERROR);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aliPayAnswersUnpaidUnlessAlipaySaysPaid() throws Exception {
        MainActivity a = main();
        // With no canned PayTask answer, the page gets ERROR and a failure toast.
        Page page = exec(a, S, "aliPay", arg("{\"signature\":\"order=1\"}"));
        runFor(300);
        assertAnswer(page, PluginResult.Status.ERROR);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Status 8000 leaves the page unanswered with a pending toast; only 9000 gives OK.
        PayTask.answerForTest("resultStatus={8000};memo={};result={}");
        page = exec(a, S, "aliPay", arg("{\"signature\":\"order=2\"}"));
        runFor(300);
        assertTrue(page.results.isEmpty());
        assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());

        PayTask.answerForTest("resultStatus={9000};memo={};result={out_trade_no=3}");
        page = exec(a, S, "aliPay", arg("{\"signature\":\"order=3\"}"));
        runFor(300);
        assertAnswer(page, PluginResult.Status.OK);
    }

    @Test
    public void sharesLeaveForTheRightAppWithThePagesTitleTextAndLink() throws Exception {
        MainActivity a = main();
        install(WX, SEND_REQ, false);
        install(QQ, Intent.ACTION_SEND, true);
        install(WB, Intent.ACTION_SEND, true);
        String data = ",\"data\":{\"title\":\"停车\",\"des\":\"好用\",\"webUrl\":\"http://p.cn/s\"}}";
        // Type "1" gives wx_scene 0 and share_to qq; type "2" gives wx_scene 1 and qzone.
        for (String type : new String[]{"1", "2"}) {
            // Shares send nothing back to the page; only the started Intent is checked.
            assertTrue(exec(a, S, "weiChatShare", arg("{\"type\":\"" + type + "\"" + data)).results.isEmpty());
            assertEquals(SEND_REQ + " com.tencent.mm 2 " + (type.equals("1") ? 0 : 1) + " 停车 好用 http://p.cn/s",
                    sent(shadowOf(app()).getNextStartedActivity(), "wx_command_type", "wx_scene", "wx_title",
                            "wx_description", "wx_webpage_url"));

            assertTrue(exec(a, S, "QQChatShare", arg("{\"type\":\"" + type + "\"" + data)).results.isEmpty());
            // Unlike the WX share, the QQ and sina shares are started from the activity, so they
            // are read from shadowOf(a).
            assertEquals(Intent.ACTION_SEND + " com.tencent.mobileqq " + (type.equals("1") ? "qq" : "qzone") + " 停车 好用 http://p.cn/s",
                    sent(shadowOf(a).getNextStartedActivity(), "share_to", "title", "summary", "targetUrl"));
        }
        assertTrue(exec(a, S, "sinaShare", arg("{\"type\":\"1\"" + data)).results.isEmpty());
        assertEquals(Intent.ACTION_SEND + " com.sina.weibo 停车 好用 http://p.cn/s",
                sent(shadowOf(a).getNextStartedActivity(), Intent.EXTRA_SUBJECT, "text", "url"));
    }

    @Test
    public void sharesWithoutTheAppToastInstead() throws Exception {
        // With none of the apps installed, each share toasts its own install prompt and no Intent
        // is started.
        MainActivity a = main();
        String data = "{\"type\":\"1\",\"data\":{\"title\":\"t\",\"des\":\"d\",\"webUrl\":\"http://u\"}}";
        exec(a, S, "weiChatShare", arg(data));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        exec(a, S, "QQChatShare", arg(data));
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        exec(a, S, "sinaShare", arg(data));
        assertEquals("请先安装新浪微博", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void avoidCloseToPayNeedsAlipayAndAlipaysReturnAnswersThePage() throws Exception {
        MainActivity a = main();
        JSONArray url = new JSONArray().put("https://r.cn/back");
        Page none = exec(a, S, "avoidCloseToPay", url);
        assertEquals(PluginResult.Status.ERROR.ordinal(), none.last().getStatus());
        assertEquals("NO_ALI_APP", none.last().getStrMessage());
        assertNull(shadowOf(a).getNextStartedActivity());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        shadowOf(a.getPackageManager()).installPackage(alipay);
        Page page = exec(a, S, "avoidCloseToPay", url);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The given URL is appended after a fixed prefix without any encoding.
        assertEquals("alipays://platformapi/startapp?appId=20000067&url=https://r.cn/back", sent.getDataString());
        assertTrue(page.results.isEmpty());

        // Return URI mapping: is_success=T gives isSucc 1, agreement_no gives signNo and
        // alipay_user_id gives bankId.
        Intent back = new Intent(Intent.ACTION_VIEW,
                Uri.parse("chongqingwitparking://avoidresult?is_success=T&agreement_no=A1&alipay_user_id=U1"));
        AliAvoidResultActivity result = Robolectric.buildActivity(AliAvoidResultActivity.class, back).setup().get();
        idle();
        assertTrue(result.isFinishing());
        JSONObject answer = new JSONObject(page.last().getMessage());
        assertEquals(1, answer.getInt("isSucc"));
        assertEquals("A1", answer.getString("signNo"));
        assertEquals("U1", answer.getString("bankId"));
    }

    @Test
    public void benchButtonsDoWhatTheyName() throws Exception {
        // All three apps are installed before the bench screen starts, so each button can reach
        // its target.
        install(WX, SEND_REQ, false);
        install(QQ, "com.tencent.mobileqq.action.LOGIN", false);
        install(WB, "com.sina.weibo.action.SSO_AUTHORIZE", false);
        PayResults pays = new PayResults();
        // The de.greenrobot bus, not the com.ypy bus used by the map screen, carries the pay
        // results.
        de.greenrobot.event.EventBus.getDefault().register(pays);
        com.evrera.uaandroid.aty.MainActivity b = start(com.evrera.uaandroid.aty.MainActivity.class);
        ShadowActivity sb = shadowOf(b);
        TextView text = b.findViewById(R.id.textView2);

        // Both pay buttons post false and toast the failure text, and neither starts an activity.
        b.findViewById(R.id.button2).performClick();
        b.findViewById(R.id.button3).performClick();
        runFor(300);
        assertEquals("[false, false]", pays.got.toString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(sb.getNextStartedActivity());

        // Buttons 4 to 7 start, in turn, the WX login Intent, the request codes 11101 and 32973,
        // and BaiduMapAty.
        b.findViewById(R.id.button4).performClick();
        Intent wx = sb.getNextStartedActivity();
        assertEquals(WX, wx.getPackage());
        assertEquals("snsapi_userinfo", wx.getStringExtra("wx_auth_scope"));
        b.findViewById(R.id.button5).performClick();
        assertEquals(11101, sb.getNextStartedActivityForResult().requestCode);
        b.findViewById(R.id.button6).performClick();
        assertEquals(32973, sb.getNextStartedActivityForResult().requestCode);
        b.findViewById(R.id.button7).performClick();
        assertEquals(BaiduMapAty.class.getName(), sb.getNextStartedActivity().getComponent().getClassName());

        // The push service is initialised first so that button8 can show a client id; button9 then
        // shows "true".
        PushManager.getInstance().initialize(app(), null);
        b.findViewById(R.id.button8).performClick();
        String cid = PushManager.getInstance().getClientid(app());
        assertNotNull(cid);
        assertEquals(cid, text.getText().toString());
        b.findViewById(R.id.button9).performClick();
        assertEquals("true", text.getText().toString());
    }
}
