package standin;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The stand-in servers' clock, in the forms the app reads. */
public final class Clock {
    private Clock() {
    }

    public static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
