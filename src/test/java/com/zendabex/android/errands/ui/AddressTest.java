/*
 * Tests MyAddressActivity and ChooseAddressActivity against backend users whose address lists the
 * tests fill or clear directly. rows() lays the RecyclerView out and joins each row's name and
 * address text, so waits and assertions compare one string; row() relies on that layout to reach a
 * child. pickArea drives the area picker dialog column by column, and Screens.type fills a field.
 * The chat test starts from the session's address action and follows its result back, and the
 * gateway test checks that a gateway page reply to a delete crashes neither screen.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zendabex.android.errands.ui.Screens.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.unitdemo.session.action.AddressAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import server.AddressRoutes;
import server.Backend;
import server.Users;

@RunWith(AppTestRunner.class)
public class AddressTest {

    /**
     * Adds the address straight to the backend user's list and returns it, so tests can check that
     * the same object was edited; every saved address has the same phone and area.
     */
    private static AddressRoutes.Address saved(Users.User user, String name, String detail) {
        AddressRoutes.Address address = new AddressRoutes.Address(user.userId, name, "13900000001", "浙江省杭州市  西湖区", detail);
        user.addresses.add(address);
        return address;
    }

    /** The address list's rows, laid out, as "name , phone|area+detail;". */
    private static String rows(Activity activity) {
        // The list is measured and laid out at 480 by 2000, so its rows exist as children before
        // they are read.
        RecyclerView list = activity.findViewById(R.id.recyview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row contributes name, '|', area plus detail, and ';', e.g. "张三 ,
            // 13900000001|浙江省杭州市  西湖区文三路1号;".
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.tvname)).getText()).append('|')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.et_content)).getText()).append(';');
        }
        return rows.toString();
    }

    /**
     * Calls rows() only for its layout, so the child at index exists before it is returned.
     */
    private static View row(Activity activity, int index) {
        rows(activity);
        return ((RecyclerView) activity.findViewById(R.id.recyview)).getChildAt(index);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAddressesListPickEditAndDelete() throws Exception {
        Users.User user = Session.signIn();
        AddressRoutes.Address home = saved(user, "张三", "文三路1号");
        saved(user, "李四", "天目山路2号");
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent().putExtra("exitTemp", "1")).setup().get();
        Session.await(() -> rows(activity).equals("张三 , 13900000001|浙江省杭州市  西湖区文三路1号;"
                + "李四 , 13900000001|浙江省杭州市  西湖区天目山路2号;"));

        // With exitTemp "1", a row tap picks the address: the "mess" string holds phone, two
        // spaces, name, CRLF, then area and detail.
        row(activity, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13900000001  李四\r\n浙江省杭州市  西湖区天目山路2号",
                shadowOf(activity).getResultIntent().getBundleExtra("bundle").getString("mess"));

        // The edit icon fills the form from that row, so only the detail is typed; saving must
        // update the same object and keep 2 entries.
        row(activity, 0).findViewById(R.id.iv_bianji).performClick();
        assertEquals("张三", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        type(activity, R.id.et_address_info, "文三路9号");
        activity.findViewById(R.id.tv_save_address).performClick();
        Session.await(() -> toasted("保存成功") && rows(activity).contains("西湖区文三路9号;"));
        assertEquals(2, user.addresses.size());
        assertEquals("文三路9号", home.addressDetail);

        // Deleting row 1 removes 李四, leaving home as the only backend entry.
        row(activity, 1).findViewById(R.id.iv_shanchu).performClick();
        Session.await(() -> rows(activity).equals("张三 , 13900000001|浙江省杭州市  西湖区文三路9号;"));
        assertEquals(Collections.singletonList(home), user.addresses);

        // The last row is deleted from inside its edit form, after which the empty view shows.
        row(activity, 0).findViewById(R.id.iv_bianji).performClick();
        activity.findViewById(R.id.tv_delete_address).performClick();
        Session.await(() -> toasted("删除成功") && shown(activity, R.id.ll_address_wu));
        assertTrue(user.addresses.isEmpty());
        // The left title button finishes the activity.
        activity.findViewById(R.id.viewLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myAddressesShowTheServerRefusalAndKeepTheForm() throws Exception {
        Users.User user = Session.signIn();
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent().putExtra("exitTemp", "1")).setup().get();
        // With no saved addresses the empty view shows first, and tv_commit opens the add form.
        Session.await(() -> shown(activity, R.id.ll_address_wu));
        activity.findViewById(R.id.tv_commit).performClick();
        type(activity, R.id.et_name, "王五");
        // "1234" passes the client's empty checks and is refused by the server, whose message is
        // toasted while the add form stays open and nothing is saved.
        type(activity, R.id.et_phone, "1234");
        pickArea(activity, 0, 0, 0);
        type(activity, R.id.et_address_info, "文一路3号");
        activity.findViewById(R.id.tv_save_address).performClick();
        Session.await(() -> toasted("请输入正确的手机号"));
        assertTrue(shown(activity, R.id.ll_add_address));
        assertTrue(user.addresses.isEmpty());
    }

    @Test
    public void aRowDeletedElsewhereReportsTheFailedDelete() throws Exception {
        Users.User user = Session.signIn();
        saved(user, "张三", "文三路1号");
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent().putExtra("exitTemp", "1")).setup().get();
        Session.await(() -> rows(activity).startsWith("张三"));
        // The list still shows 张三 but the backend no longer has it, so the delete fails and "删除失败"
        // is toasted.
        user.addresses.clear();
        row(activity, 0).findViewById(R.id.iv_shanchu).performClick();
        Session.await(() -> toasted("删除失败"));
    }

    @Test
    public void aGatewayPageForADeleteDoesNotEndTheApp() throws Exception {
        Users.User user = Session.signIn();
        AddressRoutes.Address home = saved(user, "张三", "文三路1号");
        // Both screens run the same steps: each gets a one-time gateway page reply to its delete,
        // and no crash may be reported.
        for (Class<? extends Activity> screen : Arrays.asList(MyAddressActivity.class, ChooseAddressActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("exitTemp", "1")).setup().get();
            Session.await(() -> rows(activity).startsWith("张三"));
            row(activity, 0).findViewById(R.id.iv_bianji).performClick();
            // The reply is set after the edit form opens, so only the delete request gets the
            // page.
            Backend.start().answerOnce("api/mine/deleteAddress", r -> Backend.Reply.gatewayPage());
            // An empty list from Session.crashes is what the test takes as no crash.
            assertEquals(Collections.emptyList(),
                    Session.crashes(() -> activity.findViewById(R.id.tv_delete_address).performClick()));
        }
        // Neither delete went through, so home is still the only address.
        assertEquals(Collections.singletonList(home), user.addresses);
    }

    /** Opens the area picker and confirms the province, city and district at these indexes. */
    private static void pickArea(Activity activity, int... indexes) {
        // Clicking the area field opens the picker as an AlertDialog; its custom view's first
        // child holds one ListView per column.
        activity.findViewById(R.id.et_address).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup columns = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < indexes.length; i++) {
            ((ListView) columns.getChildAt(i)).performItemClick(null, indexes[i], 0);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirm's queued work, so the area field is filled before the caller
        // reads or saves it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatAddressActionAddsAnAddressAndSendsTheChosenOne() throws Exception {
        Users.User user = Session.signIn();
        AddressAction action = new AddressAction();
        // With this as the only session action, onClick on it must start ChooseAddressActivity for
        // a result from the session screen.
        NimUIKit.setSessionActions(Collections.<BaseAction>singletonList(action));
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                        .putExtra(SessionActivity.EXTRA_ACCOUNT, "dispatcher")).setup().get();
        action.onClick();
        Intent opened = shadowOf(session).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAddressActivity.class.getName(), opened.getComponent().getClassName());
        ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class, opened).setup().get();
        Session.await(() -> shown(activity, R.id.ll_address_wu));

        activity.findViewById(R.id.tv_commit).performClick();
        type(activity, R.id.et_name, "王五");
        type(activity, R.id.et_phone, "13900000002");
        // Indexes 2, 0, 2 give "江苏省徐州市  泉山区", with two spaces between city and district.
        pickArea(activity, 2, 0, 2);
        assertEquals("江苏省徐州市  泉山区", ((EditText) activity.findViewById(R.id.et_address)).getText().toString());
        type(activity, R.id.et_address_info, "文一路3号");
        activity.findViewById(R.id.tv_save_address).performClick();
        Session.await(() -> toasted("保存成功") && rows(activity).equals("王五 , 13900000002|江苏省徐州市  泉山区文一路3号;"));
        assertEquals("王五", user.addresses.get(0).name);

        // Sending before a row is chosen is refused with a toast; after the tap, send finishes
        // with name, phone and area plus detail in the "bundle" extra.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        row(activity, 0).performClick();
        activity.findViewById(R.id.tv_send).performClick();
        assertTrue(activity.isFinishing());
        Bundle chosen = shadowOf(activity).getResultIntent().getBundleExtra("bundle");
        assertEquals("王五 13900000002 江苏省徐州市  泉山区文一路3号",
                chosen.getString("name") + " " + chosen.getString("phone") + " " + chosen.getString("address"));
    }

    @Test
    public void editingUpdatesTheEntryAndAReloadClearsTheChoice() throws Exception {
        Users.User user = Session.signIn();
        AddressRoutes.Address home = saved(user, "张三", "文三路1号");
        saved(user, "李四", "天目山路2号");
        ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        Session.await(() -> rows(activity).startsWith("张三"));

        row(activity, 0).findViewById(R.id.iv_bianji).performClick();
        type(activity, R.id.et_name, "张三丰");
        activity.findViewById(R.id.tv_save_address).performClick();
        Session.await(() -> toasted("保存成功") && rows(activity).startsWith("张三丰"));
        assertEquals(2, user.addresses.size());
        assertEquals("张三丰", home.name);

        // Row 1 is chosen and row 0 is then deleted; the reload after the delete clears the
        // choice, so send is refused and the screen stays.
        row(activity, 1).performClick();
        row(activity, 0).findViewById(R.id.iv_bianji).performClick();
        activity.findViewById(R.id.tv_delete_address).performClick();
        Session.await(() -> toasted("删除成功") && rows(activity).startsWith("李四"));
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savingNamesEachEmptyFieldAndShowsTheServerRefusal() throws Exception {
        Users.User user = Session.signIn();
        ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        Session.await(() -> shown(activity, R.id.ll_address_wu));
        activity.findViewById(R.id.tv_commit).performClick();
        // Each step pairs the toast the next save must show with the value then entered to clear
        // it; null marks the area, which goes through the picker.
        String[][] steps = {{"请输入收货人姓名", "王五"}, {"请输入收货人电话", "1234"}, {"请选择省市区", null},
                {"请输入详细地址", "文一路3号"}};
        // fields[i] lines up with steps[i]; the area slot is never typed into, because its step
        // uses pickArea.
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_address, R.id.et_address_info};
        for (int i = 0; i < steps.length; i++) {
            activity.findViewById(R.id.tv_save_address).performClick();
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
            if (steps[i][1] == null) {
                pickArea(activity, 0, 0, 0);
            } else {
                type(activity, fields[i], steps[i][1]);
            }
        }
        // With all four fields filled, "1234" reaches the server and is refused, so the form stays
        // open and no address is saved.
        activity.findViewById(R.id.tv_save_address).performClick();
        Session.await(() -> toasted("请输入正确的手机号"));
        assertTrue(shown(activity, R.id.ll_add_address));
        assertTrue(user.addresses.isEmpty());
    }
}
