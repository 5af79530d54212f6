package com.syvevex.helper;

import android.content.Context;
import android.util.Patterns;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvevex.common.AccountManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Small shared helpers: distance, email check, age, money and image loading.
 */
public class FunctionHelper {
    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * Great-circle distance in kilometres between two points given in degrees (haversine).
     */
    public static double distance(double latA, double lonA, double latB, double lonB) {
        double dLat = Math.toRadians(latB - latA);
        double dLon = Math.toRadians(lonB - lonA);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latA)) * Math.cos(Math.toRadians(latB))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_KM * c;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Age in whole years from a stored dob such as "1990-05-30T00:00:00.000Z": the current year
     * minus the birth year, the same rule the profile editor uses to write dob from an age. An
     * empty or unreadable dob gives "".
     */
    public static String getAge(String dob) {
        if (dob == null || dob.equals("")) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dob);
            Calendar birth = Calendar.getInstance();
            birth.setTime(date);
            int age = Calendar.getInstance().get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            return String.valueOf(age);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Amounts are kept in US dollars. For "INR" the amount is converted with the rupee rate read
     * from the currencies node (while that rate is unknown it is shown unconverted). The result has
     * thousands separators and no currency symbol, e.g. 1500 gives "1,500".
     */
    public static String formatNumberWithCurrency(String currency, double value) {
        double amount = value;
        if (currency.equals("INR") && AccountManager.getsRateINR() > 0) {
            amount = value * AccountManager.getsRateINR();
        }
        return new DecimalFormat("#,###").format(Math.round(amount));
    }

    public static void loadImageFromUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(imageView);
    }

    /**
     * Makes a stored URL loadable: spaces are percent-encoded.
     */
    public static String convertUrl(String url) {
        return url.replace(" ", "%20");
    }
}
