package in.apic.apic.net.meta;

/**
 * fastjson fills fields by name, so the names must match the JSON keys exactly.
 */
public class Category {

    /*
    id	int	Category id
    slug	string	Category slug
    title	string	Category title
    description	string	Category description
    parent	int	Category parent (0 for top-level)
    post_count	int	Number of posts in category
     */

    public int id;
    public String slug;
    public String title;
    public String description;
    public int parent;
    public int post_count;
}
