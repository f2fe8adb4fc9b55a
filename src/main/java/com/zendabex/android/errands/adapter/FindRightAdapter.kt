/*
 * Adapts a list of Shop items into data-bound find_right_pic_item rows for a RecyclerView.
 * onCreateViewHolder inflates a binding, onBindViewHolder hands the Shop at that position to the
 * holder, and the holder passes taps and long presses, with their position, to the listener from
 * setItemClickListener.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.Shop
import com.zendabex.android.errands.databinding.FindRightPicItemBinding
import com.zendabex.android.errands.utils.OnItemClickLitener

open class FindRightAdapter : RecyclerView.Adapter<FindRightAdapter.MyViewHolder> {
    private var mItemClickListener: OnItemClickLitener? = null
    private var inflter: LayoutInflater
    var context: Context? = null
    var list: List<Shop>? = null

    constructor(context: Context, list: List<Shop>) {
        inflter = LayoutInflater.from(context)
        this.context = context
        this.list = list
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list?.get(position)
        // The null assertion holds because a null list gives a count of 0, so this method is never
        // reached without a list.
        holder.bind(data!!)
    }

    fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // With attachToRoot false the parent only supplies layout parameters, and RecyclerView
        // adds the row itself.
        val binding = DataBindingUtil.inflate<FindRightPicItemBinding>(LayoutInflater.from(parent.context),
                R.layout.find_right_pic_item, parent, false)
        return MyViewHolder(binding)
    }

    inner class MyViewHolder(private var bindi: FindRightPicItemBinding) : RecyclerView.ViewHolder(bindi.getRoot()) {
        init {
            bindi.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // With no listener set, the tap is ignored.
                    if (mItemClickListener != null) {
                        var position = getPosition()
                        mItemClickListener!!.onItemClick(bindi.root, position);
                    }
                }
            })

            // The position is read when pressed, so it matches the row the recycled holder
            // currently shows.
            bindi.root.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    if (mItemClickListener != null) {
                        var position = getPosition()
                        mItemClickListener!!.onItemLongClick(bindi.root, position);
                    }
                    // Returning true consumes the long press, so the click handler does not also
                    // fire.
                    return true
                }
            }
            )
        }

        fun bind(data: Shop) {
            bindi.discoveri = data
            // This pushes the new Shop into the views immediately, so a rebound row does not
            // briefly show its previous Shop.
            bindi.executePendingBindings()
        }
    }


}
