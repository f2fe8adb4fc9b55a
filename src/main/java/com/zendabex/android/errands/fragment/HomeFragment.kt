/*
 * Builds the home screen: when its view is created it starts asynchronous POST requests for home
 * info, the entrance list and the user's verification status. The network callbacks store results
 * in fields and post numbered messages to a Handler, which refreshes the banner carousel and the
 * two grid adapters. Tapping a service grid item opens a NimUIKit chat only when both flags from
 * getChecking are true; otherwise it shows RenZhengDialog with the ticketId and token fetched by
 * getFun. A city chosen elsewhere arrives as an EventBus CityBean, is shown in the title bar and
 * saved for later chat requests.
 */
package com.zendabex.android.errands.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.BannerAdapter
import com.zendabex.android.errands.adapter.DaoHangAdapter
import com.zendabex.android.errands.bean.Bannerinfo
import com.zendabex.android.errands.bean.DataHome
import com.zendabex.android.errands.bean.DataPayBean
import com.zendabex.android.errands.bean.HomeBannerList
import com.zendabex.android.errands.bean.HomeInfoBean
import com.zendabex.android.errands.bean.PayMoneyBean
import com.zendabex.android.errands.bean.Service
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.dialog.RenZhengDialog
import com.zendabex.android.errands.eventbean.CityBean
import com.zendabex.android.errands.overwrite.MyGridView
import com.zendabex.android.errands.ui.ArgeementsActivity
import com.zendabex.android.errands.ui.CaseActivity
import com.zendabex.android.errands.ui.LichengActivity
import com.zendabex.android.errands.ui.PartyActivity
import com.zendabex.android.errands.ui.SelectCityActivity
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.MyService
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.SPHelper
import com.netease.nim.uikit.api.NimUIKit
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [HomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HomeFragment : Fragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null
    private var mListener: OnFragmentInteractionListener? = null
    /**
     * Banner view found in onCreateView; setBanner does nothing while this is null.
     */
    private var banner: Banner? = null
    /**
     * Set only by a getChecking response with code 10200; both flags start false, so every service
     * tap opens RenZhengDialog until that response has arrived.
     */
    private var isRenzheng: Boolean = false
    private var ispwd: Boolean = false
    private var renZhengDialog: RenZhengDialog? = null
    /**
     * Entrance list backing BannerAdapter on gridview_daohang; getHomeList replaces it and message
     * 1004 pushes the new list into the adapter.
     */
    private var bannerList: List<HomeBannerList.DataBean>? = ArrayList()
    private var adapter: BannerAdapter? = null
    private var serviceAdapter: DaoHangAdapter? = null
    /**
     * Message codes come from the network callbacks: 1001 after home info, 1002 after a chat
     * lookup with code 10200, 1003 after a chat lookup with any other code, and 1004 after the
     * entrance list. Returning false lets the Handler's own handleMessage run as well.
     */
    private var handle: Handler = Handler(Handler.Callback { msg: Message ->
        if (msg.what == 1001) {

            // setBanner shows picList, which getHomeInfo fills before sending 1001; the service
            // grid then gets the serviceList stored in the same callback.
            setBanner()
            if (serviceAdapter != null) {
                serviceAdapter!!.setList(serviceList!!)
            }
        } else if (msg.what == 1002) {
            // chatAccount was assigned in setChat's callback before 1002 was sent, so it holds the
            // "data" string of that CHAT response.
            NimUIKit.startP2PSession(activity, chatAccount)
        } else if (msg.what == 1003) {
            Toast.makeText(activity, "暂无调度员在线", Toast.LENGTH_SHORT).show()
        } else if (msg.what == 1004) {
            if (adapter != null) {
                adapter!!.setList(bannerList!!)
            }
        }
        false
    })
    /**
     * Banners from home info; the banner click listener indexes this list with the clicked
     * position, so its order must match the order of picList.
     */
    private var bannerInfoList: List<Bannerinfo>? = ArrayList()
    private var serviceList: List<Service>? = ArrayList()
    /**
     * String from the CHAT response, passed to startP2PSession; stays empty until a lookup returns
     * code 10200.
     */
    private var chatAccount: String = ""
    /**
     * ticketId and mtoken are filled by getFun and handed to RenZhengDialog; they stay empty until
     * that response arrives.
     */
    private var ticketId: String = ""
    private var mtoken: String = ""
    /**
     * Preferences file "appSeeting", holding accessToken and cityName; it is created in
     * onCreateView.
     */
    private var sp: SPHelper? = null

    var mList: MutableList<String>? = ArrayList()
    /**
     * Banner image URLs, appended in getHomeInfo in the same order as bannerInfoList.
     */
    var picList: MutableList<String>? = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val viewH = inflater.inflate(R.layout.fragment_home, container, false)
        // getChecking reads the access token through sp, so sp must be created before the requests
        // below.
        sp = SPHelper(activity, "appSeeting")
        // Registration lets eventCity receive posted CityBean events while the view exists
        // (onDestroyView unregisters).
        EventBus.getDefault().register(this)
        // The three requests run concurrently and can finish in any order; each callback posts its
        // own message, so the screen updates piece by piece.
        getHomeInfo()

        getChecking()
        getHomeList()
        viewH?.findViewById<TextView>(R.id.tvTitle)?.setText("首页")
        // Created with the current, still empty bannerList; message 1004 later supplies the
        // fetched list.
        adapter = BannerAdapter(activity!!, bannerList!!)
        viewH.findViewById<MyGridView>(R.id.gridview_daohang)?.setAdapter(adapter)
        viewH.findViewById<MyGridView>(R.id.gridview_daohang)?.setOnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->
            if (position == 0) {
                val intent = Intent(this.activity, LichengActivity::class.java)
                intent.putExtra(KeyUtils.TYPE, "1")
                activity?.startActivity(intent)
            } else if (position == 1) {
                val intent = Intent(this.activity, PartyActivity::class.java)
                activity?.startActivity(intent)
            } else if (position == 2) {
                val intent = Intent(this.activity, CaseActivity::class.java)
                activity?.startActivity(intent)
            } else if (position == 3) {
                val intent = Intent(this.activity, LichengActivity::class.java)
                intent.putExtra(KeyUtils.TYPE, "2")
                activity?.startActivity(intent)
            }

        }


        // Built over the initially empty serviceList; message 1001 swaps in the list from home
        // info.
        serviceAdapter = DaoHangAdapter(activity!!, (serviceList!!))
        viewH.findViewById<MyGridView>(R.id.gridview)?.setAdapter(serviceAdapter)
        viewH.findViewById<MyGridView>(R.id.gridview)?.setOnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->
            if (isRenzheng == true) {
                if (ispwd == true) {
                    // The position indexes serviceList, which must be the same list the adapter is
                    // showing.
                    setChat(serviceList!!.get(position).serviceId.toString() + "")
                } else {//未设置支付密码
                    renZhengDialog = RenZhengDialog(activity, R.style.MyDialogStyle,ticketId,mtoken,isRenzheng,ispwd)
                    renZhengDialog?.show()
                }
            } else {//未实名认证
               renZhengDialog = RenZhengDialog(activity, R.style.MyDialogStyle,ticketId,mtoken,isRenzheng,ispwd)
                renZhengDialog?.show()
            }
        }

        viewH.findViewById<LinearLayout>(R.id.linear_licheng).setOnClickListener() {
            val intent = Intent(this.activity, LichengActivity::class.java)
            intent.putExtra(KeyUtils.TYPE, "1")
            activity?.startActivity(intent)
        }
        viewH.findViewById<LinearLayout>(R.id.linear_guifan).setOnClickListener() {
            val intent = Intent(this.activity, LichengActivity::class.java)
            intent.putExtra(KeyUtils.TYPE, "2")
            activity?.startActivity(intent)
        }
        viewH.findViewById<LinearLayout>(R.id.linear_huodong).setOnClickListener() {
            val intent = Intent(this.activity, PartyActivity::class.java)
            activity?.startActivity(intent)
        }
        viewH.findViewById<LinearLayout>(R.id.linear_anli).setOnClickListener() {
            val intent = Intent(this.activity, CaseActivity::class.java)
            activity?.startActivity(intent)
        }

        // Opens the city picker; the tvLeft label and the saved city change only when eventCity
        // receives a CityBean.
        viewH.findViewById<LinearLayout>(R.id.viewLeft).setOnClickListener() {
            val intent = Intent(this.activity, SelectCityActivity::class.java)
            activity?.startActivity(intent)
        }

        banner = viewH.findViewById(R.id.banner)
        // Banner passes the clicked index as it; the matching banner's content goes to
        // ArgeementsActivity with exitTemp "2".
        banner?.setOnBannerListener(OnBannerListener {
            val intent = Intent(this.activity, ArgeementsActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "2")
            intent.putExtra(KeyUtils.content, bannerInfoList!!.get(it).content)

            activity?.startActivity(intent)
        })

        viewH.findViewById<ScrollView>(R.id.scrollView)?.smoothScrollTo(0, 0);

        // 按系统版本启动 MyService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the platform restricts plain background service starts, so
            // startForegroundService is used there and startService on older versions.
            context.startForegroundService(Intent(context, MyService::class.java))
        } else {
            context.startService(Intent(context, MyService::class.java))
        }
        return viewH
    }

    /**
     * EventBus calls this for every posted CityBean; with no threadMode given it runs on the
     * posting thread.
     */
    @Subscribe
    fun eventCity(city: CityBean) {
        view.findViewById<TextView>(R.id.tvLeft)?.setText(city.name)
        // setChat later sends this saved name as the cityName parameter.
        sp?.put(KeyUtils.cityName, city.name)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each resume re-fetches the dialog credentials and the verification flags, so a tap after
     * returning uses fresh values once the responses arrive.
     */
    override fun onResume() {
        super.onResume()
        getFun()
        getChecking()
    }

    /**
     * Posts the stored access token to CHECKINGALI and, on code 10200, updates ispwd and
     * isRenzheng from the parsed body.
     */
    private fun getChecking() {
        val param = HashMap<String, String>()
        param.put("accessToken", "" + sp?.getSharedPreference(KeyUtils.accessToken, "")!!)
        NetUtils.getInstance()!!.postDataAsynToNet(Api.CHECKINGALI, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()!!.string()
                try {
                    val resjson = JSONObject(result)
                    val code = resjson.getInt("code")
                    val message = resjson.getString("message")
                    Log.e("哈哈一笑result", "result**" + result)
                    if (code == 10200) {
                        // Destructuring takes the first component of PayMoneyBean, a DataPayBean,
                        // and the flags are read from it.
                        val (data: DataPayBean) = GsonUtil.GsonToBean(result, PayMoneyBean::class.java)
                        ispwd = data.isPwd
                        isRenzheng = data.isRenzheng
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // On network failure the flags keep their previous values.
            override fun failed(call: Call, e: IOException) {
            }

        })
    }

    /**
     * Posts empty parameters to GETAUTHUEN; on code 10200 it reads ticketId and token from the
     * "data" object for use by RenZhengDialog.
     */
    fun getFun() {
        var param = HashMap<String, String>()
        NetUtils().postDataAsynToNet(Api.GETAUTHUEN, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                val resjson = JSONObject(result)
                // 响应中含有 token，只记录返回码
                Log.e("哈哈一笑", "code**" + resjson.optInt("code"))
                if (resjson.getInt("code") == 10200) {
                    val data = resjson!!.getJSONObject("data")
                    ticketId = data.getString("ticketId")
                    mtoken = data.getString("token")
                }
            }

            override fun failed(call: Call, e: IOException) {
            }

        })
    }

    /**
     * Sends the access token, the tapped service id and the saved city to CHAT. The outcome goes
     * through handle, so the chat start or the Toast runs in the Handler instead of in the
     * callback.
     */
    private fun setChat(serviceid: String) {
        var param = HashMap<String, String>()
        // The stored access token is cast to String before it is added as a parameter.
        param.put(KeyUtils.accessToken, sp?.getSharedPreference(KeyUtils.accessToken, "") as String)
        param.put(KeyUtils.serviceId!!, "" + serviceid)
        Log.e("messddd", "****" + sp?.getSharedPreference(KeyUtils.cityName, ""))
        param.put("cityName", "" + sp?.getSharedPreference(KeyUtils.cityName, ""))
        NetUtils.getInstance()?.postDataAsynToNet(Api.CHAT, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                Log.e("mmmm", result.toString())
                val hres = JSONObject(result)
                if (hres.getInt("code") == 10200) {
                    chatAccount = hres.getString("data")
                    var mess = Message()
                    mess.what = 1002
                    handle.sendMessage(mess)
                } else {
                    handle.sendEmptyMessage(1003)
                }
            }

            override fun failed(call: Call, e: IOException) {
            }

        })
    }

    /**
     * Requests the four-entrance list with no parameters; only code 10200 changes bannerList, and
     * every other code, 10102 included, changes nothing.
     */
    private fun getHomeList() {
        val param = HashMap<String, String>()

        NetUtils.getInstance()?.postDataAsynToNet(Api.getFourEntranceList, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                Log.e("resultresult", "" + result)
                val homeinfo = GsonUtil.GsonToBean(result.toString(), HomeBannerList::class.java)
                if (homeinfo.code == 10200) {
                    bannerList = homeinfo?.data
                    var mess = Message()
                    mess.what = 1004
                    handle.sendMessage(mess)
                } else {
                    if (homeinfo.code == 10102) {
                    }
                }

            }

            override fun failed(call: Call, e: IOException) {
            }

        })
    }

    /**
     * Requests home info. On code 10200 it copies each banner's bannerPic into picList in order,
     * stores serviceList and posts 1001. Other codes leave the fields unchanged.
     */
    private fun getHomeInfo() {
        val param = HashMap<String, String>()

        NetUtils.getInstance()?.postDataAsynToNet(Api.HOMEINFO, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                Log.e("resultresult", "" + result)
                val homeinfo = GsonUtil.GsonToBean(result.toString(), HomeInfoBean::class.java)
                if (homeinfo.code == 10200) {
                    val homeData: DataHome? = homeinfo?.data
                    bannerInfoList = homeData!!.bannerList

                    // picList starts empty for each reply, so it stays in step with bannerInfoList when
                    // the view is recreated; an empty banner list leaves it empty.
                    picList?.clear()
                    if (bannerInfoList?.size!! > 0) {
                        for (i in 0 until bannerInfoList?.size!!) {
                            picList?.add(bannerInfoList!!.get(i).bannerPic)
                        }
                    }
                    serviceList = homeData.serviceList

                    var mess = Message()
                    mess.what = 1001
                    handle.sendMessage(mess)
                } else {
                    if (homeinfo.code == 10102) {
                    }
                }

            }

            override fun failed(call: Call, e: IOException) {
            }

        })
    }

    /**
     * Configures and starts the carousel over picList, switching images every 3000 ms; each image
     * is drawn by GlideImageLoader.
     */
    private fun setBanner() {
        Log.e("shezhilunbo", "shezhilunbo***" + picList?.size)
        if (banner != null) {
            // 圆点指示器，居中
            banner?.setBannerStyle(1)
            banner?.setIndicatorGravity(6)
            banner?.setImageLoader(GlideImageLoader())
            banner?.setImages(picList)
            banner?.setDelayTime(3000)
            banner?.start()
        }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * Banner calls displayImage for each picList entry, so path is one bannerPic value.
     */
    inner class GlideImageLoader : ImageLoader() {

        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            Log.e("shezhilunbo", "shezhilunbo***" + path)
            // Glide's RoundedCorners takes a corner radius in pixels, here 30.
            var roundedCorners = RoundedCorners(30);
            Glide.with(context).load(path).transform(roundedCorners).into(imageView)
        }
    }


    /**
     * newInstance stores its two strings in the arguments Bundle under "param1" and "param2".
     */
    companion object {

        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment HomeFragment.
         */
        fun newInstance(param1: String, param2: String): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
