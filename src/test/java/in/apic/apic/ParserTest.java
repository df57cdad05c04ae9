/*
 * Checks that Parser.getImagesFromPostPage returns the src links of a post page's img tags,
 * trimmed, with a -WIDTHxHEIGHT size suffix cut before the extension (a-1x2.jpg becomes a.jpg) and
 * spaces and non-ASCII characters percent-encoded. It must return null when no img has a src or
 * the page is empty, and getImageLinks(null) must give an empty list.
 */
package in.apic.apic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.apic.apic.net.Parser;

import java.util.Arrays;

import org.junit.Test;

public class ParserTest {
    @Test
    public void linksLoseTheSizeSuffixAndEncodeTheName() {
        assertEquals(Arrays.asList("http://blog/uploads/2016/%E5%9B%BE%201.png", "http://blog/a.jpg"),
                new Parser().getImagesFromPostPage(
                        "<p><img src=\" http://blog/uploads/2016/图 1-300x200.png \"></p><img src=\"http://blog/a-1x2.jpg\">"));
    }

    @Test
    public void postWithoutImagesGivesNone() {
        assertNull(new Parser().getImagesFromPostPage("<p>text only <img alt=\"no src\"></p>"));
        assertNull(new Parser().getImagesFromPostPage(""));
        assertTrue(new Parser().getImageLinks(null).isEmpty());
    }
}
