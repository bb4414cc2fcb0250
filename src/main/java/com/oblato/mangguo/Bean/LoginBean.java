/*
 * Read-only holder for a login answer: a status number, a notice text and one user record. The
 * fields are private with no setters or constructor, so they can only be filled through
 * reflection.
 */
package com.oblato.mangguo.Bean;

public class LoginBean {
    private int status;
    private String notice;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        private String headimg;
        private int sex;
        private String phone;
        private String username;
        private String invite_id;
        /**
         * The balance stays a String, so any arithmetic on it needs parsing first.
         */
        private String balance;

        public int getId() {
            return id;
        }

        public String getHeadimg() {
            return headimg;
        }

        public int getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getUsername() {
            return username;
        }

        public String getInvite_id() {
            return invite_id;
        }

        public String getBalance() {
            return balance;
        }
    }
}
