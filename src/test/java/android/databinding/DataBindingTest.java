/*
 * Robolectric tests that check the data-binding layouts inflate to generated binding classes. They
 * check that a binding's fields are the layout's own views and that its variables reach their text
 * views. Each test inflates through DataBindingUtil with the application's LayoutInflater. It then
 * compares binding fields with findViewById results by identity and compares bound text with
 * expected strings.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.Animal;
import com.zendabex.android.errands.bean.Chongzhi;
import com.zendabex.android.errands.bean.DataGuiFan;
import com.zendabex.android.errands.databinding.ActivityLichengInfoBinding;
import com.zendabex.android.errands.databinding.ActivityLoginBinding;
import com.zendabex.android.errands.databinding.ItemWalletLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A layout inflated through DataBindingUtil gives its binding, which finds its views and shows its variable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingTest {
    /**
     * These layouts are expected to carry a binding; a layout added here without one makes the
     * first test fail on that entry.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_case, R.layout.activity_details, R.layout.activity_feed_info,
            R.layout.activity_feedback, R.layout.activity_licheng, R.layout.activity_licheng_info,
            R.layout.activity_login, R.layout.activity_my_order, R.layout.activity_my_wallet,
            R.layout.activity_order_info, R.layout.activity_party, R.layout.activity_recharge,
            R.layout.activity_resg, R.layout.activity_search_class, R.layout.activity_seet_pwd,
            R.layout.activity_update_name, R.layout.activity_update_pwd, R.layout.city_item_layout,
            R.layout.discover_grid_view_item, R.layout.find_pic_item, R.layout.find_right_pic_item,
            R.layout.fragment_mine, R.layout.item_address_layout, R.layout.item_feed_layout,
            R.layout.item_find_left, R.layout.item_mess_layout, R.layout.item_order_info_layout,
            R.layout.item_party_layout, R.layout.item_wallet_layout};

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void everyMappedLayoutInflatesToItsBinding() {
        for (int layout : LAYOUTS) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout, null, false);
            // The resource name is the failure message, so a null binding points to the layout
            // that has none.
            assertNotNull(RuntimeEnvironment.getApplication().getResources().getResourceName(layout), binding);
            // bind on an already bound root returns the binding kept on it, so getting the same
            // object back proves that inflate registered it.
            assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
        }
    }

    @Test
    public void activityBindingFindsRawIdViewsAndShowsItsVariable() {
        ActivityLichengInfoBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_licheng_info, null, false);
        // The binding class writes these three ids as numbers.
        assertSame(binding.getRoot().findViewById(R.id.viewLeft), binding.viewLeft);
        assertSame(binding.getRoot().findViewById(R.id.tvLeft), binding.tvLeft);
        assertSame(binding.getRoot().findViewById(R.id.web_views), binding.webViews);

        // Only the title and date strings are checked below; the other constructor values just
        // fill in the variable.
        binding.setInfo(new DataGuiFan("<p>x</p>", "2020-05-01", 7, "Norm title", 2));
        // Bindings normally run on the next frame; this call forces them now so the text is set
        // before the asserts.
        binding.executePendingBindings();
        assertEquals("Norm title", binding.tvTitle.getText().toString());
        assertEquals("2020-05-01", binding.tvDate.getText().toString());
    }

    @Test
    public void itemBindingAttachedToParentShowsItsVariable() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // attachToParent true adds the root to parent, so it must be parent's first child.
        ItemWalletLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_wallet_layout, parent, true);
        assertSame(parent.getChildAt(0), binding.getRoot());
        // The adapters rewrite these views by id, so the bound fields must be the same views.
        assertSame(binding.getRoot().findViewById(R.id.tv_money), binding.tvMoney);

        binding.setWallet(new Chongzhi(12.5, "微信", "2020-05-01 10:00", "充值", "1"));
        binding.executePendingBindings();
        assertEquals("微信", binding.tvTitle.getText().toString());
        // The amount 12.5 is expected back as the text 12.5, with no added formatting.
        assertEquals("12.5", binding.tvMoney.getText().toString());
        assertEquals("2020-05-01 10:00", binding.tvDate.getText().toString());
    }

    @Test
    public void setContentViewBindsTheActivityLayout() {
        // setup drives the activity through create, start and resume, so setContentView acts on a
        // live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLoginBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_login);
        assertSame(activity.findViewById(R.id.btn_resg), binding.btnResg);
        assertSame(activity.findViewById(R.id.et_tupian_code), binding.etTupianCode);
        Animal animal = new Animal("22222222222");
        binding.setAnimal(animal);
        // The getter returns the very object that was set, not a copy.
        assertSame(animal, binding.getAnimal());
    }
}
