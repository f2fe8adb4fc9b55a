/*
 * Turns layout identifiers into data-binding objects. getLayoutId maps a view tag string such as
 * "layout/activity_login_0" to its layout resource id, and getDataBinder maps a layout id to the
 * bind call of the matching binding class. A caller can pass the id from getLayoutId straight into
 * getDataBinder, because the two switches cover the same set of layouts. convertBrIdToString
 * separately maps small integer ids to property names through a static array. Unrecognised input
 * never throws here: it yields 0 from getLayoutId and null from the other methods.
 */
package android.databinding;

import android.view.View;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.databinding.ActivityCaseBinding;
import com.zendabex.android.errands.databinding.ActivityDetailsBinding;
import com.zendabex.android.errands.databinding.ActivityFeedInfoBinding;
import com.zendabex.android.errands.databinding.ActivityFeedbackBinding;
import com.zendabex.android.errands.databinding.ActivityLichengBinding;
import com.zendabex.android.errands.databinding.ActivityLichengInfoBinding;
import com.zendabex.android.errands.databinding.ActivityLoginBinding;
import com.zendabex.android.errands.databinding.ActivityMyOrderBinding;
import com.zendabex.android.errands.databinding.ActivityMyWalletBinding;
import com.zendabex.android.errands.databinding.ActivityOrderInfoBinding;
import com.zendabex.android.errands.databinding.ActivityPartyBinding;
import com.zendabex.android.errands.databinding.ActivityRechargeBinding;
import com.zendabex.android.errands.databinding.ActivityResgBinding;
import com.zendabex.android.errands.databinding.ActivitySearchClassBinding;
import com.zendabex.android.errands.databinding.ActivitySeetPwdBinding;
import com.zendabex.android.errands.databinding.ActivityUpdateNameBinding;
import com.zendabex.android.errands.databinding.ActivityUpdatePwdBinding;
import com.zendabex.android.errands.databinding.CityItemLayoutBinding;
import com.zendabex.android.errands.databinding.DiscoverGridViewItemBinding;
import com.zendabex.android.errands.databinding.FindPicItemBinding;
import com.zendabex.android.errands.databinding.FindRightPicItemBinding;
import com.zendabex.android.errands.databinding.FragmentMineBinding;
import com.zendabex.android.errands.databinding.ItemAddressLayoutBinding;
import com.zendabex.android.errands.databinding.ItemFeedLayoutBinding;
import com.zendabex.android.errands.databinding.ItemFindLeftBinding;
import com.zendabex.android.errands.databinding.ItemMessLayoutBinding;
import com.zendabex.android.errands.databinding.ItemOrderInfoLayoutBinding;
import com.zendabex.android.errands.databinding.ItemPartyLayoutBinding;
import com.zendabex.android.errands.databinding.ItemWalletLayoutBinding;

/**
 * Package-private and without instance state: every lookup is a fixed switch or a static array, so
 * any instance gives the same answers.
 */
class DataBinderMapper {
  /**
   * A compile-time constant with package visibility, so the Java compiler inlines its value
   * wherever other code in the package reads it.
   */
  final static int TARGET_MIN_SDK = 23;

  /**
   * Does no work, since there are no fields to set up.
   */
  public DataBinderMapper() {
  }

  /**
   * Dispatches on the layout resource id and hands the view and the component to the static bind
   * method of that layout's binding class. For example, R.layout.activity_login returns
   * ActivityLoginBinding.bind(view, bindingComponent). The same bindingComponent is forwarded to
   * every bind call unchanged. Adding a layout means adding a case here and a matching case in
   * getLayoutId, or lookups by tag will stop at 0.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Case labels must be constant expressions, which the R.layout fields are here; a duplicate id
    // between two layouts would not compile.
    switch(layoutId) {
                    case  R.layout.activity_case:
                        return ActivityCaseBinding.bind(view, bindingComponent);
                    case  R.layout.activity_details:
                        return ActivityDetailsBinding.bind(view, bindingComponent);
                    case  R.layout.activity_feed_info:
                        return ActivityFeedInfoBinding.bind(view, bindingComponent);
                    case  R.layout.activity_feedback:
                        return ActivityFeedbackBinding.bind(view, bindingComponent);
                    case  R.layout.activity_licheng:
                        return ActivityLichengBinding.bind(view, bindingComponent);
                    case  R.layout.activity_licheng_info:
                        return ActivityLichengInfoBinding.bind(view, bindingComponent);
                    case  R.layout.activity_login:
                        return ActivityLoginBinding.bind(view, bindingComponent);
                    case  R.layout.activity_my_order:
                        return ActivityMyOrderBinding.bind(view, bindingComponent);
                    case  R.layout.activity_my_wallet:
                        return ActivityMyWalletBinding.bind(view, bindingComponent);
                    case  R.layout.activity_order_info:
                        return ActivityOrderInfoBinding.bind(view, bindingComponent);
                    case  R.layout.activity_party:
                        return ActivityPartyBinding.bind(view, bindingComponent);
                    case  R.layout.activity_recharge:
                        return ActivityRechargeBinding.bind(view, bindingComponent);
                    case  R.layout.activity_resg:
                        return ActivityResgBinding.bind(view, bindingComponent);
                    case  R.layout.activity_search_class:
                        return ActivitySearchClassBinding.bind(view, bindingComponent);
                    case  R.layout.activity_seet_pwd:
                        return ActivitySeetPwdBinding.bind(view, bindingComponent);
                    case  R.layout.activity_update_name:
                        return ActivityUpdateNameBinding.bind(view, bindingComponent);
                    case  R.layout.activity_update_pwd:
                        return ActivityUpdatePwdBinding.bind(view, bindingComponent);
                    case  R.layout.city_item_layout:
                        return CityItemLayoutBinding.bind(view, bindingComponent);
                    case  R.layout.discover_grid_view_item:
                        return DiscoverGridViewItemBinding.bind(view, bindingComponent);
                    case  R.layout.find_pic_item:
                        return FindPicItemBinding.bind(view, bindingComponent);
                    case  R.layout.find_right_pic_item:
                        return FindRightPicItemBinding.bind(view, bindingComponent);
                    case  R.layout.fragment_mine:
                        return FragmentMineBinding.bind(view, bindingComponent);
                    case  R.layout.item_address_layout:
                        return ItemAddressLayoutBinding.bind(view, bindingComponent);
                    case  R.layout.item_feed_layout:
                        return ItemFeedLayoutBinding.bind(view, bindingComponent);
                    case  R.layout.item_find_left:
                        return ItemFindLeftBinding.bind(view, bindingComponent);
                    case  R.layout.item_mess_layout:
                        return ItemMessLayoutBinding.bind(view, bindingComponent);
                    case  R.layout.item_order_info_layout:
                        return ItemOrderInfoLayoutBinding.bind(view, bindingComponent);
                    case  R.layout.item_party_layout:
                        return ItemPartyLayoutBinding.bind(view, bindingComponent);
                    case  R.layout.item_wallet_layout:
                        return ItemWalletLayoutBinding.bind(view, bindingComponent);
        }
    // Reached for any id without a case, including 0, which getLayoutId returns for an unknown
    // tag, so that path ends in null rather than an exception.
    return null;
  }

  /**
   * Always returns null whatever the array or id, so a caller that binds several root views at
   * once gets no binding from this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }

  /**
   * Resolves a tag to a layout id in two steps: switch on the tag's hash, then confirm the full
   * string with equals before returning the id. Null returns 0 at once, because calling hashCode
   * on it would throw.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // String.hashCode is defined by the Java language spec, so the case constants below stay valid
    // on every JVM and every run.
    final int code = tag.hashCode();
    // Trace: "layout/fragment_mine_0" lands in the case whose equals check names it and returns
    // R.layout.fragment_mine. A near miss such as "layout/fragment_mine_1" either matches no case
    // or fails that equals check, and ends at return 0.
    switch(code) {
                case -2075740360: {
                    // Distinct strings can share a hash code, so this equals check keeps a
                    // colliding tag from being given the wrong layout. On a mismatch, break leaves
                    // the switch and the method returns 0.
                    if(tag.equals("layout/city_item_layout_0")) {
                            return R.layout.city_item_layout;
                    }
                    break;
                }
                case -2067739293: {
                    if(tag.equals("layout/activity_recharge_0")) {
                            return R.layout.activity_recharge;
                    }
                    break;
                }
                case -1837398954: {
                    if(tag.equals("layout/discover_grid_view_item_0")) {
                            return R.layout.discover_grid_view_item;
                    }
                    break;
                }
                case -1533604131: {
                    if(tag.equals("layout/activity_search_class_0")) {
                            return R.layout.activity_search_class;
                    }
                    break;
                }
                case -1505237630: {
                    if(tag.equals("layout/activity_licheng_0")) {
                            return R.layout.activity_licheng;
                    }
                    break;
                }
                case -1372495828: {
                    if(tag.equals("layout/activity_party_0")) {
                            return R.layout.activity_party;
                    }
                    break;
                }
                case -1273278781: {
                    if(tag.equals("layout/activity_update_pwd_0")) {
                            return R.layout.activity_update_pwd;
                    }
                    break;
                }
                case -1072119493: {
                    if(tag.equals("layout/activity_seet_pwd_0")) {
                            return R.layout.activity_seet_pwd;
                    }
                    break;
                }
                case -982120997: {
                    if(tag.equals("layout/item_party_layout_0")) {
                            return R.layout.item_party_layout;
                    }
                    break;
                }
                case -978359506: {
                    if(tag.equals("layout/fragment_mine_0")) {
                            return R.layout.fragment_mine;
                    }
                    break;
                }
                case -894236921: {
                    if(tag.equals("layout/activity_update_name_0")) {
                            return R.layout.activity_update_name;
                    }
                    break;
                }
                case -676103756: {
                    if(tag.equals("layout/item_order_info_layout_0")) {
                            return R.layout.item_order_info_layout;
                    }
                    break;
                }
                case -600875192: {
                    if(tag.equals("layout/activity_details_0")) {
                            return R.layout.activity_details;
                    }
                    break;
                }
                case -237232145: {
                    if(tag.equals("layout/activity_login_0")) {
                            return R.layout.activity_login;
                    }
                    break;
                }
                case -70790350: {
                    if(tag.equals("layout/activity_my_wallet_0")) {
                            return R.layout.activity_my_wallet;
                    }
                    break;
                }
                case -64091526: {
                    if(tag.equals("layout/item_wallet_layout_0")) {
                            return R.layout.item_wallet_layout;
                    }
                    break;
                }
                case 76646651: {
                    if(tag.equals("layout/activity_order_info_0")) {
                            return R.layout.activity_order_info;
                    }
                    break;
                }
                case 137750828: {
                    if(tag.equals("layout/activity_case_0")) {
                            return R.layout.activity_case;
                    }
                    break;
                }
                case 238844609: {
                    if(tag.equals("layout/activity_feedback_0")) {
                            return R.layout.activity_feedback;
                    }
                    break;
                }
                case 570884099: {
                    if(tag.equals("layout/activity_resg_0")) {
                            return R.layout.activity_resg;
                    }
                    break;
                }
                case 605646077: {
                    if(tag.equals("layout/find_right_pic_item_0")) {
                            return R.layout.find_right_pic_item;
                    }
                    break;
                }
                case 685764405: {
                    if(tag.equals("layout/activity_feed_info_0")) {
                            return R.layout.activity_feed_info;
                    }
                    break;
                }
                case 959945421: {
                    if(tag.equals("layout/activity_licheng_info_0")) {
                            return R.layout.activity_licheng_info;
                    }
                    break;
                }
                case 1135448247: {
                    if(tag.equals("layout/activity_my_order_0")) {
                            return R.layout.activity_my_order;
                    }
                    break;
                }
                case 1207099085: {
                    if(tag.equals("layout/item_address_layout_0")) {
                            return R.layout.item_address_layout;
                    }
                    break;
                }
                case 1309108635: {
                    if(tag.equals("layout/item_mess_layout_0")) {
                            return R.layout.item_mess_layout;
                    }
                    break;
                }
                case 1403180213: {
                    if(tag.equals("layout/item_feed_layout_0")) {
                            return R.layout.item_feed_layout;
                    }
                    break;
                }
                case 1670729658: {
                    if(tag.equals("layout/find_pic_item_0")) {
                            return R.layout.find_pic_item;
                    }
                    break;
                }
                case 2026287191: {
                    if(tag.equals("layout/item_find_left_0")) {
                            return R.layout.item_find_left;
                    }
                    break;
                }
            }
    // 0 means no layout matched. getDataBinder has no case for 0, so forwarding it yields null.
    return 0;
  }

  /**
   * Treats id as a direct index into InnerBrLookup.sKeys. For example, 0 gives "_all", 3 gives
   * "city" and 13 gives "wallet", the last of the 14 entries. An id of 14 or any negative id gives
   * null.
   */
  String convertBrIdToString(int id) {
    // The range check makes an out-of-range id return null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * A nested holder class. The JVM initialises it, and builds the array, only when it is first
   * used, which here is the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Position in this array is the id, so reordering, inserting or removing an entry changes
     * which name every later id resolves to. Any id numbering used with this method must follow
     * the same order.
     */
    static String[] sKeys = new String[]{
            "_all"
            ,"address"
            ,"animal"
            ,"city"
            ,"classtype"
            ,"details"
            ,"discoveri"
            ,"discoverinfo"
            ,"feed"
            ,"info"
            ,"licheng"
            ,"orderinfo"
            ,"party"
            ,"wallet"};
  }
}
