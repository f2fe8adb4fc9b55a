/*
 * Shows categories in a grid-style widget: each cell is inflated from discover_grid_view_item,
 * Glide loads the category picture into the icon, and the category name fills the text view.
 * setList replaces the categories and triggers a redraw.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.Type

class DiscoverBannerAdapter(private var context: Context, private var list: List<Type>) : BaseAdapter() {

    //设置分类list
    fun setList(list:List<Type>){
        this.list = list
        // This makes the widget query getCount and getView again for the new list.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they are not stable across setList calls.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var view = LayoutInflater.from(context).inflate(R.layout.discover_grid_view_item, parent, false)

        Glide.with(context).load(list[position].typePic).into(view.findViewById<ImageView>(R.id.iv_icon))

        // If the layout lacks this view, the name is skipped.
        view.findViewById<TextView>(R.id.tv_button_licheng)?.let { it.text = list[position].typeName }

        return view
    }
}
