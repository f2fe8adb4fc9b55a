/*
 * Shows up to nine picture strings in an AdapterView, inflating a new row per position and loading
 * each entry into iv_logo with Glide. Glide first shows a thumbnail at a tenth of full size. The
 * row's delete icon posts AddpicBean(position) to EventBus but is made invisible. setList replaces
 * the list and redraws.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.BaseAdapter

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.eventbean.AddpicBean
import kotlinx.android.synthetic.main.item_add_pic_view.view.*

import org.greenrobot.eventbus.EventBus

class MpicAdapter : BaseAdapter{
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

    // Show at most nine pictures
    override fun getCount(): Int {
        // For example, 12 entries give 9, while 7 entries give 7.
        return if (list.size >= 10){
            9
        }else{
            list.size
        }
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
        // INVISIBLE hides the icon but keeps its space in the row layout.
        view.iv_del.visibility=View.INVISIBLE

        // Unlike InfoPicAdapter, every entry is passed to Glide, including empty ones.
        Glide.with(context).load(list.get(position)).thumbnail(0.1f).into(view.iv_logo)

        return view
    }
}
