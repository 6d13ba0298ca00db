/*
 * Hosts a MessageFragment in the fragment_group container of the activity_message layout, under
 * the message-notification title. open starts this screen with a plain intent that carries no
 * extras.
 */
package com.belnelix.xiaoqingshu.message.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.selrilio.timsdk.push.fragment.MessageFragment;

public class MessageActivity extends BaseActivity {


    public static void open(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initView() {
        // The title is set before the early return so that it also applies when the screen is
        // recreated. A new fragment is added only when the container is empty, so restored
        // fragments are never stacked.
        setTitle(getString(R.string.message_notification));
        // A recreated screen already holds its restored fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_group) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MessageFragment messageFragment = new MessageFragment();
        transaction.add(R.id.fragment_group,messageFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_message;
    }
}
