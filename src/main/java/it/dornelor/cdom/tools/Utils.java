package it.dornelor.cdom.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import it.dornelor.cdom.R;
import it.dornelor.cdom.command_manager.OperationManager;

import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for dates, the phone's MAC address, key checks and small drawing jobs.
 */
public final class Utils {

    //region VARIABLES
    /**
     * Date and time as the server exchanges them (edit, removal and association dates).
     */
    public static final String SERVER_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";
    /**
     * Date and time as the packet parsers write them.
     */
    public static final String DEVICE_DATE_PATTERN = "dd-MM-yyyy HH:mm:ss";
    //endregion VARIABLES

    private Utils() {
    }

    //region DATES
    /**
     * Now, as SERVER_DATE_PATTERN.
     */
    public static String getToday() {
        return new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US).format(new Date());
    }

    /**
     * A date written by the packet parsers (DEVICE_DATE_PATTERN) in the phone's locale.
     */
    public static String getDateLocale(String date) {
        return convertDateToLocale(date, DEVICE_DATE_PATTERN);
    }

    /**
     * Parses date with pattern and writes it as the phone's locale shows a short date and a time
     * with seconds. Text that does not match the pattern is returned unchanged.
     */
    public static String convertDateToLocale(String date, String pattern) {
        if (date == null)
            return null;
        try {
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
            parser.setLenient(false);
            Date parsed = parser.parse(date);
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Unpacks the 4-byte timestamp, as PacketManager.getTimeStamp does: byte 0 bits 5-0 year from
     * startYear, month in byte 0 bits 7-6 and byte 1 bits 1-0, day in byte 1 bits 6-2, hour in
     * byte 1 bit 7 and byte 2 bits 3-0, minute in byte 2 bits 7-4 and byte 3 bits 1-0, second in
     * byte 3 bits 7-2. The result is DEVICE_DATE_PATTERN. A timestamp that holds no date (all 0x00
     * or 0xFF, month or day out of range) gives "".
     */
    public static String ConvertTimeStampAsArrayOfByteToDateAsString(List<Byte> timestamp, int startYear) {
        int b0 = timestamp.get(0) & 0xFF;
        int b1 = timestamp.get(1) & 0xFF;
        int b2 = timestamp.get(2) & 0xFF;
        int b3 = timestamp.get(3) & 0xFF;

        int year = startYear + (b0 & 0x3F);
        int month = ((b0 >> 6) & 0x03) | ((b1 << 2) & 0x0C);
        int day = (b1 >> 2) & 0x1F;
        int hour = ((b1 >> 7) & 0x01) | ((b2 << 1) & 0x1E);
        int minute = ((b2 >> 4) & 0x0F) | ((b3 << 4) & 0x30);
        int second = (b3 >> 2) & 0x3F;

        if (month < 1 || month > 12 || day < 1 || hour > 23 || minute > 59 || second > 59)
            return "";

        return String.format(Locale.US, "%02d-%02d-%04d %02d:%02d:%02d", day, month, year, hour, minute, second);
    }

    /**
     * Graph label of the day n days before today, "dd/MM".
     */
    public static String nThBackDayFromToday(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("dd/MM", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Graph label of the month n months before this one, "MM/yyyy".
     */
    public static String nThBackMonthFromToday(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -n);
        return new SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(calendar.getTime());
    }
    //endregion DATES

    //region DEVICE
    /**
     * The Wi-Fi interface's MAC address as "AA:BB:CC:DD:EE:FF", or "" when the phone does not
     * show it.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null)
                    return "";
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0)
                        builder.append(':');
                    builder.append(String.format("%02X", b & 0xFF));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A custom key is 32 hex digits (16 bytes).
     */
    public static boolean isValidCustomEncryptionKeyLenght(String key) {
        return key != null && key.length() == OperationManager.CUSTOM_ENCRYPTION_KEY_LENGHT;
    }
    //endregion DEVICE

    //region DRAWING
    /**
     * Pixels to density-independent pixels: px divided by the screen density (160 dpi = 1).
     */
    public static float PXtoDP(int px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Greys the drawable out; clearColorFilter shows it as selected again.
     */
    public static void setAsDeselected(Drawable drawable, Context context) {
        drawable.setColorFilter(ContextCompat.getColor(context, android.R.color.darker_gray), PorterDuff.Mode.SRC_IN);
    }

    /**
     * The neutral zone icon with the zone id written on it, drawn on a copy so the shared bitmap
     * is left as it is.
     */
    public static Drawable getPageIconResId(Context context, int zoneId) {
        BitmapDrawable zoneDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.zona_neutra);
        Bitmap bitmap = zoneDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.blu_perry));
        paint.setTextSize(30);
        paint.setFakeBoldText(true);
        canvas.drawText(String.valueOf(zoneId), bitmap.getWidth() / 2.3f, bitmap.getHeight() / 1.5f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
    //endregion DRAWING
}
