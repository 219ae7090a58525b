package com.torsalia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static boolean textIsNull(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Rounds half up to the given decimals without grouping, e.g. ("8.5", 2) gives "8.50".
     */
    public static String formatNumber(String number, int decimals) {
        return new BigDecimal(number.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(String number) {
        return "¥" + formatNumber(number, 2);
    }

    public static boolean isNumeric(String text) {
        return text != null && text.trim().matches("\\d+(\\.\\d+)?");
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", or just the date part when there is no time.
     */
    public static Date getDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
            } catch (ParseException e2) {
                return new Date(0);
            }
        }
    }
}
