/*
 * Shows a list of Chongzhi records in a RecyclerView, inflating item_wallet_layout through data
 * binding and filling each row according to temp. onCreateViewHolder builds the binding.
 * onBindViewHolder hands the record to MyViewHolder.bind and then overwrites the title, amount,
 * date and type views for the chosen temp. Row clicks and long clicks go to the listener given to
 * setItemClickListener, along with the row's position. Temp 0 shows the amount with a minus sign
 * in tv_hei333, and temps 1 to 3 show it with a plus sign in tv_lan.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.Chongzhi
import com.zendabex.android.errands.databinding.ItemWalletLayoutBinding
import com.zendabex.android.errands.utils.OnItemClickLitener

/**
 * temp picks the row style in onBindViewHolder; as a public var, a new value only reaches rows
 * that are bound after the change.
 */
class WalletAdapter(context: Context, list: List<Chongzhi>, var temp: Int) :
        RecyclerView.Adapter<WalletAdapter.MyViewHolder>() {
    var context: Context? = context
    var list: List<Chongzhi>? = list
    private val inflter = LayoutInflater.from(context)
    /**
     * Stays null until setItemClickListener is called, and clicks made before that are ignored.
     */
    private var mItemClickListener: OnItemClickLitener? = null

    fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
        this.mItemClickListener = mItemClickListener
    }


    /**
     * Returns 0 for a null list, so onBindViewHolder, which dereferences list with !!, is not
     * reached in that case.
     */
    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding: ItemWalletLayoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.item_wallet_layout,
            parent, false
        )
        return MyViewHolder(binding)
    }

    inner class MyViewHolder( val bindi:ItemWalletLayoutBinding) :RecyclerView.ViewHolder(bindi.root){
        init {
            // 设置点击事件

            bindi.root.setOnClickListener {
                // position is read when the click happens, not when the holder is bound, so it
                // follows the item the holder currently shows.
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemClick(bindi.root, position)
                }
            }
            bindi.root.setOnLongClickListener {
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemLongClick(bindi.root, position)
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for it.
                true
            }
        }
        fun bind(data:Chongzhi){
            bindi.wallet = data
            //执行UI渲染，防止DataBingdi因为性能无法立即更新数据
            bindi.executePendingBindings()
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val chongzhi = list!![position]//取出相对应的bean对象
        holder?.bind(chongzhi)//执行数据绑定
        // Runs after bind, so the texts set here replace what the layout's bindings wrote into
        // these views; a temp outside 0 to 3 leaves the binding output unchanged.
        when (temp) {
            0  -> {
                holder.itemView.findViewById<TextView>(R.id.tv_title).text = list!!.get(position).payway
                holder.itemView.findViewById<TextView>(R.id.tv_money).text =
                    "- " + list!!.get(position).money
                // The !! needs a non-null context and resources whenever temp is 0 to 3.
                holder.itemView.findViewById<TextView>(R.id.tv_money).setTextColor(context?.resources?.getColor(R.color.tv_hei333)!!)
                holder.itemView.findViewById<TextView>(R.id.tv_date).text = list!!.get(position).time
                // Each branch sets tv_type's visibility itself, since a recycled holder keeps the
                // visibility from its last bind.
                holder.itemView.findViewById<TextView>(R.id.tv_type).visibility = View.GONE

            }
            1 -> {
                // For temp 1 the title shows remark and the payment method moves to the type
                // label; a money of "50" appears as "+ 50".
                holder.itemView.findViewById<TextView>(R.id.tv_title).text = list!!.get(position).remark
                holder.itemView.findViewById<TextView>(R.id.tv_money).text =
                    "+ " + list!!.get(position).money
                holder.itemView.findViewById<TextView>(R.id.tv_money).setTextColor(context?.resources?.getColor(R.color.tv_lan)!!)
                holder.itemView.findViewById<TextView>(R.id.tv_date).text = list!!.get(position).time
                holder.itemView.findViewById<TextView>(R.id.tv_type).text =  list!!.get(position).payway
                holder.itemView.findViewById<TextView>(R.id.tv_type).visibility = View.VISIBLE

            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_title).text =  list!!.get(position).payway
                holder.itemView.findViewById<TextView>(R.id.tv_money).setTextColor(context?.resources?.getColor(R.color.tv_lan)!!)
                holder.itemView.findViewById<TextView>(R.id.tv_money).text = "+ " +  list!!.get(position).money
                holder.itemView.findViewById<TextView>(R.id.tv_date).text = list!!.get(position).time
                holder.itemView.findViewById<TextView>(R.id.tv_type).visibility = View.GONE

            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_title).text = list!!.get(position).payway
                holder.itemView.findViewById<TextView>(R.id.tv_money)
                    .setTextColor(context?.resources?.getColor(R.color.tv_lan)!!)
                holder.itemView.findViewById<TextView>(R.id.tv_money).text = "+ " + list!!.get(position).money
                holder.itemView.findViewById<TextView>(R.id.tv_date).text = list!!.get(position).time
                holder.itemView.findViewById<TextView>(R.id.tv_type).visibility = View.GONE
            }
        }
    }


}
