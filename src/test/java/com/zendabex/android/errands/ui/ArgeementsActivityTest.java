/*
 * Opens the agreements screen with exitTemp "3" after consent, checks the title view, then waits
 * for the web view to receive its HTML through loadDataWithBaseURL and looks for the upgrade-rules
 * heading in that data.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ArgeementsActivityTest {

    /** exitTemp "3" (the upgrade rules MineFragment opens) shows dictionary entry 4 in the web view. */
    @Test
    public void upgradeRulesShowTheirDictionaryText() throws Exception {
        Session.consent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArgeementsActivity.class).putExtra("exitTemp", "3");
        ArgeementsActivity activity = Robolectric.buildActivity(ArgeementsActivity.class, intent).setup().get();
        assertEquals("升级规则", ((TextView) activity.findViewById(R.id.tvTitle)).getText());
        WebView page = activity.findViewById(R.id.web_views);
        // The page data arrives asynchronously, so the shadow's last loadDataWithBaseURL record
        // stays null until the load has happened; reading it at once could see null.
        Session.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>升级规则</h3>"));
    }
}
