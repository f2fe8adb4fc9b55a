/*
 * Opens the discover tab of MainActivity as a signed-in user. It checks that the tab fills a
 * four-entry type grid and a shop list, and that tapping a type, a shop and the search box each
 * starts the expected screen with the expected extras. Each tap is followed by
 * getNextStartedActivity, which takes the intent just started, so the next check sees only the
 * next one.
 */
package com.zendabex.android.errands.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.MainActivity;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.ui.ClassTypeActivity;
import com.zendabex.android.errands.ui.DetailsActivity;
import com.zendabex.android.errands.ui.SearchClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class DiscoverFragmentTest {

    /** The discover tab shows the shop types and shops; each opens its screen. */
    @Test
    public void discoverTabOpensTypesShopsAndSearch() throws Exception {
        Session.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_newcar).performClick();
        Session.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof DiscoverFragment);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        GridView types = tab.findViewById(R.id.gridview);
        RecyclerView shops = tab.findViewById(R.id.recyview);
        // The type grid and the shop list load after the tab shows, so the clicks wait for four
        // types and at least one shop row.
        Session.await(() -> types.getCount() == 4 && shops.getChildCount() > 0);
        // Row 0 is inflated through the adapter to read its label, so the check does not depend on
        // the grid having laid out that child.
        assertEquals("美食", ((TextView) types.getAdapter().getView(0, null, types).findViewById(R.id.tv_button_licheng)).getText());
        // Position 1 opens ClassTypeActivity with TYPE "2", one above the index, and the type
        // label carried in the intent's type field.
        types.performItemClick(null, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassTypeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("TYPE"));
        assertEquals("酒店", opened.getType());
        shops.getChildAt(0).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The intent's type field holds "1" for the first shop row.
        assertEquals("1", opened.getType());
        tab.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchClassActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
