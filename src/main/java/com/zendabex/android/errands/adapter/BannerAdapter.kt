/*
 * Supplies item views to an AdapterView from HomeBannerList.DataBean entries, each showing a
 * Glide-loaded image with rounded corners and an entrance name. setList swaps in new data and
 * triggers a redraw. getView inflates a new view on every call and never reuses convertView.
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
import com.zendabex.android.errands.bean.HomeBannerList

class BannerAdapter(context: Context, list: List<HomeBannerList.DataBean>) :
        BaseAdapter() {
    private var list: List<HomeBannerList.DataBean>? = null
    private var context: Context? = null

    fun setList(list: List<HomeBannerList.DataBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // A null list counts as zero items.
        return list?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        // Throws if the list is null.
        return list!![position]
    }

    override fun getItemId(position: Int): Long {
        // The row position doubles as the stable ID.
        return position.toLong()

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {


        val view = LayoutInflater.from(context).inflate(R.layout.home_daohang_item,
                parent, false)
        // A corner radius of 20 pixels, applied by Glide to the loaded image.
        val roundedCorners = RoundedCorners(20);

        // The context set in init must be non-null here.
        Glide.with(context!!).load(list!![position].entranceUrl).transform(roundedCorners).into(view.findViewById<ImageView>(R.id.iv_icon))

        // The safe call skips the label when the layout has no such TextView.
        view.findViewById<TextView>(R.id.tv_button_licheng)?.text=list!![position].entranceName


        return view
    }

    init {
        //对上下文存储
        this.context = context
        this.list = list
    }

}
