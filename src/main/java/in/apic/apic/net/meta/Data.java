package in.apic.apic.net.meta;

import java.util.List;

/**
 * Top-level page response; field names must match the JSON keys for fastjson.
 */
public class Data {
    public String status; //"ok" or "error"
    public List<Post> posts;

    // Count params
    public int count; //number of posts on this page
    public int count_total; //all posts count
    public int pages; //the number of all pages
}
