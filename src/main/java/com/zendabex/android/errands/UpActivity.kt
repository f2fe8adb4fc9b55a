/*
 * Lets the user view and change their avatar and nickname. The nickname comes from the launching
 * intent and is replaced by the stored userName on every resume; the avatar is loaded from the
 * stored userImg. Picking an image starts a chain: the selector result is uploaded on a new thread
 * with upPicToQiNiu, the returned key is joined to the stored domain, and commit sends that URL to
 * Api.CHANGUSER. When the server accepts it, commit stores the URL in mepic before it sends
 * message 1001 to the handler, which saves and shows it.
 */
package com.zendabex.android.errands

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.eventbean.Hybean
import com.zendabex.android.errands.ui.BaseActivity
import com.zendabex.android.errands.ui.UpdateNameActivity
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.HttpUtils
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.QiNiuCallBack
import com.zendabex.android.errands.utils.SPHelper
import com.qiniu.android.storage.UploadManager
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.yancy.imageselector.ImageConfig
import com.yancy.imageselector.ImageLoader
import com.yancy.imageselector.ImageSelector
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class UpActivity : BaseActivity() {

    /**
     * The handler is created while the activity is being constructed, so it runs on the main
     * thread's looper. Code on other threads hands view and preference updates to it here.
     * Returning false also lets Handler's own handleMessage run.
     */
    private var handle: Handler= Handler(object :Handler.Callback{
        override fun handleMessage(msg: Message?): Boolean {
            if (msg?.what==1001){
                // Saving userImg here means later visits to this screen load the new avatar in
                // initView.
                sp?.put(KeyUtils.userImg,mepic)
                Glide.with(this@UpActivity)
                    .load(mepic)
                    .thumbnail(0.1f)
                    .thumbnail(0.1f)
                    .circleCrop()
                    .into(
                        findViewById<ImageView>(R.id.iv_head)
                    )

            }else if (msg?.what==1002){
            }
            return false
        }
    })

    private var nickName: String?= ""
    /**
     * Holds the accepted avatar URL between commit and message 1001, so it must be set before that
     * message is sent.
     */
    private var mepic :String =""

    override fun initParmas(bundle: Bundle?) {
    }

    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The same exitTemp key carries the nickname onward to UpdateNameActivity.
        nickName = intent.getStringExtra(KeyUtils.exitTemp)
        findViewById<TextView>(R.id.tv_nickname)?.setText(nickName)
        findViewById<TextView>(R.id.tvTitle)?.setText("修改")
        findViewById<FrameLayout>(R.id.viewLeft)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        
        // Shows the stored avatar, or loads an empty path when none is saved.
        Glide.with(this)
            .load(sp?.getSharedPreference(KeyUtils.userImg,""))
            .thumbnail(0.1f)
            .thumbnail(0.1f)
            .circleCrop()
            .into(
                findViewById<ImageView>(R.id.iv_head))

        findViewById<LinearLayout>(R.id.ll_nickname)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                
                val intent = Intent(this@UpActivity, UpdateNameActivity::class.java)
                intent.putExtra(KeyUtils.exitTemp,findViewById<TextView>(R.id.tv_nickname)?.text.toString())
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.ll_head)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openXiangce(1,1)
            }
        })
        //申请权限
        val soulPermission = SoulPermission.getInstance()
        // Asks for camera and storage access when the view is built, before the selector can open
        // its camera tile or write its pictures folder.
        soulPermission.checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission?>?) {

                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission?>?) {

                }

            })
    }

    override fun initLayout(): Int {
        return R.layout.activity_up
    }

    override fun onResume() {
        super.onResume()
        // Runs after initView and on every return, so any name stored under userName while away
        // replaces the value from the intent.
        findViewById<TextView>(R.id.tv_nickname)?.setText(sp?.getString(KeyUtils.userName))
    }

    /**
     * 打开相册
     * shu 最多可选张数
     */
    private fun openXiangce(code: Int, shu: Int) {
        // With shu = 1, as the avatar row passes, multi-select allows only one picture. Camera
        // shots go under /ImageSelector/Pictures.
        val imageConfig: ImageConfig = (ImageConfig.Builder(
            this,
            GlideLoader()
        )
            .mutiSelect()
            .mutiSelectMaxSize(shu)
            .filePath("/ImageSelector/Pictures")
            .showCamera()
            ).build()
        // The selector reports back through onActivityResult, with the chosen paths under
        // "select_result".
        ImageSelector.open(imageConfig)
    }
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        val pathList: ArrayList<String>
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without that list throws instead of continuing.
            pathList = data?.getStringArrayListExtra("select_result") ?: throw NullPointerException()
            Log.e("hahahaha","****"+pathList.get(0).toString())

            if (pathList.size > 0) {

                // The upload runs on a separate thread, off the main thread.
                Thread(object : Runnable{
                    override fun run() {
                        UploadTouxiang(pathList)
                    }
                }).start()

            }
        } else {
            // Only results that are not RESULT_OK reach the superclass.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
    //上传头像
    private fun UploadTouxiang(listpat: List<String>) {
        val uploadManager: UploadManager = UploadManager()
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val key = "icon_" + sdf.format(Date())


        // Only the first selected path is uploaded, using the upload token stored under
        // qiniuToken.
        if (listpat.size>=1){
            HttpUtils.upPicToQiNiu(listpat.get(0),"" +
                    ""+sp?.getSharedPreference(KeyUtils.qiniuToken,""),object :
                QiNiuCallBack(this,false){
                override fun upPicToQiNiuSuccess(msg: String, pics: String) {
                    var headpicPath:String=""
                    // The avatar URL is the stored domain prefix plus the returned key, for
                    // example "p/" + "k1" gives "p/k1".
                    headpicPath= sp?.getSharedPreference(KeyUtils.qiniuDoman,"")
                        .toString()+pics
                    commit(sp?.getSharedPreference(KeyUtils.accessToken,"")
                        .toString(),headpicPath)

                }

                override fun onError(msg: String) {

                }

            })
        }
    }
    /**
     * Posts the access token and new avatar URL as form parameters. The response is handled in a
     * callback, not returned.
     */
    fun commit(accessToken: String,userImg:String) {
        var param = HashMap<String, String>()
        param.put(RequestUils.accessToken, accessToken)
        param.put(RequestUils.userImg, userImg)

        NetUtils().postDataAsynToNet(
            Api.CHANGUSER, param,
            object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    var responmsg= response.body()?.string()
                    // The body must be JSON with both "code" and "message", or parsing throws.
                    var resjson: JSONObject = JSONObject(responmsg)

                    val code: Int = resjson.getInt("code")
                    val message: String = resjson.getString("message")
                    // Only code 10200 updates anything; any other code, and the failed callback,
                    // leave the screen unchanged.
                    if (code==10200){
                        // Hybean carries the new URL to any EventBus subscriber outside this
                        // screen.
                        EventBus.getDefault().post(Hybean(userImg))
                        mepic=userImg
                        var mess:Message= Message()
                        mess.what=1001
                        // View and preference updates go through the handler instead of being done
                        // in this callback.
                        handle?.sendMessage(mess)
                    }
                }

                override fun failed(call: Call, e: IOException) {

                }

            }
        )
    }


    /**
     * Connects Glide to the selector's ImageLoader interface, showing a placeholder until each
     * thumbnail has loaded, then center-cropping it.
     */
    inner class GlideLoader : ImageLoader{
        override fun displayImage(context: Context, path: String, imageView: ImageView) {
            Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.imageselector_photo)
                .centerCrop()
                .into(imageView)
        }
    }
}
