/*
 * Feeds shops to a RecyclerView through data binding. onCreateViewHolder inflates find_pic_item as
 * a FindPicItemBinding, and onBindViewHolder passes the shop at that position to the holder, which
 * sets it as the binding's discoverinfo variable. Each holder wires click and long-click handlers
 * once and forwards the row view and position to the listener from setItemClickListener. The
 * handlers read that listener only when a click happens, so it may be set after rows exist.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.Shop
import com.zendabex.android.errands.databinding.FindPicItemBinding
import com.zendabex.android.errands.utils.OnItemClickLitener

class DiscoverInfoAdapter(context: Context , list: List<Shop>) : RecyclerView.Adapter<DiscoverInfoAdapter.MyViewHolder>() {

    private var inflter:LayoutInflater? = null
    var context:Context? = null
    var list:List<Shop>? = null
    private var mItemClickListener: OnItemClickLitener? = null

    init {
        this.context = context
        this.list = list
        inflter = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getItemCount reports 0 for a null list, so the RecyclerView asks for no binding in that
        // case.
        holder.bind(list!![position])
    }

    fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemCount(): Int {
        // A null list shows as an empty list.
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val bindi = DataBindingUtil.inflate<FindPicItemBinding>(LayoutInflater.from(parent.context), R.layout.find_pic_item, parent, false)
        return MyViewHolder(bindi)
    }

    inner class MyViewHolder(private var bindi: FindPicItemBinding) : RecyclerView.ViewHolder(bindi.root) {

        init {
            bindi.root.setOnClickListener { view ->
                if (mItemClickListener != null) {
                    // Here position is the holder's own property, read at click time.
                    mItemClickListener!!.onItemClick(bindi.root,position)
                }
            }
            bindi.root.setOnLongClickListener { view ->
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemLongClick(bindi.root,position)
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }

        fun bind(data: Shop) {
            bindi.discoverinfo = data
            // The binding is applied right away rather than on the next frame, so a recycled row
            // does not briefly show the previous shop.
            bindi.executePendingBindings()
        }
    }
}
