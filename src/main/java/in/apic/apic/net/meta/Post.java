package in.apic.apic.net.meta;

import java.util.List;

/**
 * Field names mirror the JSON keys for fastjson; renaming a field leaves it unset after parsing.
 */
public class Post {

    /*
    -id	int	Post id
    -type	string	Post type (post or page)
    -slug	string	Post slug
    -url	string	URL of post on your blog
    -status	string	Publication status (draft, published, or pending)
    -title	string	Post title (HTML entities are encoded)
    -title_plain	string	Post title [DEPRECATED]
    =content	string	Post body (HTML)
    -excerpt	string	Post excerpt [DEPRECATED]
    -date	string	Date and time for post publishing
    -modified	string	Date and time for post modification
    -categories	array	Array of Category objects
    -tags	array	Array of Tag objects
    -author	object	Author object
    -comments	array	Array of Comment objects
    -attachments	array	Array of Attachment objects (for one post)
    -comment_count	int	Number of approved comments
    -comment_status	string	Comment status (open or closed)
    +custom_field 	object 	Post metadata, stored as a simple key/value object
     */

    // post data
    public int id;
    public String type;
    public String slug;
    public String url;
    public String title;
    public String title_plain;
    /**
     * This HTML is what Parser scans for img tags; it is the only field used to find images.
     */
    public String content;
    public String excerpt;

    // date
    public String status;
    /**
     * Kept as the raw string from the response and passed through unchanged to AlbumData.
     */
    public String date;
    public String modified;

    // meta info
    public List<Category> categories;
    public List<Tag> tags;
    public Author author;
    public List<Comment> comments;
    public List<Attachment> attachments;
    public int comment_count;
    public String comment_status;
    public CustomField custom_fields;
}
