/*
 * Serializable cover template pairing an editable form with rules and converting to and from
 * CoverLite. getCoverLite copies form values out, updateForm writes edits back, and setAuthorDate
 * fills author and date with fallbacks from the local user and the current time. Each form
 * operation does nothing when form is null, which isEditable reports.
 */
package com.belnelix.xiaoqingshu.edit.bean.cover;

import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class Cover implements Serializable {

    private int id;

    /**
     * 模式标签
     */
    private String label;

    /**
     * 名称
     */
    private String title;
    private CoverForm form;
    private CoverRule rule;


    //***********cover页面*******************
    private String thumbnail;
    private boolean isSelected;
    //***********cover页面*******************

    /**
     * 分类标签
     */
    private List<String> product;

    /**
     * 模式版本
     */
    private int version;

    private int createAt;

    /**
     * Only the label and the five form fields are copied; without a form the result carries just
     * the label.
     */
    public CoverLite getCoverLite(){
        CoverLite cover = new CoverLite();

        cover.setLabel(label);

        if(form != null){
            cover.setTitle(form.getTitle());
            cover.setSubtitle(form.getSubtitle());
            cover.setAuthor(form.getAuthor());
            cover.setDate(form.getDate());
            cover.setCover(form.getCover());
        }

        return cover;
    }

    public void updateForm(CoverLite cover){
        if(form != null){
            form.setTitle(cover.getTitle());
            // A null subtitle or cover keeps the old value, whereas title, author and date are
            // overwritten even when null or zero.
            if (cover.getSubtitle() != null) {
                form.setSubtitle(cover.getSubtitle());
            }
            form.setAuthor(cover.getAuthor());
            if (cover.getCover() != null) {
                form.setCover(cover.getCover());
            }
            form.setDate(cover.getDate());
        }
    }


    /**
     * Author and date are first copied as given, then patched below when missing.
     */
    public void setAuthorDate(CoverLite coverLite){
        if(form != null){
            form.setAuthor(coverLite.getAuthor());
            form.setDate(coverLite.getDate());

            // A null author falls back to the local user's nickname; with no local user the null
            // stays.
            if(coverLite.getAuthor() == null){
                BelnelixUserInfo user = UserReopository.getInstance().getLocalUser();
                if(user != null){
                    form.setAuthor(user.getUser().getBelnelix().getNickname());
                }
            }

            // Date 0 counts as unset and becomes the current time in whole seconds, e.g. 5999 ms
            // gives 5.
            if(coverLite.getDate() == 0){
                Calendar calendar = Calendar.getInstance();
                form.setDate((int) (calendar.getTimeInMillis() / 1000));
            }
        }
    }

    public boolean isEditable(){
        return form != null;
    }

    /**
     * Exact-match linear search over the product tags, returning true on the first equal entry.
     */
    public boolean suitProduct(String product){
        for(String item : this.product){
            if(item.equals(product)){
                return true;
            }
        }

        return false;
    }

    /******************getter/setter**************/
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CoverForm getForm() {
        return form;
    }

    public void setForm(CoverForm form) {
        this.form = form;
    }

    public CoverRule getRule() {
        return rule;
    }

    public void setRule(CoverRule rule) {
        this.rule = rule;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<String> getProduct() {
        return product;
    }

    public void setProduct(List<String> product) {
        this.product = product;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCreateAt() {
        return createAt;
    }

    public void setCreateAt(int createAt) {
        this.createAt = createAt;
    }
}
