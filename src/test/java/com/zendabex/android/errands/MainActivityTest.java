package com.zendabex.android.errands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zendabex.android.errands.dialog.BirthDialog;
import com.zendabex.android.errands.dialog.RenZhengDialog;
import com.zendabex.android.errands.eventbean.CityBean;
import com.zendabex.android.errands.fragment.ChatFragment;
import com.zendabex.android.errands.fragment.DiscoverFragment;
import com.zendabex.android.errands.fragment.HomeFragment;
import com.zendabex.android.errands.fragment.MineFragment;
import com.zendabex.android.errands.jpush.JReceiver;
import com.zendabex.android.errands.utils.MyService2;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import server.Users;

/**
 * Installs the Geocoder shadow for every test in this class.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = MainActivityTest.XuzhouGeocoder.class)
public class MainActivityTest {

    /** Robolectric's Geocoder finds no places; this one puts every fix in Xuzhou. */
    @Implements(Geocoder.class)
    public static class XuzhouGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("徐州市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Returns whatever fragment currently fills R.id.frame, or null if none does.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void tabsSwitchAndChatWaitsForVerification() throws Exception {
        // The test later edits this object to change what the backend reports for the user.
        Users.User user = Session.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.linear_newcar).performClick();
        Session.await(() -> shown(activity) instanceof DiscoverFragment);
        activity.findViewById(R.id.linear_mine).performClick();
        Session.await(() -> shown(activity) instanceof MineFragment);
        // the replaced home tab no longer takes the city events
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(CityBean.class));
        activity.findViewById(R.id.linear_home).performClick();
        Session.await(() -> shown(activity) instanceof HomeFragment);
        // Waits for the balance that the home tab stores under "Yue".
        Session.await(() -> !"".equals(activity.getSp().getSharedPreference("Yue", "")));

        // An unverified user without a trade password gets the verification dialog instead of the
        // chat tab, and "home" is recorded as where they came from.
        activity.findViewById(R.id.linear_liaotian).performClick();
        RenZhengDialog dialog = (RenZhengDialog) ShadowDialog.getLatestDialog();
        assertEquals("需实人认证和设置交易密码哦~", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("home", activity.getSp().getSharedPreference("from", ""));
        dialog.dismiss();
        Session.await(() -> shown(activity) instanceof HomeFragment);

        // verified and a trade password set elsewhere: the check is made again on return
        user.renzheng = true;
        user.transactionPwd = "123456";
        // Pausing and resuming makes the activity check the account again.
        controller.pause().resume();
        // The click is repeated on every round, because the refreshed verification arrives
        // asynchronously and earlier clicks may still see the old state.
        Session.await(() -> {
            activity.findViewById(R.id.linear_liaotian).performClick();
            return shown(activity) instanceof ChatFragment;
        });
        assertEquals(View.GONE, activity.findViewById(R.id.tv_red).getVisibility());

        // Back is consumed, yet the activity is not finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void startRemindsBirthdayLocatesCityAndClearsBadge() throws Exception {
        Users.User user = Session.signIn();
        // substring(4) drops the four-digit year and keeps "-MM-dd", so the birthday falls on
        // today in 1990.
        user.userBirthDate = "1990" + LocalDate.now().toString().substring(4);
        user.blance = 12.5;
        Application app = RuntimeEnvironment.getApplication();
        // Without these grants the last known location could not be read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.26);
        fix.setLongitude(117.18);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A non-zero count before start lets the asserts below show that start-up reset it to 0.
        JReceiver.count = 2;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, JReceiver.count);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_red).getVisibility());
        // The most recent broadcast is taken as the badge update.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(0, badge.getIntExtra("notificationNum", -1));
        List<String> services = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // ends on null.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(MyService2.class.getName()));

        // The birthday dialog is expected because the birth date matches today.
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof BirthDialog && ShadowDialog.getLatestDialog().isShowing());
        Session.await(() -> "徐州市".equals(((TextView) shown(activity).getView().findViewById(R.id.tvLeft)).getText().toString()));
        assertEquals("徐州市", activity.getSp().getSharedPreference("cityname", ""));
        // The balance of 12.5 is stored as the string "12.5".
        Session.await(() -> "12.5".equals(activity.getSp().getSharedPreference("Yue", "")));
    }

    @Test
    public void theAppsBatteryPromptOpensTheSystemDialog() {
        MIapp app = (MIapp) RuntimeEnvironment.getApplication();
        // Called straight on the application; the prompt comes out as a started activity intent.
        app.requestIgnoreBatteryOptimizations();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.getAction());
        assertEquals("package:" + app.getPackageName(), prompt.getDataString());
    }
}
