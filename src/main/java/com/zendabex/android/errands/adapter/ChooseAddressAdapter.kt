/*
 * Shows a list of saved addresses as selectable rows in a RecyclerView and reports row actions
 * through EventBus. Each row is filled two ways: data binding receives the DataAddress, and bind
 * also writes the name, phone and address text straight into the views. The field pos marks which
 * row shows the checked image, and setCpos changes it and redraws every row. The edit button posts
 * EventDelAddress carrying the row index. The delete request posts -1 when the server returns the
 * expected code and -2 otherwise, so subscribers must tell the three kinds of value apart.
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
import android.widget.ImageView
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
import java.io.IOException
import java.util.HashMap
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ChooseAddressAdapter(context: Context, list: List<DataAddress>) : RecyclerView.Adapter<ChooseAddressAdapter.MyViewHolder>() {
    private var mItemClickListener: OnItemClickLitener? = null
    var context:Context?=context
    var list:List<DataAddress>?=list
    private var inflter: LayoutInflater? = null
    /**
     * Preferences file "appSeeting", read only to get the access token sent with the delete
     * request.
     */
    private var sp:SPHelper?=null

    /**
     * Index of the checked row; the starting value -1 matches no position, so no row is checked at
     * first.
     */
    var pos:Int=-1

    fun setItemClickListener(mItemClickListener:OnItemClickLitener){
        this.mItemClickListener = mItemClickListener
    }

    init {
        this.inflter=LayoutInflater.from(context)
        this.sp=SPHelper(context,"appSeeting")
    }

    /**
     * Setting 5 while 2 was checked redraws both rows, because notifyDataSetChanged rebinds every
     * visible row and not just the new one.
     */
    fun setCpos(cpos:Int){
        this.pos=cpos
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(parent?.getContext())
        val binding = DataBindingUtil.inflate<ItemAddressLayoutBinding>(layoutInflater, R.layout.item_address_layout, parent, false)
        return MyViewHolder(binding)
    }

    /**
     * list must be non-null here, since every access uses list!!; getItemCount returns 0 when it
     * is null, so bind is not normally reached in that case.
     */
    override fun onBindViewHolder(holder: MyViewHolder?, position: Int) {

        if (holder != null) {
            holder.bind(list!!.get(position))
        }

        // Produces "name , phone"; area and detail below are joined with no separator at all.
        holder?.itemView?.findViewById<TextView>(R.id.tvname)
                ?.setText(list!!.get(position).name+" , "+list!!.get(position).phone)

        holder?.itemView?.findViewById<TextView>(R.id.et_content)
                ?.setText(list!!.get(position).addressArea+""+list!!.get(position).addressDetail)

        // Posts the row index, which is 0 or more, so a subscriber can tell an edit from the
        // delete results -1 and -2.
        holder?.itemView?.findViewById<FrameLayout>(R.id.iv_bianji)
                ?.setOnClickListener (object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        EventBus.getDefault().post(EventDelAddress(position))
                    }
                })

        holder?.itemView?.findViewById<FrameLayout>(R.id.iv_shanchu)
                ?.setOnClickListener (object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // An empty string is sent as the token when none is stored.
                        deladdress(sp?.getSharedPreference(KeyUtils.accessToken, "").toString()+"",list!!.get(position).addressId.toString()+"")
                    }
                })

        // Rows are recycled, so the visibility of both views is reset on every bind instead of
        // being left from an earlier row.
        holder?.itemView?.findViewById<ImageView>(R.id.img_choose)
                ?.visibility=View.VISIBLE


        holder?.itemView?.findViewById<FrameLayout>(R.id.iv_shanchu)
                ?.visibility=View.GONE

        // Both branches set an image, because a recycled row may still show the checked drawable
        // from its last position.
        if (position==pos){
            holder?.itemView?.findViewById<ImageView>(R.id.img_choose)?.setImageResource(R.drawable.nim_contact_checkbox_checked_green)
        }else{
            holder?.itemView?.findViewById<ImageView>(R.id.img_choose)?.setImageResource(R.drawable.nim_checkbox_not_checked)
        }
    }

    override fun getItemCount(): Int {
        return list?.size  ?:0
    }

    /**
     * Click listeners are attached once, when the holder is created, and getPosition is read at
     * click time, so the listener receives the row's current position rather than the one it had
     * when first bound.
     */
    inner class MyViewHolder(binding: ItemAddressLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        lateinit var bindi:ItemAddressLayoutBinding
        fun bind(data: DataAddress) {
            bindi.address = data
            bindi.executePendingBindings()
        }
        init {
            this.bindi=binding

           binding.root.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    if (mItemClickListener != null){
                        mItemClickListener!!.onItemClick(bindi.root, getPosition())
                    }
                }
            })
            binding.root.setOnLongClickListener (object :View.OnLongClickListener{
                override fun onLongClick(p0: View?): Boolean {
                    if (mItemClickListener != null){
                        mItemClickListener!!.onItemLongClick(bindi.root, getPosition())
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true
                }
            })
        }


    }


    /**
     * The list is not changed here; the outcome reaches the screen only as an EventDelAddress
     * posted from the NetUtils callback.
     */
    fun deladdress(accessToken:String,addressId:String) {
        var param = HashMap<String,String>()
        param.put(RequestUils.accessToken,accessToken)
        param.put(RequestUils.addressId,addressId)
        NetUtils().postDataAsynToNet(Api.DELETEADDRESS, param, object:NetUtils.MyNetCall{
            override fun success(call: Call, response: Response) {
                val result=response.body()?.string()
                var resjson= JSONObject(result)
                var code=resjson.getInt("code")
                val msg=resjson.getString("message")
                Log.e("你好世界","$result")
                // Only a code of 10200 posts -1; every other code, like a failed call, posts -2,
                // so a subscriber cannot tell a server rejection from a network error.
                if (code==10200){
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




}
