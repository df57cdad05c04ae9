package in.apic.apic.app;

public class GlobalConstant {
    public static final String BASE_URL = "http://www.picture-blog.example";

    public static final String ARRAY_IMAGES = "array_images";
    public static final String ARRAY_INDEX = "array_index";

    public static final String COMMON_TITLE = "common_title";
    public static final String COMMON_URL = "common_url";
}
