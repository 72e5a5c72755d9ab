package net.veldanor.marknow.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatDate(Date date, String dateFormat) {
        return new SimpleDateFormat(dateFormat, Locale.CHINA).format(date);
    }

    /**
     * Each field is compared on its own, and the first (largest) one with a positive difference
     * wins. For example, 10:50:00 to 12:30:00 gives hours +2 and minutes -20, so the result is
     * "2hours". The result is empty when no field increases.
     */
    public static String timeSince(Date start, Date end) {
        SimpleDateFormat tempo = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        String date1 = tempo.format(start);  // get the time of start date
        String date2 = tempo.format(end); // get the time of end date

        String[] s1 = date1.split("-");
        String[] s2 = date2.split("-");

        String time = "";// record the time
        for (int i = 0; i <= 5; i++) {
            int a = Integer.parseInt(s1[i]);
            int b = Integer.parseInt(s2[i]);
            int j = b - a;
            if (j > 0) {
                switch (i) {
                    case 0:
                        time = "" + j + "years";
                        break;
                    case 1:
                        time = "" + j + "months";
                        break;
                    case 2:
                        time = "" + j + "days";
                        break;
                    case 3:
                        time = "" + j + "hours";
                        break;
                    case 4:
                        time = "" + j + "mins";
                        break;
                    case 5:
                        time = "" + j + "s";
                        break;
                    default:
                        time = "error";
                        break;
                }
                // A count of one drops the plural, e.g. "1hours" becomes "1hour"; "1s" keeps its unit.
                if (j == 1 && i != 5) {
                    time = time.replace("s", "");
                }
                break;
            }
        }
        return time;
    }
}
