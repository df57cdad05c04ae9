/*
 * Type of Post.author; it declares no fields to fill.
 */
package in.apic.apic.net.meta;

public class Author {
}
