/*
 * Shows a list of picture strings in an AdapterView, inflating a new row per position and loading
 * each non-empty entry into iv_logo with Glide. The row's delete icon gets a listener that posts
 * AddpicBean(position) to EventBus, but it is then hidden, so rows only display pictures.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.eventbean.AddpicBean
import kotlinx.android.synthetic.main.item_add_pic_view.view.*

import org.greenrobot.eventbus.EventBus

class InfoPicAdapter : BaseAdapter{
    private var list: List<String>
    private var context: Context

    constructor(context: Context,list: List<String>) {
            this.context=context
            this.list=list
        }

    fun setList(list: List<String>){
        this.list = list
        notifyDataSetChanged()
    }

    // The last entry of the list is not shown
    override fun getCount(): Int {
        // For example, three entries give a count of 2, so only positions 0 and 1 are requested.
        return list.size-1
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view= LayoutInflater.from(context).inflate(R.layout.item_add_pic_view, parent, false)
        view.iv_del.setOnClickListener{
            EventBus.getDefault().post(AddpicBean(position))
        }
        // Entries equal to an empty string skip Glide, leaving iv_logo without a loaded picture.
        if(list[position]!=""){
            Glide.with(context).load(list[position]).thumbnail(0.1f).into(view.iv_logo)

        }
        // GONE takes the delete icon out of the layout entirely, so it can't be tapped.
        view.iv_del.visibility=View.GONE
        view.iv_logo.background=null
        return view
    }
}
