/*
 * Resolves the web address the SDK should open from three inputs: the environment in
 * FinanceInitor.CURRENT_ENV, the fixed CURRENT_CHANNEL, and an optional "business" extra on the
 * launching Intent. getChannelUrl first picks the environment branch (prd, uat, test, or anything
 * else treated as prd), then switches on the channel. Only the MSHUA channel looks further at the
 * business key, to choose among its five pages. CURRENT_ENV is read on each call, so
 * FinanceInitor.initFinance should run first; before that CURRENT_ENV is "" and production
 * addresses are returned.
 */
package com.minofen.finance.common;

import android.content.Intent;

public final class ChannelConstants {
    /**
     * Channel identifiers compared against CURRENT_CHANNEL in getChannelUrl; they must stay
     * compile-time string constants so they can serve as switch case labels.
     */
    private static final String CHANNEL_MSHUA = "channel_mshua";
    /**
     * 余额转让
     */
    private static final String CHANNEL_MSHUAN = "channel_mshuan";
    private static final String CHANNEL_AHDX = "channel_ahdx";

    /**
     * Selects the channel for every lookup. With "channel_mshua" each environment branch takes the
     * CHANNEL_MSHUA case, so the AHDX and MSHUAN addresses are returned only if this is changed to
     * one of those identifiers.
     */
    private static final String CURRENT_CHANNEL = "channel_mshua";

    /**
     * Values a caller puts into the Intent's "business" extra to pick an MSHUA page; they are
     * matched with exact, case-sensitive equals.
     */
    public static final String MSHUA_PAY = "mshua_pay";
    public static final String MSHUA_BILL = "mshua_bill";
    public static final String MSHUA_REPAY = "mshua_repay";
    public static final String MSHUA_CREDIT = "mshua_credit";
    public static final String MSHUA_RESET_PAY_PWD = "mshua_reset_pay_pwd";


    /**
     * Production addresses, also used as the fallback when CURRENT_ENV holds anything other than
     * "uat" or "test".
     */
    private static final String URL_PRD_MSHUA_PAY = "https://pay.finance.example/fcp/fcp-sdk/";
    private static final String URL_PRD_MSHUA_BILL = "https://pay.finance.example/fcp/fcp-sdk/billlist";
    private static final String URL_PRD_MSHUA_REPAY = "https://pay.finance.example/fcp/fcp-sdk/quickrefund";
    private static final String URL_PRD_MSHUA_CREDIT = "https://pay.finance.example/fcp/fcp-sdk/msglogin?msh=credit";
    private static final String URL_PRD_MSHUA_RESET_PAY_PWD = "https://pay.finance.example/fcp/fcp-sdk/resetpaypassword";

    private static final String URL_PRD_MSHUAN = "https://app.finance.example/sh/balance-transfer/#!/";

    private static final String URL_PRD_AHDX = "https://shop.finance.example/3c/xygj/?merchantCode=YOUR_MERCHANT_CODE";


    /**
     * UAT addresses, chosen only when CURRENT_ENV is exactly "uat".
     */
    private static final String URL_UAT_MSHUA_PAY = "https://pay-uat.finance.example/fcp/fcp-sdk/";
    private static final String URL_UAT_MSHUA_BILL = "https://pay-uat.finance.example/fcp/fcp-sdk/billlist";
    private static final String URL_UAT_MSHUA_REPAY = "https://pay-uat.finance.example/fcp/fcp-sdk/quickrefund";
    private static final String URL_UAT_MSHUA_CREDIT = "https://pay-uat.finance.example/fcp/fcp-sdk/msglogin?msh=credit";
    private static final String URL_UAT_MSHUA_RESET_PAY_PWD = "https://pay-uat.finance.example/fcp/fcp-sdk/resetpaypassword";

    private static final String URL_UAT_MSHUAN = "https://pay-uat.finance.example/fcp/balance-transfer/#!/";

    private static final String URL_UAT_AHDX = "https://shop-uat.finance.example/3c/xygj/?merchantCode=YOUR_MERCHANT_CODE";


    /**
     * Test addresses, chosen only when CURRENT_ENV is exactly "test"; the MSHUA ones use the same
     * host as the UAT set but are separate constants, so editing one set leaves the other
     * unchanged.
     */
    private static final String URL_TEST_MSHUA_PAY = "https://pay-uat.finance.example/fcp/fcp-sdk/";
    private static final String URL_TEST_MSHUA_BILL = "https://pay-uat.finance.example/fcp/fcp-sdk/billlist";
    private static final String URL_TEST_MSHUA_REPAY = "https://pay-uat.finance.example/fcp/fcp-sdk/quickrefund";
    private static final String URL_TEST_MSHUA_CREDIT = "https://pay-uat.finance.example/fcp/fcp-sdk/msglogin?msh=credit";
    private static final String URL_TEST_MSHUA_RESET_PAY_PWD = "https://pay-uat.finance.example/fcp/fcp-sdk/resetpaypassword";

    private static final String URL_TEST_MSHUAN = "https://pay-test.finance.example/fcp/balance-transfer/#!/";

    private static final String URL_TEST_AHDX = "https://shop-test.finance.example/3c/xygj/?merchantCode=YOUR_MERCHANT_CODE";

    /**
     * Returns the address for the current environment, channel and requested business, or "" if no
     * channel case matches. For example, with CURRENT_ENV "uat" and a "business" extra of
     * "mshua_bill", the uat branch and MSHUA case yield URL_UAT_MSHUA_BILL.
     */
    public static String getChannelUrl(Intent intent) {
        // Stays "" when the Intent is null; getStringExtra can also yield null, and both are
        // handled because each comparison calls equals on the constant rather than on business.
        String business = "";
        if (intent != null) {
            business = intent.getStringExtra("business");
        }

        // CURRENT_ENV is dereferenced directly, so it must not be null; an unrecognised string
        // such as "" falls through to the final else.
        if (FinanceInitor.CURRENT_ENV.equals("prd")) {
            switch (CURRENT_CHANNEL) {
                case CHANNEL_AHDX:
                    return URL_PRD_AHDX;

                case CHANNEL_MSHUA:
                    String url;
                    if (MSHUA_CREDIT.equals(business)) {
                        url = URL_PRD_MSHUA_CREDIT;
                    } else if (MSHUA_PAY.equals(business)) {
                        url = URL_PRD_MSHUA_PAY;
                    } else if (MSHUA_BILL.equals(business)) {
                        url = URL_PRD_MSHUA_BILL;
                    } else if (MSHUA_REPAY.equals(business)) {
                        url = URL_PRD_MSHUA_REPAY;
                    } else if (MSHUA_RESET_PAY_PWD.equals(business)) {
                        url = URL_PRD_MSHUA_RESET_PAY_PWD;
                    } else {
                        url = URL_PRD_MSHUA_PAY;
                    }

                    return url;


                case CHANNEL_MSHUAN:
                    return URL_PRD_MSHUAN;

            }
        } else if (FinanceInitor.CURRENT_ENV.equals("uat")) {
            switch (CURRENT_CHANNEL) {
                case CHANNEL_AHDX:
                    return URL_UAT_AHDX;

                case CHANNEL_MSHUA:
                    String url;
                    if (MSHUA_CREDIT.equals(business)) {
                        url = URL_UAT_MSHUA_CREDIT;
                    } else if (MSHUA_PAY.equals(business)) {
                        url = URL_UAT_MSHUA_PAY;
                    } else if (MSHUA_BILL.equals(business)) {
                        url = URL_UAT_MSHUA_BILL;
                    } else if (MSHUA_REPAY.equals(business)) {
                        url = URL_UAT_MSHUA_REPAY;
                    } else if (MSHUA_RESET_PAY_PWD.equals(business)) {
                        url = URL_UAT_MSHUA_RESET_PAY_PWD;
                    } else {
                        url = URL_UAT_MSHUA_PAY;
                    }

                    return url;

                case CHANNEL_MSHUAN:
                    return URL_UAT_MSHUAN;
            }
        } else if (FinanceInitor.CURRENT_ENV.equals("test")) {
            switch (CURRENT_CHANNEL) {
                case CHANNEL_AHDX:
                    return URL_TEST_AHDX;

                case CHANNEL_MSHUA:
                    String url;
                    if (MSHUA_CREDIT.equals(business)) {
                        url = URL_TEST_MSHUA_CREDIT;
                    } else if (MSHUA_PAY.equals(business)) {
                        url = URL_TEST_MSHUA_PAY;
                    } else if (MSHUA_BILL.equals(business)) {
                        url = URL_TEST_MSHUA_BILL;
                    } else if (MSHUA_REPAY.equals(business)) {
                        url = URL_TEST_MSHUA_REPAY;
                    } else if (MSHUA_RESET_PAY_PWD.equals(business)) {
                        url = URL_TEST_MSHUA_RESET_PAY_PWD;
                    } else {
                        url = URL_TEST_MSHUA_PAY;
                    }

                    return url;

                case CHANNEL_MSHUAN:
                    return URL_TEST_MSHUAN;
            }

        } else {
            // Fallback for an empty or unexpected environment: it mirrors the production branch,
            // so an uninitialised SDK still gets production addresses.
            switch (CURRENT_CHANNEL) {
                case CHANNEL_AHDX:
                    return URL_PRD_AHDX;

                case CHANNEL_MSHUA:
                    String url;
                    if (MSHUA_CREDIT.equals(business)) {
                        url = URL_PRD_MSHUA_CREDIT;
                    } else if (MSHUA_PAY.equals(business)) {
                        url = URL_PRD_MSHUA_PAY;
                    } else if (MSHUA_BILL.equals(business)) {
                        url = URL_PRD_MSHUA_BILL;
                    } else if (MSHUA_REPAY.equals(business)) {
                        url = URL_PRD_MSHUA_REPAY;
                    } else if (MSHUA_RESET_PAY_PWD.equals(business)) {
                        url = URL_PRD_MSHUA_RESET_PAY_PWD;
                    } else {
                        url = URL_PRD_MSHUA_PAY;
                    }

                    return url;

                case CHANNEL_MSHUAN:
                    return URL_PRD_MSHUAN;
            }
        }

        // Reached only when CURRENT_CHANNEL equals none of the three channel identifiers.
        return "";
    }
}
