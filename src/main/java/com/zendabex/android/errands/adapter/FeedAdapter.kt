/*
 * Feeds DataFeed items to a RecyclerView through data binding. onCreateViewHolder inflates
 * item_feed_layout as an ItemFeedLayoutBinding, and onBindViewHolder hands the item at that
 * position to the holder, which sets it as the binding's feed variable. Each holder attaches click
 * and long-click handlers once at construction. These pass the row view and position to the
 * listener given to setItemClickListener, or do nothing while no listener is set.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.DataFeed
import com.zendabex.android.errands.databinding.ItemFeedLayoutBinding
import com.zendabex.android.errands.utils.OnItemClickLitener

class FeedAdapter(context: Context, list: List<DataFeed>) : RecyclerView.Adapter<FeedAdapter.MyViewHolder>() {

    private var inflter:LayoutInflater? = null
    var context:Context? = null
    var list:List<DataFeed>? = null
    private var mItemClickListener: OnItemClickLitener? = null

    init {
        this.context = context
        this.list = list
        inflter = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // This is called only for positions below getItemCount, which is 0 while list is null.
        holder.bind(list!![position])
    }

    fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemCount(): Int {
        // With a null list the RecyclerView shows no rows.
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val bindi = DataBindingUtil.inflate<ItemFeedLayoutBinding>(LayoutInflater.from(parent.context), R.layout.item_feed_layout, parent, false)
        return MyViewHolder(bindi)
    }

    inner class MyViewHolder(private var bindi: ItemFeedLayoutBinding) : RecyclerView.ViewHolder(bindi.root) {
        fun bind(data: DataFeed) {
            bindi.feed = data
            // Flushing now keeps a reused row from showing the previous item until the next frame.
            bindi.executePendingBindings()
        }

        /**
         * This block runs at construction even though it comes after bind, so handlers exist
         * before the first bind.
         */
        init {
            bindi.root.setOnClickListener { view ->
                if (mItemClickListener != null) {
                    // position is the holder's property, read when the click occurs.
                    mItemClickListener!!.onItemClick(bindi.root,position)
                }
            }
            bindi.root.setOnLongClickListener { view ->
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemLongClick(bindi.root,position)
                }
                // True marks the long press as handled, so the click handler does not also fire.
                true
            }
        }
    }
}
