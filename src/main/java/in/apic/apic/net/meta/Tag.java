package in.apic.apic.net.meta;

/**
 * Filled by fastjson by field name; renaming a field leaves it unset.
 */
public class Tag {
    /*
    id	int	Tag id
    slug	string	Tag slug
    title	string	Tag title
    description	string	Tag description
    post_count	int	Number of posts in tag
     */

    public int id;
    public String slug;
    public String title;
    public String description;
    public int post_count;
}
