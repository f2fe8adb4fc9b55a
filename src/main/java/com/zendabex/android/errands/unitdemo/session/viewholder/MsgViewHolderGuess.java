/*
 * Renders a GuessAttachment message as one of four cards from a single layout: a payment card for
 * custom type 2, or an address card for any other type, each in a sent or received variant.
 * inflateContentView must run first to look up the views. bindContentView then shows exactly one
 * of the four containers by setting visibility, and fills in its text. Clicking a payment message
 * opens PayOverActivity with the amount, remark, order number and pay type; clicking an address
 * message does nothing. Both bubble backgrounds are transparent, so only the card's own layout
 * shows.
 */
package com.zendabex.android.errands.unitdemo.session.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.ui.PayOverActivity;
import com.zendabex.android.errands.unitdemo.session.GuessAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderGuess extends MsgViewHolderBase {

    private TextView tv_bri_target_send;
    private TextView tv_bri_target_rev;
    private TextView tv_rev_name_phone;
    private TextView tv_rev_address;
    private TextView tv_send_name_phone;
    private TextView tv_send_address;
    /**
     * Set from the message on each bind and on each click; it stays null until a bind sees an
     * attachment.
     */
    private GuessAttachment guessAttachment;


    public MsgViewHolderGuess(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.rock_paper_scissors;
    }

    private ImageView imageView;
    private TextView sendContentText;
    private TextView sendTitleText;
    private RelativeLayout sendView;

    private TextView revContentText;
    private TextView revTitleText;
    private RelativeLayout revView;
    private RelativeLayout address_rev;
    private RelativeLayout address_send;


    @Override
    protected void inflateContentView() {
        imageView = view.findViewById(R.id.rock_paper_scissors_text);

        sendContentText = (TextView) findViewById(R.id.tv_bri_mess_send);
        sendTitleText = (TextView)findViewById(R.id.tv_bri_name_send);
        sendView = (RelativeLayout) findViewById(R.id.bri_send);

        revContentText = (TextView)findViewById(R.id.tv_bri_mess_rev);
        revTitleText = (TextView)findViewById(R.id.tv_bri_name_rev);
        revView = (RelativeLayout) findViewById(R.id.bri_rev);

        tv_bri_target_send=(TextView) findViewById(R.id.tv_bri_target_send);
        tv_bri_target_rev=(TextView) findViewById(R.id.tv_bri_target_rev);
        address_rev=(RelativeLayout)findViewById(R.id.address_rev);
        tv_rev_name_phone=(TextView)findViewById(R.id.tv_rev_name_phone);
        tv_rev_address=(TextView)findViewById(R.id.tv_rev_address);
        address_send=(RelativeLayout)findViewById(R.id.address_send);
        tv_send_name_phone=(TextView)findViewById(R.id.tv_send_name_phone);
        tv_send_address=(TextView)findViewById(R.id.tv_send_address);
    }

    @Override
    protected void bindContentView() {
        // The attachment is cast without a type check; this holder is registered for GuessAttachment
        // only.
        if(message.getAttachment()!=null) {
            guessAttachment = (GuessAttachment)message.getAttachment();
            // Any value other than 2 takes the address branch below.
            if(guessAttachment.getCustomType()==2){ //type:1,地址; type:2,支付
                // Both address containers are hidden here, and the payment containers in the other
                // branch, so a view recycled from the other kind of message does not keep showing
                // its old card.
                address_rev.setVisibility(View.GONE);
                address_send.setVisibility(View.GONE);
                if(!isReceivedMessage()) { //发送
                    sendView.setVisibility(View.VISIBLE);
                    revView.setVisibility(View.GONE);
                    // Concatenating with an empty string turns a null amount into the text "null"
                    // instead of throwing.
                    sendContentText.setText("" + guessAttachment.getAmount()+"");
                    sendTitleText.setText(guessAttachment.getPayType());
                    tv_bri_target_send.setText(""+guessAttachment.getRemark());
                }else { //接收
                    sendView.setVisibility(View.GONE);
                    revView.setVisibility(View.VISIBLE);
                    revContentText.setText("" +  guessAttachment.getAmount());
                    revTitleText.setText(guessAttachment.getPayType());
                    tv_bri_target_rev.setText(""+guessAttachment.getRemark());
                }
            }else {
                sendView.setVisibility(View.GONE);
                revView.setVisibility(View.GONE);
                if(!isReceivedMessage()) { //发送
                    address_send.setVisibility(View.VISIBLE);
                    address_rev.setVisibility(View.GONE);
                    sendTitleText.setText(guessAttachment.getPayType());
                    tv_bri_target_send.setText(""+guessAttachment.getRemark());
                    // Name and phone share one line, separated by a space; a null part shows as
                    // "null".
                    tv_send_name_phone.setText(guessAttachment.getName()+" "+guessAttachment.getPhone());
                    tv_send_address.setText(guessAttachment.getAddress());
                }else { //接收
                    // Received address cards fill only name, phone and address.
                    address_send.setVisibility(View.GONE);
                    address_rev.setVisibility(View.VISIBLE);
                    tv_rev_name_phone.setText(guessAttachment.getName()+" "+guessAttachment.getPhone());
                    tv_rev_address.setText(guessAttachment.getAddress());
                }
            }
        }
    }

    @Override
    protected int leftBackground() {
        // Both sides return transparent so the card layout supplies its own background instead of
        // the usual bubble.
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected void onItemClick() {

        // The attachment is read again from the message, so the click acts on the message's
        // current attachment rather than on whatever the last bind stored.
        guessAttachment = (GuessAttachment)message.getAttachment();

        // Only payment messages react to a click. The sent and received branches build the same
        // intent and differ only in their log line.
        if(guessAttachment.getCustomType()==2){
            if(!isReceivedMessage()) { //发送
                Log.e("tag","ddd"+guessAttachment.getOrderNo());
                Intent intent = new Intent(context,PayOverActivity.class);
                Bundle bundle = new Bundle();
                // Values travel in a Bundle under the extra "bundle", and the amount is turned
                // into a string through concatenation.
                bundle.putString("money", guessAttachment.getAmount()+"");
                bundle.putString("remark", guessAttachment.getRemark());
                bundle.putString("time", "2");
                bundle.putString("orderNo", guessAttachment.getOrderNo());
                bundle.putString("paytype", guessAttachment.getPayType());
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }else { //接收
                Log.e("tag", "领取红包");
                Intent intent = new Intent(context,PayOverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("money", guessAttachment.getAmount()+"");
                bundle.putString("remark", guessAttachment.getRemark());
                bundle.putString("time", "2");
                bundle.putString("orderNo", guessAttachment.getOrderNo());
                bundle.putString("paytype", guessAttachment.getPayType());
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        }
    }
}
