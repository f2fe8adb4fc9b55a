/*
 * Adapts a list of DataType items into data-bound item_find_left rows for a RecyclerView and marks
 * one row as selected. The selected index lives in poss. setPos stores a new index and rebinds
 * every row, and onBindViewHolder compares each row's position with it to switch the underline,
 * title colour and background. Each holder passes taps and long presses, with their position, to
 * the listener from setItemClickListener, so a caller can feed a tapped position back into setPos.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.DataType
import com.zendabex.android.errands.databinding.ItemFindLeftBinding
import com.zendabex.android.errands.utils.OnItemClickLitener

class FindLeftAdapter : RecyclerView.Adapter<FindLeftAdapter.MyViewHolder> {
    private var mItemClickListener: OnItemClickLitener? = null
    private var inflter: LayoutInflater
    var context: Context? = null
    var list: List<DataType>? = null
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until setPos
     * is called. It is not checked against the list size, so a value past the end highlights no
     * row.
     */
    var poss = 0

    constructor(context: Context, list: List<DataType>) {
        inflter = LayoutInflater.from(context)
        this.context = context
        this.list = list
    }

    /**
     * Context.getColor only exists from API 23, which is why this method requires that level.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list?.get(position)
        // The null assertion holds because getItemCount reports 0 for a null list, so no row is
        // ever bound without a list.
        holder.bind(data!!)
        // The selected row shows the underline, highlighted title and tinted background
        if (position === poss) {
            // Each branch sets all three properties because holders are recycled. A row reusing
            // the highlighted holder would otherwise keep its underline and colours.
            holder.itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(context!!.getColor(R.color.tv_lan))
            holder.itemView.findViewById<LinearLayout>(R.id.ll_bg).setBackgroundColor(context!!.getColor(R.color.line_bg))
        } else {
            holder.itemView.findViewById<View>(R.id.view_line).visibility = View.INVISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_bg).setBackgroundColor(context!!.getColor(R.color.white))
            holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(context!!.getColor(R.color.tv_hei333))
        }
    }

    /**
     * The listener is read on each tap, so it can be set before or after holders are created.
     */
    fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = DataBindingUtil.inflate<ItemFindLeftBinding>(LayoutInflater.from(parent.context),
                R.layout.item_find_left, parent, false)
        return MyViewHolder(binding)
    }

    /**
     * Click handlers are attached once per holder and look up the position when tapped, so a
     * recycled holder reports the row it currently shows.
     */
    inner class MyViewHolder(private var bindi: ItemFindLeftBinding) : RecyclerView.ViewHolder(bindi.getRoot()) {
        init {
            bindi.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mItemClickListener != null) {
                        var position = getPosition()
                        mItemClickListener!!.onItemClick(bindi.root, position);
                    }
                }
            })

            bindi.root.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    if (mItemClickListener != null) {
                        var position = getPosition()
                        mItemClickListener!!.onItemLongClick(bindi.root, position);
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true
                }
            }
            )
        }

        fun bind(data: DataType) {
            bindi.classtype = data
            // This applies the binding at once rather than on the next frame, so a recycled row
            // does not briefly show its previous item.
            bindi.executePendingBindings()
        }
    }

    /**
     * Example: with poss at 0, setPos(3) stores 3 and rebinds every row, so row 0 loses the
     * highlight and row 3 gains it.
     */
    fun setPos(pos: Int) {
        poss = pos
        notifyDataSetChanged()
    }
}
