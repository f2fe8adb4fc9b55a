package com.zendabex.android.errands.unitdemo.session.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.zendabex.android.errands.unitdemo.chatroom.RedDingZhiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RedPacketActionTest {

    @Test
    public void clickInSessionOpensRedDingZhiForResult() {
        RedPacketAction action = new RedPacketAction();
        NimUIKit.setSessionActions(Collections.<BaseAction>singletonList(action));
        Intent session = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra(SessionActivity.EXTRA_ACCOUNT, "dispatcher");
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, session).setup().get();

        action.onClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RedDingZhiActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode & 0xff);
    }
}
