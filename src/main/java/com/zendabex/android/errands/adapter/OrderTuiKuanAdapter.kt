/*
 * Shows a list of OrderPay records in a RecyclerView, one item_wallet_layout row per record.
 * onCreateViewHolder inflates a row, and its holder sets up click and long-click handling once.
 * onBindViewHolder fills the row's title, signed amount, colour, label and date from the record at
 * that position. Taps go to whichever OnItemClickLitener was last passed to setItemClickListener.
 */
package com.zendabex.android.errands.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.OrderPay
import com.zendabex.android.errands.utils.OnItemClickLitener
import kotlinx.android.synthetic.main.item_wallet_layout.view.*

class OrderTuiKuanAdapter(context: Context, list: List<OrderPay>) : RecyclerView.Adapter<OrderTuiKuanAdapter.MyViewHolder>() {
        // The context is nullable and read with ?. in onBindViewHolder, but getColor there is
        // forced with !!, so binding a row with payState 1 or 2 needs a non-null context.
        var context: Context? = context
        var list: List<OrderPay>? = list
        private val inflter: LayoutInflater
        // Holders read this field when a tap happens instead of copying it, so a listener set
        // after rows exist still receives their clicks.
        private var mItemClickListener: OnItemClickLitener? = null

        init {
            //新建布局加载器
            inflter = LayoutInflater.from(context)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            holder.itemView.tv_title.text=list!![position].remark
            // payState 1 is money paid out, shown with a minus sign and dark text: zhuijiaMoney 20
            // shows as "- 20". payState 2 is money received, shown with a plus sign and the
            // tv_huang colour. Any other value sets neither tv_money nor tv_type, so they keep
            // whatever the reused row last showed.
            if (list!![position].payState ==1){//代表付款
                holder.itemView.tv_money.text="- "+ list!![position].zhuijiaMoney
                holder.itemView.tv_money.setTextColor(context?.resources?.getColor(R.color.color_333333)!!)
                holder.itemView.tv_type.text="追加付款"
            }else if (list!![position].payState ==2){//代表收取
                holder.itemView.tv_money.text="+ "+ list!![position].zhuijiaMoney
                holder.itemView.tv_money.setTextColor(context?.resources?.getColor(R.color.tv_huang)!!)
                holder.itemView.tv_type.text="退款"
            }
            holder.itemView.tv_date.text= list!![position].gmtCreate

        }

        fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
            this.mItemClickListener = mItemClickListener
        }

        override fun getItemCount(): Int {

            // A null list counts as empty, so no row is requested, and onBindViewHolder does not
            // force a null list with !!.
            return if (list != null) list!!.size else 0

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_wallet_layout, parent, false)

            return MyViewHolder(view)

        }


        inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
            init{
                // Listeners are set once per holder. The position comes from getPosition() at the
                // moment of the tap, so it follows the row as it is rebound to other records.
                convertView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (mItemClickListener!=null){
                            mItemClickListener?.onItemClick(convertView,getPosition())
                        }
                    }
                })
                convertView.setOnLongClickListener(object :View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        if (mItemClickListener!=null){
                            mItemClickListener?.onItemLongClick(convertView,getPosition())
                        }
                        // This returns true even when no listener is set, so a long press is
                        // always consumed and does not also fire the click.
                        return true
                    }

                })
            }

        }

}
