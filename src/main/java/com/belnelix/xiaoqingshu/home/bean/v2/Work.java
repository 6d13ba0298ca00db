/*
 * A full work: WorkInfo metadata plus the ordered list of pages. It works out the page count from
 * that list, gathers the image sources used across the cover and the pages, finds the page after a
 * given page id, and copies cover fields from a Cover into the inherited cover.
 */
package com.belnelix.xiaoqingshu.home.bean.v2;

import android.text.TextUtils;

import com.belnelix.xiaoqingshu.edit.bean.cover.Cover;
import com.belnelix.xiaoqingshu.utils.Format;

import java.util.ArrayList;
import java.util.List;

public class Work extends WorkInfo {


    private List<Page> pages;

    public List<Page> getPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    /**
     * Uses the live list size instead of the stored totalPages field; a null or empty list gives
     * 0.
     */
    @Override
    public int getTotalPages() {
        return !Format.isEmpty(pages) ? pages.size() : 0;
    }

    /**
     * Each page swaps its own URLs for local compressed files; returns this for chaining.
     */
    public Work setImagesCompressedPath() {
        if (!Format.isEmpty(pages)) {
            for (Page page : pages) {
                page.setImagesCompressedPath();
            }
        }
        return this;
    }


    /**
     * The cover image comes first, then every page's photo srcs in page order; null or empty
     * sources are skipped and duplicates are kept.
     */
    public List<String> getAllUsedPhotos() {
        List<String> list = new ArrayList<>();
        if (cover != null) {
            if (!TextUtils.isEmpty(cover.getCover())) {
                list.add(cover.getCover());
            }
        }

        if (!Format.isEmpty(pages)) {
            for (Page page : pages) {
                if (!Format.isEmpty(page.getPhotos())) {
                    for (Photo photo : page.getPhotos()) {
                        if (photo.getSrc() != null) {
                            list.add(photo.getSrc());
                        }
                    }
                }
            }
        }
        return list;
    }

    //获取最后一张图片
    public String getLastPhoto() {
        // Walks back from the last page and returns the last photo's src on the nearest page that
        // has photos, or "" when no page has any.
        if (!Format.isEmpty(pages)) {
            for (int i = pages.size() - 1; i >= 0; i--) {
                List<Photo> photos = pages.get(i).getPhotos();
                if (!Format.isEmpty(photos)) {
                    return photos.get(photos.size() - 1).getSrc();
                }
            }
        }
        return "";
    }

    public void setAllUsedPhotos(List<String> allUsedPhotos) {
    }

    /**
     * Reads the page at index num - 2, e.g. num 3 reads pages[1]. A num below 2 or past the list
     * gives "", and only that one page is checked, with no scanning.
     */
    public String getLastPhoto(int num) {
        int index = num - 2;
        if (!Format.isEmpty(pages) && index >= 0 && pages.size() > index) {
            List<Photo> photos = pages.get(index).getPhotos();
            if (!Format.isEmpty(photos)) {
                return photos.get(photos.size() - 1).getSrc();
            }
        }
        return "";
    }

    /**
     * 根据id获取下一页的id，如果是最后一页则返回空
     */
    public String getNextPageId(String id) {
        // id must be non-null. Returns null both for the last page and for an id that matches no
        // page.
        if (!Format.isEmpty(pages)) {
            for (int i = 0; i < pages.size(); i++) {
                if (id.equals(pages.get(i).getId())) {
                    if (i < pages.size() - 1) {
                        return pages.get(i + 1).getId();
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * this.cover must be non-null. The label is always copied. With a form, the title, cover, date
     * and author come from the form and the subtitle only when the rule's subtitle is set; without
     * a form, those fields are cleared and the date becomes 0.
     */
    public void updateCover(Cover cover) {
        this.cover.setLabel(cover.getLabel());

        if (cover.getForm() != null) {
            this.cover.setTitle(cover.getForm().getTitle());
            if (cover.getRule().getSubtitle() != null) {
                this.cover.setSubtitle(cover.getForm().getSubtitle());
            } else {
                this.cover.setSubtitle(null);
            }
            this.cover.setCover(cover.getForm().getCover());
            this.cover.setDate(cover.getForm().getDate());
            this.cover.setAuthor(cover.getForm().getAuthor());
        } else {
            this.cover.setTitle(null);
            this.cover.setSubtitle(null);
            this.cover.setCover(null);
            this.cover.setAuthor(null);
            this.cover.setDate(0);
        }
    }

}
