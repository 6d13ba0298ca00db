/*
 * Carries a work's cover fields and the date shown on the cover, stored as whole epoch seconds.
 * createInstance seeds a new cover with the current time and, when a local user is stored, with
 * that user's nickname as author. isComplete checks the fields against a CoverRule.
 * getFormatedDate hands the stored seconds to DateUtil for display, and clone gives a field copy.
 */
package com.belnelix.xiaoqingshu.edit.bean.work;

import android.text.TextUtils;

import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.edit.bean.cover.CoverRule;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.utils.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class CoverLite implements Serializable, Cloneable {

    private static final long serialVersionUID = 7207750881263407373L;

    private String label;
    private String layout;// 封面布局
    private String title;
    private String subtitle;
    private String author;
    private String cover;// 封面背景图
    private int date;// 封面上显示的日期，单位秒

    public static CoverLite createInstance() {
        CoverLite lite = new CoverLite();

        // Milliseconds are divided by 1000 before narrowing to int, so the remainder is dropped:
        // 5,999 ms becomes 5 s.
        lite.setDate((int) (Calendar.getInstance().getTimeInMillis() / 1000));

        BelnelixUserInfo ui = UserReopository.getInstance().getLocalUser();
        if (ui != null) {
            // Assumes getUser and getBelnelix are non-null once a local user is present.
            lite.setAuthor(ui.getUser().getBelnelix().getNickname());
        }

        return lite;
    }

    /**
     * A null rule places no demands, so the cover counts as complete. Otherwise each non-null rule
     * field makes the matching cover field required: text fields must be non-null and non-empty,
     * and the date must be above 0. For example, a rule with only a title set passes a cover
     * titled "A" even when its subtitle and cover image are empty, but fails one whose title is
     * "".
     */
    public boolean isComplete(CoverRule rule) {
        if (rule == null) {
            return true;
        } else {
            if (     (rule.getTitle() != null && (rule.getTitle() == null || TextUtils.isEmpty(title)))
                  || (rule.getSubtitle() != null && (rule.getSubtitle() == null || TextUtils.isEmpty(subtitle)))
                  || (rule.getAuthor() != null && (rule.getAuthor() == null || TextUtils.isEmpty(author)))
                  || (rule.getCover() != null && (rule.getCover() == null || TextUtils.isEmpty(cover)))
                  || (rule.getDate() != null && (rule.getDate() == null || date <= 0))) {
                return false;
            } else {
                return true;
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDate() {
        return date;
    }

    public String getFormatedDate() {
        return DateUtil.getFormateDate2(date);
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDate(Date date) {
        // Uses the same seconds conversion as createInstance, so any milliseconds are dropped; a
        // null Date throws NullPointerException.
        this.date = (int) (date.getTime() / 1000);
    }

    /**
     * Object.clone copies each field; all of them are Strings or an int, so the copy shares no
     * mutable state with the original.
     */
    @Override
    public CoverLite clone() {
        CoverLite lite = null;
        try {
            lite = (CoverLite) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return lite;
    }
}
