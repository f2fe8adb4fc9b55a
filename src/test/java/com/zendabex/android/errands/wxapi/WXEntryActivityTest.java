/*
 * Drives WXEntryActivity with the intent WeChat would deliver for a login answer and watches what
 * it posts on the default EventBus. The test object subscribes for EventLoginBean before each test
 * and unsubscribes after, so codes collects the strings posted during one test only. A granted
 * answer must post its code once and leave the screen open until finishWX closes it. A denied
 * answer must post nothing and finish at once.
 */
package com.zendabex.android.errands.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zendabex.android.errands.eventbean.EventLoginBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXEntryActivityTest {
    private final List<String> codes = new ArrayList<>();

    @Subscribe
    public void onLogin(EventLoginBean event) {
        codes.add(event.getStr());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default bus is process-wide, so an instance left registered would go on receiving
        // events posted by later tests.
        EventBus.getDefault().unregister(this);
    }

    /** The intent WeChat sends back to the app's entry activities with an answer. */
    public static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The resp fields go in as the bundle's extras, next to the message extras the app side
        // reads. The checksum is made from the same content, version 1 and package that are put in
        // beside it.
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        return intent;
    }

    public static ActivityController<WXEntryActivity> answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Only create() is run, with no start or resume, so the tests expect the answer to be
        // handled during onCreate.
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).create();
    }

    @Test
    public void grantedAuthPostsTheCodeAndFinishWXClosesTheScreen() {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK, "wx-code-1").get();
        assertEquals(1, codes.size());
        assertEquals("wx-code-1", codes.get(0));
        assertFalse(activity.isFinishing());
        // finishWX is called on the class, not on the instance, yet it must close this activity.
        WXEntryActivity.finishWX();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedAuthPostsNothingAndCloses() {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null).get();
        assertTrue(codes.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
