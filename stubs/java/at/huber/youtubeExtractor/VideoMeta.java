// Stand-in for at.huber.youtubeExtractor.VideoMeta: a video's details (the stand-in extractor finds none).
package at.huber.youtubeExtractor;

/**
 * This has no getters such as getTitle, unlike the library.
 */
public class VideoMeta {
}
