/*
 * Each test marks consent through Session.consent and opens one screen with its type or shop in
 * the intent's MIME type field. It then waits for the backend's data to reach the views and reads
 * list rows through row(). row() flattens a list item into its texts joined by '|', so prefix
 * checks can match a shop's name without fixing the rest of the row. Navigation is checked both
 * with and without a map app package installed in the shadow package manager.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.dialog.CallDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The discover tab's screens: a type's shops, the shop search and a shop's details. */
@RunWith(AppTestRunner.class)
public class ShopScreensTest {

    /** The texts shown in a list row. */
    static String row(RecyclerView list, int position) {
        // findViewByPosition gives null for a position that has not been laid out, and collect
        // then adds nothing, so row returns "".
        StringBuilder text = new StringBuilder();
        collect(list.getLayoutManager().findViewByPosition(position), text);
        return text.toString();
    }

    /**
     * Walks the views depth first, appending each TextView's text and a '|' before visiting a
     * group's children, so texts come out in layout order.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void typeShowsItsSubTypesAndTheirShops() throws Exception {
        Session.consent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassTypeActivity.class)
                .putExtra("TYPE", "1").setType("美食");
        ClassTypeActivity activity = Robolectric.buildActivity(ClassTypeActivity.class, intent).setup().get();
        RecyclerView left = activity.findViewById(R.id.lv_zuo);
        RecyclerView right = activity.findViewById(R.id.lv_you);
        // Both lists must hold two rows: two sub-types on the left, and two shops of the first
        // sub-type on the right.
        Session.await(() -> left.getChildCount() == 2 && right.getChildCount() == 2);
        assertEquals("美食", ((TextView) activity.findViewById(R.id.tvTitle)).getText());
        assertEquals("火锅|", row(left, 0));
        assertTrue(row(right, 1).startsWith("火锅2号店|"));
        // Picking the second sub-type reloads the shops and changes the title to that sub-type's
        // name.
        left.getChildAt(1).performClick();
        Session.await(() -> row(right, 0).startsWith("小吃快餐1号店|"));
        assertEquals("小吃快餐", ((TextView) activity.findViewById(R.id.tvTitle)).getText());
        right.getChildAt(1).performClick();
        // The shop tap starts DetailsActivity only after an await, and the started intent carries
        // "4" in its type field.
        Session.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getType());
    }

    @Test
    public void searchFindsShopsByName() throws Exception {
        Session.consent();
        SearchClassActivity activity = Robolectric.buildActivity(SearchClassActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.et_search);
        RecyclerView found = activity.findViewById(R.id.recyview);
        search.setText("民宿");
        // The search runs from the keyboard's search action, and "民宿" finds two shops.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Session.await(() -> found.getChildCount() == 2);
        assertTrue(row(found, 0).startsWith("民宿1号店|"));
        found.getChildAt(1).performClick();
        assertEquals("8", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void navigateWithoutTheShopsPlaceStaysPut() {
        Session.consent();
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // A map app is installed, yet for type "999" the navigate tap starts nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).setType("999");
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_daohang).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailsShowTheShopAndCallAndNavigate() throws Exception {
        Session.consent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).setType("3");
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TextView phone = activity.findViewById(R.id.tv_phone_num);
        // The phone number shows that the details have loaded. After that, the banner's second
        // child shows "1/2" and the web view holds the shop's page.
        Session.await(() -> "13800000003".contentEquals(phone.getText()));
        assertEquals("1/2", ((TextView) ((Banner) activity.findViewById(R.id.banner)).getChildAt(1)).getText().toString());
        WebView content = activity.findViewById(R.id.web_views);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("小吃快餐1号店欢迎您"));
        activity.findViewById(R.id.tv_call).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallDialog);
        activity.findViewById(R.id.tv_daohang).performClick();
        // With no map app installed, the tap only shows this toast.
        assertEquals("请下载安装高德地图或百度地图", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(amap);
        activity.findViewById(R.id.tv_daohang).performClick();
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        // The started map intent targets the installed package, and its data carries the shop's
        // coordinates and the percent-encoded start of its name.
        assertTrue(navigate.getDataString().contains("dlat=30.53&dlon=114.33&dname=%E5%B0%8F"));
    }
}
