/*
 * Shows a list of DataHuodong records in a RecyclerView, using data binding on item_party_layout.
 * onCreateViewHolder inflates an ItemPartyLayoutBinding and wraps it in a holder that sets up
 * click and long-click handling once. onBindViewHolder passes the record at that position to the
 * holder's bind, which sets the layout's party variable. Taps go to the OnItemClickLitener last
 * passed to setItemClickListener.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.DataHuodong
import com.zendabex.android.errands.databinding.ItemPartyLayoutBinding
import com.zendabex.android.errands.utils.OnItemClickLitener

class PartyAdapter(context: Context, list: List<DataHuodong>) : RecyclerView.Adapter<PartyAdapter.MyViewHolder>() {

        var context: Context? = context
        var list: List<DataHuodong>? = list

        private val inflter: LayoutInflater

        private var mItemClickListener: OnItemClickLitener? = null

        init {
            //新建布局加载器
            inflter = LayoutInflater.from(context)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // A null list raises NullPointerException here. getItemCount reports 0 for a null
            // list, so rows are not normally requested then.
            val item = list?.get(position) ?: throw  NullPointerException()

            holder.bind(item)
        }

        fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
            this.mItemClickListener = mItemClickListener
        }

        override fun getItemCount(): Int {

            // Null is treated as an empty list.
            return if (list != null) list!!.size else 0

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

            // The row is inflated from the parent's context, not the stored one. attachToRoot is
            // false so that the RecyclerView adds the row itself.
            var item = DataBindingUtil.inflate<ItemPartyLayoutBinding>(LayoutInflater.from(parent.getContext()), R.layout.item_party_layout, parent, false)

            return MyViewHolder(item)

        }


        inner class MyViewHolder(val bindi: ItemPartyLayoutBinding) : RecyclerView.ViewHolder(bindi.root) {
            init{
                bindi.root.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (mItemClickListener!=null){
                            // mItemClickListener is read at tap time, so a listener set after
                            // holders exist still gets the event, along with the holder's current
                            // position.
                            mItemClickListener?.onItemClick(bindi.root,getPosition())
                        }
                    }
                })
                bindi.root.setOnLongClickListener(object :View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        if (mItemClickListener!=null){
                            mItemClickListener?.onItemLongClick(bindi.root,getPosition())
                        }
                        // The long press is always consumed, so it never also triggers onClick.
                        return true
                    }

                })
            }

            fun bind(data: DataHuodong) {

                    bindi.party = data
                    // This applies the new party value now instead of on the next frame, so the
                    // row is measured and drawn with this record's data, not the record it showed
                    // before.
                    bindi.executePendingBindings()

            }
        }

}
