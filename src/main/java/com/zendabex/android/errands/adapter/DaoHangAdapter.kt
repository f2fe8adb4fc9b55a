/*
 * Fills a grid with Service entries, and each cell shows the service's picture with rounded
 * corners above its title. setList swaps in a new list and tells the grid to redraw. Every call to
 * getView inflates a new cell from home_grid_view_item and loads the image into it with Glide.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.Service

class DaoHangAdapter(context: Context, list: List<Service>) : BaseAdapter() {
    private var context: Context? = context
    private var list: List<Service>? = list

    fun setList(list: List<Service>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Throws if list is null; getCount returns 0 in that case, so the grid does not request items
     * then.
     */
    override fun getItem(position: Int): Any {
        return list!!.get(position)
    }

    /**
     * The id is just the position, so it changes when setList reorders the items.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.home_grid_view_item, parent, false)
        val transform = RoundedCorners(20) //圆角弧度
        // Needs a non-null context; the picture is loaded from the servicePic value, with the
        // rounded-corner transform applied.
        Glide.with(context!!)
                .load(list!!.get(position).servicePic)
                .transform(transform)
                .into(view.findViewById<ImageView>(R.id.iv_icon))

        view.findViewById<TextView>(R.id.tv_button_licheng)?.text = list!!.get(position).serviceTitle

        return view
    }



}
