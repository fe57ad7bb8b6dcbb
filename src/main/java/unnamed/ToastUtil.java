package unnamed;

/** The platform level that decides between API paths; null when unknown. */
public final class ToastUtil {
    public static Integer currentMinSdk;
}
