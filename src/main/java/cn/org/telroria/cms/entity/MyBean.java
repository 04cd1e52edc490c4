/*
 * Holds a code and a single DataBean with one user's profile: id, nickname, avatar, int gender,
 * province, city and area, birth year and description as strings, then int experience, credit,
 * follow, subscribe, fans, fans total and favourite counts plus int is_sign and is_follow. Only
 * getters are declared, so nothing in the class can change these values. Every int reads 0 when
 * never assigned, and every String reads null.
 */
package cn.org.telroria.cms.entity;

public class MyBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    /**
     * Returns null when no DataBean was set, so callers must check before reading any field.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String nickname;
        private String avatar;
        private int gender;
        private String province;
        private String city;
        private String area;
        /**
         * Kept as a String, so it carries no numeric check; any age arithmetic needs parsing
         * first.
         */
        private String birthyear;
        private String desc;
        private int experience;
        private int credit;
        private int follow_num;
        private int subscribe_num;
        private int fans_num;
        private int fans_total;
        private int favourite_num;
        private int is_sign;
        private int is_follow;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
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

        public String getBirthyear() {
            return birthyear;
        }

        public String getDesc() {
            return desc;
        }

        public int getExperience() {
            return experience;
        }

        public int getCredit() {
            return credit;
        }

        public int getFollow_num() {
            return follow_num;
        }

        public int getSubscribe_num() {
            return subscribe_num;
        }

        public int getFans_num() {
            return fans_num;
        }

        public int getFans_total() {
            return fans_total;
        }

        public int getFavourite_num() {
            return favourite_num;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public int getIs_follow() {
            return is_follow;
        }
    }
}
