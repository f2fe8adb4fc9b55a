/*
 * Collects feedback text and pictures, then submits them. Pictures chosen in the image selector
 * come back through onActivityResult and are uploaded to Qiniu on a background thread. Each
 * upload's domain-prefixed URL is appended to mList, and the handler refreshes the grid on the
 * main thread. Submitting joins mList with commas and posts it with the stored token and the text;
 * the reply comes back through the same handler as message 1001 (dialog) or 1002 (toast). EventBus
 * delivers picture removals and a login event that closes the screen, but only between onStart and
 * onStop.
 */
package com.zendabex.android.errands.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.AddPicAdapter
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.dialog.TsDialog
import com.zendabex.android.errands.eventbean.AddpicBean
import com.zendabex.android.errands.eventbean.EventLoginBean
import com.zendabex.android.errands.overwrite.MyGridView
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.HttpUtils
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.QiNiuCallBack
import com.qiniu.android.storage.UploadManager
import com.yancy.imageselector.ImageConfig
import com.yancy.imageselector.ImageLoader
import com.yancy.imageselector.ImageSelector
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CommitFeedActivity : BasicActivity() {
    private var mgridview: MyGridView? = null
    private var adapter: AddPicAdapter? = null
    /**
     * Holds picture URLs built as the Qiniu domain preference plus the upload key. The adapter,
     * the upload callbacks, the removal event and submission all share this list.
     */
    val mList = ArrayList<String>()

    /**
     * Network and upload callbacks send what-codes here so that UI work runs on this handler's
     * looper. Returning false lets the Handler's own handleMessage also see each message.
     */
    var handle: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == 1001) {
            ts = TsDialog(this@CommitFeedActivity, R.style.MyDialogStyle, "4")
            ts?.show()
        } else if (msg.what == 1002) {
            Toast.makeText(this@CommitFeedActivity, mMessage, Toast.LENGTH_SHORT).show()
        } else if (msg.what == 1003) {
            adapter?.setList(mList)
        }
        false
    })

    private var ts: TsDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commit_feed)
        mgridview = findViewById(R.id.noScrollgridview)
        adapter = AddPicAdapter(this, mList)
        mgridview?.adapter = adapter
        // Any cell opens the selector with room for 9 minus the current count; with 3 pictures the
        // user may pick up to 6 more, and with 9 it stays closed.
        mgridview?.setOnItemClickListener({ parent, view, position, id ->
            val maxnum = 9
            if (mList.size < maxnum) {
                openXiangce(1, maxnum - mList.size)
            }
        })

        findViewById<FrameLayout>(R.id.viewLeft)?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_commit)?.setOnClickListener {
            val et_content = findViewById<EditText>(R.id.et_content)
            if (et_content?.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            } else if (mList.size < 1) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show()
            } else {
                // Appends a comma after every URL, then drops the last character. For example [a,
                // b] gives "a,b," and then "a,b". The size check above guarantees at least one
                // URL, so sb.length - 1 is never negative.
                val sb = StringBuffer()
                mList.forEach {
                    sb.append(it).append(",")
                }
                val mPicstr = sb.subSequence(0, sb.length - 1)
                saveFeed(sp?.getSharedPreference(KeyUtils.accessToken, "") .toString() + "", mPicstr.toString() + "")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so removal and login events reach this screen only
        // while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(messageEvent: AddpicBean) {
        // position is treated as an index into mList. The shortened list is then pushed back to the
        // adapter so the grid matches.
        mList.removeAt(messageEvent.position)
        adapter?.setList(mList)
    }


    /**
     * 打开相册
     */
    private fun openXiangce(code: Int, shu: Int) {
        val imageConfig = ImageConfig.Builder(
                this,
                GlideLoader()
        )
                .mutiSelect()
                .mutiSelectMaxSize(shu)
                .filePath("/errands/Pictures")
                .showCamera()
                .build()

        ImageSelector.open(imageConfig)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick is ignored entirely. Only RESULT_OK triggers uploads; any other code is
        // passed to the superclass.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                val pathList = data?.getStringArrayListExtra("select_result")
                Log.e(
                        "tag",
                        pathList?.size.toString()
                )
                if (pathList != null && pathList.size > 0) {
                    // The upload loop runs off the main thread. The grid is refreshed later
                    // through message 1003.
                    val thread = Thread(Runnable {
                        UploadTouxiang(pathList)
                    })
                    thread.start()
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private var mMessage: String = ""

    fun saveFeed(accessToken: String, pics: String) {
        val map = HashMap<String, String>()
        map.put(RequestUils.accessToken, accessToken)
        map.put(RequestUils.content, findViewById<EditText>(R.id.et_content).text.toString())
        map.put(RequestUils.feedbackPic, pics)
        // mMessage is set before the handler message is sent, so the 1002 toast shows the server's
        // message for this reply, or the failure of the request.
        NetUtils.getInstance()?.postDataAsynToNet(Api.SAVEFEEDBACK, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                Log.e("你好世界", "***" + result)
                val resjson = JSONObject(result)
                val code = resjson.getInt("code")
                val message = resjson.getString("message")
                // Code 10200 takes the dialog branch; any other code shows the returned message as
                // a toast.
                if (code == 10200) {
                    val bean = GsonUtil.GsonToBean(result!!, BaseBean::class.java)
                    mMessage = bean.message;
                    var mess = Message()
                    mess.what = 1001
                    handle.sendMessage(mess)
                } else {
                    mMessage = message;
                    var mess = Message()
                    mess.what = 1002
                    handle.sendMessage(mess)
                }
            }

            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e.toString())
                mMessage = "网络请求失败"
                handle.sendEmptyMessage(1002)
            }
        })
    }

    @Subscribe
    fun onEventd(messageEvent: EventLoginBean) {
        Log.e("你好世界", "***" + messageEvent.str)
        // Only the exact string "1001" closes this screen; other login events are logged and
        // ignored.
        if (messageEvent.str.equals("1001")) {
            finish()
        }
    }

    /**
     * 七牛批量上传图片
     */
    private fun UploadTouxiang(listpat: List<String>) {
        // Counts the finished uploads of this batch, failed ones included, so the 1003 refresh is
        // sent once all have answered.
        var k = 0
        val uploadManager = UploadManager()
        if (listpat.size >= 1) {
            // This local is only logged; the URLs actually kept are built inside the success
            // callback.
            val headpicPath = "" + listpat[0] + "***" + sp?.getSharedPreference(KeyUtils.qiniuDoman, "")
            Log.e("headpicPath", headpicPath)
            listpat.forEach {
                HttpUtils.upPicToQiNiu(it, sp?.getSharedPreference(KeyUtils.qiniuToken, "") + "", object : QiNiuCallBack(this, false) {
                    override fun upPicToQiNiuSuccess(msg: String, pics: String) {
                        // The stored URL is the saved Qiniu domain with the returned key appended.
                        // For example, domain "d/" and key "k1" give "d/k1".
                        val headpicPath = sp?.getSharedPreference(KeyUtils.qiniuDoman, "") + pics
                        k++
                        mList.add(headpicPath)
                        if (k == listpat.size) {
                            var mess = Message()
                            mess.what = 1003
                            handle.sendMessage(mess)
                        }
                        Log.e("headpicPath", "" + headpicPath)
                    }

                    override fun onError(msg: String) {
                        Log.e("headpicPath", "" + msg)
                        if (++k == listpat.size) handle.sendEmptyMessage(1003)
                    }

                })
            }
        }
    }


    /**
     * Supplies the image selector with thumbnails drawn by Glide, showing a placeholder while
     * loading and center-cropping each image to fill its view.
     */
    inner class GlideLoader : ImageLoader {
        override fun displayImage(context: Context, path: String, imageView: ImageView) {
            Glide.with(context)                       //配置上下文
                    .load(path)      //设置图片路径
                    .placeholder(R.mipmap.imageselector_photo)
                    .centerCrop()
                    .into(imageView)
        }

    }
}
