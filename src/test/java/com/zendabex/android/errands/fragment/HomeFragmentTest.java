/*
 * Tests the home tab of MainActivity: its service grid, entrance grid and banner pager, and the
 * screens each opens. It also covers the city choice posted over EventBus and what a service tap
 * does with and without verification. The helpers look up the current fragment's view on every
 * call rather than keeping views, so they still work after the view is rebuilt, as in the last
 * test. Each test stores the MainActivity it builds in the activity field the helpers read, so it
 * must be set before any helper runs.
 */
package com.zendabex.android.errands.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.SessionActivity;
import com.youth.banner.Banner;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.MainActivity;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.bean.Service;
import com.zendabex.android.errands.dialog.RenZhengDialog;
import com.zendabex.android.errands.eventbean.CityBean;
import com.zendabex.android.errands.ui.ArgeementsActivity;
import com.zendabex.android.errands.ui.LichengActivity;
import com.zendabex.android.errands.ui.PartyActivity;
import com.zendabex.android.errands.ui.SeetingActivity;
import com.zendabex.android.errands.ui.SelectCityActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Users;

@RunWith(AppTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by each test before the helpers are used; every helper reaches the tab through it.
     */
    private MainActivity activity;

    /**
     * Looks up the frame's current fragment afresh, so a recreated view is found instead of a
     * stale one.
     */
    private View home() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Looked up on each call for the same reason, since the grid is re-read after city changes.
     */
    private GridView services() {
        return home().findViewById(R.id.gridview);
    }

    /**
     * Passes an adapter-inflated row with the position as id, so a listener that reads the clicked
     * view gets a real row.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void homeShowsItsInfoAndOpensItsScreens() throws Exception {
        Users.User user = Session.signIn();
        user.renzheng = true;
        user.transactionPwd = "123456";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView entrances = home().findViewById(R.id.gridview_daohang);
        ViewPager banners = (ViewPager) ((Banner) home().findViewById(R.id.banner)).getChildAt(0);
        // The three lists load separately, so the wait covers four services, four entrances and at
        // least one banner page.
        Session.await(() -> services().getCount() == 4 && entrances.getCount() == 4
                && banners.getAdapter() != null && banners.getChildCount() > 0);
        // Item 0 of the service grid is a Service, whose title is read directly.
        assertEquals("帮我买", ((Service) services().getAdapter().getItem(0)).getServiceTitle());

        banners.getChildAt(0).performClick();
        Intent banner = next();
        assertEquals(ArgeementsActivity.class.getName(), banner.getComponent().getClassName());
        // The first banner opens ArgeementsActivity with exitTemp "2" and its text under
        // "content".
        assertEquals("2", banner.getStringExtra("exitTemp"));
        assertTrue(banner.getStringExtra("content").contains("新用户专享"));
        tap(entrances, 1);
        assertEquals(PartyActivity.class.getName(), next().getComponent().getClassName());
        home().findViewById(R.id.linear_guifan).performClick();
        Intent norms = next();
        assertEquals(LichengActivity.class.getName(), norms.getComponent().getClassName());
        assertEquals("2", norms.getStringExtra("TYPE"));
        home().findViewById(R.id.viewLeft).performClick();
        assertEquals(SelectCityActivity.class.getName(), next().getComponent().getClassName());

        // a city with no dispatcher, then the dispatcher's city
        EventBus.getDefault().post(new CityBean("北京市"));
        // The CityBean post updates the left title straight away, so no wait is needed for it.
        assertEquals("北京市", ((TextView) home().findViewById(R.id.tvLeft)).getText().toString());
        // The tap is repeated inside the wait, so the toast check always follows a tap made after
        // the city change took effect.
        Session.await(() -> {
            tap(services(), 0);
            return "暂无调度员在线".equals(ShadowToast.getTextOfLatestToast());
        });
        // For 徐州市 the service tap must open SessionActivity with account "dispatch_xuzhou" rather
        // than the toast.
        EventBus.getDefault().post(new CityBean("徐州市"));
        tap(services(), 0);
        // peekNextStartedActivity leaves the intent in place, so next() below can still read its
        // extras.
        Session.await(() -> shadowOf(activity).peekNextStartedActivity() != null
                && SessionActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals("dispatch_xuzhou", next().getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void serviceTapAsksForTheMissingVerification() throws Exception {
        // Only the transaction password is set, so verification is missing and the dialog is
        // expected.
        Users.User user = Session.signIn();
        user.transactionPwd = "123456";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid may be empty on the first checks, so the tap happens only once it has rows; the
        // wait ends when the dialog shows the verification message.
        Session.await(() -> {
            if (services().getCount() > 0) {
                tap(services(), 0);
            }
            RenZhengDialog dialog = (RenZhengDialog) ShadowDialog.getLatestDialog();
            return dialog != null && "需实人认证哦~".equals(((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        });
        RenZhengDialog dialog = (RenZhengDialog) ShadowDialog.getLatestDialog();
        // With the cancel button gone, the confirm leads to SeetingActivity with "from" set to
        // "home".
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.tv_transaction_confirm).performClick();
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeetingActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("home", verify.getStringExtra("from"));
    }

    @Test
    public void aRecreatedViewRegistersAgainAndShowsEachBannerOnce() throws Exception {
        Session.signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        // Two banner pictures are loaded before the view is torn down, giving the count to compare
        // afterwards.
        Session.await(() -> fragment.getPicList().size() == 2);
        // Detach then attach, each with commitNow, destroys and recreates the fragment's view
        // while the same fragment object stays.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ViewPager banners = (ViewPager) ((Banner) home().findViewById(R.id.banner)).getChildAt(0);
        Session.await(() -> banners.getAdapter() != null);
        // The picture list still holds 2 after the rebuild, so loading again did not append a
        // second copy of each banner.
        assertEquals(2, fragment.getPicList().size());
        // The title must change on the recreated view, which shows the fragment registered for
        // events again after the rebuild.
        EventBus.getDefault().post(new CityBean("北京市"));
        assertEquals("北京市", ((TextView) home().findViewById(R.id.tvLeft)).getText().toString());
    }
}
