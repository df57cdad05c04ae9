package in.apic.apic.app;

public class GlobalConstant {
    // The blog; the system property apic.base_url points the app at another one, such as a stand-in.
    public static final String BASE_URL = System.getProperty("apic.base_url", "http://www.picture-blog.example");

    /**
     * Keys shared by the sending and receiving sides; both must use these same strings.
     */
    public static final String ARRAY_IMAGES = "array_images";
    public static final String ARRAY_INDEX = "array_index";

    public static final String COMMON_TITLE = "common_title";
    public static final String COMMON_URL = "common_url";
}
