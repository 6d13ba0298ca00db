/*
 * Shows a MessageDetailsFragment for one peer. open puts the peer string into the intent, and
 * initView copies it into the fragment's arguments under the same key, peer.
 */
package com.belnelix.xiaoqingshu.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.selrilio.timsdk.push.fragment.MessageDetailsFragment;

public class MessageDetailsActivity extends BaseActivity {


    public static void open(Context context ,String peer) {
        Intent intent = new Intent(context, MessageDetailsActivity.class);
        intent.putExtra("peer",peer);
        // NEW_TASK lets callers start this screen from a context that is not an Activity, such as
        // an application context or a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void initView() {
        setTitle(getString(R.string.messagedetails_notification));
        // Uses replace rather than add, so on recreation any restored fragment in the container is
        // swapped for a fresh one built from the intent. A missing extra is passed on as a null
        // peer.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MessageDetailsFragment messageFragment = new MessageDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("peer",getIntent().getStringExtra("peer"));
        messageFragment.setArguments(bundle);
        transaction.replace(R.id.fragment_group,messageFragment);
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
