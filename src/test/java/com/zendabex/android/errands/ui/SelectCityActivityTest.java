/*
 * Checks the city picker. The open cities load from the backend into a RecyclerView, and tapping
 * one posts a CityBean on the default EventBus and finishes the picker. Home is registered before
 * the picker is built so that it receives that event, as the home screen would. A failed load
 * shows the server's message as a toast.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.eventbean.CityBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(AppTestRunner.class)
public class SelectCityActivityTest {

    /** Takes the chosen city as the home screen's eventCity does. */
    public static class Home {
        String city;

        @Subscribe
        public void eventCity(CityBean bean) {
            city = bean.getName();
        }
    }

    /**
     * Measures and lays out the list so that it binds rows; the 2000-pixel height leaves room for
     * all six cities. Each trimmed name is followed by ';', and the result is an empty string
     * while nothing has loaded.
     */
    private static String cities(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_cityname)).getText().toString().trim()).append(';');
        }
        return names.toString();
    }

    @Test
    public void theChosenOpenCityReachesTheHomeScreen() throws Exception {
        Session.signIn();
        Home home = new Home();
        EventBus.getDefault().register(home);
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyview);
        Session.await(() -> cities(list).equals("北京市;上海市;徐州市;杭州市;广州市;深圳市;"));

        // Child 2 is the third row, 徐州市, which is the city the subscriber must then hold.
        list.getChildAt(2).performClick();
        assertEquals("徐州市", home.city);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        Session.signIn();
        // The city request fails with a server message, and that message must appear unchanged as
        // the toast.
        Backend.start().answerOnce("api/second/getOpenCity", r -> Backend.Reply.fail("系统繁忙"));
        Robolectric.buildActivity(SelectCityActivity.class).setup();
        Session.await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
    }
}
