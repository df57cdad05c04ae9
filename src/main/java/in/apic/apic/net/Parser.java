/*
 * Turns WordPress JSON API results into what the screens use: image URLs pulled from post HTML,
 * and album entries built from posts. Both image methods go through getImageLinksFromPostContent,
 * which parses the HTML with Jsoup, reads each img src, percent-encodes the file name and drops a
 * size suffix such as -300x200. The per-post method returns null when it finds nothing, while the
 * methods that take a whole Data object return an empty list.
 */
package in.apic.apic.net;

import android.net.Uri;
import android.text.TextUtils;

import in.apic.apic.net.meta.AlbumData;
import in.apic.apic.net.meta.Data;
import in.apic.apic.net.meta.Post;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public final class Parser {

    public List<String> getImagesFromPostPage(String postPage) {
        // Null or empty HTML gives null, not an empty list, so callers must null-check.
        if (!TextUtils.isEmpty(postPage)) {
            return getImageLinksFromPostContent(postPage);
        }
        return null;
    }

    /*
    post.content -Jsoup> '<p><img src="XXXX-300x200.GG" /></p>' ->
    {'XXXX.GG' == encode('XXXX-300x200.GG') }
     */
    private List<String> getImageLinksFromPostContent(String content) {
        List<String> imageLinks = new ArrayList<>();
        Document doc = Jsoup.parse(content);
        Elements imgTags = doc.body().getElementsByTag("img");
        for (int i = 0; i < imgTags.size(); i++) {
            String imagePath = imgTags.get(i).attr("src").trim();
            if (!TextUtils.isEmpty(imagePath)) {
                // Index just past the last slash; with no slash it is 0, so the parent path is
                // empty and the whole src is taken as the file name.
                int pathIndex = imagePath.lastIndexOf("/") + 1;
                if (pathIndex >= 0) {
                    // Parent folder of the image, ending with '/'
                    String parentPath = imagePath.substring(0, pathIndex);

                    try {
                        // Image name, E.g. 3DSMax11.01-150x150.png
                        String nameOfFile = Uri.encode(imagePath.substring(pathIndex, imagePath.length()), "%");
                        // Removes the size part before the extension, e.g.
                        // .../3DSMax11.01-150x150.png becomes .../3DSMax11.01.png.
                        String finalPath = (parentPath + nameOfFile).replaceAll("-\\d+x\\d+.", ".");
                        imageLinks.add(finalPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // No images maps to null, the same as empty input above.
        if (imageLinks.size() == 0) {
            imageLinks = null;
        }
        return imageLinks;
    }

    /**
     * Collects the links of every post in page order; null data or null posts give an empty list.
     */
    public List<String> getImageLinks(Data data) {
        List<String> links = new ArrayList<>();
        if (data != null && data.posts != null) {
            for (Post post : data.posts) {
                List<String> postLinks = getImagesFromPostPage(post.content);
                if (postLinks != null) {
                    links.addAll(postLinks);
                }
            }
        }
        return links;
    }

    /**
     * One entry per post, copying only title, url and date, with no filtering, so the size equals
     * data.posts.size().
     */
    public List<AlbumData> getAlbumData(Data data) {
        List<AlbumData> albumDatas = new ArrayList<>();
        if (data != null && data.posts != null) {
            for (Post post : data.posts) {
                AlbumData albumData = new AlbumData();
                albumData.title = post.title;
                albumData.url = post.url;
                albumData.date = post.date;
                albumDatas.add(albumData);
            }
        }
        return albumDatas;
    }

}
