// Stand-in for at.huber.youtubeExtractor.YtFile: one stream of a video and its direct URL.
package at.huber.youtubeExtractor;

/**
 * This lacks the library's getFormat().
 */
public class YtFile {

    private final String url;

    YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
