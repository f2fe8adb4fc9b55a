/*
 * Lets the user change their nickname. The commit button checks that the field is not blank, then
 * sends the access token and the new name through PersonUpdateName. The result comes back in
 * commit(res), which posts message 1001 or 1002 to the Handler. That handler shows a toast; on
 * success it also pushes the name to the NIM user profile, saves it in preferences and closes the
 * screen.
 */
package com.zendabex.android.errands.ui

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityUpdateNameBinding
import com.zendabex.android.errands.p.PersonUpdateName
import com.zendabex.android.errands.unitdemo.session.helper.UserUpdateHelper
import com.zendabex.android.errands.view.IviewUpdate
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import java.util.HashMap

class UpdateNameActivity : BasicActivity(), IviewUpdate {
  /**
   * Holds the message from the latest commit result; only the 1002 branch displays it.
   */
  private var mess: String = ""
  private var update: ActivityUpdateNameBinding? = null
  @SuppressLint("UseSparseArrays")
  private val handle = Handler(object : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
      when (msg.what) {
        1001 -> {
          Toast.makeText(this@UpdateNameActivity, "修改成功", Toast.LENGTH_SHORT).show()
          // Creates the map on the first success only; key 1 always maps to
          // UserInfoFieldEnum.Name.
          if(fieldMap == null){
            fieldMap = HashMap()
            fieldMap?.put(1, UserInfoFieldEnum.Name)
          }
          UserUpdateHelper.update(fieldMap?.get(1),update?.etNick?.text?.toString() as String,null)
          getSp()?.put(KeyUtils.userName,update?.etNick?.text?.toString() as String)
          finish()
        }
        1002 -> {
          Toast.makeText(this@UpdateNameActivity, mess, Toast.LENGTH_SHORT).show()
        }
      }
      return false
    }
  })
  private var pname: PersonUpdateName? = null
  var fieldMap: HashMap<Int, UserInfoFieldEnum>? = null

  override fun commit(res: BaseBean) {
    mess = res.message
    // Only code 10200 counts as success; any other code shows the server message instead.
    if (res.code == 10200) {
      val message = Message()
      message.what = 1001
      handle.sendMessage(message)
    } else {
      val message = Message()
      message.what = 1002
      handle.sendMessage(message)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    update = DataBindingUtil.setContentView<ActivityUpdateNameBinding>(this, R.layout.activity_update_name)
    pname = PersonUpdateName(this, this)
    //修改昵称
    update?.tvCommit?.setOnClickListener {
      // Trimming is used only for this check, so a name of only spaces is rejected, but the
      // untrimmed text is what gets sent.
      if (update?.etNick?.text?.toString()?.trim()?.isEmpty()!!) {
        Toast.makeText(this@UpdateNameActivity, "昵称不能为空", Toast.LENGTH_SHORT).show()
      } else {
        if (pname != null) {
          pname!!.commit("" + getSp()?.getSharedPreference(KeyUtils.accessToken,""),"" + update?.etNick?.text?.toString())
        }
      }
    }
    // Pre-fills the field from the intent extra stored under KeyUtils.exitTemp.
    update?.etNick?.setText(intent.getStringExtra(KeyUtils.exitTemp))
    update?.viewLeft?.setOnClickListener {
      finish()
    }
  }
}
