/*
 * Bundles a Page, an int index and an Action into one event object. The Action constants carry the
 * int codes 1 to 4, which are read through getAction.
 */
package com.belnelix.xiaoqingshu.newedit.bean;

import com.belnelix.xiaoqingshu.home.bean.v2.Page;

public class EventBean {
    private Page mPage;
    private int mIndex;

    private Action mAction;

    public enum Action {
        ADD(1),
        DELECT(2),
        UPDATA(3),
        INSERT(4);

        private int action;

        public int getAction() {
            return action;
        }

        /**
         * Enum constants are shared singletons, so this changes the code of that constant for
         * every holder in the process, not only for one event.
         */
        public void setAction(int action) {
            this.action = action;
        }

        Action(int action) {
            this.action = action;
        }

    }

    public EventBean(Page page, int index, Action action) {
        mPage = page;
        mIndex = index;
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public Page getPage() {
        return mPage;
    }

    public void setPage(Page page) {
        mPage = page;
    }
}
