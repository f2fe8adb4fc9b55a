/*
 * Lets the user pick a saved delivery address and return it to the caller, and lets them add a new
 * address or open an existing one to delete it. The address list comes from the PersonAddress
 * model, which reports back through the IviewAddress callbacks. Those callbacks and the network
 * delete callback only post numbered messages to the handle Handler, and all view switching
 * happens there. The field temp records which panel is open, so the back button knows whether to
 * finish or to return to the list or empty view. An EventBus subscription lets list rows ask for a
 * refresh or open a row in the form.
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
import com.zendabex.android.errands.adapter.ChooseAddressAdapter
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
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_my_address.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChooseAddressActivity : BasicActivity(),IviewAddress{
    private var adapter : ChooseAddressAdapter? = null
    /**
     * Filled by initAddressPicker and kept index-aligned with cityItems and areaItems:
     * provinceItems[i] owns cityItems[i] and areaItems[i], and cityItems[i][j] owns
     * areaItems[i][j].
     */
    lateinit var provinceItems: MutableList<AddressInfoPO>
    private lateinit var cityItems: MutableList<MutableList<AddressInfoPO>>
    private lateinit var areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>>
    private var personAddress: PersonAddress? = null
    /**
     * Starts as an empty list so the adapter can be built before the first fetch, and is replaced
     * wholesale by getList.
     */
    var list : List<DataAddress>? = ArrayList()

    /**
     * Panel mode read by viewLeft: 1 means the list or empty view is showing, 2 means the form was
     * opened from the empty view, and 3 means it was opened from the list or from a row.
     */
    var temp = 1
    /**
     * Index into list of the tapped row, or -1 while nothing is chosen, which tv_send refuses.
     */
    var pos = -1
    /**
     * Address id of the row opened through onEventd (null on a blank form), sent by the delete
     * button, and by a save so the entry is updated rather than added again.
     */
    var editAddressId:Int? = -1

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_address)
        // Registered first so row events can reach onEventd, and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        // Must run before the et_address listener can fire, because the lateinit picker lists are
        // only assigned here.
        initAddressPicker()
        personAddress = PersonAddress(this,this)
        recyview?.layoutManager = LinearLayoutManager(this)
        adapter = ChooseAddressAdapter(this,list!!)
        recyview?.adapter = adapter
        adapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                pos = position
                // Highlighting goes through the handler like every other view update;
                // handleMessage passes pos to the adapter on 9999.
                handle.sendEmptyMessage(9999)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
        tv_send?.visibility = View.VISIBLE
        tv_send?.setOnClickListener {
            if(pos== -1){
                Toast.makeText(this,"请选择地址",Toast.LENGTH_SHORT).show()
            }else{
                var bundle = Bundle()
                bundle.putString("name",list!![pos].name)
                bundle.putString("phone",list!![pos].phone)
                // The caller gets one address string, the area text followed directly by the
                // detail. It is returned through this activity's own launching intent under the
                // key "bundle".
                bundle.putString("address",list!![pos].addressArea+list!![pos].addressDetail)
                intent.putExtra("bundle",bundle)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }

        tv_add_address?.setOnClickListener {
            et_name?.setText("")
            et_phone?.setText("")
            et_address?.setText("")
            et_address_info?.setText("")
            editAddressId = null
            // Mode 3 makes back return to the list view instead of the empty view.
            temp = 3
            ll_add_address?.visibility = View.VISIBLE
            tv_delete_address?.visibility = View.GONE
            ll_address_wu?.visibility = View.GONE
            ll_list_address?.visibility = View.GONE
        }
        tv_commit?.setOnClickListener {
            et_name?.setText("")
            et_phone?.setText("")
            et_address?.setText("")
            et_address_info?.setText("")
            editAddressId = null
            // Opened from the empty-state panel, so mode 2 makes back return there.
            temp = 2
            ll_add_address?.visibility = View.VISIBLE
            tv_delete_address?.visibility = View.GONE
            ll_address_wu?.visibility = View.GONE
            ll_list_address?.visibility = View.GONE
        }
        tv_save_address?.setOnClickListener {
            // Fields are checked in screen order and only the first empty one is reported. The
            // save runs only when all four have text.
            if(et_name?.text.toString().isEmpty()){
                Toast.makeText(this,"请输入收货人姓名",Toast.LENGTH_SHORT).show()
            }else if(et_phone?.text.toString().isEmpty()){
                Toast.makeText(this,"请输入收货人电话",Toast.LENGTH_SHORT).show()
            }else if(et_address?.text.toString().isEmpty()){
                Toast.makeText(this,"请选择省市区",Toast.LENGTH_SHORT).show()
            }else if(et_address_info?.text.toString().isEmpty()){
                Toast.makeText(this,"请输入详细地址",Toast.LENGTH_SHORT).show()
            }else{
                // The reply arrives in saveaddress, which posts 1001 to switch back to the list
                // and reload it.
                personAddress?.model?.saveaddress("${sp?.getSharedPreference(KeyUtils.accessToken,"")}"
                    ,et_address?.text.toString(),et_address_info?.text.toString(),et_name?.text.toString(),
                    et_phone?.text.toString(),editAddressId?.toString() ?: "")
            }
        }
        tv_delete_address.setOnClickListener {
            deleteaddress("${sp?.getSharedPreference(KeyUtils.accessToken,"")}","${editAddressId}")
        }

        viewLeft?.setOnClickListener {
            // With temp 1 back leaves the activity. Otherwise it resets temp to 1 and shows
            // whichever panel opened the form.
            when (temp){
                1 -> {
                    finish()
                }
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
        et_address?.setOnClickListener {
            // The soft keyboard is hidden from whichever view has focus, so it does not cover the
            // picker dialog.
            val v = currentFocus
            if (v != null) {
                val imm = getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            showAddressPicker(provinceItems,cityItems,areaItems)
        }
        // The first load happens at the end of setup. Its result reaches getList and then message
        // 1002.
        personAddress?.model?.getList("${sp?.getSharedPreference(KeyUtils.accessToken,"")}")
    }

    /**
     * Created with the activity, on the main thread, so it uses the main looper. Messages sent
     * from network callbacks are handled on the UI thread, where touching views is allowed.
     */
    private var handle = Handler(object :Handler.Callback{
        override fun handleMessage(it: Message): Boolean {
            when (it.what){
                1001 -> {
                    Toast.makeText(this@ChooseAddressActivity,"保存成功", Toast.LENGTH_SHORT).show()
                    temp = 1
                    ll_add_address?.visibility = View.GONE
                    ll_address_wu?.visibility = View.GONE
                    ll_list_address?.visibility = View.VISIBLE
                    personAddress?.model?.getList("${sp?.getSharedPreference(KeyUtils.accessToken,"")}")
                }
                1002 -> {
                    adapter?.list = list
                    // The rows may have moved, so the choice is cleared with the new list.
                    pos = -1
                    adapter?.setCpos(pos)
                    // A non-empty list shows the list panel, an empty list the empty-state panel;
                    // either way temp resets to 1.
                    temp = 1
                    if(list?.size!!>0){
                        ll_add_address?.visibility = View.GONE
                        ll_address_wu?.visibility = View.GONE
                        ll_list_address?.visibility = View.VISIBLE
                    }else{
                        ll_add_address?.visibility = View.GONE
                        ll_address_wu?.visibility = View.VISIBLE
                        ll_list_address?.visibility = View.GONE
                    }
                }
                1003 -> {
                    personAddress?.model?.getList("${sp?.getSharedPreference(KeyUtils.accessToken,"")}")
                    Toast.makeText(this@ChooseAddressActivity,"删除成功",Toast.LENGTH_SHORT).show()
                }
                1004 ->{
                    Toast.makeText(this@ChooseAddressActivity,"删除失败",Toast.LENGTH_SHORT).show()

                }
            }

            if(it.what == 9999){
                adapter?.setCpos(pos)
            }
            // The handler returns false for every message, so the Handler's own handleMessage also
            // runs after this callback.
            return false
        }
    })
    /**
     * 删除
     */
    fun deleteaddress(accessToken:String,addressId:String){
        // The server must answer with code 10200 for success. Any other code posts 1004, and a
        // transport failure or a reply that is not JSON posts nothing at all.
        var param = HashMap<String,String>()
        //参数
        param[RequestUils.accessToken] = accessToken
        param[RequestUils.addressId] = addressId
        NetUtils().postDataAsynToNet(Api.DELETEADDRESS,param,object : NetUtils.MyNetCall{
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                try {
                    var resjson = JSONObject(result)
                    var code = resjson.getInt("code")
                    resjson.getString("message")
                    Log.e("你好世界","$result")
                    if(code == 10200){
                        var mess = Message()
                        mess.what = 1003
                        // The network callback does not run on the UI thread, so the outcome is
                        // passed to the handler as 1003 or 1004 instead of updating views here.
                        handle?.sendMessage(mess)
                    }else{
                        var mess = Message()
                        mess.what = 1004
                        handle?.sendMessage(mess)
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
     * 选择地址
     */
    private fun showAddressPicker(  provinceItems: List<AddressInfoPO>,
                                    cityItems: List<List<AddressInfoPO>>,
                                    areaItems: List<List<List<AddressInfoPO>>>
    ) {
        // The listener's three indexes address the aligned lists. For example, options1=2,
        // option2=0 and options3=1 read provinceItems[2], cityItems[2][0] and areaItems[2][0][1],
        // and the city and area names are separated by two spaces.
        val addressPv = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, _ ->
            Log.e("ssssss","${provinceItems[options1].name}" +
                    "${cityItems[options1][option2].name}  " +
                    "${areaItems[options1][option2][options3].name}")
            et_address?.setText("${provinceItems[options1].name}" +
                    "${cityItems[options1][option2].name}  " +
                    "${areaItems[options1][option2][options3].name}")
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<AddressInfoPO>()
        // setPicker takes the three lists with the same nesting, so each column's choices follow
        // the selection in the column to its left.
        addressPv.setPicker(provinceItems, cityItems, areaItems)
        addressPv.show()
    }
    /**
     * 初始化地址选择器
     */
    private fun initAddressPicker() {
        // Fresh lists are built on each call, so the picker data is loaded once per onCreate.
        provinceItems = ArrayList()
        cityItems = ArrayList()
        areaItems = ArrayList()

        val jsonData = JsonFileReader().getJson(this, "cityjson.json")
        val jsonBean = parseData(jsonData)
        // Each city list and area list is appended in the same loop pass as its province, which
        // keeps the three top-level lists the same length and index-aligned.
        jsonBean.forEach { pcaCode ->
            val cityList: MutableList<AddressInfoPO> = ArrayList()
            val areaList: MutableList<MutableList<AddressInfoPO>> = ArrayList()
            pcaCode.city.forEach { cCode ->
                cityList.add(AddressInfoPO(cCode.code, cCode.name))
                val areas: MutableList<AddressInfoPO> = ArrayList()
                // Area entries are reused as read from the JSON. Only provinces and cities are
                // rebuilt as AddressInfoPO from code and name.
                cCode.area.forEach { areas.add(it) }
                areaList.add(areas)
            }
            provinceItems.add(AddressInfoPO(pcaCode.code, pcaCode.name))
            cityItems.add(cityList)
            areaItems.add(areaList)
        }
    }

    private fun parseData(result: String): ArrayList<PCACodePO>{
        val detail: ArrayList<PCACodePO> = ArrayList()
        // If parsing throws, the elements parsed so far are still returned, so bad JSON yields a
        // partial or empty picker instead of a crash.
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), PCACodePO::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }
    override fun getList(res: ListBean) {
        // Only code 10200 replaces list and refreshes the screen. Any other code leaves the list
        // and panels as they were.
        when(res.code){
            10200 -> {
                list = res.data
                Log.e("tag", "${list?.size}")
                var mess = Message()
                mess.what = 1002
                handle?.sendMessage(mess)
            }
            else  -> {
            }
        }
    }

    /**
     * Message 1001 is posted when the save succeeded; otherwise the server's message is shown and
     * the form stays.
     */
    override fun saveaddress(res: BaseBean) {
        if (res.code != 10200) {
            runOnUiThread { Toast.makeText(this, res.message, Toast.LENGTH_SHORT).show() }
            return
        }
        var mess = Message()
        mess.what = 1001
        handle?.sendMessage(mess)
    }

    override fun deladdress(res: ResponLoginBean) {

    }

    override fun updateaddress(res: ResponLoginBean) {

    }

    @Subscribe
    fun onEventd(messageEvent:EventDelAddress){
        // flag -1 asks for a reload and -2 reports a failed delete. Any other value is used as an
        // index into list for the row to open.
        if(messageEvent.flag == -1){
            personAddress?.model?.getList("${sp?.getSharedPreference(KeyUtils.accessToken,"")}")
        }else if(messageEvent.flag == -2){
            Toast.makeText(this,"删除失败",Toast.LENGTH_SHORT).show()
        }else{
            et_name?.setText(list!![messageEvent.flag].name)
            et_phone?.setText(list!![messageEvent.flag].phone)
            et_address?.setText(list!![messageEvent.flag].addressArea)
            et_address_info?.setText(list!![messageEvent.flag].addressDetail)
            temp = 3
            // The row's id is kept so tv_delete_address, shown only on this path, can delete that
            // address.
            editAddressId = list!![messageEvent.flag].addressId
            ll_add_address?.visibility = View.VISIBLE
            tv_delete_address?.visibility = View.VISIBLE
            ll_address_wu?.visibility = View.GONE
            ll_list_address?.visibility = View.GONE
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    companion object {
        /**
         * The caller receives the chosen address in onActivityResult under reqCode, as the
         * "bundle" extra with name, phone and address keys.
         */
        fun startActivityFor(activity: Activity, reqCode: Int){
            var intent = Intent()
            intent.setClass(activity,ChooseAddressActivity::class.java)
            activity.startActivityForResult(intent,reqCode)
        }

    }
}
