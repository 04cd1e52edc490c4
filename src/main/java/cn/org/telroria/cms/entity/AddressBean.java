/*
 * Holds a code and a list of ListBean address entries; only the entries are Serializable, and
 * isdefault is the one field with a setter, so it is the only value a caller can change in place.
 */
package cn.org.telroria.cms.entity;

import java.io.Serializable;
import java.util.List;

public class AddressBean {

    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        /**
         * Pinned to 1L so the serialization version check does not depend on the compiler-computed
         * default.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private int isdefault;
        private String realname;
        private String mobile;
        private String province;
        private String city;
        private String area;
        private String address;

        public String getId() {
            return id;
        }

        public int getIsdefault() {
            return isdefault;
        }

        /**
         * Changes this entry directly; the list returned by getList holds the same object, so the
         * new value shows there too.
         */
        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }
    }
}
