package in.apic.apic.net.meta;

/**
 * Response for one post page; RequestPostPage reads only post.content.
 */
public class SinglePost {

    public String status;
    public Post post;

    /*
    status	string	"ok" or "error"
    post	object	Post object
     */
    public String previous_url;
}
