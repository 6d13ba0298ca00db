package com.belnelix.xiaoqingshu.newedit.bean;

/**
 * The native title bar a web page asks for (JS setNavbar): a title and optional left/right buttons.
 */
public class NavBarBean {
    /**
     * Either button may be null when the page's JSON leaves it out.
     */
    private ButtonBean left;
    /**
     * Shown as the bar's title text.
     */
    private String title;
    /**
     * Same shape as the left button, placed on the other side.
     */
    private ButtonBean right;

    public ButtonBean getLeft() {
        return left;
    }

    public void setLeft(ButtonBean left) {
        this.left = left;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ButtonBean getRight() {
        return right;
    }

    public void setRight(ButtonBean right) {
        this.right = right;
    }

    /**
     * A title-bar button: its text and/or icon address.
     */
    public static class ButtonBean {
        private String text;
        private String icon;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
