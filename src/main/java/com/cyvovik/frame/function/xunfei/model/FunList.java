/*
 * Holds a list result: FunList adds a list of FunModel entries to the fields it inherits from
 * BaseResult, and each FunModel carries one entry as plain String properties, each with a setter
 * and a getter. No method here checks, copies or converts values. Every accessor reads or writes
 * its field directly, so callers get back exactly the strings that were set.
 */
package com.cyvovik.frame.function.xunfei.model;

import com.cyvovik.frame.net.netbase.BaseResult;

import java.util.List;

public class FunList extends BaseResult {

    /**
     * Null until setData is called. getData returns the same list object that was set, not a copy,
     * so a caller's changes to it show through here.
     */
    private List<FunModel> data;

    public List<FunModel> getData() {
        return data;
    }

    public void setData(List<FunModel> data) {
        this.data = data;
    }

    /**
     * Declared as a non-static inner class, so every FunModel instance is bound to an enclosing
     * FunList instance and cannot be created on its own without one.
     */
    public class FunModel {

        private String href;
        private String name;
        private String state;
        private String id;
        private String creatorname;
        /**
         * parentid, levelcode and sort are kept as text like every other field. Callers must
         * convert them before any numeric use, because in string order "10" comes before "9".
         */
        private String parentid;
        private String levelcode;
        private String sort;
        private String createdate;
        private String funid;
        private String type;
        private String icon;
        private String cateid;
        private String creatorid;

        public void setHref(String href) {
            this.href = href;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCreatorname(String creatorname) {
            this.creatorname = creatorname;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public void setLevelcode(String levelcode) {
            this.levelcode = levelcode;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public void setFunid(String funid) {
            this.funid = funid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public void setCreatorid(String creatorid) {
            this.creatorid = creatorid;
        }

        public String getHref() {
            return href;
        }

        public String getName() {
            return name;
        }

        public String getState() {
            return state;
        }

        public String getId() {
            return id;
        }

        public String getCreatorname() {
            return creatorname;
        }

        public String getParentid() {
            return parentid;
        }

        public String getLevelcode() {
            return levelcode;
        }

        public String getSort() {
            return sort;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getFunid() {
            return funid;
        }

        public String getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getCateid() {
            return cateid;
        }

        public String getCreatorid() {
            return creatorid;
        }
    }
}
