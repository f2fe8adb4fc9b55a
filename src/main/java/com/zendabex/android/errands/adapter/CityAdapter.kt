/*
 * Lists cities in a RecyclerView, one row for each CityListBean.DataBean. Each bind hands the item
 * to the layout's data-binding variable and also writes the city name into the text view directly.
 * Taps and long presses are passed to an OnItemClickLitener together with the row's position, and
 * they do nothing until setItemClickListener has been called.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.CityListBean
import com.zendabex.android.errands.databinding.CityItemLayoutBinding
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.utils.SPHelper

class CityAdapter(context: Context, list: List<CityListBean.DataBean>) : RecyclerView.Adapter<CityAdapter.MyViewHolder>() {
    private var mItemClickListener: OnItemClickLitener? = null
    var context:Context?=context
    var list:List<CityListBean.DataBean>?=list
    private var inflter: LayoutInflater? = null
    /**
     * Initialised in init with the same "appSeeting" preferences name the address adapter uses.
     */
    private var sp:SPHelper?=null


    fun setItemClickListener(mItemClickListener:OnItemClickLitener){
        this.mItemClickListener = mItemClickListener
    }

    init {
        this.inflter=LayoutInflater.from(context)
        this.sp=SPHelper(context,"appSeeting")
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(parent?.getContext())
        val binding = DataBindingUtil.inflate<CityItemLayoutBinding>(layoutInflater, R.layout.city_item_layout, parent, false)
        return MyViewHolder(binding)
    }

    /**
     * The list must be non-null when a row is bound, because it is read through list!!.
     */
    override fun onBindViewHolder(holder: MyViewHolder?, position: Int) {

        if (holder != null) {
            holder.bind(list!!.get(position))
        }

        // Appends a trailing space, so a city name shows as "name ".
        holder?.itemView?.findViewById<TextView>(R.id.tv_cityname)
                ?.setText("${list!!.get(position).cityName} ")
    }

    override fun getItemCount(): Int {
        return list?.size  ?:0
    }

    /**
     * The holder keeps its binding so that bind can update it; the listeners are attached once
     * here and read the position only when a click happens.
     */
    inner class MyViewHolder(binding: CityItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        lateinit var bindi:CityItemLayoutBinding
        fun bind(data: CityListBean.DataBean) {
            bindi.city = data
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
                    // Returning true marks the long press as handled, so no click event follows
                    // it.
                    return true
                }
            })
        }


    }





}
