/*
 * Initialises the SDK: maps an integer mode to an environment name and pushes the debug flag and
 * Application into FinanceConfig and FinanceLog.
 */
package com.minofen.finance.common;

import android.app.Application;

/**
 * This class is entry point for SDK initialization.
 */
public class FinanceInitor {

    /**
     * Read by ChannelConstants.getChannelUrl; it stays "" until initFinance runs, which that
     * method treats as production.
     */
    public static String CURRENT_ENV = "";

    public static final String SERVER_TYPE_PRD = "prd";
    public static final String SERVER_TYPE_UAT = "uat";
    public static final String SERVER_TYPE_TEST = "test";


    public static void initFinance(Application application, boolean isDebug) {
        initFinance(application, isDebug, 0);
    }

    /**
     * envMode 1 selects "uat", 2 selects "test", and any other value, including the 0 passed by
     * the two-argument overload, selects "prd". isDebug both records debug mode and switches
     * logging on or off.
     */
    public static void initFinance(Application application, boolean isDebug, int envMode) {
        if (envMode == 1) {
            CURRENT_ENV = SERVER_TYPE_UAT;
        } else if (envMode == 2) {
            CURRENT_ENV = SERVER_TYPE_TEST;
        } else {
            CURRENT_ENV = SERVER_TYPE_PRD;
        }
        FinanceConfig.setDebugMode(isDebug);
        FinanceConfig.setApplication(application);
        FinanceLog.setEnabled(isDebug);
    }

    public static void setBusinessInfo(String params) {
        FinanceConfig.setBusinessInfo(params);
    }

}
