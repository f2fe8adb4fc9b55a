/*
 * Shows a list of DataAddress rows in a RecyclerView, filling each row through data binding and
 * then writing the name, phone and address text straight into its TextViews. Taps and long presses
 * on a row go to an optional click listener. The edit button posts an EventDelAddress that carries
 * the row position. The delete button sends a delete request, using the access token read from the
 * "appSeeting" preferences, and its result comes back as an EventDelAddress too. The adapter does
 * not change its own list after a delete, so a subscriber has to refresh it.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.DataAddress
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.databinding.ItemAddressLayoutBinding
import com.zendabex.android.errands.eventbean.EventDelAddress
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.utils.SPHelper

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import java.io.IOException

class AddressAdapter(context: Context, list: List<DataAddress>) :
        RecyclerView.Adapter<AddressAdapter.MyViewHolder>() {


    /**
     * The click lambdas read this field each time a row is clicked, so the listener can be set
     * after the holders are created.
     */
    fun setItemClickListener(mItemClickListener: OnItemClickLitener)
    {
        this.mItemClickListener=mItemClickListener
    }
    private var mItemClickListener: OnItemClickLitener? = null

    private val inflter: LayoutInflater
    /**
     * Public and replaceable, but nothing here calls notifyDataSetChanged, so whoever assigns a
     * new list must refresh the adapter.
     */
    var list: List<DataAddress>? = null
    var context: Context? = null
    private var sp: SPHelper? = null

    inner class MyViewHolder(var bindi: ItemAddressLayoutBinding) : RecyclerView.ViewHolder(bindi.root) {





        init {
            // position is read from the holder when the click happens, not captured when the row
            // is bound.
            bindi.root.setOnClickListener { v -> mItemClickListener?.onItemClick(bindi.root,position) }
            bindi.root.setOnLongClickListener {v ->
                mItemClickListener?.onItemLongClick(bindi.root,position)
            // Returning true consumes the long press, so a normal click is not fired after it.
            return@setOnLongClickListener true}
        }
        fun bind(data: DataAddress) {

            bindi.address = data
            // Applies the binding right away, so a recycled row does not show the previous item's
            // data until the next frame.
            bindi.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {

        val binding = DataBindingUtil.inflate<ItemAddressLayoutBinding>(
                LayoutInflater.from(parent?.context), R.layout.item_address_layout, parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder?, position: Int) {
        //view赋值
        holder?.bind(list!![position])

        // This runs after bind, so it overrides whatever the binding set on this view; for
        // example, name "Li" and phone "123" become "Li , 123", and a null field shows as the text
        // null.
        holder?.itemView?.findViewById<TextView>(R.id.tvname)?.text =""+ list!![position].name + " , " + list!![position].phone


        // The area and the detail are joined with no separator between them.
        holder?.itemView?.findViewById<TextView>(R.id.et_content)?.text =""+ list!![position].addressArea + "" + list!![position].addressDetail

        holder?.itemView?.findViewById<FrameLayout>(R.id.iv_bianji)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {

                // This sends the position from when the row was bound; it is never negative, so
                // subscribers can tell it apart from the -1 and -2 delete results.
                EventBus.getDefault().post(EventDelAddress(position))

            }


        })
        holder?.itemView?.findViewById<FrameLayout>(R.id.iv_shanchu)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {

                // If no token is stored, the preference default of an empty string is sent.
                deladdress(""+sp?.getSharedPreference(KeyUtils.accessToken,""),"" + list!![position].addressId)

            }


        })

    }

    override fun getItemCount(): Int {
        // A null list shows as zero rows.
        return list?.size?:0
    }
    /**
     * Runs asynchronously and reports only through EventBus: -1 when the server answers code
     * 10200, -2 for any other code and for an IOException.
     */
    fun deladdress(accessToken: String,addressId:String) {


        val param = HashMap<String,String>()
        param[RequestUils.accessToken] = accessToken
        param[RequestUils.addressId] = addressId



        NetUtils().postDataAsynToNet(Api.DELETEADDRESS, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                val resjson = JSONObject(result);
                val code = resjson.getInt("code")
                resjson.getString("message")
                Log.e("你好世界", "" + result)
                // Any code other than 10200 is reported the same way as a network failure.
                if (code == 10200) {
                    EventBus.getDefault().post(EventDelAddress(-1))
                }else{
                    EventBus.getDefault().post(EventDelAddress(-2))
                }


            }

            override fun failed(call: Call, e: IOException) {
                EventBus.getDefault().post(EventDelAddress(-2))
            }
        })

    }


    init {
        //对上下文存储
        this.context = context
        //对 LayoutInflater 进行初始化
        inflter = LayoutInflater.from(context);
        this.list = list
        // This is the preference store that the delete button reads its access token from.
        sp = SPHelper(context, "appSeeting")

    }

}
