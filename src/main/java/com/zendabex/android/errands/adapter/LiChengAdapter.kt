/*
 * Shows DataLicheng items in a RecyclerView through the item_mess_layout data binding. Each holder
 * binds one item to the licheng variable. Taps and long presses on the row root go to an optional
 * OnItemClickLitener, along with the holder's position. Because the listener field is read when
 * the tap happens, setItemClickListener also reaches holders that already exist.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.DataLicheng
import com.zendabex.android.errands.databinding.ItemMessLayoutBinding
import com.zendabex.android.errands.utils.OnItemClickLitener

class LiChengAdapter(context: Context, list: List<DataLicheng>) : RecyclerView.Adapter<LiChengAdapter.MyViewHolder>() {

    /**
     * Stays null until setItemClickListener is called, and taps are ignored until then.
     */
    private var mItemClickListener: OnItemClickLitener? = null
    private val inflter: LayoutInflater
    var context: Context? = null
    var list: List<DataLicheng>? = null

    fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
        this.mItemClickListener = mItemClickListener
    }

    init {
        this.context = context
        this.list = list
        inflter = LayoutInflater.from(context)
    }

    inner class MyViewHolder(private val bindi: ItemMessLayoutBinding) : RecyclerView.ViewHolder(bindi.root) {

        init {
            bindi.root.setOnClickListener {
                if (mItemClickListener != null) {
                    // The position is read at tap time, so it reflects where the row is currently
                    // shown.
                    mItemClickListener!!.onItemClick(bindi.root, getPosition())

                }
            }


            bindi.root.setOnLongClickListener {
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemLongClick(bindi.root, getPosition())

                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for it.
                return@setOnLongClickListener true
            }

        }

        fun bind(data: DataLicheng) {
            bindi.licheng = data
            // Applies the new binding values at once, so a recycled row does not briefly show its
            // previous item.
            bindi.executePendingBindings()
        }

    }
     override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
         // The list is non-null here because getItemCount reports zero rows for a null list.
         holder.bind(list!!.get(position))
    }

    override fun getItemCount(): Int {   //里面有几个条目
        // A null list counts as an empty list.
        return if (list == null) 0 else list!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = DataBindingUtil
                .inflate<ItemMessLayoutBinding>(LayoutInflater.from(parent.context), R.layout.item_mess_layout, parent, false);

        return MyViewHolder(binding)
    }
}
