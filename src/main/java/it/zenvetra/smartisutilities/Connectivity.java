/*
 * Reports whether the device has usable internet access and how quickly it responds. Network state
 * comes from the system ConnectivityManager, which is cached in a static field on first use. The
 * type and subtype of the active network decide whether it counts as fast.
 * hasActiveInternetConnection sends a request only on a fast network, times one blocking HTTP read
 * and stores the outcome in a static quality value that getConnectionQuality returns afterwards.
 * CountDownTimerConn can close an HttpURLConnection once a timeout has elapsed.
 */
package it.zenvetra.smartisutilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Connectivity {
    private static final String TAG = "Connectivity";
    
    /**
     * Filled lazily by getNetworkInfo from the first Context passed in, then reused by every later
     * call whatever Context they pass.
     */
    private static ConnectivityManager cm = null;
    /**
     * Last result written by hasActiveInternetConnection; it stays null until that method has run
     * once.
     */
    private static ConnectionQuality connectionQuality;
    /**
     * Used as both the connect timeout and the read timeout of the check request, in milliseconds.
     */
    public static final int SOCKET_TIMEOUT = 3000;

    public static ConnectionQuality getConnectionQuality(){
        return connectionQuality;
    }

    public static NetworkInfo getNetworkInfo(Context context){
        if(cm == null){
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * Returns true only when a fast network is active and one line could be read from the URL.
     * Every path that returns also sets connectionQuality, and any failure sets it to BAD.
     */
    public static boolean hasActiveInternetConnection(Context context, String urlString) {
        String url = null;
        // A null or empty urlString selects the built-in check address, and only that case gets
        // the extra headers below.
        if(urlString == null || urlString.equals("")){
            url = "http://clients3.google.com/generate_204";
        } else {
            url = urlString;
        }

        // A slow or absent network skips the request entirely, so the result is false with quality
        // BAD.
        if (isConnectedFast(context)) {
            try {
                // Permits network access on whichever thread calls this, so the blocking request
                // does not raise a StrictMode violation on the main thread. The relaxed policy
                // stays on that thread after the method returns.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                
                // Timing starts before the connection is opened, so the measured delta covers
                // connecting, sending the request and reading the first line.
                long t0 = System.currentTimeMillis();
                
                HttpURLConnection urlc = (HttpURLConnection) new URL(url).openConnection();
                
                urlc.setConnectTimeout(SOCKET_TIMEOUT);
                urlc.setReadTimeout(SOCKET_TIMEOUT);

                // headers are only sent to the default check URL
                if(urlString == null || urlString.equals("")) {
                    urlc.setRequestProperty("User-Agent", "Android");
                    urlc.setRequestProperty("Connection", "close");
                }
                // getInputStream is what actually sends the request, and it throws an IOException
                // for an error HTTP status. Only the first line is read, and it may be null for an
                // empty body.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(urlc.getInputStream()));
                in.readLine();
                in.close();

                long t1 = System.currentTimeMillis();
                long delta = ( t1 - t0 );

                // Example: a 750 ms round trip is not under 500 but is under 1000, so quality
                // becomes MEDIUM; 1200 ms gives BAD.
                if(delta < 500){
                    connectionQuality = ConnectionQuality.GOOD;
                } else if(delta < 1000){
                    connectionQuality = ConnectionQuality.MEDIUM;
                } else {
                    connectionQuality = ConnectionQuality.BAD;
                }
                return true;
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "Socket timeout", e);
                connectionQuality = ConnectionQuality.BAD;
                return false;
            } catch (IOException e) {
                Log.e(TAG, "Error checking internet connection", e);
                connectionQuality = ConnectionQuality.BAD;
                return false;
            }
        } else {
            Log.d(TAG, "No network available!");
            connectionQuality = ConnectionQuality.BAD;
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo network = getNetworkInfo(context);
        return (network != null && network.isConnected());
    }
    
    public static boolean isConnectedWifi(Context context) { 
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }
    
    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }
    
    /**
     * Fast means the active network is connected and isConnectionFast accepts its type and
     * subtype.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && isConnectionFast(info.getType(),info.getSubtype()));
    }
    
    /**
     * Wi-Fi always counts as fast. Mobile counts as fast only for the subtypes listed with true.
     * Every other type, and any mobile subtype not listed, including unknown ones, counts as slow.
     */
    public static boolean isConnectionFast(int type, int subType){
        if(type ==ConnectivityManager.TYPE_WIFI){
            return true;
        } else if(type ==ConnectivityManager.TYPE_MOBILE){
            switch(subType){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return false;
            }
        } else {
            return false;
        }
    }
    
    private static interface CallbackTimer {
        void onTimeout();
    }

    /**
     * Passes the same value as the total time and the tick interval, so once started it fires
     * onFinish after timeout ms and disconnects the wrapped connection. Nothing happens until
     * start() is called.
     */
    public static class CountDownTimerConn extends CountDownTimer {

        private HttpURLConnection connection;

        public CountDownTimerConn(long timeout, HttpURLConnection urlc) {
            super(timeout, timeout);
            connection = urlc;
        }

        /**
         * Ticks need no action; only the final expiry matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Errors while closing are printed and swallowed, so the timer callback never throws.
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public enum ConnectionQuality {
        GOOD, MEDIUM, BAD;
    }
    
}
