/*
 * Title, link and date of one post, copied by Parser.getAlbumData.
 */
package in.apic.apic.net.meta;

public class AlbumData {
    public String title;
    public String url;
    public String date;
}
