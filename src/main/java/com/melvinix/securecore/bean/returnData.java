/*
 * Target type for parsing the security server's JSON reply with Gson. The field names must match
 * the reply's keys. Neither part has an initializer, so either one stays null if the reply lacks
 * it. toString serializes the parsed object back to JSON.
 */
package com.melvinix.securecore.bean;

import com.google.gson.Gson;

/**
 * 安全服务端的应答：message_header.errorCode 为 "0" 表示成功
 */
public class returnData {
    private Header message_header;
    private Content message_content;

    public Header getMessage_header() {
        return message_header;
    }

    public Content getMessage_content() {
        return message_content;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Header {
        /**
         * Compared as a string; a reply without errorCode leaves it null.
         */
        private String errorCode;

        public String getErrorCode() {
            return errorCode;
        }
    }

    public static class Content {
        private String PIN_ID;
        private String pubKey;
        private String ID;
        private String R;
        private String S2;
        private String S3;

        public String getPIN_ID() {
            return PIN_ID;
        }

        public String getPubKey() {
            return pubKey;
        }

        public String getID() {
            return ID;
        }

        public String getR() {
            return R;
        }

        public String getS2() {
            return S2;
        }

        public String getS3() {
            return S3;
        }
    }
}
