/*
 * Holds one home-screen message item built from a push: title, content, ids, time and the
 * TIMMessage it came from. setContent tries to read the content as JSON into
 * BelnelixPushChildData, and that data's display type then picks the list adapter's item type. The
 * static getContent flattens a TIMMessage's elements into one string, in element order. setTimmsg
 * and setTimMsg write the same field.
 */
package com.selrilio.timsdk.push;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;

/**
 * 首页消息项
 */

public class BelneLixPushMsg implements MultiItemEntity {
    private String mTitle;
    private String mContent;
    private  int mPushId;
    private  BelnelixPushChildData mChildData;
    //推送时间（毫秒）
    private long time;
    private String mDate;

    private TIMMessage timmsg;//此消息属于push

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    private int msgID;//消息ID

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public TIMMessage getTimmsg() {
        return timmsg;
    }

    public void setTimmsg(TIMMessage timmsg) {
        this.timmsg = timmsg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }



    public   String getTitle() {
        return mTitle;
    }

    public   void setTitle(String title) {
        mTitle = title;
    }

    public    String getContent() {
        return mContent;
    }

    public   void setContent(String content) {
        // If the content parses as BelnelixPushChildData, the displayed text is its inner title; if
        // not, the raw content is kept.
        try {
            // When parsing throws, this assignment never happens, so mChildData keeps whatever an
            // earlier call left in it.
            mChildData=   JSON.parseObject(content, BelnelixPushChildData.class);
            if(mChildData!=null){
                // If the parsed data has a null inner content, this line throws
                // NullPointerException. The catch then keeps the raw text, while mChildData stays
                // set to the parsed object.
                mContent=mChildData.getContent().getTitle();; // 首页这个显示数据
            }else{
                mContent=content;
            }
        }catch (Exception e){
            mContent=content;
        }
       }

    public   int getPushId() {

        return mPushId;
    }

    public   void setPushId(int pushId) {
        mPushId = pushId;

    }
    /**
     * The content parsed as BelnelixPushChildData, or null when it is plain text.
     */
    public BelnelixPushChildData getChildData() {
        return mChildData;
    }

    @Override
    public int getItemType() {
        // Maps display type 1 to item type 1 and 2 to 2. Any other type, such as 5, gives 0, and
        // so does plain-text content with no parsed data.
        if(getChildData()!=null){
            switch (getChildData().getDisplayType()){
                case 1: return 1;
                case 2: return 2;
                default:return 0;
            }
        }
        return 0;
    }



    public   static   String getContent(TIMMessage msg) {
        StringBuilder builder=new StringBuilder();

        // Elements are joined with no separator, so a text element "hi" followed by a face element
        // whose data is null yields "hi". Element types other than text, custom and face add
        // nothing.
        for (int index =0;index<msg.getElementCount();index++) {
                TIMElem elem = msg.getElement(index);
            //根据消息元素类型进行相应的处理
            switch(elem.getType()) {
                case Text:
                    //处理文本消息
                    TIMTextElem textElem=( TIMTextElem)elem;
                    builder.append(textElem.getText());
                    break;
                case Custom:
                    //处理自定义消息
                    TIMCustomElem customElem=(TIMCustomElem) elem;
                    byte[] bytedata=     customElem.getData();
                    // Custom data is read as UTF-8 and then run through Base64.decode before it is
                    // appended.
                    String data =new String(bytedata,Charset.forName("UTF-8"));
                    data   = Base64.decode(data); // 收到的是使用该方法编码的信息
                    builder.append(data);
                    break;
                case Face:
                    //处理表情消息
                    TIMFaceElem face=( TIMFaceElem)elem;
                    byte[] byteList=     face.getData(); // 获取data
                    if(byteList!=null){
                        String listdata =new String(byteList,Charset.forName("UTF-8"));
                        builder.append(listdata);
                    }
                    break;
                default:
                    break;
            }

        }
        return builder.toString();
    }

    public void setTimMsg(TIMMessage elem) {
        timmsg=elem;
    }
}
