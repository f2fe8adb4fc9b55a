/*
 * Shows a wallet screen with two wallets (balance and service fee) and four record tabs
 * (consumption, refund, recharge, withdrawal). Resuming the screen or switching wallet calls
 * PersonWallet.getList with the stored access token and the wallet type. PersonWallet answers
 * through the IviewWallet callback getList(res), which caches both balances and all four lists and
 * then posts message 1001 to handle. The handler picks the cached list for the selected tab, hands
 * it to WalletAdapter and shows the current wallet's balance. Tab clicks only set temp and post
 * 1001, so switching tabs reuses cached data without a new request.
 */
package com.zendabex.android.errands.ui

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.WalletAdapter
import com.zendabex.android.errands.bean.Chongzhi
import com.zendabex.android.errands.bean.DataBlance
import com.zendabex.android.errands.bean.WallerListBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityMyWalletBinding
import com.zendabex.android.errands.p.PersonWallet
import com.zendabex.android.errands.view.IviewWallet

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class MyWalletActivity: BasicActivity(),IviewWallet {
    private var walletBind: ActivityMyWalletBinding? = null

    private var personWallet: PersonWallet?= null

    private var adapter:WalletAdapter?=null

    private var blance:Double?=0.0

    private var serviceBlance:Double?=0.0

    /**
     * Wallet selector: 1 is the balance wallet and 2 the service wallet. It is sent as a string to
     * getList, picks which balance the handler shows, and decides whether recharge opens.
     */
    private var fuwuTemp=1

    private var rdata: DataBlance?=null

    /**
     * List currently shown. The handler swaps it per tab. Its initial empty ArrayList lets the
     * adapter be built in onCreate before any data arrives.
     */
    var list: List<Chongzhi>? = ArrayList()

    private var tixianList: List<Chongzhi>? = ArrayList()

    private var chongzhiList: List<Chongzhi>? = ArrayList()

    private var tuikuanList: List<Chongzhi>? = ArrayList()

    private var xiaofeiList: List<Chongzhi>? = ArrayList()

    /**
     * Selected tab: 0 consumption, 1 refund, 2 recharge, 3 withdrawal. The handler maps it to a
     * cached list and passes it to the adapter through setTemp. It starts at 0, so the first
     * response shows consumption records.
     */
    var temp:Int = 0

    private var mMess = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        walletBind = DataBindingUtil.setContentView(this, R.layout.activity_my_wallet)
        personWallet= PersonWallet(this@MyWalletActivity,this@MyWalletActivity)


        //消费记录
        walletBind?.llXiaofeijilu?.onClick {
            // temp must be set before posting, because the handler reads it when it later runs the
            // message on the main looper.
            temp=0
            //消息
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)

            setClick(true,false,false,false)
        }

        //退款记录
        walletBind?.llTuikuanjilu?.onClick {
            temp=1
            //消息
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
            setClick(false,true,false,false)
        }

        //充值记录
        walletBind?.llChongzhijilu?.onClick {
            temp=2
            //消息
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
            setClick(false,false,true,false)
        }

        //提现记录
        walletBind?.llTixianjilu?.onClick {
            temp=3
            //消息
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
            setClick(false,false,false,true)
        }

        //充值
        walletBind?.tvChongzhi?.onClick {
            // Recharge opens only for the service wallet, passing "2" as "from"; in the balance
            // wallet it shows a toast instead.
            if(fuwuTemp==2) {
                startActivity<RechargeActivity>(
                    "from" to "$fuwuTemp")
                }else{
                    toast("暂未开通,请联系服务人员")
                    }
        }

        //提现功能
        walletBind?.btnTixian?.onClick {
            // The withdraw button is visible only while the balance wallet is selected, because
            // the service-wallet click sets it to GONE.
            startActivity<WithDrawActivity>(
                "blance" to "$blance")
        }

        //余额钱包
        walletBind?.llYue?.onClick {
            // Switching wallet keeps temp, so the refetched response redisplays the same tab for
            // the new wallet.
            fuwuTemp=1

            walletBind?.viewZhong?.visibility= View.VISIBLE
            walletBind?.btnTixian?.visibility= View.VISIBLE
            walletBind?.tvTixian?.visibility= View.VISIBLE

            walletBind?.viewFuwu?.visibility=View.INVISIBLE
            walletBind?.viewLine?.visibility=View.VISIBLE
            walletBind?.llTixianjilu?.visibility= View.VISIBLE

            walletBind?.tvWalletTitleTwo?.text="余额钱包(元)"

            // The access token comes from shared preferences and falls back to an empty string
            // when none is stored.
            personWallet?.getList("${sp?.getSharedPreference(KeyUtils.accessToken,"")}", "$fuwuTemp")
        }

        //服务费钱包
        walletBind?.llFuwufei?.onClick {
            fuwuTemp=2

            // The withdrawal tab is hidden here, but temp is not reset; if it was 3, the handler
            // still shows the service wallet's tixianList.
            walletBind?.llTixianjilu?.visibility= View.GONE
            walletBind?.viewZhong?.visibility= View.GONE
            walletBind?.btnTixian?.visibility= View.GONE
            walletBind?.tvTixian?.visibility= View.GONE

            walletBind?.viewLine?.visibility=View.INVISIBLE
            walletBind?.viewFuwu?.visibility=View.VISIBLE

            walletBind?.tvWalletTitleTwo?.text="服务钱包(元)"

            personWallet?.getList("${sp?.getSharedPreference(KeyUtils.accessToken,"")}", "$fuwuTemp")
        }

        walletBind?.viewLeft?.onClick {
            finish()
        }

        walletBind?.recyview?.layoutManager=LinearLayoutManager(this@MyWalletActivity)
        // `list!!` cannot throw here because list still holds its initial ArrayList; later data
        // reaches the adapter through setList and setTemp.
        adapter= WalletAdapter(this@MyWalletActivity, this.list!!,temp)
        walletBind?.recyview?.adapter=adapter
    }

    //点击事件改变
    private fun setClick(one:Boolean,two:Boolean,three:Boolean,four:Boolean){
        if (one){
            walletBind?.tvXiaofeijilu?.textColor=resources.getColor(R.color.tv_hei333)
            walletBind?.viewXiaofeijilu?.visibility=View.VISIBLE
            walletBind?.tvTuikuanjilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewTuikuanjilu?.visibility=View.INVISIBLE
            walletBind?.tvChongzhijilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewChongzhijilu?.visibility=View.INVISIBLE
            walletBind?.tvTixian?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewTixianjilu?.visibility=View.INVISIBLE
        }else if (two){
            walletBind?.tvXiaofeijilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewXiaofeijilu?.visibility=View.INVISIBLE
            walletBind?.tvTuikuanjilu?.textColor=resources.getColor(R.color.tv_hei333)
            walletBind?.viewTuikuanjilu?.visibility=View.VISIBLE
            walletBind?.tvChongzhijilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewChongzhijilu?.visibility=View.INVISIBLE
            walletBind?.tvTixian?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewTixianjilu?.visibility=View.INVISIBLE
        }else if (three){
            walletBind?.tvXiaofeijilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewXiaofeijilu?.visibility=View.INVISIBLE
            walletBind?.tvTuikuanjilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewTuikuanjilu?.visibility=View.INVISIBLE
            walletBind?.tvChongzhijilu?.textColor=resources.getColor(R.color.tv_hei333)
            walletBind?.viewChongzhijilu?.visibility=View.VISIBLE
            walletBind?.tvTixian?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewTixianjilu?.visibility=View.INVISIBLE
        }else if (four){
            walletBind?.tvXiaofeijilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewXiaofeijilu?.visibility=View.INVISIBLE
            walletBind?.tvTuikuanjilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewTuikuanjilu?.visibility=View.INVISIBLE
            walletBind?.tvChongzhijilu?.textColor=resources.getColor(R.color.tv_666)
            walletBind?.viewChongzhijilu?.visibility=View.INVISIBLE
            walletBind?.tvTixian?.textColor=resources.getColor(R.color.tv_hei333)
            walletBind?.viewTixianjilu?.visibility=View.VISIBLE
        }
    }

    /**
     * The Handler is created as a field during construction on the main thread, so its callbacks
     * run there. The callback returns false, so Handler's own handleMessage also runs afterwards.
     */
    var handle=Handler(Handler.Callback{
        //判断消息
        when(it.what) {
            1001-> {
                // A temp outside 0..3 leaves list unchanged.
                when(temp){
                    0->list=xiaofeiList
                    1->list=tuikuanList
                    2->list=chongzhiList
                    3->list=tixianList
                }
                adapter?.list = list
                adapter?.temp = temp
                adapter?.notifyDataSetChanged()
                // For example, with fuwuTemp 2 the service balance is shown, even though both
                // balances arrive in the same response.
                if (fuwuTemp==1) {
                    walletBind?.tvMoney?.text="${blance.toString()}"
                }else{
                    walletBind?.tvMoney?.text="${serviceBlance.toString()}"
                }

            }
            1002->{
            }
        }
        false
    })

    /**
     * This is PersonWallet's result callback. Code 10200 is treated as success, and one response
     * fills both balances and all four lists. Any other code stores the server message and posts
     * 1002.
     */
    override fun getList(res: WallerListBean) {
        if (res.code==10200){
            rdata=res.data
            blance=rdata?.blance
            serviceBlance=rdata?.serviceBlance

            chongzhiList=rdata?.chongzhiList
            tuikuanList=rdata?.tuikuanList
            xiaofeiList=rdata?.xiaofeiList
            tixianList=rdata?.tixianList

            // The UI update goes through handle rather than running here, so it always happens on
            // the main looper.
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        }else{
            mMess= res.message
            val mess = Message()
            mess.what = 1002
            handle.sendMessage(mess)
        }
    }

    /**
     * Refetching on every resume updates balances after returning from the recharge or withdraw
     * screens. It uses the current fuwuTemp, so the chosen wallet stays selected.
     */
    override fun onResume() {
        super.onResume()
        personWallet?.getList("${sp?.getSharedPreference(KeyUtils.accessToken,"")}", "$fuwuTemp")
    }
}
