/*
 * Shows two panes: categories on the left and the chosen category's shops on the right.
 * PersonClassType loads the categories for the type passed in the intent and calls getLeftList.
 * getLeftList selects the first category's shops and posts 1001, so handle refreshes both
 * adapters. Tapping a category swaps the right list directly. RightAdapter is given handle, whose
 * 1002 case opens DetailsActivity for a shop.
 */
package com.zendabex.android.errands.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.FindLeftAdapter
import com.zendabex.android.errands.adapter.RightAdapter
import com.zendabex.android.errands.bean.ClassTypeLeftBean
import com.zendabex.android.errands.bean.DataType
import com.zendabex.android.errands.bean.ResponLoginBean
import com.zendabex.android.errands.bean.Shop
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.p.PersonClassType
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.view.IviewClasstype

/**
 *两级分类列表
 */
class ClassTypeActivity : BasicActivity(), IviewClasstype {

    private var personClassType: PersonClassType? = null;
    private var leftAdapter: FindLeftAdapter? = null//左边分类
    private var adapterInfo: RightAdapter? = null//右边列表
    /**
     * Each category carries its own shopList. mListInfo always points at one of these lists or at
     * the initial empty one.
     */
    var mListLeft: List<DataType>? = ArrayList<DataType>()
    var mListInfo: List<Shop>? = ArrayList<Shop>()
    private var mtype = "";
    override fun getLeftList(res: ClassTypeLeftBean) {
        mListLeft = res.data;
        // Example: with category A holding 3 shops and B holding 5, the right pane shows A's 3
        // shops until B is tapped. An empty result keeps the previous right list.
        if (mListLeft?.size!! > 0) {
            mListInfo = mListLeft!![0].shopList
        }
        var mess = Message()
        mess.what = 1001
        handle.sendMessage(mess)
    }

    override fun getRightList(res: ResponLoginBean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_type)
        mtype = intent.getStringExtra(KeyUtils.TYPE)
        personClassType = PersonClassType(this, this);
        personClassType?.getLeftList(mtype);
        // The matching callback getRightList does nothing, so the right pane is filled only from
        // category data.
        personClassType?.getRightList("");
        findViewById<FrameLayout>(R.id.viewLeft)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish();
            }
        });
        // The title starts as the intent's type string and is replaced by the category name on
        // each tap.
        findViewById<TextView>(R.id.tvTitle)?.setText(intent.getType());
        findViewById<RecyclerView>(R.id.lv_you)?.layoutManager = LinearLayoutManager(this)
        adapterInfo = RightAdapter(this, mListInfo!!, handle)
        findViewById<RecyclerView>(R.id.lv_you)?.adapter = adapterInfo
        findViewById<RecyclerView>(R.id.lv_zuo)?.layoutManager = LinearLayoutManager(this)
        leftAdapter = FindLeftAdapter(this, mListLeft!!)
        findViewById<RecyclerView>(R.id.lv_zuo)?.adapter = leftAdapter
        leftAdapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                // The bounds check guards only the shop swap. The right adapter is refreshed
                // either way.
                if (mListLeft?.size!! > position) {
                    mListInfo = mListLeft!![position].shopList
                }
                adapterInfo?.list = mListInfo;
                adapterInfo?.notifyDataSetChanged();
                leftAdapter?.setPos(position);
                findViewById<TextView>(R.id.tvTitle)?.setText(mListLeft!![position].typeName);
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    private val handle = Handler(Handler.Callback {
        when (it.what) {
            1001 -> {

                leftAdapter?.list = mListLeft;
                leftAdapter?.notifyDataSetChanged()
                adapterInfo?.list = mListInfo;
                adapterInfo?.notifyDataSetChanged()


            }
            1002 -> {
                var intent = Intent(this, DetailsActivity::class.java)
                // arg1 is read as an index into the shops now shown. The shop id travels as the
                // intent type, not as an extra.
                intent.setType("" + mListInfo!![it.arg1].shopId)
                startActivity(intent);
            }
        }
        false
    })
}
