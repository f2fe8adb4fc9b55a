/*
 * Shows the user's saved delivery addresses and lets them add, edit or delete one, or pick one to
 * return to the calling screen. onCreate builds the province/city/area picker data from a bundled
 * JSON file, creates the PersonAddress presenter and asks it for the list. Replies come back
 * through the IviewAddress callbacks or the NetUtils callback, which post numbered messages to the
 * Handler, so all panel switching happens on the main thread. The `temp` field records which panel
 * is showing and decides what the back view does. EventDelAddress events from EventBus either
 * reload the list or open one entry for editing.
 */
package com.zendabex.android.errands.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.zendabex.android.autotrader.bean.AddressInfoPO
import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.AddressAdapter
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.DataAddress
import com.zendabex.android.errands.bean.JsonFileReader
import com.zendabex.android.errands.bean.ListBean
import com.zendabex.android.errands.bean.PCACodePO
import com.zendabex.android.errands.bean.ResponLoginBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.eventbean.EventDelAddress
import com.zendabex.android.errands.p.PersonAddress
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.view.IviewAddress
import com.google.gson.Gson

import java.io.IOException

import kotlinx.android.synthetic.main.activity_my_address.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyAddressActivity : BasicActivity(), IviewAddress {


    private var adapter: AddressAdapter? = null
    /**
     * Replaced wholesale by getList on each successful fetch; the adapter starts with this empty
     * list and only sees new data when message 1002 calls setList.
     */
    var list: List<DataAddress>? = ArrayList()
    /**
     * Panel state: 1 is the list or empty view, 2 is the form opened from the empty view, 3 is the
     * form opened from the list or for editing; viewLeft uses it to choose where back goes.
     */
    var temp: Int = 1
    /**
     * Holds the addressId of the entry opened for editing (null on a blank form); tv_delete_address
     * sends this id, and a save sends it so the entry is updated rather than added again.
     */
    var editAddressId: Int? = 0

    /**
     * Created on the main thread, so this handler runs there. Codes: 1001 save done, 1002 list
     * arrived, 1003 delete succeeded, 1004 delete failed. Returning false lets the Handler also
     * run its own handleMessage.
     */
    private var handle = Handler(Handler.Callback { msg ->

        when (msg.what) {

            1001 -> {
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                temp = 1
                ll_add_address?.visibility = View.GONE
                ll_address_wu?.visibility = View.GONE
                ll_list_address?.visibility = View.VISIBLE
                // Refetches after a save; the fresh list comes back through getList and message
                // 1002, which redraws the adapter.
                personAddress?.model?.getList(sp?.getSharedPreference(KeyUtils.accessToken, "") .toString())

            }
            1002 -> {
                adapter?.list = list
                adapter?.notifyDataSetChanged()
                // Chooses the panel by list size: with zero entries the empty view ll_address_wu
                // shows, otherwise the list view shows; either way temp resets to 1.
                temp = 1
                if (list!!.size > 0) {
                    ll_add_address?.visibility = View.GONE
                    ll_address_wu?.visibility = View.GONE
                    ll_list_address?.visibility = View.VISIBLE
                } else {
                    ll_add_address?.visibility = View.GONE
                    ll_address_wu?.visibility = View.VISIBLE
                    ll_list_address?.visibility = View.GONE
                }
            }
            1003 -> {
                // Reloads the list first so the deleted entry disappears once message 1002
                // follows.
                personAddress?.model?.getList(sp?.getSharedPreference(KeyUtils.accessToken, "").toString())
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
            }
            1004 -> {
                Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
        false
    })

    companion object {
        // Opens this screen for a result; the result is the "mess" string placed in the "bundle"
        // extra when an item is tapped.
        fun startActivityFor(activity: Activity, reqCode: Int) {
            val intent = Intent()
            intent.setClass(activity, MyAddressActivity::class.java)
            activity.startActivityForResult(intent, reqCode)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_address)
        EventBus.getDefault().register(this)
        initAddressPicker()
        personAddress = PersonAddress(this, this)
        recyview?.layoutManager = LinearLayoutManager(this)
        adapter = AddressAdapter(this, list!!)
        recyview?.adapter = adapter

        // A tap sets the result as "phone  name", a CRLF, then area plus detail, carried on the
        // activity's own intent, but does not finish; the caller gets it when back finishes the
        // activity while temp is 1.
        adapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                var bundle: Bundle? = Bundle()
                val mess =
                    list!!.get(position).phone + "  " + list!!.get(position).name + "\r\n" + list!!.get(
                        position
                    ).addressArea + list!!.get(position).addressDetail

                bundle?.putString("mess", mess)
                intent.putExtra("bundle", bundle);
                setResult(Activity.RESULT_OK, intent)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })

        // Opens a blank form from the list view; temp 3 makes back return to the list, and the
        // delete button is hidden because there is no entry to delete.
        tv_add_address?.setOnClickListener {
            et_name?.setText("")
            et_phone?.setText("")
            et_address?.setText("")
            et_address_info?.setText("")
            editAddressId = null

            temp = 3
            ll_add_address?.visibility = View.VISIBLE
            tv_delete_address?.visibility = View.GONE
            ll_address_wu?.visibility = View.GONE
            ll_list_address?.visibility = View.GONE
        }
        // Opens the same blank form from the empty view; temp 2 makes back return to the empty
        // view instead.
        tv_commit?.setOnClickListener {
            et_name?.setText("")
            et_phone?.setText("")
            et_address?.setText("")
            et_address_info?.setText("")
            editAddressId = null
            temp = 2
            ll_add_address?.visibility = View.VISIBLE

            tv_delete_address?.visibility = View.GONE

            ll_address_wu?.visibility = View.GONE
            ll_list_address?.visibility = View.GONE
        }

        // Checks name, phone, area and detail in that order and toasts on the first empty field;
        // only when all four are filled does it save through the presenter, whose reply arrives in
        // saveaddress.
        tv_save_address?.setOnClickListener {
            if (et_name?.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show()
            } else if (et_phone?.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入收货人电话", Toast.LENGTH_SHORT).show()
            } else if (et_address?.text.toString().isEmpty()) {
                Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show()
            } else if (et_address_info?.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show()
            } else {

                personAddress?.model?.saveaddress(
                    sp?.getSharedPreference(KeyUtils.accessToken, "").toString(),
                    et_address?.text.toString(),
                    et_address_info?.text.toString(),
                    et_name?.text.toString(),
                    et_phone?.text.toString(),
                    editAddressId?.toString() ?: ""
                )
            }
        }
        // Deletes the entry last opened through onEventd, using the id stored in editAddressId.
        tv_delete_address.setOnClickListener {
            deleteaddress(
                sp?.getSharedPreference(KeyUtils.accessToken, "").toString(),
                editAddressId.toString() + ""
            )
        }
        viewLeft?.setOnClickListener {

            // With temp 1 back closes the screen; with 2 or 3 it only leaves the form and resets
            // temp to 1.
            when (temp) {

                1 -> finish()

                2 -> {
                    temp = 1
                    ll_add_address?.visibility = View.GONE
                    ll_address_wu?.visibility = View.VISIBLE
                    ll_list_address?.visibility = View.GONE
                }


                3 -> {
                    temp = 1
                    ll_add_address?.visibility = View.GONE
                    ll_address_wu?.visibility = View.GONE
                    ll_list_address?.visibility = View.VISIBLE
                }
            }
        }
        // The area field opens the picker instead of taking typed text, so the keyboard is hidden
        // first to keep it from covering the picker.
        et_address?.setOnClickListener {
            /*隐藏软键盘*/
            val view = currentFocus

            if (view != null) {
                val inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputmanger.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }

            // Needs initAddressPicker to have run, since the lateinit lists are filled there;
            // onCreate calls it before any click can happen.
            showAddressPicker(provinceItems, cityItems, areaItems)
        }
        // Initial fetch; the result reaches getList.
        personAddress?.model?.getList(sp?.getSharedPreference(KeyUtils.accessToken, "").toString())


    }


    /**
     * Posts the token and address id to the delete endpoint. A reply code of 10200 posts 1003,
     * which reloads the list. Any other code posts 1004, which shows a failure toast. A network
     * failure, or a reply that is not JSON, does nothing.
     */
    fun deleteaddress(accessToken: String, addressId: String) {
        val param = HashMap<String, String>()
        param.put(RequestUils.accessToken, accessToken)
        param.put(RequestUils.addressId, addressId)

        NetUtils().postDataAsynToNet(
            Api.DELETEADDRESS,
            param,
            object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {

                    // The body is read once into result, and that same string feeds both the JSON
                    // parse and the log line.
                    val result = response.body()?.string()

                    try {
                        val resjson = JSONObject(result)
                        val code = resjson.getInt("code")
                        val message = resjson.getString("message")
                        Log.e("你好世界", result + "")
                        if (code == 10200) {
                            val mess = Message()
                            mess.what = 1003
                            handle.sendMessage(mess)
                        } else {
                            val mess = Message()
                            mess.what = 1004
                            handle.sendMessage(mess)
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
     * Created in onCreate; every list and save request goes through its model.
     */
    private var personAddress: PersonAddress? = null

    /**
     * Three parallel lists that the picker indexes together: provinceItems[i], cityItems[i][j] and
     * areaItems[i][j][k] must describe the same province, city and area.
     */
    lateinit var provinceItems: MutableList<AddressInfoPO>
    private lateinit var cityItems: MutableList<MutableList<AddressInfoPO>>
    private lateinit var areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>>


    private fun showAddressPicker(
        provinceItems: List<AddressInfoPO>,
        cityItems: List<List<AddressInfoPO>>,
        areaItems: List<List<List<AddressInfoPO>>>
    ) {

        // On selection it joins province name and city name, then two spaces and the area name.
        // For example, options (2, 0, 5) reads provinceItems[2], cityItems[2][0] and
        // areaItems[2][0][5]. This text is what saveaddress later sends as the area.
        val addressPv = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {


                Log.e(
                    "ssssss",
                    "" + provinceItems.get(options1).name + cityItems.get(options1)
                        .get(options2).name + "  " + areaItems.get(
                        options1
                    ).get(options2).get(options3).name
                )

                et_address?.setText(
                    "" + provinceItems.get(options1).name + cityItems.get(
                        options1
                    ).get(options2).name + "  " + areaItems.get(options1).get(
                        options2
                    ).get(
                        options3
                    ).name
                )


            }

        }).setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()
        // The casts only adapt the lists to the picker's generic parameter types; the same list
        // objects are passed.
        addressPv.setPicker(provinceItems as MutableList<Any>, cityItems as MutableList<Any>, areaItems as MutableList<out MutableList<out Any>>)
        addressPv.show()
    }

    /**
     * For each province in the JSON it builds that province's city list and, per city, its area
     * list, then appends all three at the same index so the parallel lists stay aligned.
     */
    private fun initAddressPicker() {
        provinceItems = ArrayList<AddressInfoPO>()
        cityItems = ArrayList<MutableList<AddressInfoPO>>()
        areaItems = ArrayList<MutableList<MutableList<AddressInfoPO>>>()
        var cityList: ArrayList<AddressInfoPO>
        val jsonData = JsonFileReader().getJson(this, "cityjson.json")//读取 cityjson.json 数据
        val jsonBean = parseData(jsonData)//数据解析为 PCACodePO类


        for (i in 0 until jsonBean.size) {// 添加省、市、区/县数据

            cityList = ArrayList()
            val areaList: ArrayList<MutableList<AddressInfoPO>> = ArrayList()

            var areas: ArrayList<AddressInfoPO>
            for (j in 0 until jsonBean[i].city.size) {
                // 市
                cityList.add(
                    AddressInfoPO(
                        jsonBean[i].city.get(j).code,
                        jsonBean[i].city.get(j).name
                    )
                )

                // A new list per city, so each city's areas are stored separately at index j of
                // areaList.
                areas = ArrayList()

                //区
                for (k in 0 until jsonBean[i].city.get(j).area.size) {

                    areas.add(jsonBean[i].city.get(j).area.get(k))
                }

                areaList.add(areas)
            }

            // The province is added after its cities and areas are collected, so index i refers to
            // the same province in all three lists.
            provinceItems.add(AddressInfoPO(jsonBean[i].code, jsonBean[i].name))
            cityItems.add(cityList)
            areaItems.add(areaList)
        }
    }

    /**
     * Converts each element of the JSON array into a PCACodePO with Gson. If anything throws,
     * parsing stops and the entries read so far are returned, which may be none. In that case the
     * picker lists stay empty.
     */
    private fun parseData(result: String): ArrayList<PCACodePO> {//Gson 解析
        val detail: MutableList<PCACodePO> = mutableListOf()



        try {
            var data = JSONArray(result)
            val gson = Gson()
            val size = data.length()
            for (i in 0 until size) {
                val pcaPO = gson.fromJson(data.optJSONObject(i).toString(), PCACodePO::class.java)
                detail.add(pcaPO)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

        return detail as ArrayList<PCACodePO>

    }

    /**
     * Only code 10200 updates the list and posts 1002; any other code leaves the list and the
     * visible panel unchanged.
     */
    override fun getList(res: ListBean) {

        when (res.code) {
            10200 -> {
                this.list = res.data
                Log.e("tag", "" + list?.size + "")
                val mess = Message()
                mess.what = 1002
                handle.sendMessage(mess)
            }
            else -> {
            }
        }
    }

    /**
     * Posts 1001 when the save succeeded; otherwise shows the server's message and keeps the form.
     */
    override fun saveaddress(res: BaseBean) {
        if (res.code != 10200) {
            runOnUiThread { Toast.makeText(this, res.message, Toast.LENGTH_SHORT).show() }
            return
        }

        val mess = Message()
        mess.what = 1001
        handle.sendMessage(mess)

    }

    override fun deladdress(res: ResponLoginBean) {
    }

    override fun updateaddress(res: ResponLoginBean) {

    }

    /**
     * Flag -1 reloads the list and flag -2 shows a delete-failure toast. Any other value is used
     * as an index into the list and opens the form filled from that entry, with temp 3 and the
     * delete button visible. For example, flag 0 fills the form from the first entry and stores
     * its addressId in editAddressId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventd(messageEvent: EventDelAddress) {

        if (messageEvent.flag == -1) {
            personAddress?.model?.getList(sp?.getSharedPreference(KeyUtils.accessToken, "").toString())
        }

        else if(messageEvent.flag==-2){

            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
        }

        else if (messageEvent.flag != -1) {
            et_name?.setText(list!![messageEvent.flag].name)
            et_phone?.setText(list!![messageEvent.flag].phone)
            et_address?.setText(list!![messageEvent.flag].addressArea)
            et_address_info?.setText(list!![messageEvent.flag].addressDetail)
            temp = 3

            editAddressId = list!![messageEvent.flag].addressId
            ll_add_address?.visibility = View.VISIBLE
            tv_delete_address?.visibility = View.VISIBLE
            ll_address_wu?.visibility = View.GONE
            ll_list_address?.visibility = View.GONE
        }


    }

    /**
     * Pairs with the register call in onCreate so EventBus stops delivering events to this
     * finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
