/*
 * Builds the JSON request for the security server. A header object and a content object, created
 * with each message, are filled through setters and serialized by Gson in toString. Gson uses the
 * field names as JSON keys, so renaming a field changes the wire format. By default Gson also
 * omits null fields, which is how unset content fields stay out of the output. getHeader and
 * getContent hand out the live inner objects, so setting values on them changes what toString
 * produces.
 */
package com.melvinix.securecore.bean;

import com.google.gson.Gson;

/**
 * 发往安全服务端的报文：{"message_header":{...},"message_content":{...}}，
 * message_content 中只带本次业务（buss_id）用到的字段
 */
public class Message {
    private Header message_header = new Header();
    private Content message_content = new Content();

    public Header getHeader() {
        return message_header;
    }

    public Content getContent() {
        return message_content;
    }

    @Override
    public String toString() {
        // A new Gson is made on each call and the output is compact. For example, setting only
        // buss_id gives {"message_header":{"buss_id":"x"},"message_content":{}}.
        return new Gson().toJson(this);
    }

    public static class Header {
        private String buss_id;
        private String version;
        private String Auth_Code;
        private String App_id;

        public void setBuss_id(String buss_id) {
            this.buss_id = buss_id;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setAuth_Code(String auth_Code) {
            Auth_Code = auth_Code;
        }

        public void setApp_id(String app_id) {
            App_id = app_id;
        }
    }

    public static class Content {
        private String PIN;
        private String PIN_ID;
        private String AdminPIN;
        private String UserPIN;
        private String OldPIN;
        private String NewPIN;
        private String PinType;
        private String AsyAlgo;
        private String P1;
        private String Q1;
        private String ID;
        private String IndataData;
        private String PhoneCode;

        public void setPIN(String PIN) {
            this.PIN = PIN;
        }

        public void setPIN_ID(String PIN_ID) {
            this.PIN_ID = PIN_ID;
        }

        public void setAdminPIN(String adminPIN) {
            AdminPIN = adminPIN;
        }

        public void setUserPIN(String userPIN) {
            UserPIN = userPIN;
        }

        public void setOldPIN(String oldPIN) {
            OldPIN = oldPIN;
        }

        public void setNewPIN(String newPIN) {
            NewPIN = newPIN;
        }

        public void setPinType(String pinType) {
            PinType = pinType;
        }

        public void setAsyAlgo(String asyAlgo) {
            AsyAlgo = asyAlgo;
        }

        public void setP1(String p1) {
            P1 = p1;
        }

        public void setQ1(String q1) {
            Q1 = q1;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setIndataData(String indataData) {
            IndataData = indataData;
        }

        public void setPhoneCode(String phoneCode) {
            PhoneCode = phoneCode;
        }
    }
}
