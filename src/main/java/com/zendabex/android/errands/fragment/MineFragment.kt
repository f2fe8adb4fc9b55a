/*
 * Builds the account tab, a data-bound screen that shows the cached avatar, user name and ID from
 * the "appSeeting" preferences, opens a different screen for each row's click, and loads the
 * user's star level image from the server. Network replies arrive in NetUtils callbacks. These
 * store their result in a field such as starImgUrl or mepic and post a numbered message to the
 * handle Handler, which updates preferences and views. EventBus links the fragment to other
 * screens: a Hybean carrying an image URL refreshes the avatar, and an EventTsBean "1" starts
 * deregistration, which ends on the login screen. A picked image is uploaded to Qiniu, and the
 * returned key, joined to the stored domain, is saved to the user record through commit.
 */
package com.zendabex.android.errands.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.UpActivity
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.databinding.FragmentMineBinding
import com.zendabex.android.errands.dialog.ShowMsgDialog
import com.zendabex.android.errands.eventbean.EventClose
import com.zendabex.android.errands.eventbean.EventTsBean
import com.zendabex.android.errands.eventbean.Hybean
import com.zendabex.android.errands.ui.ArgeementsActivity
import com.zendabex.android.errands.ui.FeedbackActivity
import com.zendabex.android.errands.ui.JoinUsActivity
import com.zendabex.android.errands.ui.JuBaoActivity
import com.zendabex.android.errands.ui.LoginActivity
import com.zendabex.android.errands.ui.MyAddressActivity
import com.zendabex.android.errands.ui.MyOrderActivity
import com.zendabex.android.errands.ui.MyWalletActivity
import com.zendabex.android.errands.ui.SeetingActivity
import com.zendabex.android.errands.ui.YinSiActivity
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.HttpUtils
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.QiNiuCallBack
import com.zendabex.android.errands.utils.SPHelper
import com.qiniu.android.storage.UploadManager
import com.yancy.imageselector.ImageConfig
import com.yancy.imageselector.ImageLoader
import com.yancy.imageselector.ImageSelector

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Usually built through newInstance; sp is only set in onCreate, so the view code and the network
 * callbacks all depend on onCreate having run first.
 */
class MineFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var mListener: OnFragmentInteractionListener? = null
    /**
     * Set in onCreateView; the handler and onResume reach their image targets through it with !!,
     * so they need the view to have been created.
     */
    private var mbind: FragmentMineBinding? = null
    /**
     * Preferences file "appSeeting", opened with the host activity; it holds the token, avatar,
     * name, ID and Qiniu settings read throughout.
     */
    private var sp: SPHelper? = null
    private var ivHead: ImageView? = null
    // 1001: avatar changed, 1002: logged out, 1003: star level image received. A reply can arrive
    // after the tab was left: what needs the screen is then skipped, the settings still change.
    private var handle = Handler(Handler.Callback { msg ->
        if (msg.what == 1001) {
            // The preference is written before the isAdded check, so a new avatar still persists
            // when the view is gone and onResume shows it later.
            sp?.put(KeyUtils.userImg, mepic)
            // thumbnail(0.1f) shows a tenth-size preview while the full image loads, and
            // circleCrop crops it to a circle.
            if (isAdded) Glide.with(this).load(mepic).thumbnail(0.1f).thumbnail(0.1f).circleCrop().into(mbind?.ivHead!!)
        } else if (msg.what == 1002) {
            if (isAdded) Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show()
            // Marks the user as logged out in preferences even if the fragment is no longer
            // attached.
            sp?.put(KeyUtils.loginTemp, false)
            // Tells other listeners to close before the login screen starts and this activity
            // finishes; MainActivity's listener opens the login screen when the tab was left.
            EventBus.getDefault().post(EventClose(1))
            if (isAdded) {
                val intt = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intt)
                activity.finish()
            }
        } else if (msg.what == 1003 && isAdded) {
            // The reply can arrive after the tab was left; Glide refuses a detached fragment.
            Glide.with(activity).load(starImgUrl).into(mbind?.ivDengji!!)
        }
        // Returning false lets Handler go on to call its own handleMessage, which does nothing in
        // the base class.
        false
    })
    /**
     * Written by onEventd and commit just before they post 1001, and read by the handler; it stays
     * empty until then.
     */
    private var mepic: String = ""
    /**
     * Filled from the getUserInfo reply before message 1003 is posted, and null until then.
     */
    private var starImgUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments exist only when the fragment was made by newInstance; otherwise both params
        // stay null.
        if (arguments != null) {
            this.mParam1 = arguments!!.getString("param1")
            this.mParam2 = arguments!!.getString("param2")
        }
        sp = SPHelper(activity, "appSeeting")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        mbind = DataBindingUtil.inflate(inflater, R.layout.fragment_mine, container, false)
        // Registered here and unregistered in onDestroyView, once per view.
        EventBus.getDefault().register(this)
        // Opens the same agreements screen as relativeUser, but with exitTemp "3" instead of "1".
        mbind?.viewLeft?.setOnClickListener {
            val intent = Intent(activity, ArgeementsActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp,"3")
            activity.startActivity(intent)
        }
        // Shows the cached avatar without cropping; onResume runs after this and reloads it with
        // the circle crop.
        Glide.with(activity).load(sp?.getSharedPreference(KeyUtils.userImg, "")).into(mbind?.ivHead!!)
        // Concatenating with "" turns the stored value into a String whatever type the preference
        // returns.
        mbind?.tvUserName?.text = "" + sp?.getSharedPreference(KeyUtils.userName, "")
        val view = mbind?.root

        mbind?.ivHead?.setOnClickListener {
            val intent = Intent(activity, UpActivity::class.java)
            // The name currently on screen is passed along as the exitTemp extra.
            intent.putExtra(KeyUtils.exitTemp,mbind?.tvUserName?.text.toString())
            activity.startActivity(intent)
        }
        mbind?.llUpdate?.setOnClickListener {
        }
        mbind?.rlYinsi?.setOnClickListener {
            startActivity(Intent(activity, YinSiActivity::class.java))
        }
        mbind?.rlKefu?.setOnClickListener {
            callPhone("0000-00000000")
        }
        mbind?.rlJubao?.setOnClickListener {
            startActivity(Intent(activity, JuBaoActivity::class.java))
        }
        // The ID line shows the "lhCode" preference with an "ID:" prefix.
        mbind?.tvUserPhone?.text = "ID:"+sp?.getSharedPreference("lhCode","")
        // The order rows all open MyOrderActivity and differ only in the exitTemp value, "1"
        // through "5".
        mbind?.linearAll?.setOnClickListener {
            val intent = Intent(activity, MyOrderActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "1")
            activity.startActivity(intent)
        }

        mbind?.linearPeisong?.setOnClickListener {
            val intent = Intent(activity, MyOrderActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "2")
            activity.startActivity(intent)
        }

        mbind?.linearWancheng?.setOnClickListener {
            val intent = Intent(activity, MyOrderActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "3")
            activity.startActivity(intent)
        }

        mbind?.linearCancel?.setOnClickListener {
            val intent = Intent(activity, MyOrderActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "4")
            activity.startActivity(intent)
        }

        mbind?.linearDai?.setOnClickListener {
            val intent = Intent(activity, MyOrderActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "5")
            activity.startActivity(intent)
        }

        mbind?.relativeMoney?.setOnClickListener {
            val intent = Intent(activity, MyWalletActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "1")
            activity.startActivity(intent)
        }
        mbind?.tvMess?.setOnClickListener {
            val intent = Intent(activity, MyWalletActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "1")
            activity.startActivity(intent)
        }

        // Before the address screen starts, the preference "addressfrom" is set to "mine" and the
        // extra is added.
        mbind?.relativeAddress?.setOnClickListener {
            val intent = Intent(activity, MyAddressActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "1")
            sp?.put("addressfrom","mine")
            activity.startActivity(intent)
        }

        // "mine" is passed both as the "from" extra and as the "from" preference.
        mbind?.relativeSeet?.setOnClickListener {
            val i = Intent(activity, SeetingActivity::class.java)
            i.putExtra(KeyUtils.exitTemp, "1")
            i.putExtra("from","mine")
            sp?.put("from","mine")
            activity.startActivity(i)
        }

        mbind?.relativeJoin?.setOnClickListener {
            val intent = Intent(activity, JoinUsActivity::class.java)
            activity.startActivity(intent)
        }

        mbind?.relativeUser?.setOnClickListener {
            val intent = Intent(activity, ArgeementsActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "1")
            activity.startActivity(intent)
        }

        mbind?.relativeKefu?.setOnClickListener {
            val intent = Intent(activity, FeedbackActivity::class.java)
            intent.putExtra(KeyUtils.exitTemp, "1")
            activity.startActivity(intent)
        }

        // Nothing is sent to the server here; deregistration waits for the dialog's confirm, which
        // reaches devtbus.
        mbind?.rlLogOut?.setOnClickListener {
            ShowMsgDialog(activity, "注销后账号将不能使用,是否确认注销?", R.style.MyDialogStyle).show()
        }

        // Both requests are asynchronous, so the view is returned before any reply arrives.
        agree()
        getUserInfo()
        return view
    }

    /**
     * Posts type "2" to getPrivacyOrPhone. The base address comes from the errands.api system
     * property, or the built-in default when it is unset. A reply lacking the code or message key
     * throws JSONException, which is caught and printed.
     */
    private fun agree() {
        val params = java.util.HashMap<String, String>()
        params["type"] = "2"
        val instance = NetUtils.getInstance()
        instance?.postDataAsynToNet(System.getProperty("errands.api", "https://api.errands.example/Errand-User/") + "api/second/getPrivacyOrPhone", params, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val userinfo = response.body()!!.string()
                Log.e("codemess", "****$userinfo")
                try {
                    val mres = JSONObject(userinfo)
                    val code = mres.getString("code")
                    val message = mres.getString("message")
                    if (code == "10200") {

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }

    /**
     * Sends the stored access token to Api.USER_INFO. When the reply code is 10200, starImgUrl is
     * read from the nested data object, and message 1003 makes the handler show the star image in
     * ivDengji.
     */
    private fun getUserInfo() {
        val param = HashMap<String, String>()

        param[RequestUils.accessToken] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")

        val instance = NetUtils.getInstance()
        instance?.postDataAsynToNet(Api.USER_INFO, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val responses = response.body()?.string()
                Log.e("你好世界", "***" + responses)
                val jsonObject = JSONObject(responses)
                val code = jsonObject.getInt("code")
                val message = jsonObject.getString("message")
                // data is taken as a string and parsed again as its own JSONObject when needed.
                val data = jsonObject.getString("data")
                if (code == 10200) {
                    Log.e("TAG", "success: " + JSONObject(data))
                    starImgUrl = JSONObject(data).getString("starImgUrl")
                    // The callback only stores the URL and posts a message; the view itself is
                    // changed in the handler.
                    val mess = Message()
                    mess.what = 1003
                    handle.sendMessage(mess)
                }
            }

            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e.toString())
            }
        })
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:" + phoneNum)
        intent.data = data
        startActivity(intent)
    }


    /**
     * Reloads the avatar and name from preferences each time the tab resumes, so values written
     * meanwhile, such as the avatar saved by message 1001, appear here.
     */
    override fun onResume() {
        super.onResume()
        Glide.with(this).load(sp?.getSharedPreference(KeyUtils.userImg, "")).thumbnail(0.1f).thumbnail(0.1f).circleCrop().into(mbind?.ivHead!!)
        mbind?.tvUserName?.text = "" + sp?.getSharedPreference(KeyUtils.userName, "")
        Log.i("star:", " " + sp?.getSharedPreference(KeyUtils.star, ""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onCreateView; EventBus throws if an already registered
        // subscriber registers again, so a recreated view needs this to run first.
        EventBus.getDefault().unregister(this)
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * ShowMsgDialog's confirm (EventTsBean "1") starts the server-side deregistration; the "2"
     * other dialogs post on their confirm does not.
     */
    @Subscribe
    fun devtbus(tsEvent: EventTsBean) {
        if (tsEvent.str == "1") {
            logOut()
        }
    }

    /**
     * Subscribers use EventBus's default posting thread mode and run on the poster's thread, so
     * the avatar update is passed to the handler instead of touching the view here.
     */
    @Subscribe
    fun onEventd(messageEvent: Hybean) {
        mepic = messageEvent.url
        val mess = Message()
        mess.what = 1001
        handle.sendMessage(mess)
    }


    /**
     * Opens a multi-select picker that allows up to count images and offers the camera;
     * onActivityResult reads the chosen paths from the select_result extra.
     */
    private fun openXiangce(code: Int, count: Int) {
        val imageConfig = ImageConfig.Builder(
                activity,
                GlideLoader())
                .mutiSelect() // 开启多选
                .mutiSelectMaxSize(count) // 多选图片的最大数量
                .filePath("/ImageSelector/Pictures") // 图片的保存路径
                .showCamera() // 显示摄像头
                .build()
        ImageSelector.open(imageConfig)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e("hahahaha", "hahahaha")
        // The branch depends only on resultCode; cancelled and unknown results go to the
        // superclass unchanged.
        when (resultCode) {
            Activity.RESULT_CANCELED -> {
                super.onActivityResult(requestCode, resultCode, data)

            }
            Activity.RESULT_OK -> {
                // Get Image Path List
                val pathList = data?.getStringArrayListExtra("select_result")
                Log.e("hahahaha", "****" + pathList!![0].toString())
                // The upload starts on a new thread, and UploadTouxiang uses only the first chosen
                // path.
                if (pathList!!.size > 0) {
                    Thread(Runnable {
                        run() {
                            UploadTouxiang(pathList)
                        }
                    }).start()
                }

            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Uploads the first path with the stored Qiniu token through HttpUtils. On success the stored
     * domain is prefixed to the returned key, so domain "D/" and key "k1" give "D/k1", and that
     * URL is sent to commit. A list with no paths does nothing.
     */
    private fun UploadTouxiang(listpat: List<String>) {
        val upmanager = UploadManager()
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        var imgname = "icon_" + sdf.format(Date())
        if (listpat.size >= 1) {
            HttpUtils.upPicToQiNiu(listpat.get(0), "" + sp?.getSharedPreference(KeyUtils.qiniuToken, ""), object : QiNiuCallBack(activity, false) {
                override fun upPicToQiNiuSuccess(msg: String, pics: String) {
                    var path = "" + sp?.getSharedPreference(KeyUtils.qiniuDoman, "") + pics
                    if (path != "") {
                        commit("" + sp?.getSharedPreference(KeyUtils.accessToken, ""), path)

                    }
                }

                override fun onError(msg: String) {
                }
            })
        }
    }

    /**
     * Adapter the picker uses to draw its thumbnails: a placeholder appears first, then the image
     * is centre-cropped into the cell.
     */
    inner class GlideLoader : ImageLoader {

        override fun displayImage(context: Context, path: String, imageView: ImageView) {
            Glide.with(context)
                    .load(path)
                    .placeholder(R.mipmap.imageselector_photo)
                    .centerCrop()
                    .into(imageView)
        }
    }

    /**
     * The second argument is the image URL sent as the user image.
     */
    fun commit(accessToken: String, userImg: String) {
        val param = HashMap<String, String>()
        param[RequestUils.accessToken] = accessToken
        param[RequestUils.userImg] = userImg
        // On code 10200 the URL goes into mepic and message 1001 stores it in preferences and
        // shows it; any other code or a network failure leaves the avatar unchanged.
        NetUtils().postDataAsynToNet(Api.CHANGUSER, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val responses = response.body()?.string()
                val jsonObject = JSONObject(responses)
                val code = jsonObject.getInt("code")
                val message = jsonObject.getString("message")

                if (code == 10200) {
                    val mybus = Hybean(userImg)
                    mepic = userImg
                    val mess = Message()
                    mess.what = 1001
                    handle.sendMessage(mess)
                }
            }

            override fun failed(call: Call, e: IOException) {
            }
        })
    }

    /**
     * Sends the stored token to Api.LOGOUT. Only code 10200 posts 1002, which clears the login
     * flag, posts EventClose and opens the login screen; other codes and failures change nothing.
     */
    fun logOut() {
        val param = HashMap<String, String>()
        param[RequestUils.accessToken] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")
        NetUtils().postDataAsynToNet(Api.LOGOUT, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val responses = response.body()?.string()
                val jsonObject = JSONObject(responses)
                val code = jsonObject.getInt("code")
                val message = jsonObject.getString("message")
                if (code == 10200) {
                    val mess = Message()
                    mess.what = 1002
                    handle.sendMessage(mess)
                }
            }

            override fun failed(call: Call, e: IOException) {
            }
        })
    }


    /**
     * newInstance stores both strings under "param1" and "param2", the same keys onCreate reads
     * back.
     */
    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        fun newInstance(param1: String, param2: String): MineFragment {
            val fragment = MineFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }
}
