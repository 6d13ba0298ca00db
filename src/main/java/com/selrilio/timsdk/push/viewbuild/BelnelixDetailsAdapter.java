/*
 * Binds push messages to rows by their item type. Every row gets its friendly time. Type 0 fills
 * only the text layout, while types 1 and 2 share the card layout and differ only in whether
 * convert shows the thumbnail.
 */
package com.selrilio.timsdk.push.viewbuild;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrilio.timsdk.R;
import com.selrilio.timsdk.push.BelneLixPushMsg;
import com.selrilio.timsdk.push.BelnelixPushChildData;
import com.selrilio.timsdk.push.BelnelixPushMessagePresenter;
import com.selrilio.timsdk.push.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * Rows of one conversation: plain text (item type 0), or a card with title, description and status
 * (1) that also shows a thumbnail (2); each with its friendly time.
 */
public class BelnelixDetailsAdapter extends BaseMultiItemQuickAdapter<BelneLixPushMsg, BaseViewHolder> {

    public BelnelixDetailsAdapter(List<BelneLixPushMsg> data) {
        super(data);
        addItemType(0, R.layout.item_message_text);
        // Types 1 and 2 map to the same layout, so a card view can be recycled between them. That
        // is why convert must set the thumbnail's visibility in both branches.
        addItemType(1, R.layout.item_message_card);
        addItemType(2, R.layout.item_message_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, BelneLixPushMsg item) {
        // message times are in seconds
        helper.setText(R.id.tv_time, DateUtil.toFriendlyTime(new Date(item.getTime() * 1000)));
        // A text row returns here without touching any card views, which do not exist in
        // item_message_text.
        if (item.getItemType() == 0) {
            helper.setText(R.id.tv_content, item.getContent());
            return;
        }
        // This assumes that every non-text message carries childData with a content object.
        BelnelixPushChildData.Content content = item.getChildData().getContent();
        helper.setText(R.id.tv_title, content.getTitle());
        helper.setText(R.id.tv_desc, content.getDesc());
        helper.setText(R.id.tv_statue, content.getStatue());
        ImageView thumbnail = helper.getView(R.id.iv_thumbnail);
        // The else branch resets the view to GONE. Without it, a recycled card that showed a type
        // 2 thumbnail would keep it for a type 1 row or for a null thumbnail.
        if (item.getItemType() == 2 && content.getThumbnail() != null) {
            thumbnail.setVisibility(View.VISIBLE);
            BelnelixPushMessagePresenter.getInstance().getPushInterface()
                    .loadImage(thumbnail.getContext(), thumbnail, content.getThumbnail());
        } else {
            thumbnail.setVisibility(View.GONE);
        }
    }
}
