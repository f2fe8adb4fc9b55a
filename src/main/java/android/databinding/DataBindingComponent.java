/*
 * Gives access to the Companion objects of FeedBean, LichengMessBean, OrderInfosBean and
 * OrderInfoBean, and getDataBinder forwards an instance of it to every bind call.
 */
package android.databinding;

import com.zendabex.android.errands.bean.FeedBean;
import com.zendabex.android.errands.bean.LichengMessBean;
import com.zendabex.android.errands.bean.OrderInfoBean;
import com.zendabex.android.errands.bean.OrderInfosBean;

public interface DataBindingComponent {
FeedBean.Companion getCompanion1();
LichengMessBean.Companion getCompanion2();
OrderInfosBean.Companion getCompanion4();
OrderInfoBean.Companion getCompanion3();
}
