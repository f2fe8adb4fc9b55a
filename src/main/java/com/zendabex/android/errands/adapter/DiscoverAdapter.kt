/*
 * Shows shops in a list-style widget: each row is inflated from find_pic_item, Glide loads the
 * shop picture into the icon, and the name and introduction fill the two text views. setList swaps
 * the backing list and asks the widget to redraw.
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
import com.zendabex.android.errands.bean.Shop

class DiscoverAdapter(private var context: Context, private var list: List<Shop>) : BaseAdapter() {

    //设置商家list
    fun setList(list:List<Shop>){
        this.list = list
        // Without this call the widget keeps the old row count and views.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // The position serves as the id, so an id points to a different shop once setList replaces
        // the list.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var view = LayoutInflater.from(context).inflate(R.layout.find_pic_item, parent, false)

        Glide.with(context).load(list[position].shopPic).into(view.findViewById<ImageView>(R.id.iv_icon))

        // The safe call skips the text when the layout has no view with this id.
        view.findViewById<TextView>(R.id.tv_name)?.let { it.text = list[position].shopName }
        view.findViewById<TextView>(R.id.tv_button_licheng)?.let { it.text = list[position].introduction }

        return view
    }
}
