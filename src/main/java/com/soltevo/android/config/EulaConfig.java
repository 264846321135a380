/*
 * Holds app-wide settings as mutable public static fields and builds the license text. Static
 * fields initialize top to bottom when the class loads. So the composed strings (beta notice, FAQ
 * footer, about text, description) capture their inputs' values at that moment. Later assignments
 * to those inputs do not change them. loadEula fills eulaText at runtime and needs appName set
 * first.
 */
package com.soltevo.android.config;

import android.content.Context;
import android.os.Environment;

import com.google.android.gms.ads.AdSize;
import com.soltevo.android.utils.FileUtils;
import com.soltevo.android.utils.RawIds;

import java.io.IOException;
import java.util.ArrayList;

public class EulaConfig {
    public static	String appVersion ="";
    public static	boolean offlineMode=false;
    public static	String upgradeUrl ="";
    public static	boolean showOtherLicenses=false;
    public static	boolean turboEnabled=false;
    public static	String packageName=null;
    public static	boolean firstRun;
    public static	boolean useTestDevices = false;
    public static  String lastError = null;
    public static String appTitle;

    public static String helpPath = "";
    public static String appName = null;
    public static String configUrl ="http://vendor.example/config.dat";
    /**
     * appName is still null here, so the concatenation yields "null is in beta stage …". Setting
     * appName later leaves this string unchanged.
     */
    public static String betaNotice =  appName +" is in beta stage "+" please leave your comments and suggestions in Android Market";

        public static String companyName = "EXAMPLECORP";
        public static String companyUrl = "http://vendor.example";
        public static  boolean showRateAndShare = true;
        public static  String otherLicensesText = "OTHER LICENSES NOT FOUND";
        public static int eulaResId = RawIds.eula;
        public static String eulaText ="EULA NOT FOUND";

        /**
         * Uses companyUrl and companyName as they stand at class load. Both are declared above, so
         * they are already initialized.
         */
        public static String faqFooter =
            "More Questions? Visit our <a href=\"" + companyUrl +
                    "\"><font color=\"red\">Frequently Asked Questions</font></a> page." +
                    "<br><H4>Brought to you by " + companyName + " <br>";

        public static String rateAppTemplate =
                "<RATE_APP_TEMPLATE>";

        /**
         * Built from the placeholder eulaText, not the text loadEula sets later, so it keeps "EULA
         * NOT FOUND" unless reassigned.
         */
        public static String aboutText = betaNotice + faqFooter +
                "<br>" + eulaText;

        /**
         * Same load-time capture of the null appName as betaNotice.
         */
        public static String appDescription =  appName + " is a <APP_TEMPLATE> for your Android device" + (".\n<br><br>");


    public static String pendingUrl ="";
    public static String pendingName ="";
    public static String helpUrl ="";
    public static ArrayList testDeviceIds = new ArrayList();
    public static AdSize adSize = AdSize.BANNER;
    public static int adWidth = -2;
    public static int adRetries = 4;
    public static AdProvider primaryAdProvider = null;
    public static AdProvider secondaryAdProvider = null;

    public static String firstAdUnitId="";
    public static String secondAdUnitId="";
    public static String adPublisherId ="";
    public static String userAgent ="";
    public static String cookies ="";
    public static String proxyHost ="";
    public static String proxyPort ="";
    public static String proxyUser ="";
    public static String proxyPassword ="";
    public static String referer ="";
    public static int adHeight = 50;
    public static String sortOrder ="";
    public static String filterText ="";

    public static String selectedTab="";
    public static String currentView="";

    public static boolean proVersion =false;

    public static boolean notificationsEnabled = false;
    public static boolean wifiOnly = false;
    public static boolean autoResume = false;
    public static boolean showAds = false;
    /**
     * Lets list adapters reuse a recycled row view that was built for the same position.
     */
    public static boolean reuseViews = true;

    /**
     * Evaluated once during class initialization through the platform Environment call. It is not
     * re-read if storage changes.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();

    public static int retryCount=0;
    public static boolean adsLoaded = false;
    public static boolean debugMode = false;
    /**
     * Uppercases appName, so it throws NullPointerException while appName is null. For example,
     * "Foo" gives "END-USER LICENSE AGREEMENT FOR FOO.\n".
     */
    public static String buildEulaHeader(){

        return "END-USER LICENSE AGREEMENT FOR "+appName.toUpperCase()+".\n";

    }
    /**
     * The header is built before the file read, so a null appName fails before any I/O. Only
     * IOException falls back to the placeholder text; other exceptions reach the caller.
     */
    public static void loadEula(Context context){
        try {
            eulaText =  buildEulaHeader()+FileUtils.readDefaultText(context);
        } catch (IOException e) {
            e.printStackTrace();
            eulaText =  "EULA NOT FOUND";
        }

    }

}
