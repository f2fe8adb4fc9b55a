/*
 * Shows the user's orders as a paged list with five filter tabs, loading pages through PersonOrder
 * and receiving them through the IviewOrder callback getMess. getMess replaces or extends the
 * shared list depending on pager, then posts message 1001 so the handler refreshes the adapter on
 * the main looper. The chosen tab (first from the type extra, then from tab clicks) is reloaded
 * from page 1 in every onResume, and scrolling to the bottom raises pager and requests the next
 * page for that tab. setClick keeps the tab highlight in step with each request, and EventBus delivers
 * MessBean results to a toast while the activity is registered.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.databinding.DataBindingUtil
import android.util.Log
import android.view.View
import android.widget.Toast

import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.OrderInfoAdapter
import com.zendabex.android.errands.bean.DataOrder
import com.zendabex.android.errands.bean.ListOrderBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityMyOrderBinding
import com.zendabex.android.errands.eventbean.MessBean
import com.zendabex.android.errands.p.PersonOrder
import com.zendabex.android.errands.utils.LoadingDialog
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.view.IviewOrder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MyOrderActivity : BasicActivity(), IviewOrder {
	private var adapter: OrderInfoAdapter? = null
	private var loadingdialog: LoadingDialog? = null
	/**
	 * Vertical delta from the latest onScrolled call; the scroll listener only loads another page
	 * when it is above 2, that is, when the last movement was downward.
	 */
	var mdy:Int = 0
	
	private var orderBind: ActivityMyOrderBinding?=null
	private var person: PersonOrder?=null
	/**
	 * Total order count reported by the server; with 10 orders per page, paging stops once pager *
	 * 10 reaches it.
	 */
	private var totalNum: Int = 1
	/**
	 * Chooses the tab and status filter used by onResume and the scroll pager: "1" is all (empty
	 * filter), "2" sends "1", "3" sends "2", "4" sends "3", "5" sends "0". Any other value,
	 * including null, matches no branch and loads nothing.
	 */
	private var type: String? = "1"
	/**
	 * Only responses with code 10200 change the list; others (a refusal or a failed request) post
	 * 1002. Page 1 replaces the list reference with res.data and later pages with the list plus
	 * res.data, so the adapter must be handed the list again before it is notified, which the
	 * handler does on the main thread.
	 */
	override fun getMess(res: ListOrderBean) {
		
		if (res.code == 10200) {
			when (pager) {
				1 -> {
					list = res.data.toMutableList()
					
				}
				else -> {
					list = list?.plus(res.data)?.toMutableList()
				}
			}
			totalNum = res.total
			var mess = Message()
			mess.what = 1001
			// Routes the refresh through the handler so adapter changes happen on the looper it
			// was built on, the main thread for an activity field.
			handle.sendMessage(mess)
		} else {
			handle.sendEmptyMessage(1002)
		}
		
	}
	
	/**
	 * Shared by getMess, the handler and the item click listener; an adapter position is an index
	 * into this list.
	 */
	var list: MutableList<DataOrder>? = ArrayList()
	
	
	/**
	 * One-based page number sent with every request.
	 */
	var pager = 1
	var handle = Handler(object : Handler.Callback {
		override fun handleMessage(it: Message): Boolean {
			if (it.what == 1001) {
				// Data arrived: hide the loading dialog and refresh the list
				loadingdialog?.takeIf { it.isShowing }?.dismiss()
				adapter?.list = list
				adapter?.notifyDataSetChanged()
			} else if (it.what == 1002) {
				// A refused or failed page: hide the loading dialog and step pager back, so the
				// next scroll asks for that page again
				loadingdialog?.takeIf { it.isShowing }?.dismiss()
				if (pager > 1) pager--
			}
			// Returning false lets Handler.handleMessage run as well after this callback.
			return false
		}
		
	})
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		orderBind = DataBindingUtil.setContentView(this, R.layout.activity_my_order)
		// getStringExtra returns null when the extra is absent, so type is null in that case.
		type = intent.getStringExtra(KeyUtils.exitTemp)
		person= PersonOrder(this,this)
		loadingDialog()
		orderBind?.viewLeft?.setOnClickListener{
			finish()
		}
		// A tab click starts its filter again from page 1 and becomes the type that onResume and
		// paging use.
		orderBind?.llAll?.setOnClickListener {
			type = "1"
			pager = 1
			setClick(true, false, false, false, false)
			person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "")
		}
		orderBind?.llPeisong?.setOnClickListener {
			type = "2"
			pager = 1
			setClick(false, true, false, false, false)
			person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "1")
		}
		orderBind?.llYiwancheng?.setOnClickListener {
			type = "3"
			pager = 1
			setClick(false, false, true, false, false)
			person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "2")
		}
		orderBind?.llYiquxiao?.setOnClickListener {
			type = "4"
			pager = 1
			setClick(false, false, false, true, false)
			person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "3")
		}
		orderBind?.llDaijiedan?.setOnClickListener {
			type = "5"
			pager = 1
			setClick(false, false, false, false, true)
			person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "0")
		}
		orderBind?.recyview?.layoutManager = LinearLayoutManager(this)
		// list starts as a non-null ArrayList, so the !! holds here.
		adapter= OrderInfoAdapter(this, list!!)
		orderBind?.recyview?.adapter = adapter
		adapter?.setItemClickListener(object : OnItemClickLitener {
			override fun onItemClick(view: View, position: Int) {
				// Opens the detail screen with the tapped order's id as a string under
				// KeyUtils.TYPE.
				startActivity<OrderInfoActivity>(KeyUtils.TYPE to "${list!!.get(position).orderId}")
			}
			
			override fun onItemLongClick(view: View, position: Int) {
			}
		})
		
		// Load the next page (10 items per page) when scrolled to the bottom
		orderBind?.recyview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				val layoutmanager = recyclerView!!.layoutManager as LinearLayoutManager
				// The check runs once the scroll settles.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					val lastVisiblePosition = layoutmanager.findLastVisibleItemPosition();
					Log.e("上拉加载成功", "${lastVisiblePosition}***${layoutmanager.itemCount}")
					// True when the final row is on screen, e.g. last visible position 9 with 10
					// items.
					if (lastVisiblePosition >= layoutmanager.itemCount - 1 ) {
						if (mdy> 2) {
							// Example: totalNum 25 and pager 2 give 20 < 25, so page 3 is
							// requested; at pager 3, 30 >= 25 and only the no-more-data toast
							// shows.
							if (pager * 10 >= totalNum) {
								Toast.makeText(this@MyOrderActivity, "暂无更多数据", Toast.LENGTH_SHORT).show()
							} else {
								pager += 1
								// Shown here and dismissed by the handler when the page arrives.
								loadingdialog?.takeIf { !it.isShowing }?.show()
								when(type){
									"1"->{
										setClick(true, false, false, false, false)
										person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "")
									}
									"2"->{
										setClick(false, true, false, false, false)
										person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "1")
									}
									"3"->{
										setClick(false, false, true, false, false)
										person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "2")
									}
									"4"->{
										setClick(false, false, false, true, false)
										person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "3")
									}
									"5"->{
										setClick(false, false, false, false, true)
										person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "0")
									}
								}
								Toast.makeText(this@MyOrderActivity, "数据加载中", Toast.LENGTH_SHORT).show()
							}
						}
					}
				}
			}
			
			override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				mdy=dy
			}
		})
	}
	
	
	/**
	 * Only the first true flag counts: its label takes tv_hei333 and its indicator becomes
	 * visible, while the other four take tv_666 with INVISIBLE indicators that keep their layout
	 * space. All false leaves the tabs unchanged.
	 */
	private fun setClick(one: Boolean, two: Boolean, three: Boolean, four: Boolean, five: Boolean) {
		if (one) {
			orderBind?.tvAll?.setTextColor(resources.getColor(R.color.tv_hei333))
			orderBind?.viewAll?.visibility = View.VISIBLE
			orderBind?.tvPeisong?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewPeisong?.visibility = View.INVISIBLE
			orderBind?.tvYiwancheng?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewYiwancheng?.visibility = View.INVISIBLE
			orderBind?.tvYiquxiao?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewYiquxiao?.visibility = View.INVISIBLE
			orderBind?.tvDaijiedan?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewDaijiedan?.visibility = View.INVISIBLE
		} else if (two) {
			orderBind?.tvPeisong?.setTextColor(resources.getColor(R.color.tv_hei333))
			orderBind?.viewPeisong?.visibility = View.VISIBLE
			orderBind?.tvAll?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewAll?.visibility = View.INVISIBLE
			orderBind?.tvYiwancheng?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewYiwancheng?.visibility = View.INVISIBLE
			orderBind?.tvYiquxiao?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewYiquxiao?.visibility = View.INVISIBLE
			orderBind?.tvDaijiedan?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewDaijiedan?.visibility = View.INVISIBLE
		} else if (three) {
			orderBind?.tvYiwancheng?.setTextColor(resources.getColor(R.color.tv_hei333))
			orderBind?.viewYiwancheng?.visibility = View.VISIBLE
			orderBind?.tvPeisong?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewPeisong?.visibility = View.INVISIBLE
			orderBind?.tvAll?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewAll?.visibility = View.INVISIBLE
			orderBind?.tvYiquxiao?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewYiquxiao?.visibility = View.INVISIBLE
			orderBind?.tvDaijiedan?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewDaijiedan?.visibility = View.INVISIBLE
		} else if (four) {
			orderBind?.tvYiquxiao?.setTextColor(resources.getColor(R.color.tv_hei333))
			orderBind?.viewYiquxiao?.visibility = View.VISIBLE
			orderBind?.tvPeisong?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewPeisong?.visibility = View.INVISIBLE
			orderBind?.tvYiwancheng?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewYiwancheng?.visibility = View.INVISIBLE
			orderBind?.tvAll?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewAll?.visibility = View.INVISIBLE
			orderBind?.tvDaijiedan?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewDaijiedan?.visibility = View.INVISIBLE
		} else if (five) {
			orderBind?.tvYiquxiao?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewYiquxiao?.visibility = View.INVISIBLE
			orderBind?.tvPeisong?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewPeisong?.visibility = View.INVISIBLE
			orderBind?.tvYiwancheng?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewYiwancheng?.visibility = View.INVISIBLE
			orderBind?.tvAll?.setTextColor(resources.getColor(R.color.tv_666))
			orderBind?.viewAll?.visibility = View.INVISIBLE
			orderBind?.tvDaijiedan?.setTextColor(resources.getColor(R.color.tv_hei333))
			orderBind?.viewDaijiedan?.visibility = View.VISIBLE
		}
	}
	
	/**
	 * Called on the main thread for each posted MessBean while registered; result equal to "1" shows
	 * the success toast, anything else the failure toast.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEventJoin(bean: MessBean) {
		if (bean.result == "1") {
			toast("打赏成功")
		} else {
			toast("打赏失败")
		}
	}
	
	/**
	 * A failing LoadingDialog constructor is swallowed and leaves loadingdialog null; every use of
	 * it is null-safe.
	 */
	private fun loadingDialog() {
		try {
			loadingdialog = LoadingDialog(this)
		} catch (e: Exception) {
		}
	}
	
	override fun onResume() {
		super.onResume()
		// onResume runs on each return to the screen, so registering only when not yet registered
		// avoids the error EventBus raises on a second registration.
		if (EventBus.getDefault().isRegistered(this) == false) {
			EventBus.getDefault().register(this)
		}
		// Reloads the tab selected by type from page 1 every time the screen resumes.
		pager = 1
		when(type){
			"1"->{
				setClick(true, false, false, false, false)
				person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "")
			}
			"2"->{
				setClick(false, true, false, false, false)
				person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "1")
			}
			"3"->{
				setClick(false, false, true, false, false)
				person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "2")
			}
			"4"->{
				setClick(false, false, false, true, false)
				person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "3")
			}
			"5"->{
				setClick(false, false, false, false, true)
				person?.getList("${sp?.getSharedPreference(KeyUtils.accessToken, "")}", "${pager}", "0")
			}
			
		}
		
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Balances the registration made in onResume.
		EventBus.getDefault().unregister(this)
	}
	
	
}
