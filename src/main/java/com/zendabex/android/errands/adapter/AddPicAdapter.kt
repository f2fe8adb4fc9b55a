/*
 * Fills a grid with chosen image paths plus a trailing add cell, up to nine cells. Delete taps do
 * not change the list here; they post AddpicBean(position) on EventBus, and setList applies the
 * new list and redraws.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.eventbean.AddpicBean
import org.greenrobot.eventbus.EventBus

class AddPicAdapter (private var context: Context, private var list: List<String>) :
    BaseAdapter() {
    //更新图片列表并刷新
    fun setList(list: List<String>) {
        this.list = list
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        // Adds one cell for the add slot while fewer than nine paths exist: 3 paths give 4 cells,
        // 9 paths give 9 cells with no add slot.
        return if (list == null) 1 else if (list.size < 9) list.size + 1 else 9
    }

    override fun getItem(position: Int): Any {
        return list.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int, convertView: View?, parent: ViewGroup?
    ): View {

        var view :View= LayoutInflater.from(context).inflate(R.layout.item_add_pic_view,parent, false)
        view.findViewById<ImageView>(R.id.iv_del)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sends the position this cell had when it was drawn.
                    EventBus.getDefault().post(AddpicBean(position))

                }

            })

        // The cell at index list.size is the add slot, so it hides the delete button and loads no
        // image.
        if (position == list.size) {
            view.findViewById<ImageView>(R.id.iv_del).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById<ImageView>(R.id.iv_del).setVisibility(View.VISIBLE);
            Glide.with(context)
                .load(list.get(position))
                .thumbnail(0.1f)
                .into(view.findViewById<ImageView>(R.id.iv_logo))
        }

        return view
    }

}
