/*
 * Shows HomeBannerList.DataBean entries as a grid of icon-and-name cells in a RecyclerView.
 * setList swaps the backing list and redraws every cell. onBindViewHolder puts entranceName in the
 * label and has Glide load entranceUrl as a bitmap into the icon. Each cell passes taps and long
 * presses to the listener from setItemClickListener.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.HomeBannerList
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.utils.SPHelper

/**
 * The list may be null, which shows zero cells until setList supplies one.
 */
class HomeGridView(private var context: Context, private var list: List<HomeBannerList.DataBean>?) : RecyclerView.Adapter<HomeGridView.ViewHolder>() {
    var pos: Int = 0
    private var mItemClickListener: OnItemClickLitener? = null
    private var spHelper: SPHelper? = null
    fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
        this.mItemClickListener = mItemClickListener
    }

    /**
     * No per-item difference is worked out, so every cell is rebound. Passing null empties the
     * grid.
     */
    fun setList(list: List<HomeBannerList.DataBean>?) {
        this.list = list
        notifyDataSetChanged()
    }


    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.home_grid_view_item, parent, false)
        return ViewHolder(view)
    }

    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The assertion holds because a null list gives a count of 0, so no cell is bound without
        // a list.
        val bean = list!![position]

        holder.tvName?.text = list?.get(position)?.entranceName

        // Glide loads in the background and replaces any earlier request on the same ImageView, so
        // a recycled cell ends up with its own icon.
        Glide.with(context).asBitmap().load(list?.get(position)?.entranceUrl).into(holder.ivIcon!!)


    }

    override
    fun getItemCount(): Int {
        return list?.size ?: 0
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The views are looked up once per holder, so binding does not repeat findViewById.
         */
        var ivIcon: ImageView? = view.findViewById(R.id.iv_icon)
        var tvName: TextView? = view.findViewById(R.id.tv_name)

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (mItemClickListener != null) {
                        // Here position is the holder's own position property, read at tap time,
                        // so it follows recycling.
                        mItemClickListener!!.onItemClick(view, position)
                    }

                }
            })

            view.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {

                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemLongClick(view, position)
                    }
                    // Returning true consumes the long press, so no plain click follows.
                    return true
                }

            })

        }


    }

}
